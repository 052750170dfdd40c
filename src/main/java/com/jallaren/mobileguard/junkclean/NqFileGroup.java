/*
 * Holds a named list of NqFile items and derives from it the group's check state, its counts and
 * its size totals. Counts, totals and copies all treat a null list as empty. getFiles returns a
 * new list each time, so callers cannot change the group's own list through it.
 */
package com.jallaren.mobileguard.junkclean;

import android.content.Context;

import com.jallaren.mobileguard.data.NqFile;

import java.util.ArrayList;
import java.util.List;

public class NqFileGroup {

	public enum GroupCheckedType {
		SELECTED, NONSELECT, UNCHECKED
	}

	private String groupName;
	List<NqFile> files = null;

	public NqFileGroup(String groupName, List<NqFile> files) {
		this.groupName = groupName;
		this.files = files;
	}

	/**
	 * A null or empty list counts as SELECTED. Otherwise, all items checked gives SELECTED, none
	 * checked gives UNCHECKED, and a partial selection such as 2 of 5 gives NONSELECT.
	 */
	public GroupCheckedType getCheckedType(Context context) {
		GroupCheckedType type = GroupCheckedType.SELECTED;
		if (null == files || files.size() <= 0) {
			type = GroupCheckedType.SELECTED;
		} else {
			int c = files.size();
			int s = 0;
			for (NqFile file : files) {
				if (file.isChecked()) {
					s++;
				}
			}
			if (c == s) {
				type = GroupCheckedType.SELECTED;
			} else if (s == 0) {
				type = GroupCheckedType.UNCHECKED;
			} else {
				type = GroupCheckedType.NONSELECT;
			}
		}
		return type;
	}

	public Object getItem(int index) {
		return files.get(index);
	}

	public int getCount() {
		return null == files ? 0 : files.size();
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * Sums the sizes as a double and returns 0 for a null or empty list.
	 */
	public double getTotalSize() {
		double s = 0;
		if (null == files || files.size() <= 0) {
			s = 0;
		} else {
			for (NqFile file : files) {
				s += file.getSize();
			}
		}
		return s;
	}

	public ArrayList<NqFile> getFiles() {
		return null == files ? new ArrayList<NqFile>() : new ArrayList<NqFile>(files);
	}

	public ArrayList<NqFile> getCheckedFiles() {
		ArrayList<NqFile> checked = new ArrayList<NqFile>();
		for (NqFile file : getFiles()) {
			if (file.isChecked()) {
				checked.add(file);
			}
		}
		return checked;
	}

	public double getCheckedSize() {
		double s = 0;
		for (NqFile file : getCheckedFiles()) {
			s += file.getSize();
		}
		return s;
	}

	@Override
	public String toString() {
		return String.format("", groupName);
	}
}
