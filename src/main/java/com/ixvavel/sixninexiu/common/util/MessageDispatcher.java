package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.RecentUserAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent-contacts panel. It is inflated from a ViewStub on first show and holds at most 15 users,
 * newest first.
 */
public class MessageDispatcher implements View.OnClickListener {

	private Context context;

	private ViewStub viewStub;

	private String roomId;

	private View panelView;

	private FrameLayout interceptTouchLayout;

	private View backButton;

	private ImageView deleteButton;

	private SwipeMenuListView userListView;
	private List<UserBase> recentUsers = new ArrayList<>();

	private RecentUserAdapter userListAdapter;

	private boolean panelShown = false;

	private LiveRoomView liveRoomView;

	public MessageDispatcher(Context context, String roomId, ViewStub viewStub, LiveRoomView liveRoomView) {
		this.context = context;
		this.liveRoomView = liveRoomView;
		this.viewStub = viewStub;
		this.roomId = roomId;
	}

	/**
	 * The first call inflates the panel with no animation. Later calls animate it in. panelShown
	 * becomes true in both cases.
	 */
	public void showPanel() {
		// This hide-close-button post is paired with the show-close-button post in hidePanel.
		MessageBus.getInstance().post("action_hide_mblive_close_btn", Broadcaster.DEFAULT_TYPE, null);
		DisplayUtil.hideKeyboard(context);
		if (panelView == null) {
			viewStub.setLayoutResource(R.layout.ns_mblive_room_lately_user);
			panelView = viewStub.inflate();
			initPanel(panelView);
		} else {
			if (DisplayUtil.isLandscape())
				panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_right));
			else
				panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
			panelView.setVisibility(View.VISIBLE);
		}
		panelShown = true;
	}
	
	/**
	 * After the stub is replaced, the next showPanel inflates again. recentUsers is kept, so the
	 * new adapter shows the same users.
	 */
	public void resetViewStub(ViewStub viewStub){
		panelView = null;
		this.viewStub = viewStub;
	}

	public boolean hidePanel() {
		// Nothing is visible, so only the flag is reset and the caller gets false.
		if (panelView == null || panelView.getVisibility() != View.VISIBLE) {
			panelShown = false;
			return false;
		}
		MessageBus.getInstance().post("action_show_mblive_close_btn", Broadcaster.DEFAULT_TYPE, null);
		if (DisplayUtil.isLandscape())
			panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_right));
		else
			panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_out));
		panelView.setVisibility(View.GONE);
		userListView.smoothCloseMenu();
		return true;
	}

	public boolean isPanelShown() {
		return panelShown;
	}

	private void initPanel(View view) {
		interceptTouchLayout = (FrameLayout) view.findViewById(R.id.interception_touch);
		backButton = view.findViewById(R.id.latelyuser_back);
		deleteButton = (ImageView) view.findViewById(R.id.latelyuser_del);
		userListView = (SwipeMenuListView) view.findViewById(R.id.latelyuser_list);
		userListAdapter = new RecentUserAdapter(context, recentUsers);
		userListView.setAdapter(userListAdapter);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Repeated taps caught by DisplayUtil.isFastClick600 are ignored.
				if (DisplayUtil.isFastClick600()) {
					return;
				}
				UserBase userInfo = recentUsers.get(position);
				if (userInfo != null && liveRoomView != null && liveRoomView.getController() != null) {
					// Unread is cleared and the list refreshed before the chat opens.
					userInfo.setUnRead(0);
					if (userListAdapter != null)
						userListAdapter.notifyDataSetChanged();
					liveRoomView.getController().setTarget(userInfo);
					liveRoomView.showPrivateChat(userInfo);
				}
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						ZalvoTiaApplication.appContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ffff2f58")));
				deleteItem.setWidth(DisplayUtil.dpToPxChecked(ZalvoTiaApplication.appContext, 90.0F));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		userListView.setMenuCreator(creator);
		userListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				UserBase userInfo = recentUsers.get(position);
				switch (index) {
				case 0:
					recentUsers.remove(userInfo);
					userListAdapter.notifyDataSetChanged();
					break;
				}
				return false;
			}
		});
		interceptTouchLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	/**
	 * A sender already in the list only gets its unread count raised. An unknown sender is fetched
	 * and then added with unread 1.
	 */
	public void onChatMessage(ChatMessage message) {
		for (UserBase userInfo : recentUsers) {
			if (message.getUid() == userInfo.getUid()) {
				userInfo.setUnRead(userInfo.getUnRead() + 1);
				return;
			}
		}
		fetchUserInfo(message.getUid() + "", roomId);
	}

	public void addRecentUser(UserBase userInfo) {
		for (UserBase exist : recentUsers) {
			// Users are matched by uid. A duplicate is ignored and is not moved to the front.
			if (userInfo.getUid() == exist.getUid()) {
				// 已在最近联系人中
				return;
			}
		}
		// When the list is full, the last (oldest) entry is dropped before the new one goes to
		// index 0. For example, at 15 users one is removed and one inserted, so the size stays 15.
		if (recentUsers.size() >= 15) {
			recentUsers.remove(recentUsers.size() - 1);
		}
		recentUsers.add(0, userInfo);
		// The adapter is null until the panel is first inflated, but the list is still updated.
		if (userListAdapter != null)
			userListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.interception_touch:
		case R.id.latelyuser_del:
		case R.id.latelyuser_back:
			liveRoomView.closeRecentUserPanel();
			break;
		}
	}

	private void fetchUserInfo(final String uid, final String rid) {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		params.put("rid", rid);
		// The token is sent only when a user is logged in.
		if (ZalvoTiaApplication.currentUser != null) {
			params.put("token", ZalvoTiaApplication.currentUser.getToken());
		}

		client.getRequest("https://api.showroom.example/live/userlist/getUserBaseInfo", params, new BaseJsonHttpResponseHandler<MBUserInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected MBUserInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Logger.infoWithTag("MBOperationManager", "rawJsonData" + rawJsonData);
				Gson gson = new GsonBuilder().create();
				MBUserInfo userInfo = null;
				try {
					userInfo = gson.fromJson(rawJsonData, MBUserInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return userInfo;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBUserInfo response) {
				// Only code 200 with non-null data adds the sender.
				if (response != null && response.getCode() == 200 && response.getData() != null) {
					UserBase userInfo = response.getData();
					userInfo.setUnRead(1);
					addRecentUser(userInfo);
				}
			}

			// On failure the sender is simply not added.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					MBUserInfo errorResponse) {

			}
		});

	}
}
