/*
 * Result carrying a list of GuardEntity; since GuardEntity matches by uid, list lookups such as
 * indexOf compare uids only.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class GuardResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<GuardEntity> data;

	public List<GuardEntity> getData() {
		return data;
	}
}
