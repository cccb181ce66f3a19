/*
 * Shows a room's song list fetched over HTTP and lets the user order a song, either from a list
 * row or by typing a name and singer. loadSongList runs when the activity is created and on
 * pull-to-refresh, and feeds PlaySongAdapter, whose row buttons open the input popup. Ordering
 * passes through up to two popups that share selectedSong: the add-song popup collects a name and
 * singer, then the input popup collects optional text sent as toname, and both of its buttons call
 * buySong. setSongParams must supply the room id and prefill text before the view is created,
 * because every request sends the room id and the input popup reads songName only once, when it is
 * built. A successful order adds an entry to any PlayedSongListFragment adapter and posts a
 * MessageBus event.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.PlaySongEntity;
import com.ixvavel.sixninexiu.bean.PlaySongListResultInfo;
import com.ixvavel.sixninexiu.bean.SongEntity;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DialogHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds one cached view tree, two reusable popups and one lazily created loading dialog, all of
 * which are dismissed in onDestroyView.
 */
@SuppressLint("SimpleDateFormat")
public class NewPlaylistFragment extends BaseFragment {
	private View rootView;
	/**
	 * Stored by setSongParams; nothing else in this class reads it.
	 */
	private int sourceType;
	/**
	 * Room id sent as rid with every request and parsed as an int for the pay guide; it is set
	 * through setSongParams.
	 */
	private String roomId;
	private ListView listView;
	private View loadingLayout;
	private PlaySongAdapter songAdapter = null;
	private Dialog loadingDialog;
	/**
	 * Built once in onCreateView and reused, so its two EditTexts keep their text between showings
	 * until they are cleared.
	 */
	private PopupWindow addSongPopup = null;
	private PopupWindow songInputPopup = null;
	private EditText songNameEdit;
	private EditText singerEdit;
	/**
	 * The song the next buySong call orders. It is written by the add-song button, by list row
	 * buttons and by addSongByName, and read when either input-popup button is clicked.
	 */
	private PlaySongEntity selectedSong;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Prefill text for the input popup's edit box, copied into it only once, when
	 * initSongInputPopup runs.
	 */
	private String songName = "";
	private String logTag = "NewPlayListFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned again on later calls, so the views, listeners and
		// popups are built only once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_song_playlist_new, container, false);
			initViews(rootView);
			initAddSongPopup();
			initSongInputPopup();
		}
		return rootView;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading layout stays visible until either HTTP callback hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		loadSongList();
	}

	@Override
	public void onDestroyView() {
		if (addSongPopup != null && addSongPopup.isShowing()) {
			addSongPopup.dismiss();
		}
		if (songInputPopup != null && songInputPopup.isShowing()) {
			songInputPopup.dismiss();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroyView();
	}

	private void initViews(View rootView) {
		loadingLayout = rootView.findViewById(R.id.loading_layout);
		refreshLayout = rootView.findViewById(R.id.ptrpFrameLayout);
		listView = rootView.findViewById(R.id.listview);
		songAdapter = new PlaySongAdapter();
		// A pull gesture reloads the list, and both HTTP callbacks call refreshComplete to end the
		// refresh indicator.
		refreshLayout.setPtrHandler(new PtrRefreshHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadSongList();
			}
		});
	}

	/**
	 * Fetches the room's song list and replaces the adapter's data, attaching the adapter to the
	 * ListView on the first response. A null roomId is concatenated as the text "null".
	 */
	public void loadSongList() {
		String url = "https://api.songroom.example/room/getSongList";
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", "" + roomId);
		httpClient.getRequest(url, params, new BaseJsonHttpResponseHandler<PlaySongListResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected PlaySongListResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				DebugLog.errorWithTag(logTag, "rawJsonData=" + rawJsonData);
				PlaySongListResultInfo resultInfo = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultInfo = gson.fromJson(rawJsonData, PlaySongListResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultInfo;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PlaySongListResultInfo response) {

				refreshLayout.refreshComplete();
				loadingLayout.setVisibility(View.GONE);
				// A null response or a code other than 200 leaves the current list unchanged and
				// only hides the loading indicators.
				if (response == null || response.getCode() != 200) {
					return;
				}
				if (listView.getAdapter() == null) {
					songAdapter.setSongs(response.getData());
					listView.setAdapter(songAdapter);
				} else {
					songAdapter.setSongs(response.getData());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PlaySongListResultInfo errorResponse) {
				ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
				refreshLayout.refreshComplete();
				loadingLayout.setVisibility(View.GONE);
				// Clearing the data makes the adapter show its single no-data row, whose text
				// depends on whether the network is available.
				if (listView.getAdapter() == null) {
					songAdapter.setSongs(null);
					listView.setAdapter(songAdapter);
				} else {
					songAdapter.setSongs(null);
				}
			}
		});
	}

	/**
	 * 提交点歌请求给服务器端
	 *
	 * @param song 歌曲，包括歌名和原唱
	 */
	public void buySong(final PlaySongEntity song, String hotwordID) {
		// Parameters depend on the song: without an id it sends name and, if non-empty, original;
		// with an id it sends only id. For example, a list song with id 12 confirmed with text abc
		// sends id=12, toname=abc and rid.
		String url = "https://api.songroom.example/send/buySong";
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		if (TextUtils.isEmpty(song.getId())) {
			params.put("name", song.getName());
			if (!song.getOriginal().equals("")) {
				params.put("original", song.getOriginal());
			}
		} else {
			params.put("id", song.getId());
		}
		if (!"".equals(hotwordID)) {
			params.put("toname", hotwordID);
		}
		params.put("rid", "" + roomId);
		httpClient.getRequest(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is created on the first order and reused afterwards.
				if (loadingDialog != null) {
					loadingDialog.show();
				} else {
					loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "正在点歌……", false);
					loadingDialog.show();
				}
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				BaseResultInfo resultInfo = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultInfo;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {

				// The dialog is dismissed before the result is handled, so every outcome closes
				// it.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (response == null) {
					ToastUtil.showToast(getActivity(), "点歌失败，请重试");
					return;
				}
				if (response.getCode() == 200) {
					ToastUtil.showToast(getActivity(), "点歌成功");
					// Builds a local played-song entry with the current time as HH:mm and status
					// "1", attributed to the logged-in user's nickname.
					final SongEntity entity = new SongEntity();
					entity.setSongname(song.getName());
					entity.setOriginal(song.getOriginal());
					entity.setTime(formatTimeOfDay());
					entity.setStatus("1");
					entity.setNickname(ZalvoTiaApplication.currentUser.getNickname());
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A played-song list beside this fragment gets the new entry once it
								// has built its adapter; otherwise it is simply not shown locally.
								for (Fragment f : getFragmentManager().getFragments()) {
									if (f instanceof PlayedSongListFragment && ((PlayedSongListFragment) f).playedSongAdapter != null) {
										((PlayedSongListFragment) f).playedSongAdapter.getSongs().add(entity);
										((PlayedSongListFragment) f).playedSongAdapter.notifyDataSetChanged();
									}
								}
							}
						});
					}
					// Clears the add-song fields only on success, so a failed order keeps the
					// typed name and singer for a retry.
					songNameEdit.setText("");
					singerEdit.setText("");
					MessageBus.getInstance().post("act_buy_song_refresh");
				} else if (response.getCode() == 4250) {// 房间编码错误
					ToastUtil.showToast(getActivity(), "房间编码错误！");
				} else if (response.getCode() == 4255) {
					// roomId is parsed with Integer.parseInt, so this branch needs a numeric room
					// id.
					DialogHelper.showPayGuide(getActivity(), Integer.parseInt(roomId));
				} else if (response.getCode() == 400) {//歌曲不存在
					ToastUtil.showToast(getActivity(), "您点播的歌名不存在！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
			}
		});
	}

	/**
	 * 获取格式化的当前日期时间
	 */
	private String formatDateLabel() {
		// Month and day without leading zeros, three spaces, then 24-hour time.
		SimpleDateFormat format = new SimpleDateFormat("M月d日" + "   " + "HH:mm");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	private String formatTimeOfDay() {
		SimpleDateFormat format = null;
		// 24-hour hours and minutes with leading zeros, for example 14:05 in the afternoon.
		format = new SimpleDateFormat("HH:mm");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	private void initAddSongPopup() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.ns_add_song_input_dialog, null);
		// Popup width is 80 percent of the display width; a 1080-pixel screen gives 1080 / 10 * 8
		// = 864 pixels.
		int width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() / 10f * 8.0f);
		addSongPopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		addSongPopup.setTouchable(true);
		addSongPopup.setOutsideTouchable(true);
		addSongPopup.setFocusable(true);
		// The transparent background drawable lets touches outside the popup dismiss it.
		addSongPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		addSongPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Fragment mainFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
				if (mainFragment instanceof SongOrderFragment) {
					((SongOrderFragment) mainFragment).setFloatVisibility(View.GONE);
				}
			}
		});
		addSongPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		songNameEdit = (EditText) view.findViewById(R.id.song_name_edit);
		singerEdit = (EditText) view.findViewById(R.id.singer_edit);
		view.findViewById(R.id.add_song_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name blocks the order; the singer may be empty, which makes buySong
				// omit original.
				if (songNameEdit.getText().toString().equals("")) {
					ToastUtil.showToast(getActivity(), "您尚未输入歌曲名称");
				} else {
					// A new entity has no id, so buySong sends the typed name and singer rather
					// than an id.
					selectedSong = new PlaySongEntity();
					selectedSong.setName(songNameEdit.getText().toString());
					selectedSong.setOriginal(singerEdit.getText().toString());
					// The add-song popup is closed before the input popup opens, so only one of
					// them is on screen at a time.
					addSongPopup.dismiss();
					showSongInputPopup();
				}
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling clears both fields, unlike a successful hand-off, which keeps them
				// until the order succeeds.
				addSongPopup.dismiss();
				songNameEdit.setText("");
				singerEdit.setText("");
			}
		});
		addSongPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the window to full opacity.
				setWindowAlpha(1.0f);
			}
		});
	}

	public void showAddSongPopup() {
		// Without a logged-in user the login screen opens and the popup is not shown.
		if (ZalvoTiaApplication.currentUser == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		addSongPopup.update();
		addSongPopup.showAtLocation(this.getView(), Gravity.CENTER, 0, 0);
		View v = addSongPopup.getContentView().findViewById(R.id.song_name_edit);
		// Focusing the name field and then toggling the soft input brings up the keyboard for
		// typing straight away.
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void initSongInputPopup() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.ns_song_input_dialog, null);
		int width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() / 10f * 8.0f);
		songInputPopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		songInputPopup.setTouchable(true);
		songInputPopup.setOutsideTouchable(true);
		songInputPopup.setFocusable(true);
		songInputPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Dismissing this popup restores window alpha and hides the SongOrderFragment floating
		// view shown by showSongInputPopup.
		songInputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
				Fragment mainFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
				if (mainFragment instanceof SongOrderFragment) {
					((SongOrderFragment) mainFragment).setFloatVisibility(View.GONE);
				}
			}
		});
		songInputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		final Button btnConfirm = (Button) view.findViewById(R.id.txt_standard_dialog_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.txt_standard_dialog_cancel);
		final EditText editText = (EditText) view.findViewById(R.id.txt_dialog_edit);
		// Reads songName once, so later setSongParams calls do not change this text.
		editText.setText(songName);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty entry is rejected with a toast; otherwise the popup closes first and
				// the text is sent as toname.
				if (editText.getText().toString().equals("")) {
					ToastUtil.showToast(getActivity(), "您尚未输入内容");
				} else {
					if (songInputPopup != null && songInputPopup.isShowing()) {
						songInputPopup.dismiss();
						buySong(selectedSong, editText.getText().toString());
					}
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel still orders selectedSong, passing an empty string so buySong adds no
				// toname parameter.
				if (songInputPopup != null && songInputPopup.isShowing()) {
					songInputPopup.dismiss();
					buySong(selectedSong, "");
				}
			}
		});
	}

	private void showSongInputPopup() {
		// A logged-out user is sent to login, and then no popup or floating view appears.
		if (ZalvoTiaApplication.currentUser == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		Fragment mainFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
		// The floating view is shown only when SongOrderFragment is the fragment in R.id.main; the
		// dismiss listener hides it again.
		if (mainFragment instanceof SongOrderFragment) {
			((SongOrderFragment) mainFragment).setFloatVisibility(View.VISIBLE);
		}
		songInputPopup.update();
		songInputPopup.showAtLocation(this.getView(), Gravity.CENTER, 0, 0);
		View v = songInputPopup.getContentView().findViewById(R.id.txt_dialog_edit);
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void setWindowAlpha(float alpha) {
		// Changes the alpha of the whole activity window: 1.0 is fully opaque and 0.7 dims it
		// behind the popup.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Must run before the view is created for songName to prefill the input popup, and before any
	 * request for rid to be set.
	 */
	public void setSongParams(int sourceType, String songName, String rid) {
		this.sourceType = sourceType;
		this.songName = songName;
		this.roomId = rid;
	}

	/**
	 * Renders the song rows. An empty or null list is shown as one no-data row, never as zero
	 * rows.
	 */
	class PlaySongAdapter extends BaseAdapter {
		List<PlaySongEntity> songs = null;

		@Override
		public int getCount() {
			if (songs == null || songs.size() == 0) {
				// Returning 1 reserves a row for the no-data view that getView draws under the
				// same condition.
				return 1;
			}
			return songs.size();
		}

		@Override
		public Object getItem(int position) {
			return songs.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are inflated once and reused through the holder stored in the view's tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ns_song_playlist_item_new, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.originalText = (TextView) convertView.findViewById(R.id.original);
				holder.actionButton = (TextView) convertView.findViewById(R.id.btn);
				holder.noDataView = convertView.findViewById(R.id.no_data);
				holder.noDataText = (TextView) convertView.findViewById(R.id.no_data_text);
				holder.lineView = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Both branches reset every view's visibility because a reused row may have been the
			// no-data row or a song row.
			if (songs == null || songs.size() == 0) {
				holder.noDataView.setVisibility(View.VISIBLE);
				if (!CommonUtils.isNetworkAvailable(getActivity())) {
					// Shows net_fail text when the network is unavailable and data_null text
					// otherwise.
					holder.noDataText.setText(getResources().getString(R.string.net_fail));
				} else {
					holder.noDataText.setText(getResources().getString(R.string.data_null));
				}
				holder.nameText.setVisibility(View.GONE);
				holder.originalText.setVisibility(View.GONE);
				holder.actionButton.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.GONE);
				return convertView;
			} else {
				holder.noDataView.setVisibility(View.GONE);
				holder.nameText.setVisibility(View.VISIBLE);
				holder.originalText.setVisibility(View.VISIBLE);
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.VISIBLE);
			}

			final PlaySongEntity song = songs.get(position);
			holder.nameText.setText(song.getName());
			// A null or empty original-singer string is displayed as "佚名".
			holder.originalText.setText(song.getOriginal() == null || song.getOriginal().equals("") ? "佚名" : song.getOriginal());

			// Each bind installs a new listener that captures this row's song.
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Also sets the window dimming to 0.7 when the popup is shown; the dismiss
					// listener on songInputPopup restores it to 1.0.
					showSongInputPopup();
					// selectedSong is set after the popup opens, which works because buySong reads
					// it only when an input-popup button is clicked.
					selectedSong = song;
					// If login redirected instead of showing the popup, the window is not dimmed.
					if (songInputPopup.isShowing()) {
						setWindowAlpha(0.7f);
					}
				}
			});
			return convertView;
		}

		public void setSongs(List<PlaySongEntity> songs) {
			// Replaces the list reference and redraws; passing null switches the view to the
			// no-data row.
			this.songs = null;
			this.songs = songs;
			notifyDataSetChanged();
		}

		public List<PlaySongEntity> getSongs() {
			return this.songs;
		}


	}

	/**
	 * Caches a row's child views so getView does not call findViewById again when it reuses a row.
	 */
	static class ViewHolder {
		TextView nameText;
		TextView originalText;
		TextView actionButton;
		View noDataView;
		TextView noDataText;
		View lineView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 按歌名点歌，弹出输入框
	 */
	public void addSongByName(String songname) {
		// An empty or null name only shows a toast and opens nothing.
		if (TextUtils.isEmpty(songname)) {
			ToastUtil.showToast(getActivity(), "请输入歌名！");
		} else {
			// Uses a new selectedSong with empty original and id, so a prior list
			// selection cannot leak its id into a by-name order.
			selectedSong = new PlaySongEntity();
			selectedSong.setName(songname);
			selectedSong.setOriginal("");
			selectedSong.setId("");
			// This path opens the input popup without dimming the window, unlike the list-row
			// button.
			showSongInputPopup();
		}
	}

	/**
	 * Steps the delay by retry count: counts below 6, including negative ones, give 5000 ms,
	 * counts 6 to 10 give 10000 ms, and 11 or more give 15000 ms.
	 */
	private int getRetryDelay(int retryCount) {
		if (retryCount < 6) {
			return 5 * 1000;
		} else if (retryCount < 11) {
			return 10 * 1000;
		} else {
			return 15 * 1000;
		}
	}

	@Override
	public String getFragmentTag() {
		return "歌单列表";
	}

}
