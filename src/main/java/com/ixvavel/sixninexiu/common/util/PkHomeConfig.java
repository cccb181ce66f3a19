package com.ixvavel.sixninexiu.common.util;

/**
 * 推送/广告中表示“PK 排位赛首页”的页面标识
 */
public class PkHomeConfig {

	public static final String pkHomeTag = "QualifyingHomeFragment";
}
