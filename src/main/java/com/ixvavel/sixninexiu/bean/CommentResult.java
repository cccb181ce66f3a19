/*
 * Server result with no data field, so only the inherited code and message carry information.
 */
package com.ixvavel.sixninexiu.bean;

public class CommentResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;

}
