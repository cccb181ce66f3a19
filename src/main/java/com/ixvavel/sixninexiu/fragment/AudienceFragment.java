/*
 * Shows a live room's audience in a two-page pager: online users, with pull-to-refresh and
 * load-more, and managers. Once the activity exists, room data, anchor data and an optional robot
 * list are read from the arguments, and loadUserList requests the first page. Each successful
 * response fills audienceUsers and managerUsers. refreshAdapters then drops stealth users and
 * rebinds both lists, and updateEmptyView toggles the shared no-data layout. pageNumber and
 * firstLoad are shared by the request callback, the refresh handlers and the page listeners, while
 * item clicks open an AnchorUserCardDialog panel chosen by viewer and clicked user.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AudienceListAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MBUserBaseResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AnchorUserCardDialog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AudienceFragment extends BroadcastFragment implements View.OnClickListener {

	/**
	 * Both context and activity hold the hosting activity; item clicks cast context to Activity
	 * when opening the card panel.
	 */
	private Context context;
	private Activity activity;
	private View rootView;
	private LinearLayout audienceContainer;
	private ListView audienceListView;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Handed once to the online-user adapter and afterwards only cleared, appended to or pruned,
	 * never reassigned, with notifyDataSetChanged following each change.
	 */
	private List<UserBase> audienceUsers = new ArrayList<>();
	private List<UserBase> robotUsers;
	private AudienceListAdapter audienceAdapter;
	private AudienceListAdapter managerAdapter;
	private ListView managerListView;
	private List<UserBase> managerUsers = new ArrayList<>();
	
	private RoomInfo roomInfo;
	private String roomId;
	private AnchorInfo anchorInfo;
	
	/**
	 * Page index sent with each request: 0 before the first accepted response, set to 1 by a
	 * refresh, and incremented by each accepted load-more, so the initial load sends 0 and the
	 * next load-more sends 1.
	 */
	private int pageNumber = 0;
	private LinearLayout noDataLayout;
	private View loadingLayout;
	private LiveRoomView actionCallback;
	private int actionType;
	private int tabIndex;
	private ViewStub viewStub;
	/**
	 * Stays true until the first successful response; until then both page-change listeners skip
	 * updateEmptyView so the no-data layout is not touched before data arrives.
	 */
	private boolean firstLoad = true;
	/**
	 * tabTitles and pageViews are index-aligned, and updateEmptyView relies on the same order: 0
	 * is online users, 1 is managers.
	 */
	private List<String> tabTitles = new ArrayList<>();
	private List<View> pageViews = new ArrayList<>();
	private int initialPage = 0;
	private ViewPager viewPager;
	private ArrayList<View> views;
	/**
	 * Built in initViews with the isAnchorMode value current at that moment.
	 */
	private AnchorUserCardDialog userActionHandler;
	private boolean isAnchorMode = false;// 主播模式状态

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view recreation, so views and listeners are built once and the
		// same instance is returned each time.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.mblive_audience_layout,null,false);
			initViews(rootView);
		}
		return rootView;
	}

	/**
	 * Both values are passed unchanged to every showOperationPanel call, so the ones set at click
	 * time are used.
	 */
	public void setActionCallback(LiveRoomView callback,int actionType){
		actionCallback = callback;
		this.actionType = actionType;
	}
	
	@Override
	@SuppressLint("HandlerLeak")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
       // Arguments are read and the first request started here, after onCreateView has built the
       // views that the response callback updates.
       loadRoomArguments();

    }

	private void initViews(View rootView) {
		// Returning false leaves the event to normal dispatch after the parent is told not to
		// intercept.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				rootView.getParent().requestDisallowInterceptTouchEvent(true); //父view不拦截rootView的触屏事件
				return false;
			}
		});

		activity = getActivity();
		context = activity;
		audienceContainer = (LinearLayout) rootView.findViewById(R.id.ll_audience);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.mb_audience_nodata);
		
		loadingLayout = rootView.findViewById(R.id.loading_layout);
		/** updateAudience UI **/
		managerListView = (ListView) LayoutInflater.from(context).inflate(R.layout.mb_live_audience_listview, null);
		refreshLayout = (PtrClassicFrameLayout) LayoutInflater.from(context).inflate(R.layout.mb_live_audience_loadmore_listview, null);
		audienceListView = (ListView) refreshLayout.findViewById(R.id.audienceListView);
		
		tabTitles.clear();
		tabTitles.add("在线用户");
		tabTitles.add("管理员");
		pageViews.clear();
		pageViews.add(audienceListView);
		pageViews.add(managerListView);
		
		viewPager = (ViewPager) rootView.findViewById(R.id.mblive_audience_pager);
		MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setPadding(45, 0, 55, 0);

                simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.hall_tab_selece_textcolor));
                simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.attention_list_live_red));
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
      
        // The helper animates the indicator to the selected page with an overshoot interpolator of
        // tension 2 over 300 ms; it is fed only from onPageSelected below.
        final FragmentContainerHelper indicatorHelper = new FragmentContainerHelper(magicIndicator);
        
        indicatorHelper.setInterpolator(new OvershootInterpolator(2));
        indicatorHelper.setDuration(300);
        
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int i) {
                indicatorHelper.handlePageSelected(i);
                // Once data has loaded, every page switch re-checks whether that page's list is
                // empty.
                if(!firstLoad){
					updateEmptyView(i);
				}
            }
        });
		
		// A limit of 2 keeps both pages attached, so neither list view is destroyed while
		// switching tabs.
		viewPager.setOffscreenPageLimit(2);
		refreshLayout.setLoadMoreEnable(true);
		// Load-more requests the next page without clearing, while pull-to-refresh resets
		// pageNumber to 0 and asks for a cleared reload.
		refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
			@Override
			public void loadMore() {
				loadUserList(false);
			}
		});
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageNumber = 0;
				loadUserList(true);
			}
		});
		
		initPager();
		userActionHandler = new AnchorUserCardDialog(isAnchorMode);
		userActionHandler.setCloseOnFragmentClose(true);
	}
	
	private void initPager(){
		viewPager.setAdapter(new PagerAdapter() {
            // getPageTitle reads this array, while the count comes from pageViews; both hold two
            // entries, in the same order.
            private final String[] titles = {"在线用户","管理员"};

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are the long-lived list views, so removing and re-adding the same instance
                // is enough.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
                public boolean isViewFromObject(View view, Object object) {
                // The identity check holds because instantiateItem returns the page view itself as
                // its key.
                return view == object;
            }
        });
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				if(firstLoad){
					return;
				}
				updateEmptyView(position);
			}
		});
		
		// A click is ignored if it follows the previous one too closely or its position is outside
		// audienceUsers; the user is then read from the adapter's list at that position.
		audienceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//屏蔽快速点击
				if (CommonUtils.isFastClick600()) {
					return;
				}
				if(position<audienceUsers.size()){
					UserBase user = audienceAdapter.getUsers().get(position);
					// The branch depends on whether the viewer is the anchor of this room.
					// roomInfo is checked for null before it is dereferenced.
					if(roomInfo != null && ZalvoTiaApplication.currentUser.getUid() ==roomInfo.getArtistuid()){
						// The anchor clicking their own row gets the private-chat panel with
						// roomInfo and anchorInfo and second argument 1.
						if(roomInfo != null && roomInfo.getArtistuid() == user.getUid()){
							userActionHandler.showOperationPanel((Activity)context, 1,
									AnchorUserCardDialog.MODE_PRIVATE_CHAT, roomInfo, null,
									roomId, "", null, anchorInfo, null,actionCallback,actionType);
						}
						else{
							// For the anchor, a clicked user whose identity is "3" gets the
							// private-chat panel with second argument 8; any other user gets a
							// user card for that user with argument 1.
							if(user.getIdentity().equals("3")){
								userActionHandler.showOperationPanel((Activity)context, 8
										, AnchorUserCardDialog.MODE_PRIVATE_CHAT,roomInfo, null,
										roomId, "", null, anchorInfo, null,actionCallback,actionType);
							}
							else{
								userActionHandler.showOperationPanel((Activity)context,
										1, AnchorUserCardDialog.MODE_USER_CARD, null,
										user, roomId, "", null, null, null,actionCallback,actionType);
							}
							
						}
					}
					else {
						if(roomInfo != null && roomInfo.getArtistuid()== user.getUid()){
							// For non-anchor viewers the second argument is 2 when the viewer has
							// a manager level above 0, otherwise 3. A clicked anchor uses
							// MODE_PRIVATE_CHAT with roomInfo, any other user uses MODE_USER_CARD
							// with the user.
							userActionHandler.showOperationPanel((Activity)context, 
									ZalvoTiaApplication.currentUser.getManagerLevel() > 0 ? 2 : 3,
									AnchorUserCardDialog.MODE_PRIVATE_CHAT, roomInfo, null,
									roomId, "", null, anchorInfo, null,actionCallback,actionType);
						}else {
							// Here it is the viewer's identity, not the clicked user's, that is
							// compared with "3"; TextUtils.equals also copes with a null identity.
							if(TextUtils.equals(ZalvoTiaApplication.currentUser.getIdentity(), "3")){
								userActionHandler.showOperationPanel((Activity)context, 8 ,
										AnchorUserCardDialog.MODE_USER_CARD, null, user, roomId, "",
										null, null, null,actionCallback,actionType);
							}
							else{
								userActionHandler.showOperationPanel((Activity)context,ZalvoTiaApplication.currentUser.getManagerLevel() > 0 ? 2 : 3 ,
										AnchorUserCardDialog.MODE_USER_CARD, null, user, roomId, "",
										null, null, null,actionCallback,actionType);
							}
							
						}
					}
				}
			}
		});

		// Same rules as the online-user list, except there is no identity "3" branch.
		managerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//屏蔽快速点击
				if (CommonUtils.isFastClick600()) {
					return;
				}
				
				if(position<managerUsers.size()){
					UserBase user = managerAdapter.getUsers().get(position);
					if(roomInfo != null && ZalvoTiaApplication.currentUser.getUid() ==roomInfo.getArtistuid()){
						
						if(roomInfo != null && roomInfo.getArtistuid() == user.getUid()){
							userActionHandler.showOperationPanel((Activity)context, 1,
									AnchorUserCardDialog.MODE_PRIVATE_CHAT, roomInfo, null,
									roomId, "", null, anchorInfo, null,actionCallback,actionType);
						}
						else{
							userActionHandler.showOperationPanel((Activity)context,
									1, AnchorUserCardDialog.MODE_USER_CARD, null,
									user, roomId, "", null, null, null,actionCallback,actionType);
						}
					}
					else {
						if(roomInfo != null && roomInfo.getArtistuid()== user.getUid()){
							userActionHandler.showOperationPanel((Activity)context, 
									ZalvoTiaApplication.currentUser.getManagerLevel() > 0 ? 2 : 3,
									AnchorUserCardDialog.MODE_PRIVATE_CHAT, roomInfo, null,
									roomId, "", null, anchorInfo, null,actionCallback,actionType);
						}
						else {
						userActionHandler.showOperationPanel((Activity)context,ZalvoTiaApplication.currentUser.getManagerLevel() > 0 ? 2 : 3 ,
								AnchorUserCardDialog.MODE_USER_CARD, null, user, roomId, "",
								null, null, null,actionCallback,actionType);
						}
					}
				}
			}
		});
	}
	/***
	 * 获取房间详细信息
	 */
	private void loadRoomArguments(){
		// roomInfo may be absent, in which case roomId stays null; anchorInfo is read the same way
		// and may also be null.
		roomInfo = (RoomInfo)getArguments().getSerializable("roomInfo");
		if(roomInfo != null){
			roomId = roomInfo.getRid()+ "";
		}
		anchorInfo = (AnchorInfo)getArguments().getSerializable("anchorInfo");
		// Optional robot list appended after the first fetched page. It stays null when the argument
		// is absent.
		robotUsers = (ArrayList<UserBase>)getArguments().getSerializable("roomUserRobot");
		// First request, made with clear false while pageNumber is still 0.
		loadUserList(false);
	}

	/**
	 * 加载用户数据
	 */
	private void loadUserList(final boolean clear) {
		// A new client is built for every call, with URL encoding turned off for its parameters.
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setURLEncodingEnabled(false);
	    final NSRequestParams params = new NSRequestParams();
	    
	    params.put("rid",roomId);
	    params.put("os","1");
	    // The page sent is the value before this response updates pageNumber.
	    params.put("page",pageNumber);
		String url = "https://api.liveshow.example/v2/room_userlist/getUserList";

		httpClient.getRequest(url, params, new BaseJsonHttpResponseHandler<MBUserBaseResult>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String json, MBUserBaseResult response) {
				// On failure the refresh and load-more indicators are ended and both lists stay as
				// they were.
				if(refreshLayout!= null){
					refreshLayout.refreshComplete();
					refreshLayout.loadMoreComplete(true);
				}
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, MBUserBaseResult response) {
				if(refreshLayout!= null){
					refreshLayout.refreshComplete();
					refreshLayout.loadMoreComplete(true);
				}
				// Only responses with code 200 are applied; any other response leaves the lists
				// unchanged and the loading layout visible.
				if(response != null && response.getCode() == 200){
					 //当前无更多数据
					boolean noMoreData = response.getData()==null||response.getData().getUser()==null||response.getData().getUser().size()<=0;
					if(noMoreData){
						refreshLayout.setNoMoreData();
						ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "暂无更多数据!");
					}
					// A page is kept when clearing, at page 0, or when it has users. Example:
					// load-more at pageNumber 2 returning no users is skipped, pageNumber stays 2,
					// and the next load-more asks for page 2 again. An empty initial page at 0 is
					// still accepted and moves pageNumber to 1.
					if (response.getData() != null && (clear || pageNumber == 0 || !noMoreData)) {
						if(clear ){
							audienceUsers.clear();
							pageNumber = 1;
						}else{
							pageNumber++;
						}
						if(response.getData().getUser()!=null){
							audienceUsers.addAll(response.getData().getUser());
						}
						// pageNumber is 1 right after the initial load (0 incremented) or a
						// refresh (set to 1), so robots are appended again after every refresh
						// clears the list.
						if (robotUsers != null && pageNumber == 1) {// 添加机器人数据
							// Robot users are appended with the first page only.
							audienceUsers.addAll(robotUsers);
						}
					}

					// Managers are not paged: each response that carries a manager list replaces
					// the whole list.
					if(response.getData() != null && response.getData().getManager()!=null){
						managerUsers.clear();
						managerUsers.addAll(response.getData().getManager());
					}
					loadingLayout.setVisibility(View.GONE);
					// From here on, page switches update the no-data layout.
					firstLoad = false;
					refreshAdapters();
					updateEmptyView(viewPager.getCurrentItem());
				}
			}

			@Override
			protected MBUserBaseResult parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// Gson parses the body into MBUserBaseResult; malformed JSON yields null, which
				// onSuccess skips through its null check.
				MBUserBaseResult result = null;
				Gson mGson = new GsonBuilder().create();
				try {
					result = mGson.fromJson(rawJsonData, MBUserBaseResult.class);
					return result;
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return result;
			}

		});
	}

	/**
	 * Removes stealth users (stealth card or stealth state equal to 1) from both lists in place,
	 * then creates or notifies the adapters.
	 */
	private void refreshAdapters(){
		if(audienceUsers.size()>0){ 
			for (int i = 0; i < audienceUsers.size(); i++) {
				UserBase user = audienceUsers.get(i);
				if(user.getStealthCard() == 1 || user.getStealthState() == 1){
					// Stepping i back after a removal re-checks the element that shifted into
					// index i. Example: [A stealth, B] removes A at 0, i becomes -1, then the
					// loop's i++ checks B at 0.
					audienceUsers.remove(i);
					i=i-1;
				}
			}
		}
		if(managerUsers.size()>0){
			for (int i = 0; i < managerUsers.size(); i++) {
				UserBase user = managerUsers.get(i);
				if(user.getStealthCard() == 1 || user.getStealthState() == 1){
					managerUsers.remove(i);
					i=i-1;
				}
			}
		}
		// Adapters are created on the first successful response, bound to the field lists; later
		// calls only notify them.
		if(audienceAdapter == null){
			audienceAdapter = new AudienceListAdapter(context,audienceUsers,AudienceListAdapter.topRankType);
			audienceListView.setAdapter(audienceAdapter);
		}
		if(managerAdapter == null){
			managerAdapter = new AudienceListAdapter(context,managerUsers,AudienceListAdapter.defaultRankType);
			managerListView.setAdapter(managerAdapter);

		}
		audienceAdapter.notifyDataSetChanged();
		managerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		DebugLog.infoWithTag("NSLocalBroadcastManager", "AudienceFragment   onDestroy()");
		// Announces the fragment's closing on MessageBus before the base class tears down its
		// receiver.
		MessageBus.getInstance().post("action_closeing_fragment");
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
	

	/**
	 * initViews later overwrites both fields with getActivity() when the view is first built.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}

	/**
	 * One no-data layout is shared by both pages; index 0 checks audienceUsers, 1 checks
	 * managerUsers, and any other index changes nothing.
	 */
	private void updateEmptyView(int i){
		switch(i){
			case 0:
				if(audienceUsers.isEmpty()){
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					noDataLayout.setVisibility(View.GONE);
				}
				break;
			case 1:
				if(managerUsers.isEmpty()){
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					noDataLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * The flag is read only when initViews builds userActionHandler, so it changes that handler
	 * only if set before the view is first created.
	 */
	public void setAnchorMode(boolean isAnchorMode){
		this.isAnchorMode = isAnchorMode;
	}

}
