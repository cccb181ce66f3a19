/*
 * Server result that wraps one AttentionRecommendedResult as data.
 */
package com.ixvavel.sixninexiu.bean;

public class AttentionRecommendedResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private AttentionRecommendedResult data;

	public AttentionRecommendedResult getData() {
		return data;
	}
}
