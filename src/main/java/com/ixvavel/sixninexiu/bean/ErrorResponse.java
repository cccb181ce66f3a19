/*
 * Server result with no fields of its own, carrying only the inherited code and message.
 */
package com.ixvavel.sixninexiu.bean;

public class ErrorResponse extends BaseResultInfo {

	private static final long serialVersionUID = 1L;

}
