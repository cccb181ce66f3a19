/*
 * Holds the settings of a family audit dialog as four independent values: an isClick flag, a
 * setGrade string and two integer status fields for dot and font. No method validates or relates
 * them, so any combination the caller sets is kept.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyAuditDialogBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private int isClick; // 标记是否允许
	
	private String setGrade; //设置级别

	private int dotStatus; // 设置粉点状态
	
	private int fontStatus; // 设置粉名状态

	public int getIsClick() {
		return isClick;
	}

	public void setIsClick(int isClick) {
		this.isClick = isClick;
	}

	public String getSetGrade() {
		return setGrade;
	}

	public void setSetGrade(String setGrade) {
		this.setGrade = setGrade;
	}

	public int getDotStatus() {
		return dotStatus;
	}

	public void setDotStatus(int dotStatus) {
		this.dotStatus = dotStatus;
	}

	public int getFontStatus() {
		return fontStatus;
	}

	public void setFontStatus(int fontStatus) {
		this.fontStatus = fontStatus;
	}
	
	
	
}
