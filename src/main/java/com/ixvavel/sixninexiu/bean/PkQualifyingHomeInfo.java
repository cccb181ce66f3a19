/*
 * Read-only holder of an int flag plus start and end times as longs; the class sets no unit or
 * range for the times.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PkQualifyingHomeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int hasNew;
	private long startTime;
	private long endTime;

	public int getHasNew() {
		return hasNew;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
