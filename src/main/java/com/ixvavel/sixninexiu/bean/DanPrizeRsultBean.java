/*
 * Server result that adds no fields, so only code and message are present.
 */
package com.ixvavel.sixninexiu.bean;

public class DanPrizeRsultBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;

}
