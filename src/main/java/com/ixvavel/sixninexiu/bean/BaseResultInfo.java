/*
 * Base of the result classes here: each subclass adds its own data field and inherits code and
 * message along with their getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Status fields shared by every server response.
 */
public class BaseResultInfo implements Serializable {

	/**
	 * Shared by subclasses that declare their own id, since each class is versioned separately.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An int, so it reads 0 until setCode is called or it is filled from outside.
	 */
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
