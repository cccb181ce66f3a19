package com.ixvavel.sixninexiu.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 礼物横幅：在容器中显示“谁送出了几个礼物”，3 秒后移除
 */
public class GiftBannerManager {

	private static final long SHOW_MILLIS = 3000;

	private final ViewGroup container;

	public GiftBannerManager(ViewGroup container) {
		this.container = container;
	}

	public void showBanner(int gid, String nickname, String avatarUrl, int count) {
		final TextView banner = new TextView(container.getContext());
		banner.setText(nickname + " 送出 " + count + " 个礼物");
		banner.setTag(gid);
		container.addView(banner);
		banner.postDelayed(new Runnable() {
			@Override
			public void run() {
				container.removeView(banner);
			}
		}, SHOW_MILLIS);
		banner.setVisibility(View.VISIBLE);
	}
}
