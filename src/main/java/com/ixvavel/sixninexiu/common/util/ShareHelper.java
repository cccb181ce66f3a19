package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享：平台编号 1 QQ好友，2 微信好友，3 微信朋友圈，4 QQ空间，5 微博
 */
public class ShareHelper {

	public interface ShareCallback {
		void onShareSuccess();

		void onShareFailed();

		void onShareCancel();
	}

	private static final String[] PLATFORM_NAMES = {"QQ好友", "微信好友", "微信朋友圈", "QQ空间", "微博"};

	private static SHARE_MEDIA platformOf(int type) {
		switch (type) {
			case 1:
				return SHARE_MEDIA.QQ;
			case 2:
				return SHARE_MEDIA.WEIXIN;
			case 3:
				return SHARE_MEDIA.WEIXIN_CIRCLE;
			case 4:
				return SHARE_MEDIA.QZONE;
			default:
				return SHARE_MEDIA.SINA;
		}
	}

	private static void share(Activity activity, int type, String title, String text, String url, UMShareListener listener) {
		new ShareAction(activity).setPlatform(platformOf(type)).withTitle(title).withText(text)
				.withMedia(new UMImage(activity, activity.getApplicationInfo().icon))
				.withTargetUrl(url).setCallback(listener).share();
	}

	public static void share(Activity activity, int type, NativeVideo video, UMShareListener listener) {
		share(activity, type, video.getTitle(), video.getContent(), video.getUrl(), listener);
	}

	public static void shareVideoWithListener(Context context, int type, NativeVideo video, UMShareListener listener) {
		share((Activity) context, type, video, listener);
	}

	public static void shareVideo(Activity activity, int type, NativeVideo video) {
		share(activity, type, video, null);
	}

	public static void shareAdvertiseWithoutCallback(Activity activity, ShareAdvertise advertise) {
		shareAdvertiseWithCallback(activity, advertise, null);
	}

	/** 先选择平台再分享 */
	public static void shareAdvertiseWithCallback(final Activity activity, final ShareAdvertise advertise,
												  final ShareCallback callback) {
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(activity, which + 1, advertise.getShareTitle(), advertise.getShareContent(), advertise.getShareUrl(),
						callback == null ? null : new UMShareListener() {
							@Override
							public void onResult(SHARE_MEDIA platform) {
								callback.onShareSuccess();
							}

							@Override
							public void onError(SHARE_MEDIA platform, Throwable t) {
								callback.onShareFailed();
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								callback.onShareCancel();
							}
						});
			}
		}).show();
	}
}
