/*
 * Shows a room's requested songs in a pull-to-refresh ListView. onActivityCreated shows the
 * loading layout and calls loadSongList, and every pull gesture calls it again. The request sends
 * the room id as "rid", and parseSongList turns the body into a SongListResultInfo. handleSuccess
 * or handleFailure then hides the loading layout, ends the refresh and passes the songs, or null,
 * to the PlayedSongAdapter. The ListView gets its adapter only when the first result arrives.
 * roomId is set only through setRoomId, so that must be called before the activity is created for
 * the first request to carry a room.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.SongEntity;
import com.ixvavel.sixninexiu.bean.SongListResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PlayedSongListFragment extends BaseFragment {
	private ListView listView;
	public PlayedSongAdapter playedSongAdapter;
	/**
	 * Sent as the "rid" request parameter on every load.
	 */
	private String roomId;
	private PtrClassicFrameLayout refreshLayout;
	private View loadingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.ns_song_list, container, false);
		initViews(view);
		return view;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stays visible until one of the two result handlers hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		loadSongList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews(View view) {

		loadingLayout = view.findViewById(R.id.loading_layout);

		refreshLayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.ptrpFrameLayout);

		listView = (ListView) view.findViewById(R.id.listview);

		// A pull re-runs the same request; both handlers call refreshComplete to end the pull
		// animation.
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadSongList();
			}
		});

		// The adapter is created here, before onActivityCreated starts the first load, because
		// both result handlers use it. Every new view of this fragment replaces this
		// fragment's own instance.
		playedSongAdapter = new PlayedSongAdapter();
	}

	public void loadSongList() {

		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", "" + roomId);
		// 获取歌曲
		client.getRequest("https://api.liveshow.example/room/getSelectSongList", params,
				new BaseJsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object response) {
						// The parsed object is cast back to SongListResultInfo; handleFailure does
						// not read it.
						handleFailure(statusCode, headers, throwable,
								rawJsonData, (SongListResultInfo) response);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						handleSuccess(statusCode, headers, rawJsonResponse,
								(SongListResultInfo) response);
					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// Called for both successful and failed bodies, and isFailure is passed
						// through unchanged.
						return parseSongList(rawJsonData, isFailure);
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	/**
	 * 用Gson将返回的JSON解析为SongListResultInfo，格式错误时抛出，由onFailure处理
	 */
	protected SongListResultInfo parseSongList(String data, boolean isFailure)
			throws Throwable {
		Gson gson = new GsonBuilder().create();
		SongListResultInfo info = null;
		try {
			info = gson.fromJson(data, SongListResultInfo.class);
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
			// The exception is logged and rethrown unchanged, so a malformed body does not reach
			// handleSuccess as a result.
			throw e1;
		}
		return info;
	}

	public void handleSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, SongListResultInfo response) {
		if (refreshLayout != null) {
			refreshLayout.refreshComplete();
		}
		// Hidden before the code check, so a rejected response still removes the spinner.
		loadingLayout.setVisibility(View.GONE);
		// Only a non-null response with code 200 changes the rows. For example, code 500 hides the
		// loading layout and leaves the current list as it was.
		if (response != null && response.getCode() == 200) {	
			// The adapter is attached on the first result only. Later results go through setSongs,
			// whose notifyDataSetChanged redraws the attached list.
			if (listView.getAdapter() == null) {
				playedSongAdapter.setSongs(response.getData());
				listView.setAdapter(playedSongAdapter);
			} else {
				playedSongAdapter.setSongs(response.getData());
			}
		}
	}

	public void handleFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, SongListResultInfo response) {
		loadingLayout.setVisibility(View.GONE);
		ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
		if (refreshLayout != null) {
			refreshLayout.refreshComplete();
		}
		if (listView.getAdapter() == null) {
			// A null list makes the adapter show one placeholder row, so a failed load replaces
			// any songs shown before.
			playedSongAdapter.setSongs(null);
			listView.setAdapter(playedSongAdapter);
		} else {
			playedSongAdapter.setSongs(null);
		}
	}

	/**
	 * Always reports at least one row; an empty or null list is drawn as a single placeholder row.
	 */
	class PlayedSongAdapter extends BaseAdapter {

		List<SongEntity> songs = new ArrayList<SongEntity>();

		@Override
		public int getCount() {
			// For example, 0 songs or null gives 1 row, and 3 songs give 3 rows.
			return songs == null || songs.size() == 0 ? 1 : songs.size();
		}

		public Object getItem(int position) {
			return songs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SongViewHolder holder = null;
			// Each row view is inflated once and its holder is stored as the tag. A recycled view
			// reuses that holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.ns_song_list_item, parent, false);
				holder = new SongViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.noDataView = convertView.findViewById(R.id.no_data);
				holder.noDataTextView = (TextView) convertView
						.findViewById(R.id.no_data_text);
				holder.contextLayout = convertView
						.findViewById(R.id.context_layout);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.status);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.fansNameView = (TextView) convertView
						.findViewById(R.id.fans_name);
				holder.originalView = (TextView) convertView
						.findViewById(R.id.original);
				convertView.setTag(holder);
			} else {
				holder = (SongViewHolder) convertView.getTag();
			}

			// Placeholder row: the message is chosen by network availability at the moment the row
			// is bound, not by why the list is empty.
			if (songs == null || songs.size() == 0) {
				holder.noDataView.setVisibility(View.VISIBLE);

				if (!CommonUtils.isNetworkAvailable(getActivity())) {
					holder.noDataTextView.setText(getResources().getString(
							R.string.net_fail));
				} else {
					holder.noDataTextView.setText(getResources().getString(
							R.string.data_null));
				}

				// The song content is hidden so that a recycled song row shows only the
				// placeholder.
				holder.contextLayout.setVisibility(View.GONE);
			} else {
				SongEntity song = songs.get(position);
				holder.nameView.setText(song.getSongname());
				// A null or empty original-artist string is shown as "佚名".
				holder.originalView.setText(song.getOriginal() == null || song.getOriginal().equals("") ? "佚名" : song
						.getOriginal());
				String status = song.getStatus();
				// Status "1", "2" and "3" each set text, background and color. Any other value
				// clears the status text and background left from a recycled row.
				if ("1".equals(status)) {
					holder.statusView.setText("待处理");
					holder.statusView.setBackgroundResource(R.drawable.song_status_untreated);
					holder.statusView.setTextColor(getResources().getColor(R.color.song_untreated));
				} else if ("2".equals(status)) {
					holder.statusView.setText("已同意");
					holder.statusView.setBackgroundResource(R.drawable.song_status_agree);
					holder.statusView.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
				} else if ("3".equals(status)) {
					holder.statusView.setText("已拒绝");
					holder.statusView.setBackgroundResource(R.drawable.song_status_refuse);
					holder.statusView.setTextColor(getResources().getColor(R.color.song_refuse));
				} else {
					holder.statusView.setText("");
					holder.statusView.setBackgroundResource(0);
				}
				holder.timeView.setText(song.getTime());

				holder.fansNameView.setText(song.getNickname());
				// Both visibilities are set again because a recycled view may have been a
				// placeholder row.
				holder.noDataView.setVisibility(View.GONE);
				holder.contextLayout.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Accepts null. notifyDataSetChanged makes the attached ListView ask getCount and getView
		 * again.
		 */
		public void setSongs(List<SongEntity> songs) {
			this.songs = null;
			this.songs = songs;

			notifyDataSetChanged();
		}

		public List<SongEntity> getSongs() {
			return songs;
		}
	}

	/**
	 * Static so it holds no reference to the fragment; each inflated row gets its own instance.
	 */
	static class SongViewHolder {
		TextView nameView;

		View noDataView;
		View contextLayout;
		TextView statusView, timeView, fansNameView, originalView;
		TextView noDataTextView;
	}

	/**
	 * Must run before onActivityCreated, which starts the first load.
	 */
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public String getFragmentTag() {
		// The tag is the fixed title string of this list.
		return "已点歌列表";
	}
}
