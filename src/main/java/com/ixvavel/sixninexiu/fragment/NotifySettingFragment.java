/*
 * Shows and edits notification preferences. The push time window, sound, vibration and
 * live-message switches are read from NotifySettingsManager into check boxes in onCreateView, and
 * one shared listener writes them back and drives the push SDK. The friend-message and
 * message-voice rows open confirm/cancel dialogs that store the choice in UserConfig. For message
 * voice, the choice is stored only after the IM client accepts or lifts quiet hours. The same
 * method starts paging the subscribed-anchor list: loadSubscribeList appends each non-empty page
 * to anchors and advances the page field, so the load-more handler asks for the next page.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorMsgSettingAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.FocusAnchorMsgSettingResultInfo;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.database.NotifySettingsManager;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class NotifySettingFragment extends BaseFragment{
	
	private TextView titleView;
	private View timeSettingLayout;
	private CheckBox timeBtn;
	private CheckBox nightBtn;
	private CheckBox dayBtn;
	private CheckBox soundBtn;
	private CheckBox shockBtn;
	private CheckBox livemsgBtn;
	private NotifySettingsManager notifyPrefs;
	private LinearLayout livemsgContentLayout;
	private PtrClassicFrameLayout ptrFrame;
	private ListView listView;
	private View loadingLayout;
	private TextView emptyView;
	/**
	 * Backs the adapter across all pages; each successful non-empty page is appended to it, never
	 * swapped in.
	 */
	private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
	private AnchorMsgSettingAdapter adapter;
	/**
	 * Next page to request. It starts at 0 and is bumped only after a non-empty page arrives, so
	 * after an empty or failed response the next load-more asks for the same page again.
	 */
	private int page = 0;
	
	private CheckBox strangerNoticeBtn;
	private CheckBox friendsNoticeBtn;
	private LinearLayout friendsNoticeLayout;
	private CheckBox msgVoiceBtn;
	private LinearLayout voiceSettingLayout;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View baseView = super.onCreateView(inflater, container, savedInstanceState);
		titleView = (TextView)baseView.findViewById(R.id.title);
		titleView.setText("通知管理");
		
		baseView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity()!=null){
					getActivity().finish();
				}
			}
		});
		baseView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		
		timeBtn = (CheckBox)baseView.findViewById(R.id.time_btn);
		nightBtn = (CheckBox)baseView.findViewById(R.id.night_btn);
		dayBtn = (CheckBox)baseView.findViewById(R.id.day_btn);
		soundBtn = (CheckBox)baseView.findViewById(R.id.sound_btn);
		shockBtn = (CheckBox)baseView.findViewById(R.id.shock_btn);
		livemsgBtn = (CheckBox)baseView.findViewById(R.id.livemsg_btn);
		
		friendsNoticeBtn = (CheckBox)baseView.findViewById(R.id.friends_notice_btn);
		strangerNoticeBtn = (CheckBox)baseView.findViewById(R.id.stranger_notic_cb);
		msgVoiceBtn = (CheckBox)baseView.findViewById(R.id.msg_voice_cb);
		// These three boxes start from UserConfig, but no change listener is attached to them
		// here, so their stored values change only through the dialog callbacks below.
		strangerNoticeBtn.setChecked(UserConfig.getInstance().isStrangerMsgNotice());
		friendsNoticeBtn.setChecked(UserConfig.getInstance().isFriendsMsgNotice());
		msgVoiceBtn.setChecked(UserConfig.getInstance().isMsgNotice());
		
		livemsgContentLayout = (LinearLayout) baseView.findViewById(R.id.ll_livemsg_content);
		loadingLayout = baseView.findViewById(R.id.loading_layout);
		emptyView = (TextView) baseView.findViewById(R.id.tv_nodata);
		
		friendsNoticeLayout = (LinearLayout) baseView.findViewById(R.id.ll_friends_notice);
		voiceSettingLayout = (LinearLayout) baseView.findViewById(R.id.ll_voice_setting);
		
		CommonUtils.resetView(voiceSettingLayout);
		CommonUtils.resetView(friendsNoticeLayout);
		
		friendsNoticeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Confirm stores true and cancel stores false; the box is set by hand so it
				// matches the stored value.
				if(getActivity()!=null){
					CommonUtils.showIconDialog(getActivity(), "提醒", "不提醒", "提醒/不提醒好友的新消息", 
							1, 0, false, new CommonUtils.DialogCallback() {
						
						@Override
						public void confirm(String value) {
							UserConfig.getInstance().setFriendsMsgNotice(true);
							friendsNoticeBtn.setChecked(true);
						}
						
						@Override
						public void cancle() {
							UserConfig.getInstance().setFriendsMsgNotice(false);
							friendsNoticeBtn.setChecked(false);
						}
					});
				}
				
				
			}
		});
		voiceSettingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(getActivity()!=null){
					CommonUtils.showIconDialog(getActivity(), "提醒", "不提醒", "设置不提醒后24小时内不再提醒新消息", 
							1, 0, false, new CommonUtils.DialogCallback() {
						
						// UserConfig and the box change only in onSuccess, so a failed IM call
						// leaves both as they were.
						@Override
						public void confirm(String value) {
							//关闭免打扰模式
							RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
								
								@Override
								public void onSuccess() {
									UserConfig.getInstance().setMsgNotice(true);
									msgVoiceBtn.setChecked(true);
								}
								
								@Override
								public void onError(RongIMClient.ErrorCode arg0) {
									
								}
							});
						}
						
						// Quiet hours start at 00:00:00 and span 60*24-1 = 1439 minutes, which
						// covers the day up to 23:59. As with confirm, the stored flag follows
						// only a successful call.
						@Override
						public void cancle() {
							//设置免打扰模式
							RongIM.getInstance().setNotificationQuietHours("00:00:00", 60*24-1, new RongIMClient.OperationCallback() {
								
								@Override
								public void onSuccess() {
									UserConfig.getInstance().setMsgNotice(false);
									msgVoiceBtn.setChecked(false);
								}
								
								@Override
								public void onError(RongIMClient.ErrorCode arg0) {
									
								}
							});
							
						}
					});
				}
				
				
			}
		});
		
		
		
		// The empty hint stays hidden until a first page comes back with no rows.
		emptyView.setVisibility(View.GONE);
		
		ptrFrame = (PtrClassicFrameLayout) baseView.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) baseView.findViewById(R.id.listview);	
		// Load-more is the only paging path: checkCanDoRefresh below returns false, so
		// pull-to-refresh never starts and onRefreshBegin can stay empty.
		ptrFrame.setLoadMoreEnable(true);
		ptrFrame.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
			
			@Override
			public void loadMore() {
				// This passes the field rather than a literal. After page 0 loads with rows, this
				// asks for page 1, and so on.
				loadSubscribeList(page);
			}
		});
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return false;
			}
		});
		//通知管理
		timeSettingLayout = baseView.findViewById(R.id.time_setting_layout);
		notifyPrefs = new NotifySettingsManager(getActivity());
		// Stored quantum: 0 means the window is off and its sub-layout is hidden, 1 means night, 2
		// means day. The listeners are attached only after these setChecked calls, so restoring
		// the saved state neither writes prefs nor touches push.
		switch (notifyPrefs.getTimeQuantum()) {
		case 0:
			timeBtn.setChecked(false);
			timeSettingLayout.setVisibility(View.GONE);
			break;
		case 1:
			timeBtn.setChecked(true);
			nightBtn.setChecked(true);
			break;
		case 2:
			timeBtn.setChecked(true);
			dayBtn.setChecked(true);
			break;
		default:
			break;
		}
		soundBtn.setChecked(notifyPrefs.isSound());
		shockBtn.setChecked(notifyPrefs.isShock());
		livemsgBtn.setChecked(notifyPrefs.isLiveMsg());
		if(!notifyPrefs.isLiveMsg()){
			livemsgContentLayout.setVisibility(View.INVISIBLE);
		}
		
		timeBtn.setOnCheckedChangeListener(checkedListener);
		nightBtn.setOnCheckedChangeListener(checkedListener);
		dayBtn.setOnCheckedChangeListener(checkedListener);
		soundBtn.setOnCheckedChangeListener(checkedListener);
		shockBtn.setOnCheckedChangeListener(checkedListener);
		livemsgBtn.setOnCheckedChangeListener(checkedListener);
		
		// The first page is requested once each time the view is created; later pages come only
		// from load-more.
		loadSubscribeList(0);
		
		return baseView;
	}
	
	/**
	 * One listener serves all six preference boxes and dispatches on view id. setChecked fires
	 * listeners only on a real change, so night and day act as a pair: checking one unchecks the
	 * other. The other's callback then tries to recheck the first, which is already checked, and
	 * that ends the chain.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.time_btn:
				// Turning the window on defaults to day. The nightBtn and dayBtn calls fire their
				// own cases too, so the day branch repeats the quantum 2 write and the push
				// shutdown done here.
				if(isChecked){
					timeSettingLayout.setVisibility(View.VISIBLE);
					nightBtn.setChecked(false);
					dayBtn.setChecked(true);
					
					notifyPrefs.setTimeQuantum(2);
					// 推送
					PushManager pushManager = PushManager.getInstance();
					pushManager.turnOffPush(getActivity().getApplicationContext());
					pushManager.stopService(getActivity().getApplicationContext());
				}else{
					// Turning the window off clears the silent period with 0, 0 and switches push
					// back on.
					notifyPrefs.setTimeQuantum(0);
					// 推送
					PushManager pushManager = PushManager.getInstance();
					pushManager.setSilentTime(getActivity().getApplicationContext(), 0, 0);
					pushManager.turnOnPush(getActivity().getApplicationContext());					
					
					timeSettingLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.night_btn:
				if(isChecked){
					// Night stores 1 and asks push for a silent time from 0 to 8. If that call
					// returns false, the code falls back to checking day and stops here.
					notifyPrefs.setTimeQuantum(1);
					// 推送
					PushManager pushManager = PushManager.getInstance();
					boolean preFlag = pushManager.setSilentTime(getActivity().getApplicationContext(), 0, 8);
					if(preFlag == false){
						CommonUtils.showCustomToast("设置失败！");
						dayBtn.setChecked(true);
						break;
					}else{
						pushManager.turnOnPush(getActivity().getApplicationContext());	
					}
				}
				// This is skipped when the silent time call fails, since the day option is already
				// restored; otherwise the day button ends opposite to the night button.
				dayBtn.setChecked(!isChecked);
				break;
			case R.id.day_btn:
				// Day stores 2, turns push off and stops its service. Whichever way day flips,
				// night is then set to the opposite state.
				if(isChecked){
					notifyPrefs.setTimeQuantum(2);
					// 推送
					PushManager pushManager = PushManager.getInstance();
					pushManager.turnOffPush(getActivity().getApplicationContext());
					pushManager.stopService(getActivity().getApplicationContext());
				}
				nightBtn.setChecked(!isChecked);
				break;
			case R.id.sound_btn:
				notifyPrefs.setSound(isChecked);
				break;
			case R.id.shock_btn:
				notifyPrefs.setShock(isChecked);
				break;
			case R.id.livemsg_btn:
				applyLivemsgSetting(isChecked);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected View inflate(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.notify_setting_layout, null);
		return view;
	}
	
	/**
	 * Shows or collapses the anchor list area, then saves the flag.
	 */
	private void applyLivemsgSetting(boolean flag){
		livemsgContentLayout.setVisibility(flag?View.VISIBLE:View.GONE);
		notifyPrefs.setLiveMsg(flag);
	}
	
	/**
	 * Fetches one page of subscribed anchors with an 8000 ms timeout. The page argument is used
	 * only for the request and for the callbacks, which compare it with 0; the field page is what
	 * advances.
	 */
	public void loadSubscribeList(final int page){
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setTimeout(8000);
		NSRequestParams params = new NSRequestParams();
		params.put("page", page);
		String url = "https://api.example/user/getPushSubscribeList";
		httpClient.getRequest(url,params,new BaseJsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// Only the first page shows the loading overlay; requests for later pages hide it.
				if(page==0){
					loadingLayout.setVisibility(View.VISIBLE);
				}else{
					loadingLayout.setVisibility(View.GONE);
				}
				super.onStart();
			}
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)throws Throwable {
				return parseInfo(rawJsonData, isFailure);
			}
			
			// Malformed JSON is logged and toasted, and null is returned, so handleSuccess then
			// only hides the loader and ends load-more.
			protected FocusAnchorMsgSettingResultInfo parseInfo(String rawJsonData,boolean isFailure){
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				FocusAnchorMsgSettingResultInfo result = null;
				try {
					result = gson.fromJson(rawJsonData, FocusAnchorMsgSettingResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
				}
				return result;
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				handleSuccess(statusCode,headers,rawJsonResponse,(FocusAnchorMsgSettingResultInfo)response);
			}
			
			public void handleSuccess(int statusCode, Header[] headers,String rawJsonResponse, FocusAnchorMsgSettingResultInfo response){
				loadingLayout.setVisibility(View.GONE);
				if(ptrFrame!=null){
					// Load-more is ended in every success case, including empty pages and error
					// codes.
					ptrFrame.loadMoreComplete(true);
				}
				if(response!=null){
					if(response.getCode()==200){
						if(response.getData()!=null&&response.getData().size()>0){
							ptrFrame.setVisibility(View.VISIBLE);
							// The field advances before branching, and the page tested next is the
							// request's page, not this field. Example: request 0 returns 10 rows,
							// the field becomes 1 and a new adapter wraps anchors. Request 1
							// returns 5 more, the field becomes 2, the rows are appended and the
							// adapter is notified.
							NotifySettingFragment.this.page += 1;
							if(page==0){
								anchors.addAll(response.getData());
								adapter = new AnchorMsgSettingAdapter(getActivity(), anchors);
								listView.setAdapter(adapter);
							}else{
								if(anchors!=null){
									anchors.addAll(response.getData());
									adapter.notifyDataSetChanged();
								}
							}
						}else{
							// An empty first page swaps the list for the empty hint; an empty
							// later page only reports that there is no more data.
							if(page==0){
								ptrFrame.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}else{
								ToastUtil.showToast(getActivity(), "没有更多数据");
							}
						}
					}else{
						// A non-200 code is toasted as the code followed directly by the server
						// message.
						ToastUtil.showToast(getActivity(), "错误值："+response.getCode()+response.getMessage());
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Object errorResponse) {
				handleFailure(statusCode,headers,throwable,rawJsonData,(FocusAnchorMsgSettingResultInfo)errorResponse);
			}
			public void handleFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, FocusAnchorMsgSettingResultInfo errorResponse){
				// A failure leaves page unchanged, so the next load-more retries the same page.
				if(ptrFrame!=null){
					ptrFrame.loadMoreComplete(true);
				}
				loadingLayout.setVisibility(View.GONE);
				ToastUtil.showToast(getActivity(), "网络异常，请求数据失败");
			}
		});
	}

	@Override
	public String getFragmentTag() {
		return "消息设置";
	}

	
}
