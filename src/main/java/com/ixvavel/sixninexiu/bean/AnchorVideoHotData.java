/*
 * Serializable ranking holder: a long total hot value together with a list of AnchorVideoHot
 * entries.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/** 视频排行榜
 */
public class AnchorVideoHotData implements Serializable{
	private long totalhot;
	/**
	 * No ordering is imposed here, so entries stay in whatever order the setter received.
	 */
	private List<AnchorVideoHot> ranklist;
	public long getTotalhot() {
		return totalhot;
	}
	public void setTotalhot(long totalhot) {
		this.totalhot = totalhot;
	}
	public List<AnchorVideoHot> getRanklist() {
		return ranklist;
	}
	public void setRanklist(List<AnchorVideoHot> ranklist) {
		this.ranklist = ranklist;
	}
	
}
