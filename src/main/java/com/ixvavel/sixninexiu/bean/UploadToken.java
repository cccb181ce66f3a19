/*
 * Read-only pair of a key string and a token string, with no setters or checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class UploadToken implements Serializable {

	private static final long serialVersionUID = 1L;
	private String key;
	private String token;

	public String getKey() {
		return key;
	}

	public String getToken() {
		return token;
	}
}
