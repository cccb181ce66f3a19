/*
 * Extends BaseResultInfo with one SignDataNew payload, held in a public data field and also
 * reachable through its accessors.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 签到信息实体类
 *
 */
public class SignInfoNew extends BaseResultInfo{

	private static final long serialVersionUID = 1L;
	
	public SignDataNew data;

	public SignDataNew getData() {
		return data;
	}

	public void setData(SignDataNew data) {
		this.data = data;
	}

	
	
	
}
