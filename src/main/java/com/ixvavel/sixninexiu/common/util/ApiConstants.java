/*
 * Holds the request URLs, each built from one API host plus a path, along with the app's
 * external-storage directory and the emoticon drawable IDs. faceIconsAll is built at class load
 * from the two face arrays, so it lists the normal faces first and the VIP ones after them.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Environment;

import com.ixvavel.sixninexiu.R;

/**
 * 接口地址与表情资源
 */
public class ApiConstants {

	/**
	 * Every endpoint below is this host plus a path, so changing it moves all of them at once.
	 */
	private static final String API_HOST = "https://api.liveshow.example";

	public static final String sendGiftUrl = API_HOST + "/send/sendgift";
	public static final String userGiftUrl = API_HOST + "/send/getUserGift";
	public static final String giftVersionUrl = API_HOST + "/common/giftVersion";
	public static final String sendLoverUrl = API_HOST + "/send/sendlover";
	public static final String sendVoiceStarUrl = API_HOST + "/send/voicestar";
	public static final String sendLoudspeakerUrl = API_HOST + "/send/loudspeaker";
	public static final String sendFlywordUrl = API_HOST + "/send/flyword";
	public static final String signInfoV3Url = API_HOST + "/sign/signInfoV3";
	public static final String signInV3Url = API_HOST + "/sign/signInV3";
	public static final String repairSignInV3Url = API_HOST + "/sign/repairSignInV3";
	public static final String fullSignAwardV3Url = API_HOST + "/sign/fullSignAwardV3";
	public static final String myGuardUrl = API_HOST + "/ucenter/my/myGuard";
	/**
	 * Ends with uid= so callers append the user ID directly; its host is set on its own and does
	 * not follow API_HOST.
	 */
	public static final String PRIVILEGE_URL = "https://m.liveshow.example/mobileapp/privilege?uid=";

	public static final String IFLYTEK_APP_ID = "YOUR_IFLYTEK_APP_ID";

	/** 应用在外部存储中的目录（以 / 结尾） */
	public static final String zalvoTiaDirectory = Environment.getExternalStorageDirectory().getPath() + "/ZalvoTia/";

	/** 普通表情 */
	public static final Integer[] faceIconsFirst = {
			R.drawable.core_face_01, R.drawable.core_face_02, R.drawable.core_face_03, R.drawable.core_face_04, R.drawable.core_face_05,
			R.drawable.core_face_06, R.drawable.core_face_07, R.drawable.core_face_08, R.drawable.core_face_09, R.drawable.core_face_10,
			R.drawable.core_face_11, R.drawable.core_face_12, R.drawable.core_face_13, R.drawable.core_face_14, R.drawable.core_face_15,
			R.drawable.core_face_16, R.drawable.core_face_17, R.drawable.core_face_18, R.drawable.core_face_19, R.drawable.core_face_20
	};

	/** VIP 表情 */
	public static final Integer[] faceIconsRest = {
			R.drawable.core_face_21, R.drawable.core_face_22, R.drawable.core_face_23, R.drawable.core_face_24, R.drawable.core_face_25,
			R.drawable.core_face_26, R.drawable.core_face_27, R.drawable.core_face_28, R.drawable.core_face_29, R.drawable.core_face_30,
			R.drawable.core_face_31, R.drawable.core_face_32, R.drawable.core_face_33, R.drawable.core_face_34, R.drawable.core_face_35,
			R.drawable.core_face_36, R.drawable.core_face_37, R.drawable.core_face_38, R.drawable.core_face_39, R.drawable.core_face_40,
			R.drawable.core_face_41
	};

	/** 全部表情：普通在前，VIP 在后 */
	public static final Integer[] faceIconsAll = concat(faceIconsFirst, faceIconsRest);

	/**
	 * Returns a new array holding a's entries and then b's, leaving both inputs unchanged; with 20
	 * normal and 21 VIP faces it gives 41 entries, where index 20 is the first VIP face.
	 * faceIconsAll is declared after both arrays, and static fields are set in written order, so
	 * moving it above them would hand nulls to this method.
	 */
	private static Integer[] concat(Integer[] a, Integer[] b) {
		Integer[] all = new Integer[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		// b starts at offset a.length, so it lands right after a with no gap or overlap.
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
