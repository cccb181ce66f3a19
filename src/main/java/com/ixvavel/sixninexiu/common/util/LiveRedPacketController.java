package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import java.util.LinkedList;

import cz.msebera.android.httpclient.Header;

/**
 * 直播间红包：显示房间当前红包并倒计时，倒计时结束后可点开抢红包；后来的红包排队依次显示
 */
public class LiveRedPacketController implements View.OnClickListener {

	private static final String GRAB_URL = "https://api.liveshow.example/activity/redbag/grab";

	private final Activity activity;
	private final ViewGroup container;
	private final RoomInfo roomInfo;
	private final LinkedList<RedPacket> queue = new LinkedList<RedPacket>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView countdownText;
	private final View packetView;

	private RedPacket current;
	private int secondsLeft;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			secondsLeft--;
			showCountdown();
			if (secondsLeft > 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public LiveRedPacketController(Activity activity, ViewGroup container, RoomInfo roomInfo) {
		this.activity = activity;
		this.container = container;
		this.roomInfo = roomInfo;
		FrameLayout layout = new FrameLayout(activity);
		ImageView icon = new ImageView(activity);
		icon.setImageResource(R.drawable.core_red_packet);
		layout.addView(icon);
		countdownText = new TextView(activity);
		countdownText.setTextColor(Color.WHITE);
		countdownText.setGravity(Gravity.CENTER);
		layout.addView(countdownText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		layout.setOnClickListener(this);
		packetView = layout;
		container.addView(packetView);
		packetView.setVisibility(View.GONE);
		if (roomInfo != null && roomInfo.getRedbag() != null) {
			enqueueRedPacket(roomInfo.getRedbag());
		}
	}

	public void enqueueRedPacket(RedPacket packet) {
		if (packet == null || TextUtils.isEmpty(packet.getRedbag_key())) {
			return;
		}
		queue.add(packet);
		if (current == null) {
			showNext();
		}
	}

	private void showNext() {
		handler.removeCallbacks(tick);
		current = queue.poll();
		if (current == null) {
			packetView.setVisibility(View.GONE);
			return;
		}
		packetView.setVisibility(View.VISIBLE);
		secondsLeft = Math.max(0, current.getRedbag_downtime());
		showCountdown();
		if (secondsLeft > 0) {
			handler.postDelayed(tick, 1000);
		}
	}

	private void showCountdown() {
		countdownText.setText(secondsLeft > 0 ? CommonUtils.formatSeconds(secondsLeft) : "抢");
	}

	@Override
	public void onClick(View v) {
		if (current == null) {
			return;
		}
		if (secondsLeft > 0) {
			ToastUtil.showShortToast(activity, "红包还没到时间哦");
			return;
		}
		if (ZalvoTiaApplication.currentUser == null) {
			CommonUtils.initLoginHelper(activity, activity.getString(R.string.live_login_more));
			return;
		}
		grab(current);
	}

	private void grab(final RedPacket packet) {
		NSRequestParams params = new NSRequestParams();
		params.put("key", packet.getRedbag_key());
		params.put("rid", roomInfo == null ? 0 : roomInfo.getRid());
		params.put("token", ZalvoTiaApplication.currentUser.getToken());
		NSHttpClient.create().getRequest(GRAB_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				String message = "红包已被抢完";
				try {
					JSONObject obj = new JSONObject(responseString);
					if (obj.optInt("code") == 200) {
						JSONObject data = obj.optJSONObject("data");
						message = "抢到" + (data == null ? 0 : data.optLong("money")) + "九币";
					} else if (!TextUtils.isEmpty(obj.optString("message"))) {
						message = obj.optString("message");
					}
				} catch (Exception e) {
					DebugLog.error("redbag " + e);
				}
				ToastUtil.showShortToast(activity, message);
				if (packet == current) {
					showNext();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.showShortToast(activity, "网络连接超时，请重试");
			}
		});
	}
}
