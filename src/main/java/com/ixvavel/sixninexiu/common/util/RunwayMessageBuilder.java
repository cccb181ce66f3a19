package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.view.TextViewRunway;

/**
 * 跑马灯：把系统公告消息加到房间顶部的滚动条，点击由房间处理
 */
public class RunwayMessageBuilder {

	private final TextViewRunway runway;
	private final Activity activity;

	public RunwayMessageBuilder(TextViewRunway runway, Activity activity, LiveRoomView host) {
		this.runway = runway;
		this.activity = activity;
		runway.setBaseInterface(host);
	}

	public void showMessage(ChatMessage message) {
		if (message == null || TextUtils.isEmpty(message.getContent()) || activity.isFinishing()) {
			return;
		}
		runway.addMessage(EmojiHelper.getInstance().replaceWithBitmapFaces(message.getContent()), message);
	}
}
