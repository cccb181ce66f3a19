/*
 * Pairs a gifturl string with a show label; both fields are public Strings, so they can be read
 * directly or through the accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 签到获得的礼物信息
 *
 */
public class SignGiftInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String gifturl;
	public String show;  //显示日期数字
	
	public String getGifturl() {
		return gifturl;
	}
	public void setGifturl(String gifturl) {
		this.gifturl = gifturl;
	}
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	
	
	
	
}
