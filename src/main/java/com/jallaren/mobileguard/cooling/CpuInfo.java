/*
 * Splits one space-separated line of counters into an idle total and a total of all other fields.
 */
package com.jallaren.mobileguard.cooling;

import java.io.Serializable;

public class CpuInfo implements Serializable {
	private static final String TAG = "CpuInfo";
	private static final long serialVersionUID = 1L;
	private static final int IDLE_INDEX = 5;
	private static final int IOIDLE_INDEX = 6;
	private long idletime;
	private long runtime;

	/**
	 * Indexes count every token, including empty ones from repeated spaces, and index 0 is
	 * skipped. For "cpu  10 20 30 40 5 6", index 1 is empty, indexes 2 to 4 add 60 to runtime,
	 * index 5 sets idle to 40, index 6 raises it to 45, and index 7 makes runtime 66.
	 */
	protected CpuInfo(String longStr) {
		String[] cpuArray = longStr.split(" ");
		int source = cpuArray.length;
		for (int i = 1; i < source; i++) {
			String temp = cpuArray[i].replace(" ", "");
			if (temp.length() == 0) {
				continue;
			}
			if (i == IDLE_INDEX) {
				idletime = Long.parseLong(cpuArray[i]);
			} else if (i == IOIDLE_INDEX) {
				idletime += Long.parseLong(cpuArray[i]);
			} else {
				runtime += Long.parseLong(cpuArray[i]);
			}
		}

	}

	public long getCpuIdleTime() {
		return idletime;
	}

	public long getCpuRunTime() {
		return runtime;
	}
	
}
