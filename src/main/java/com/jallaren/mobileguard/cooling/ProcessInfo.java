/*
 * Holds one process's id, name and four CPU time counters parsed from a space-split line, and
 * turns two snapshots into a usage share. The counters come from zero-based fields 13 to 16 and
 * default to 0 when the line is shorter.
 */
package com.jallaren.mobileguard.cooling;

import java.io.Serializable;

public class ProcessInfo implements Comparable<ProcessInfo>, Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private long utime;
	private long stime;
	private long cutime;
	private long cstime;
	private long dtime;
	private float occupy;

	protected ProcessInfo(String longStr) {
		String[] stat = longStr.split(" ");
		id = stat[0];
		name = stat[1];
		utime = stat.length >= 14 ? Long.parseLong(stat[13]) : 0;
		stime = stat.length >= 15 ? Long.parseLong(stat[14]) : 0;
		cutime = stat.length >= 16 ? Long.parseLong(stat[15]) : 0;
		cstime = stat.length >= 17 ? Long.parseLong(stat[16]) : 0;
	}

	public long getAppDTime() {
		return dtime;
	}

	public String getAppId() {
		return id;
	}

	public String getAppName() {
		return name;
	}

	public float getAppOccupy() {
		return occupy;
	}

	public long getAppTime() {
		return (utime + stime + cstime + cutime);
	}

	/**
	 * Updates only when last has the same id; otherwise it returns the earlier occupy unchanged.
	 * The parameter dtime is the total elapsed time, while the field this.dtime is this process's
	 * own delta. For example, 150 now, 100 before and a total of 200 give a delta of 50 and an
	 * occupy of 25.
	 */
	float updateOccupy(long dtime, ProcessInfo last) {
		String appid = last.getAppId();
		if (appid.equals(this.id)) {
			this.dtime = getAppTime() - last.getAppTime();
			if (dtime != 0) {
				occupy = (this.dtime * 100) / dtime;
			} else {
				occupy = 0f;
			}

		}

		return occupy;
	}

	/**
	 * Sorts by descending delta, so the busiest process comes first.
	 */
	@Override
	public int compareTo(ProcessInfo another) {
		return (int) (another.dtime - dtime);
	}
}
