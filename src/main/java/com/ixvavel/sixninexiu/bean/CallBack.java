/*
 * Single-method callback interface that receives a String key and an int error code.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 回调接口
 */
public interface CallBack {
	public void doClick(String key,int errorCode);
}
