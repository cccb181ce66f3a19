/*
 * Pairs an integer code with an EggImageResult payload; code defaults to 0 and data stays null
 * until setData is called.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class EggImageResultInfo implements Serializable{
    private int code;
    private EggImageResult data;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public EggImageResult getData() {
		return data;
	}
	public void setData(EggImageResult data) {
		this.data = data;
	}
	
	
}
