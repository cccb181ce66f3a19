/*
 * Holds request parameter names as string constants, with the common ones at top level and the
 * rest grouped by feature in nested interfaces. Fields in an interface are implicitly public,
 * static and final, so callers read them as ParamKeys.LoginParams.mobile and the like. Constant
 * names can differ from the wire values in case; for example, reqTime sends reqtime.
 */
package com.ixvavel.sixninexiu.common.net;

/**
 * 常用参数名称.
 * 
 */
public interface ParamKeys {

	// 常用参数
	public final static String token = "token";
	public final static String imei = "imei";
	public final static String reqTime = "reqtime";
	public final static String os = "os";
	public final static String channel = "channel";
	public final static String cid = "cid";
	public final static String nCode = "ncode";

	public final static String uid = "uid";

	/** 账号相关参数 */
	public static interface AccountParams {
		public final static String accountName = "accountname";
		public final static String password = "password";
	}

	/** 登录相关参数 */
	public static interface LoginParams {
		public final static String nickname = "nickname";
		public final static String headImage = "headimage";
		public final static String openId = "openid";
		public final static String source = "source";
		public final static String accessToken = "accesstoken";

		public final static String sign = "sign";
		public final static String mobile = "mobile";
		public final static String mdk = "mdk";
		public final static String code = "code";
		public final static String iCode = "icode";
	}

	/** 时间相关参数 */
	public static interface DayTimeParams {
		public final static String rid = "rid";
		public final static String day = "day";
		public final static String time = "time";
	}

	/** 礼物赠送相关参数 */
	public static interface GiftSendParams {
		/**
		 * Same wire name as DayTimeParams.rid, so either constant yields rid.
		 */
		public final static String rid = "rid";
		public final static String gid = "gid";
		public final static String count = "count";
		public final static String dstUid = "dstuid";
		public final static String isStock = "isstock";
	}

}
