/*
 * Shows the family hall: a list of families loaded page by page, an optional banner of family
 * activities above it, and entries that open the create, my-family, rank and search pages.
 * initViews wires the views and starts the banner request. Each onResume resets pageIndex to 0 and
 * loads page 0; that response sets hasFamily and builds a new list adapter, and later load-more
 * requests append pages to it and advance pageIndex. The banner auto-scrolls through a task on
 * scheduler that advances pagerIndex and posts to handler, which moves adPager; onDestroy stops
 * both. firstLoad decides whether the first-page request shows the loading dialog, and it becomes
 * false when the fragment is restored from its own saved state.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FamilyActivityBannerAdapter;
import com.ixvavel.sixninexiu.adapter.FamilyHallAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyActivityBean;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 家族大厅
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FamilyHallFragment extends BaseFragment implements View.OnClickListener,FamilyActivityBannerAdapter.OnLinkClickListener{

	private static final String TAG = "FamilyFragment";
	private TextView titleView, searchTextView;
	private TextView rightTextView;
	private ListView listView;
	private LinearLayout planLayout;
	private View rootView;
	private LinearLayout myFamilyLayout;
	private LinearLayout rankLayout;
	private FrameLayout searchLayout;
	/**
	 * Next list page to request. It is reset to 0 in onResume and incremented after each
	 * successful list response, so it counts the pages loaded since the last resume.
	 */
	private int pageIndex = 0;
	/**
	 * True when the first-page response held a user family with a non-empty fid. It blocks the
	 * create action and is passed to the my-family and search pages.
	 */
	private boolean hasFamily = false;
	/**
	 * Snapshot of the current user taken in initViews. loadFamilyList sends a token only when both
	 * this and the live current user are non-null.
	 */
	private UserBase userBase;
	private PtrClassicFrameLayout refreshLayout;
	private boolean unusedFlag = false;
	/**
	 * While true, the first-page request shows and hides the loading dialog. onCreate clears it
	 * when the saved state carries stateToken, so a restored fragment loads without the dialog.
	 */
	private boolean firstLoad = true;
	private FamilyHallInfo familyHallInfo;
	private NSHttpClient netClient;
	private FamilyHallAdapter adapter;
	private static final int CORE_POOL_SIZE = 2;
	private static final int MAX_POOL_SIZE = 20;
	private static final long KEEP_ALIVE_SECONDS = 30;
	ThreadPoolExecutor executor;
	protected Dialog fetchDialog;
	private Dialog loadingDialog;
	/**
	 * Marker written into the saved state and compared on restore. Only its equality with the
	 * stored value matters.
	 */
	private long stateToken = 1234567L;
	public static final String USER_FAMILY = "user_family";
	private CustomViewPager adPager;
	private View headerView;
	private View[] dotViews;
	/**
	 * Banner data. The same list object is cleared and refilled, and it is passed to the banner
	 * adapter and read by the page-change listener for the dot count.
	 */
	private List<FamilyActivityBean.FamilyActivities> activities = new ArrayList<FamilyActivityBean.FamilyActivities>();
	/**
	 * Banner page to show next. The scroll task writes it on the scheduler thread and the page
	 * listener writes it on the UI thread, so writes take the fragment lock, and volatile lets
	 * handler read the latest value.
	 */
	private volatile int pagerIndex = 0;
	private ScheduledExecutorService scheduler;
	/**
	 * Handles message 1 from AutoScrollTask by smooth-scrolling adPager to pagerIndex. The
	 * no-argument Handler runs on the thread that created it, which keeps view calls off the
	 * scheduler thread.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					adPager.setCurrentItem(pagerIndex, true);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a bundle carrying this fragment's own marker counts as a restore. A missing key
		// reads as 0 and does not match.
		if (savedInstanceState != null) {
			if(savedInstanceState.getLong("saveId") == stateToken){
				firstLoad = false;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the marker that onCreate checks when the fragment is recreated.
		outState.putLong("saveId", stateToken);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, replacing and shutting down any earlier one, and shut down in onDestroy;
		// the banner auto-scroll is scheduled on it only while it is not shut down.
		if(scheduler != null && !scheduler.isShutdown()){
			scheduler.shutdownNow();
		}
		scheduler  = Executors.newSingleThreadScheduledExecutor();
		BlockingQueue<Runnable> poolWorkQueue = new ArrayBlockingQueue<Runnable>(50);
		executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, poolWorkQueue);
		if(getActivity() != null){
			fetchDialog = CommonUtils.createLoadingDialog(getActivity(), "获取房间信息……", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		initViews(rootView);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resetting before the request means the next load-more asks for page 1 once page 0
		// succeeds.
		this.pageIndex = 0;
		// Re-enabled here because a click on them disables them until the user comes back.
		searchLayout.setEnabled(true);
		rankLayout.setEnabled(true);
		// Every resume fetches page 0 again and, when the list is present, replaces the adapter,
		// which drops pages appended earlier.
		loadFamilyList(0);
	}
	
	@Override
	public String getFragmentTag() {
		return "家族列表";
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(getFragmentTag());
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the auto-scroll task and drops queued scroll messages, so adPager is not moved
		// after the fragment is destroyed.
		if(scheduler != null && !scheduler.isShutdown()){
			scheduler.shutdownNow();
		}
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	private void loadFamilyList(int pageIndex){
		// netClient is created in initViews, so this can only run after onCreateView.
		this.netClient.setURLEncodingEnabled(false); 
		NSRequestParams params = new NSRequestParams();
		params.put("page", String.valueOf(pageIndex));
		// The token is only sent when a user was present at initViews time and still is; otherwise
		// the request goes without it.
		if(userBase != null && ZalvoTiaApplication.currentUser != null){
			params.put("token", ZalvoTiaApplication.currentUser.getToken());
		}
		this.netClient.getRequest("https://api.showhall.example/family/family/getFamilyList", params, new BaseJsonHttpResponseHandler<FamilyHallResultInfo>() {
			@Override
			protected FamilyHallResultInfo parseResponse(String response, boolean isFailure) throws Throwable {
				return this.parseFamilyList(response, isFailure);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					FamilyHallResultInfo errorResponse) {
				this.handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FamilyHallResultInfo response) {
				this.handleSuccess(statusCode, headers, rawJsonResponse, response);
			}
			
			

			@Override
			public void onStart() {
				super.onStart();
				// Only the first-page request shows the dialog, and only while firstLoad holds.
				if(firstLoad){
					showLoading();
				}
			}

			// Returns null when the body is not valid JSON. handleSuccess treats that as no data
			// and shows a toast.
			protected FamilyHallResultInfo parseFamilyList(String content, boolean isFailure){
				Gson gson = new GsonBuilder().create();
				FamilyHallResultInfo result = null;
				try{
					result = gson.fromJson(content, FamilyHallResultInfo.class);
				}catch (JsonSyntaxException error) {
					error.printStackTrace();
				}
				return result;
			}
			
			public void handleSuccess(int arg0, Header[] arg1, String arg2, FamilyHallResultInfo familyHallResultInfo) {
				if(firstLoad){
					hideLoading();
				}
				// The page counter advances on any successful response, even one that carried no
				// data.
				++FamilyHallFragment.this.pageIndex;
				if(familyHallResultInfo != null && familyHallResultInfo.getData() != null){
					familyHallInfo = familyHallResultInfo.getData().getUserFamily();
					// A missing user family or an empty fid counts as no family. In that case the
					// create button is made visible and the my-family entry is hidden.
					if(familyHallInfo == null || TextUtils.isEmpty(familyHallInfo.getFid())){
						hasFamily = false;
						if(familyHallResultInfo.getData().getFamilyList() != null){
							// The third argument carries the same value as hasFamily.
							adapter = new FamilyHallAdapter(getActivity(), familyHallResultInfo.getData().getFamilyList(), false); 
						}
						rightTextView.setVisibility(View.VISIBLE);
						setMyFamilyVisible(false);
					}else{
						hasFamily = true;
						if(familyHallResultInfo.getData().getFamilyList() != null){
							adapter = new FamilyHallAdapter(getActivity(), familyHallResultInfo.getData().getFamilyList(), true); 
						}
						setMyFamilyVisible(true);
					}
					// If the family list was null, adapter still holds its previous value
					// (possibly null), and that value is set on the list again.
					listView.setAdapter(adapter);
				}else{
					CommonUtils.showCustomToast("还没有数据哦~");
				}
			}

			public void handleFailure(int arg0, Header[] arg1, Throwable throwable, String arg3, FamilyHallResultInfo familyResultInfo) {
				Log.i(TAG, "onFailure");
				if(firstLoad){
					hideLoading();
				}
				// Shown for any failure, not only for timeouts.
				CommonUtils.showCustomToast("网络连接超时，请重试");
				throwable.printStackTrace();
			}
		});
	}
	
	private void setMyFamilyVisible(boolean isVisible){
		if(isVisible){
			this.myFamilyLayout.setVisibility(View.VISIBLE);
		}else{
			this.myFamilyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Appends page pageIndex to the current adapter. Unlike loadFamilyList, it sends no token and
	 * shows no dialog.
	 */
	private void loadMoreFamilies(int pageIndex){
		this.netClient.setURLEncodingEnabled(false); 
		NSRequestParams params = new NSRequestParams();
		params.put("page", String.valueOf(pageIndex));
		this.netClient.getRequest("https://api.showhall.example/family/family/getFamilyList", params, new BaseJsonHttpResponseHandler<FamilyHallResultInfo>() {
			@Override
			protected FamilyHallResultInfo parseResponse(String content, boolean isFailure) throws Throwable {
				return this.parseFamilyList(content, isFailure);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					FamilyHallResultInfo errorResponse) {
				this.handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FamilyHallResultInfo response) {
				this.handleSuccess(statusCode, headers, rawJsonResponse, response);
			}
			
			

			@Override
			public void onStart() {
				super.onStart();
			}

			protected FamilyHallResultInfo parseFamilyList(String content, boolean isFailure){
				Gson gson = new GsonBuilder().create();
				FamilyHallResultInfo result = null;
				try{
					result = gson.fromJson(content, FamilyHallResultInfo.class);
				}catch (JsonSyntaxException error) {
					error.printStackTrace();
				}
				return result;
			}
			
			public void handleSuccess(int arg0, Header[] arg1, String arg2, FamilyHallResultInfo familyHallResultInfo) {
				if(refreshLayout != null){
					// Ends the load-more state on success; the failure path does the same, so the
					// control never stays waiting.
					refreshLayout.loadMoreComplete(true);
				}
				if(familyHallResultInfo != null){
					// Pages are appended only when a first-page adapter already exists. Otherwise
					// the response is dropped, but pageIndex still advances.
					if(adapter != null){
						if(familyHallResultInfo.getData() != null && familyHallResultInfo.getData().getFamilyList() != null){
							adapter.addFamilies(familyHallResultInfo.getData().getFamilyList());							
						}
					}
					// Example: after a resume, page 0 succeeds and pageIndex becomes 1. Load-more
					// asks for page 1, and on success pageIndex becomes 2. A failed or unparsable
					// response leaves it at 2, so the next pull asks for page 2 again.
					++FamilyHallFragment.this.pageIndex;
				}
			}

			public void handleFailure(int arg0, Header[] arg1, Throwable throwable, String arg3, FamilyHallResultInfo familyResultInfo) {
				if(refreshLayout != null){
					refreshLayout.loadMoreComplete(true);
				}

				throwable.printStackTrace();
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}
		});
	}
	

	
	private void initViews(View rootView){
		// This client is shared by both list requests.
		netClient = NSHttpClient.create();
		userBase = ZalvoTiaApplication.currentUser;
		
		titleView = (TextView)rootView.findViewById(R.id.title);
		titleView.setText("家族");
		rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		
		rightTextView = (TextView)rootView.findViewById(R.id.right_tv);
		rightTextView.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
		rightTextView.setText(getResources().getString(R.string.family_create_btn));
		rightTextView.setOnClickListener(this);
		
		myFamilyLayout = (LinearLayout)rootView.findViewById(R.id.family_my_ll);
		myFamilyLayout.setOnClickListener(this);
		
		rankLayout = (LinearLayout)rootView.findViewById(R.id.family_rank_ll);
		rankLayout.setOnClickListener(this);
		
		searchTextView = (TextView)rootView.findViewById(R.id.family_search);
		searchLayout = (FrameLayout)rootView.findViewById(R.id.family_search_fl);
		searchLayout.setOnClickListener(this);
		
		refreshLayout=(PtrClassicFrameLayout)rootView.findViewById(R.id.ptrpFrameLayout);
		
		listView = (ListView) rootView.findViewById(R.id.listview);
		
		// Scrolling to the end triggers loadMoreFamilies with the current pageIndex.
		refreshLayout.setLoadMoreEnable(true);// 启用加载更多
		refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {// 加载更多监听器
			@Override
			public void loadMore() {
				loadMoreFamilies(pageIndex);
			}
		});
		// 刷新监听器，下拉刷新不启用
		refreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
			}

			@Override
			// 判断是否可以刷新了
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Always false, so a pull-down never starts a refresh. The list is reloaded in
				// onResume instead.
				return false;
			}
		});
		
		// The header is added before the list gets an adapter, because older ListView versions
		// reject addHeaderView after setAdapter.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.family_hall_ad_viewpager,null);
		adPager = (CustomViewPager) headerView.findViewById(R.id.pager);
		adPager.setmPager(adPager);
		listView.addHeaderView(headerView);
		planLayout = (LinearLayout) headerView.findViewById(R.id.plan);
		// The banner request runs once per view creation, independent of the list requests.
		loadActivities();
	}
	
	
	private void loadActivities(){
		// The banner uses its own client, so the URL-encoding setting on the list client does not
		// apply here.
		NSHttpClient netClient = NSHttpClient.create();
		netClient.getRequest("https://api.showhall.example/activity/activity_family", null,new BaseJsonHttpResponseHandler<FamilyActivityBean>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,
							FamilyActivityBean errorResponse) {
						this.handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, FamilyActivityBean response) {
						this.handleSuccess(statusCode, headers, rawJsonResponse, response);

					}

					@Override
					protected FamilyActivityBean parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
						return this.parseActivities(rawJsonData, isFailure);
					}

					public void handleSuccess(int statusCode,Header[] headers, String responseString,FamilyActivityBean activityBean) {
						if (activityBean != null) {
							// A response with code 200 but no activities removes the banner
							// header, and so does a non-200 code.
							if (activityBean.getCode() == 200) {
								if (activityBean.getData() != null&& activityBean.getData().size() > 0) {
									// The list is refilled in place, so the same object is kept
									// for the adapter and listener set up below.
									activities.clear();
									activities.addAll(activityBean.getData());
									if(activities == null || activities.size() == 0)return;
									// The banner adapter needs a live activity as its context.
									// Without one, the header stays up but empty.
									if(getActivity() == null)return;
									adPager.setAdapter(new FamilyActivityBannerAdapter(activities, getActivity(), FamilyHallFragment.this));
									initDots(planLayout, activities.size());
									adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

										@Override
										public void onPageSelected(int position) {
											synchronized (FamilyHallFragment.this) {
												pagerIndex = position;
											}
											if(activities.size() == 0)return;
											// The modulo maps any page position onto a dot. With 3
											// activities, position 7 selects dot 1.
											selectDot(position % activities.size());
										}
										
										@Override
										public void onPageScrolled(int arg0, float arg1,int arg2) {
											
										}
										
										@Override
										public void onPageScrollStateChanged(int arg0) {
											
										}
									});
									// The first automatic scroll comes after 2 seconds, then one
									// every 5 seconds. Nothing is scheduled once onDestroy has
									// shut the scheduler down.
									if(scheduler != null && !scheduler.isShutdown()){
										scheduler.scheduleAtFixedRate(new AutoScrollTask(), 2, 5, TimeUnit.SECONDS);										
									}
								}else {
									// With no activities to show, the empty banner header is taken
									// off the list.
									listView.removeHeaderView(headerView);
								}
							}else {
								if(activityBean != null){
									// Shows the server's code and message before the header is
									// removed.
									ToastUtil.showToast(getActivity(),"服务器异常   code = "+activityBean.getCode()+"  "+ activityBean.getMessage());
								}
								 listView.removeHeaderView(headerView);
							}
						}else {
							listView.removeHeaderView(headerView);
						}

					}

					public void handleFailure(int statusCode,Header[] headers, Throwable throwable,String rawJsonData, FamilyActivityBean errorResponse) {
						ToastUtil.showShortToast(ZalvoTiaApplication.appContext,
								"获取家族活动网络连接失败!");
						// Any network failure hides the banner rather than leaving an empty
						// header.
						listView.removeHeaderView(headerView);
					}

					protected FamilyActivityBean parseActivities(
							String rawJsonData, boolean isFailure) {
						Gson gson = new GsonBuilder().create();
						FamilyActivityBean activityBean = null;
						try {
							activityBean = gson.fromJson(rawJsonData,
									FamilyActivityBean.class);
						} catch (JsonSyntaxException error) {
							ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "好友列表数据解析出错");
							error.printStackTrace();
						}
						return activityBean;
					}
				});

	}

	@Override
	protected View inflate(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.family_layout, null);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", FamilyCreateFragment.class);
				// Creating a family is refused while the user already belongs to one.
				if(this.hasFamily){
					CommonUtils.showCustomToast("您已经有家族了,请先退出家族!");
				}else{
					getActivity().startActivity(intent);
				}
			}
			break;
		case R.id.family_my_ll:
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", FamilyDetailFragment.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("myFamily", this.hasFamily);
				// familyHallInfo is null when the last first-page response had no user data.
				bundle.putSerializable("familyHallInfo", familyHallInfo);
				intent.putExtra("bundle", bundle);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.family_rank_ll:
			if(getActivity() != null){
				Intent rankIntent = new Intent(getActivity(), SubPageActivity.class);
				rankIntent.putExtra("CLASSFRAMENT", FamilyRankFragment.class);
				getActivity().startActivity(rankIntent);
				// Rank and search entries are disabled after a click to avoid opening the page
				// twice; onResume re-enables them.
				rankLayout.setEnabled(false);
			}
			break;
		case R.id.family_search_fl:
			if(getActivity() != null){
				Intent searchIntent = new Intent(getActivity(), SubPageActivity.class);
				searchIntent.putExtra("CLASSFRAMENT", FamilySearchFragment.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("myFamily", this.hasFamily);
				searchIntent.putExtra("bundle", bundle);
				getActivity().startActivity(searchIntent);
				searchLayout.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is created and shown only while the field is null. After that, later calls do
	 * nothing, so it appears at most once per fragment instance.
	 */
	public void showLoading() {
		if (this.loadingDialog == null) {
			if (this.getActivity() == null) {
				return;
			}
			this.loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", false);
			this.loadingDialog.show();
		}
	}
	
	/**
	 * Safe to call before showLoading, and safe to call again after the dialog has been dismissed.
	 */
	public void hideLoading() {
		if (this.loadingDialog == null) {
			return;
		}
		if (this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}
	
	/**
	 * With a size of 0 the existing dots are kept. Otherwise one dot is inflated per activity, and
	 * the first one is selected.
	 */
	private void initDots( LinearLayout plan,int size) {
		if(size == 0)return;
		plan.removeAllViews();
		dotViews = new View[size];
		for (int i = 0; i < size; i++) {
			View dotView = getActivity().getLayoutInflater().inflate(
					R.layout.ns_livehall_ad_dot, null);
			dotViews[i] = dotView;
			plan.addView(dotView);
		}
		selectDot(0);
	}
	
	/**
	 * Marks only the dot at the given position as selected. A position outside the array leaves
	 * every dot unselected.
	 */
	private void selectDot(int position) {
		for (int i = 0; i < dotViews.length; i++) {
			if (i == position) {
				dotViews[i].setSelected(true);
			} else {
				dotViews[i].setSelected(false);
			}
		}

	}

	@Override
	public void onLinkClick(String linkUrl) {
		
	}
	private class AutoScrollTask implements Runnable {

        @Override
        public void run() {

            synchronized (FamilyHallFragment.this) {
                // Wraps to 0 instead of overflowing to a negative page index.
                if(pagerIndex < Integer.MAX_VALUE)
                    pagerIndex++;
                else
                    pagerIndex = 0;
            }
            // Hands the move to handler, because this runs on the scheduler thread.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        }
    }
}
