/*
 * Shows the songs selected in one room as a pull-to-refresh list. loadSongList requests the list
 * for roomId and runs from onActivityCreated, from a pull-down and from the "act_buy_song_refresh"
 * broadcast. Gson parses the reply into SongListResultInfo. A reply with code 200 replaces the
 * adapter's songs, while a failure shows a toast and clears them. The adapter always shows at
 * least one row, a placeholder when there are no songs. setRoomId must be called before the first
 * load, or rid is sent as "null".
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲页面 已点歌曲列表
 */
@SuppressLint("SimpleDateFormat")
public class SelectedSongListFragment extends BaseFragment {
	private ListView songListView;
	
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Kept across onCreateView calls so initViews, and with it the refresh handler and adapter,
	 * run only once per fragment instance.
	 */
	private View rootView;
	private View loadingLayout ;
	/**
	 * Created in initViews but attached to the list only by the first response, success or
	 * failure.
	 */
	private SongListAdapter adapter = null;
	private String roomId ;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.error( "-----onCreate------");
		
	}

	@Override
	public void setBroadcastFilter(IntentFilter mFilter) {
		// Registers the action that onReceive below turns into a refresh.
		mFilter.addAction("act_buy_song_refresh");
	}
	
	@Override
	public void onReceive(String action, int resultCode, Bundle extra) {
		if(action.equals("act_buy_song_refresh")){
			// refreshLayout is null until initViews has run, so a broadcast that arrives before
			// the view exists is ignored.
			if(refreshLayout!=null)
				refreshLayout.autoRefresh();
		}
		super.onReceive(action,resultCode, extra);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.error("-----onCreateView------");
		// On a later onCreateView the cached view is returned as is, so its list keeps its adapter
		// and data.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.ns_song_list_new, container, false);
			initViews(rootView);
		}
		return rootView;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.error( "-----onActivityCreated------");
		// This first load runs before any pull-down, so roomId has to be set by now.
		loadingLayout.setVisibility(View.INVISIBLE);
		loadSongList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews(View mView){
		loadingLayout = mView.findViewById(R.id.loading_layout);
		refreshLayout = (PtrClassicFrameLayout) mView.findViewById(R.id.ptrpFrameLayout);
		songListView = (ListView) mView.findViewById(R.id.listview);
		// Each pull-down starts a new request. showSongs or showFailure ends the refresh animation
		// with refreshComplete.
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadSongList();
			}
		});
		
		adapter = new SongListAdapter();
	}
	
	
	/**
	 * 获取已点歌曲列表
	 */
	public void loadSongList() {
		// A new client is created on every call, so overlapping refreshes are not merged and each
		// reply updates the list when it arrives.
		final NSHttpClient nsAsyncHttpClient = NSHttpClient.create();
		nsAsyncHttpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// String concatenation turns an unset roomId into the text "null" rather than omitting the
		// parameter.
		params.put("rid", ""+roomId);
		String urlString = "https://api.liveshow.example/room/getSelectSongList";
		nsAsyncHttpClient.getRequest(urlString, params, new BaseJsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
				showFailure(statusCode, headers, throwable, rawJsonData, (SongListResultInfo)response); 
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				showSongs(statusCode, headers, rawJsonResponse, (SongListResultInfo)response);
			}
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			    // The parsed object is handed to onSuccess or onFailure as response. A JSON syntax
			    // error is thrown on, so the request is reported through onFailure.
			    return parseSongList(rawJsonData, isFailure);
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}

			// Gson can return null, for example for empty input. showSongs then finishes the
			// refresh and leaves the list untouched. A JsonSyntaxException is printed and rethrown
			// so the request ends in onFailure.
			protected SongListResultInfo parseSongList(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create(); 
				SongListResultInfo result = null;
				try {
					result = gson.fromJson(rawJsonData, SongListResultInfo.class);
				} catch (JsonSyntaxException e) { 
					e.printStackTrace();
					throw e;
				}
				return result;
			}

			// Both branches call setSongs, which calls notifyDataSetChanged. The adapter is
			// attached only when the list has none yet. Any code other than 200 keeps the songs
			// already shown.
			public void showSongs(int statusCode, Header[] headers, String rawJsonResponse, SongListResultInfo response) {
				if(refreshLayout!=null){
					refreshLayout.refreshComplete();
				}
				loadingLayout.setVisibility(View.GONE);
				if(response!=null&&response.getCode()==200) {
					if(songListView.getAdapter()==null) {
						adapter.setSongs(response.getData());
						songListView.setAdapter(adapter);
					}else{
						adapter.setSongs(response.getData());
					}
				}
			}

			// Clearing the songs to null makes the adapter show its placeholder row. The row reads
			// net_fail or data_null depending on whether the network is available when it is
			// drawn.
			public void showFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SongListResultInfo response) {
				loadingLayout.setVisibility(View.GONE);
				ToastUtil.showToast(getActivity(),"网络连接超时，请重试");
				if(refreshLayout!=null){
					refreshLayout.refreshComplete();
				}
				if(songListView.getAdapter()==null) {
					adapter.setSongs(null);
					songListView.setAdapter(adapter);
				}else{
					adapter.setSongs(null);
				}
			}

		});
	}

	
	/* (non-Javadoc)
	 * @see com.ixvavel.sixninexiu.fragment.BaseFragment#getFragmentTag()
	 */
	@Override
	public String getFragmentTag() {
		return "已点歌列表";
	}
	
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	

	/**
	 * 歌曲列表的adapter
	 */
	class SongListAdapter extends BaseAdapter {

		List<SongEntity> songs = new ArrayList<SongEntity>();
		
		public SongListAdapter(){
			
		}
		
		@Override
		public int getCount() {
			// A null or empty list still yields one row so the placeholder can be drawn. For
			// example, 0 songs gives 1 row and 3 songs give 3 rows.
			return songs != null && songs.size() != 0 ? songs.size() : 1 ;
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
			SongItemHolder holder ;
			// The holder is created only for a newly inflated row. Recycled rows get theirs back
			// from the view tag.
			if(convertView == null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ns_song_list_item_new, parent, false);
				holder = new SongItemHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.originalView  = (TextView) convertView.findViewById(R.id.original);
				holder.timeView  = (TextView) convertView.findViewById(R.id.time);
				holder.statusView  = (TextView) convertView.findViewById(R.id.status);
				holder.noDataView =convertView.findViewById(R.id.no_data);
				holder.noDataTextView =(TextView) convertView.findViewById(R.id.no_data_text);
				holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.rl_song_status);
				convertView.setTag(holder);
			}else{
				holder = (SongItemHolder) convertView.getTag();
			}
			
			// Uses the same test as getCount, so a count of 1 over an empty list always takes the
			// placeholder branch.
			if(songs!=null&&songs.size()!=0){
				holder.noDataView.setVisibility(View.GONE);
				holder.statusLayout.setVisibility(View.VISIBLE);
				SongEntity song = songs.get(position);
				DebugLog.errorWithTag("sch", "song.getSongname()="+song.getSongname()) ;
				holder.nameView.setText(song.getSongname());
				// A null or empty original falls back to the anonymous label.
				holder.originalView.setText(song.getOriginal() == null || song.getOriginal().equals("") ? "佚名" : song.getOriginal());
				String status = song.getStatus();
				// Only statuses "1", "2" and "3" are styled. Any other value clears the status text
				// and background left from a recycled row.
				if("1".equals(status)){
					holder.statusView.setText("待处理");
					holder.statusView.setBackgroundResource(R.drawable.song_status_untreated);
					holder.statusView.setTextColor(getResources().getColor(R.color.song_untreated));
				}else if("2".equals(status)){
					holder.statusView.setText("已同意");
					holder.statusView.setBackgroundResource(R.drawable.song_status_agree);
					holder.statusView.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
				}else if("3".equals(status)){
					holder.statusView.setText("已拒绝");
					holder.statusView.setBackgroundResource(R.drawable.song_status_refuse);
					holder.statusView.setTextColor(getResources().getColor(R.color.song_refuse));
				}else{
					holder.statusView.setText("");
					holder.statusView.setBackgroundResource(0);
				}
				// The time is shown as the entity returns it, with no formatting.
				holder.timeView.setText(song.getTime());
			}else{
				holder.noDataView.setVisibility(View.VISIBLE);
				holder.statusLayout.setVisibility(View.GONE);
				// The connection is checked each time a placeholder row is drawn, so an empty
				// result while offline is reported as a network failure.
				if(!CommonUtils.isNetworkAvailable(getActivity())){
					holder.noDataTextView.setText(getResources().getString(R.string.net_fail));
				}else{
					holder.noDataTextView.setText(getResources().getString(R.string.data_null));
				}
			}
			return convertView;
		}

		/**
		 * The given list is stored by reference, not copied, and null is allowed. Changing it
		 * later without calling this again leaves the list out of date.
		 */
		public void setSongs(List<SongEntity> songs) {
			this.songs = null;
			this.songs = songs;
			this.notifyDataSetChanged();
		}

		public List<SongEntity> getSongs() {
			return songs;
		}
		
		
	}
	
	/**
	 * Caches the row's child views so getView does not repeat findViewById on recycled rows.
	 */
	static class SongItemHolder {
		TextView nameView;
		TextView originalView;
		TextView timeView;
		TextView statusView;
		private LinearLayout statusLayout;
		View noDataView;
		TextView noDataTextView;
	}

	@Override
	public boolean registerReceiver() {
		// Always true. It goes with setBroadcastFilter and onReceive above, which handle the
		// refresh action.
		return true;
	}
}
