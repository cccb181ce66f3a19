/*
 * Carries three image path strings, eggpatha, eggpathb and eggpathc, as the payload of
 * EggImageResultInfo; each is stored and returned as set, and none is checked or defaulted, so any
 * may be null.
 */
package com.ixvavel.sixninexiu.bean;

public class EggImageResult {
	private String eggpatha;
	private String eggpathb;
	private String eggpathc;
	public String getEggpatha() {
		return eggpatha;
	}
	public void setEggpatha(String eggpatha) {
		this.eggpatha = eggpatha;
	}
	public String getEggpathb() {
		return eggpathb;
	}
	public void setEggpathb(String eggpathb) {
		this.eggpathb = eggpathb;
	}
	public String getEggpathc() {
		return eggpathc;
	}
	public void setEggpathc(String eggpathc) {
		this.eggpathc = eggpathc;
	}
	
	
}
