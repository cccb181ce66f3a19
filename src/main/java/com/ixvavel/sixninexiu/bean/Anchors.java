/*
 * Plain holder for one ArrayList of AnchorInfo named dazzle, whose field has package-private
 * access.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class Anchors {
	ArrayList<AnchorInfo> dazzle;

	public ArrayList<AnchorInfo> getDazzle() {
		return dazzle;
	}

	public void setDazzle(ArrayList<AnchorInfo> dazzle) {
		this.dazzle = dazzle;
	}
}
