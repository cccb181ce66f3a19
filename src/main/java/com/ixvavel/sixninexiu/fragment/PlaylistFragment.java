/*
 * Shows a room's song list fetched from the server and lets a logged-in user order a listed song
 * or type in a custom one, with an optional dedication text. onCreateView builds the list and two
 * popups once; onActivityCreated and pull-to-refresh both run loadPlaylist, whose handler fills
 * PlaylistAdapter. A row's button or the add-song popup sets selectedSong and opens the dedication
 * popup, whose confirm and cancel buttons both call buySong. A successful buy appends a record to
 * any PlayedSongListFragment held by the same fragment manager. setRoomInfo should run before the
 * view is created, since roomId feeds every request and presetText is read while the popups are
 * built.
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
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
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
 * Suppresses the lint warning for SimpleDateFormat built without an explicit Locale, as formatTime
 * does.
 */
@SuppressLint("SimpleDateFormat")
public class PlaylistFragment extends BaseFragment {

	/**
	 * Sent as the "rid" parameter of both requests and parsed as an int for the pay guide; only
	 * setRoomInfo assigns it, and if it is still null the string concatenation sends the text
	 * "null".
	 */
	private String roomId;
	private int roomType;
	/**
	 * Created in initViews but attached to the ListView only when the first response arrives.
	 */
	private PlaylistAdapter adapter=null;
	/**
	 * Copied into the dedication field once, when initEditSongPopup runs inside onCreateView.
	 */
	private String presetText="";
	/**
	 * Both popups are built once per view in onCreateView and are dismissed in onDestroyView.
	 */
	private PopupWindow addSongPopup=null;
	private PopupWindow editSongPopup=null;
	/**
	 * The song that the next buySong call sends; set by a row's button or by the add-song popup.
	 */
	private PlaySongEntity selectedSong;
	/**
	 * Created on the first buySong call and reused by later ones.
	 */
	private Dialog loadingDialog;	
	private View loadingLayout;
	private ListView listView;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Fields of the add-song popup; they are cleared by its cancel button or after a successful
	 * buy.
	 */
	private EditText songNameEdit;
	private EditText singerEdit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view= inflater.inflate(R.layout.ns_song_playlist, container, false);
		initViews(view);
		// Popup construction uses getActivity() for the inflater and the display width, so it
		// happens here, when the activity is available.
		initAddSongPopup();
		initEditSongPopup();
		return view;
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// The loading layout stays visible until loadPlaylist's success or failure handler hides
		// it.
		loadingLayout.setVisibility(View.VISIBLE);
		loadPlaylist();
	}
	
	@Override
	public void onDestroyView() {
		// A popup or dialog still showing when its host window goes away leaks that window, so
		// each one is closed before the view is torn down.
		if (addSongPopup != null && addSongPopup.isShowing()) {
			addSongPopup.dismiss();
		}
		if (editSongPopup != null && editSongPopup.isShowing()) {
			editSongPopup.dismiss();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroyView();
	}
	
	private void initViews(View parentView){
		loadingLayout=parentView.findViewById(R.id.loading_layout);
		refreshLayout=(PtrClassicFrameLayout)parentView.findViewById(R.id.ptrpFrameLayout);
		listView=(ListView)parentView.findViewById(R.id.listview);
		adapter=new PlaylistAdapter();
		// A pull-down reruns the same request; both result handlers call refreshComplete to
		// retract the refresh header.
		refreshLayout.setPtrHandler(new PtrRefreshHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadPlaylist();
			}
		});
	}
	
	/**
	 * 获取歌单列表
	 */
	public void loadPlaylist() {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", ""+roomId);
		
		// The handler parses the body with parseResponse first and then passes the parsed object
		// to onSuccess or onFailure.
		client.getRequest("https://api.liveshow.example/room/getSongList", params,
				new BaseJsonHttpResponseHandler<PlaySongListResultInfo>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected PlaySongListResultInfo parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return parseSongList(rawJsonData, isFailure);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							PlaySongListResultInfo response) {
						handleFailure(statusCode, headers, throwable, rawJsonData,
								response);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonData, PlaySongListResultInfo response) {
						handleSuccess(statusCode, headers, rawJsonData, response);
					}
					
					// Malformed JSON yields null instead of an exception, so handleSuccess gets a
					// null response and leaves the list unchanged.
					protected PlaySongListResultInfo parseSongList(String rawJsonData,
							boolean isFailure) throws Throwable {
						Gson gson = new GsonBuilder().create();
						PlaySongListResultInfo list;
						try {
							list = gson.fromJson(rawJsonData, PlaySongListResultInfo.class);							
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							list = null;
						}
						return list;
					}

					public void handleSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, final PlaySongListResultInfo response) {
						// The refresh header and the loading layout are cleared first, so they go
						// away even when the response is null or its code is not 200.
						refreshLayout.refreshComplete();
						loadingLayout.setVisibility(View.GONE);
						if (response != null) {									
							if (response.getCode()==200) {									
								// On the first success the data is set and the adapter is
								// attached; later calls only swap the data, and
								// notifyDataSetChanged in setSongs redraws the list.
								if(listView.getAdapter()==null){
									adapter.setSongs(response.getData());
									listView.setAdapter(adapter);
								}else{
									adapter.setSongs(response.getData());
									
								}
							} 
						}
					}

					public void handleFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawErrorResponse,
							PlaySongListResultInfo errorResponse) {
						// A failed load clears the data, so the adapter falls back to its single
						// placeholder row with the network or empty-data text.
						ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
						refreshLayout.refreshComplete();
						loadingLayout.setVisibility(View.GONE);	
						if(listView.getAdapter()==null){
							adapter.setSongs(null);
							listView.setAdapter(adapter);
						}else{
							adapter.setSongs(null);							
						}
					}
				});
	}
	
	/**
	 * Listed songs are identified by id alone; a song typed into the add popup has no id and is
	 * sent by name, plus its singer when one was entered. The dedication name goes as "toname"
	 * only when non-empty. For example, a listed song with id "12" and an empty name sends only
	 * id=12 and rid.
	 */
	public void buySong(final PlaySongEntity song, String name) {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		if(song.getId()==null){
			params.put("name", song.getName());
			if(!song.getOriginal().equals("")){
				params.put("original", song.getOriginal());
			}
		}else{
			params.put("id", song.getId());
		}		
		if(!"".equals(name)){
			params.put("toname", name);
		}
		params.put("rid", ""+roomId);
		client.getRequest("https://api.liveshow.example/send/buySong", params,
		new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
				// Reuses the loading dialog after the first buy; it is shown for the duration of
				// the request.
				if(loadingDialog!=null){
					loadingDialog.show();	
	    		}else{
	    			loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "初始化房间信息……", false);
					loadingDialog.show();	
	    		}
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return parseResult(rawJsonData, isFailure);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BaseResultInfo response) {
				handleFailure(statusCode, headers, throwable, rawJsonData,
						response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonData, BaseResultInfo response) {
				handleSuccess(statusCode, headers, rawJsonData, response);
			}
			
			protected BaseResultInfo parseResult(String rawJsonData,
					boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo result;
				try {
					result = gson.fromJson(rawJsonData, BaseResultInfo.class);							
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			public void handleSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseResultInfo response) {
				// Both result handlers close the dialog, which onStart has already created.
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				if (response != null) {
					// Code 200 shows success and builds a played-song record stamped with the
					// current HH:mm, status "1" and the user's nickname; 4250 reports a bad room
					// code, and 4255 opens the pay guide. Any other code shows nothing.
					if (response.getCode()==200) {						
						ToastUtil.showToast(getActivity(), "点歌成功");
						final SongEntity entity = new SongEntity();
						entity.setSongname(song.getName());
						entity.setOriginal(song.getOriginal());	
						entity.setTime(formatTime());
						entity.setStatus("1");
						entity.setNickname(ZalvoTiaApplication.currentUser.getNickname());
						// getActivity() returns null once the fragment is detached, and in that
						// case the played-list update is skipped.
						if(getActivity()!=null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The played-song page beside this one may not have built its
									// adapter yet. In that case the record is not added locally.
									for(Fragment f : getFragmentManager().getFragments()) {
										if(f instanceof PlayedSongListFragment && ((PlayedSongListFragment) f).playedSongAdapter!=null) {
											((PlayedSongListFragment) f).playedSongAdapter.getSongs().add(entity);
											((PlayedSongListFragment) f).playedSongAdapter.notifyDataSetChanged();
										}
									}

								}
							});
						}						
						// The add-popup fields are cleared only after a successful buy, so after a
						// failure the typed text is still there for a retry.
						songNameEdit.setText("");
						singerEdit.setText("");
					} else if(response.getCode()==4250){
						ToastUtil.showToast(getActivity(), "房间编码错误！");
					} else if (response.getCode() == 4255) {
						DialogHelper.showPayGuide(getActivity(), Integer.parseInt(roomId));
					}
				} else {
					ToastUtil.showToast(getActivity(), "点歌失败，请重试");
				}
			}

			public void handleFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawErrorResponse,
					BaseResultInfo errorResponse) {
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				ToastUtil.showToast(getActivity(), "网络连接超时，请重试");				
			}
			
		});
	}
	
	/**
	 * getCount reports one row when the list is null or empty, and getView checks the same
	 * condition to draw that row as a placeholder. For example, with an empty list the count is 1
	 * and position 0 shows the no-data text.
	 */
	class PlaylistAdapter extends BaseAdapter {
		List<PlaySongEntity> songs = null;

		@Override
		public int getCount() {
			if(songs == null || songs.size()==0) {
				return 1;
			} else {
				return songs.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return this.songs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			ViewHolder holder;
			// Placeholder and song rows share one layout, so each branch below sets the visibility
			// of every part to reset a recycled view.
			if (null == convertView) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ns_song_playlist_item, parent, false);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.originalView = (TextView) convertView.findViewById(R.id.original);
				holder.buttonView = (TextView) convertView.findViewById(R.id.btn);
				holder.noDataView  = convertView.findViewById(R.id.no_data);
				holder.noDataText  = (TextView) convertView.findViewById(R.id.no_data_text);
				holder.lineView = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (this.songs == null || this.songs.size()== 0) {
				holder.noDataView.setVisibility(View.VISIBLE);
				// The placeholder text is chosen from the network state when the row is bound, not
				// when the load failed.
				if (!CommonUtils.isNetworkAvailable(getActivity())) {
					holder.noDataText.setText(getResources().getString(R.string.net_fail));
				} else {
					holder.noDataText.setText(getResources().getString(R.string.data_null));
				}
				holder.nameView.setVisibility(View.GONE);
				holder.originalView.setVisibility(View.GONE);
				holder.buttonView.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.GONE);
			} else {
				final PlaySongEntity song = this.songs.get(position);
				holder.nameView.setText(song.getName());
				// A null or empty singer is shown as "佚名".
				holder.originalView.setText(song.getOriginal()==null||song.getOriginal().equals("")?"佚名":song.getOriginal());
				holder.noDataView.setVisibility(View.GONE);
				holder.nameView.setVisibility(View.VISIBLE);
				holder.originalView.setVisibility(View.VISIBLE);
				holder.buttonView.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.VISIBLE);
				// The listener is replaced on every bind, so a recycled view opens the popup for
				// the song now at its position.
				holder.buttonView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// selectedSong is only read when a popup button is clicked, so it is
						// already set by the time buySong uses it.
						showEditSongPopup();
						selectedSong=song;
					}
				});
			}
			
			return convertView;
		}
		
		/**
		 * Keeps the caller's list reference and redraws; a null list makes the adapter show its
		 * placeholder row.
		 */
		public void setSongs(List<PlaySongEntity> songs) {
			this.songs = null;
			this.songs = songs;
			notifyDataSetChanged();
		}
		
		public List<PlaySongEntity> getSongs() {
			return songs;
		}
	}
	
	/**
	 * Holds the row's child views so that a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView  nameView;		
		TextView  originalView;
		TextView  buttonView;
		View noDataView;
		TextView noDataText;
		View lineView;
	}
	
	private String formatFullTime(){
		SimpleDateFormat format = new SimpleDateFormat("M月d日   HH:mm");
		 return format.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Formats the current local time as hours and minutes, such as "21:05", for the played-song
	 * record.
	 */
	private String formatTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(new Date(System.currentTimeMillis()));
	}
	
	private void initAddSongPopup(){
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.ns_add_song_input_dialog, null);
		// The popup is 80% of the display width; on a 1080 px wide display that is 1080 / 10.0 * 8
		// = 864 px.
		int width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		addSongPopup= new PopupWindow(popupView, (int)(width/10.0f*8), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		addSongPopup.setTouchable(true);
		addSongPopup.setOutsideTouchable(true);
		addSongPopup.setFocusable(true);
		// A background drawable is set because older platform versions need one before outside
		// touches and the back key can dismiss a popup.
		addSongPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Hides the overlay on the main SongOrderFragment; showEditSongPopup is what makes it
		// visible.
		addSongPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
					Fragment mainFragment=getActivity().getSupportFragmentManager().findFragmentById(R.id.main);								
					if (mainFragment instanceof SongOrderFragment){
						((SongOrderFragment)mainFragment).setFloatVisibility(View.GONE);
					}			
			}
		});
		// Resizes the popup's window so the input fields stay above the soft keyboard.
		addSongPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		songNameEdit=(EditText)popupView.findViewById(R.id.song_name_edit);
		singerEdit=(EditText)popupView.findViewById(R.id.singer_edit);
		popupView.findViewById(R.id.add_song_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The song name is required and the singer is optional; an empty singer reaches
				// buySong as "" and is then not sent.
				if (songNameEdit.getText().toString().equals("")){
					ToastUtil.showToast(getActivity(), "您尚未输入歌曲名称");
				} else {
					// A new entity has no id, so buySong sends it by name and singer.
					selectedSong=new PlaySongEntity();
					selectedSong.setName(songNameEdit.getText().toString());
					selectedSong.setOriginal(singerEdit.getText().toString());
					// Dismissing first fires the dismiss listener, which hides the overlay;
					// showEditSongPopup then shows it again for the second popup.
					addSongPopup.dismiss();
					showEditSongPopup();
				}
			}
		});
		popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSongPopup.dismiss();
				songNameEdit.setText("");
				singerEdit.setText("");
			}
		});
	}
	
	public void showAddSongPopup(){
		// Users who are not logged in are sent to LoginActivity, and no popup opens.
		if(ZalvoTiaApplication.currentUser==null){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
	    	startActivity(intent);
	    	return;
		}
		addSongPopup.update();
		// Centered over the fragment's root view, with focus on the name field and the keyboard
		// toggled on.
		addSongPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		addSongPopup.getContentView().findViewById(R.id.song_name_edit).requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	private void initEditSongPopup(){
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.ns_song_input_dialog, null);
		int width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		editSongPopup= new PopupWindow(popupView, (int)(width/10.0f*8), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		editSongPopup.setTouchable(true);
		editSongPopup.setOutsideTouchable(true);
		editSongPopup.setFocusable(true);
		editSongPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		editSongPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Fragment mainFragment=getActivity().getSupportFragmentManager().findFragmentById(R.id.main);								
				if (mainFragment instanceof SongOrderFragment){
					((SongOrderFragment)mainFragment).setFloatVisibility(View.GONE);
				}			
			}
		});
		editSongPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Button okBtn = (Button) popupView.findViewById(R.id.txt_standard_dialog_confirm);
		Button cancelBtn = (Button) popupView
				.findViewById(R.id.txt_standard_dialog_cancel);
		final EditText editText = (EditText) popupView.findViewById(R.id.txt_dialog_edit);
		// Set once here, so a presetText passed to setRoomInfo after the view is built does not
		// reach this field.
		editText.setText(presetText);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming needs some dedication text; the popup is closed before the request
				// starts.
				if(editText.getText().toString().equals("")){
					ToastUtil.showToast(getActivity(), "您尚未输入内容");
				} else {
					if (editSongPopup != null && editSongPopup.isShowing()) {
						editSongPopup.dismiss();
						buySong(selectedSong, editText.getText().toString());
					}
				}				
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel still orders the song, only without a dedication, since buySong omits
				// "toname" for an empty name.
				if (editSongPopup != null && editSongPopup.isShowing()) {
					editSongPopup.dismiss();
					buySong(selectedSong, "");
				}
			}
		});
	}
	
	private void showEditSongPopup(){
		if(ZalvoTiaApplication.currentUser==null){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
	    	startActivity(intent);
	    	return;
		}
		
		// Shows the main fragment's overlay while the popup is open; the popup's dismiss listener
		// hides it again.
		Fragment mainFragment=getActivity().getSupportFragmentManager().findFragmentById(R.id.main);								
		if (mainFragment instanceof SongOrderFragment){
			((SongOrderFragment)mainFragment).setFloatVisibility(View.VISIBLE);
		}	
		editSongPopup.update();
		editSongPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		editSongPopup.getContentView().findViewById(R.id.txt_dialog_edit).requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
    /**
     * Call before onCreateView so presetText reaches the dedication field, and before
     * onActivityCreated so the first load sends the right roomId.
     */
    public void setRoomInfo(int roomType, String presetText, String roomId) {
    		this.roomType=roomType;
            this.presetText=presetText;
            this.roomId=roomId;
            
    }
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);		
	}	
	
	private int getRetryDelay(int count) {
		if (count < 6) {
			return 5 * 1000;
		} else if (count < 11) {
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
