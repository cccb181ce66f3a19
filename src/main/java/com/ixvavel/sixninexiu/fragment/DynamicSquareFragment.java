/*
 * Shows a paged feed of dynamics in a pull-to-refresh list and keeps it in step with broadcasts
 * from other screens. inflate builds the view, the HTTP client and the refresh handlers once, then
 * starts loading page 0. loadData sends the current pageIndex; the reply either replaces the list
 * and builds a new adapter for page 0, or appends a later page. pageIndex is the shared paging
 * state: refresh, login, logout and photo-share broadcasts reset it to 0, successful loads advance
 * it, and a reply is dropped if pageIndex moved while it was in flight. The adapter only exists
 * after a first page with items has arrived.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DynamicAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class DynamicSquareFragment extends BaseFragment {

	public static final String TAG = "SquareFragment";
	public static final boolean DEBUG = false;
	private static final int INITIAL_PAGE = 2;
	private static final long REFRESH_INTERVAL = 30;
	private static final int PAGE_SIZE = 20;
	private NSHttpClient httpClient;
	/**
	 * Next page to request. 0 means the next reply replaces the list.
	 */
	private int pageIndex = 0;

    private View rootView;
    private DynamicAdapter adapter;
    private EmojiHelper displayHelper;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private View loadingLayout;

    /**
     * Backing list handed to each new adapter; later pages are appended to it in place.
     */
    private List<Dynamic> dynamics = new ArrayList<Dynamic>();

	DynamicTabFragment backKeyListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View inflate(LayoutInflater inflater) {
		// Built only once; later calls return the same view and do not reload.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_dynamic_square_layout, null);
			httpClient = NSHttpClient.create();
			// Every request from this fragment's client uses a timeout of 8000.
			httpClient.setTimeout(8000);
			displayHelper = EmojiHelper.getInstance();
			refreshLayout = (PtrClassicFrameLayout) rootView
					.findViewById(R.id.ptrpFrameLayout);
			listView = (ListView) rootView.findViewById(R.id.listview);
			loadingLayout = rootView.findViewById(R.id.loading_layout);
			refreshLayout.setLoadMoreEnable(true);
	        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
	            @Override
	            public void loadMore() {
	                // Load-more sends pageIndex unchanged, which the previous successful load has
	                // already advanced.
	                loadData(false);
	            }
	        });
	        refreshLayout.setPtrHandler(new PtrRefreshHandler() {
	            @Override
	            public void onRefreshBegin(PtrFrameLayout frame) {
	            	// Reset before loading so that the reply is handled as a first page and
	            	// replaces the list.
	            	pageIndex = 0;
	                loadData(true);
	            }
	        });
	        // First load: pageIndex is 0 and this is not a pull, so onStart shows the loading
	        // overlay.
	        loadData(false);
		}
		return rootView;
    }

    public DynamicAdapter getAdapter() {
        return adapter;
    }
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("android.dynamic.square.refersh");
        filter.addAction("com.zalvotia.dynamic.comment");
        filter.addAction("com.zalvotia.dynamic.praise");
        filter.addAction("com.zalvotia.logout");
        filter.addAction("com.zalvotia.login");
        filter.addAction("PhotoShareActivity");
    }
    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
    	// Comment, praise and remove broadcasts apply only when their uid matches the uid of the
    	// dynamic last clicked in the adapter; otherwise nothing changes.
    	if (data != null && adapter!=null) {
    		String followUid = data.getString("uid");
    		if(followUid!=null && adapter.getClickedDynamic()!=null && followUid.equals(adapter.getClickedDynamic().getInfo().getUid()))
    		{
    			if (action == "com.zalvotia.dynamic.comment") {
        			// Updates the clicked item locally with one more reply, without reloading the
        			// feed.
        			adapter.getClickedDynamic().setReplynum(adapter.getClickedDynamic().getReplynum() + 1);
        			adapter.notifyDataSetChanged();
        		} else if (action == "com.zalvotia.dynamic.praise") {
        			DebugLog.errorWithTag("onReceive", "点赞刷新数据");
        			// One more upvote, and the praised flag is set to 1.
        			adapter.getClickedDynamic().setUpnum(adapter.getClickedDynamic().getUpnum() + 1);
        			adapter.getClickedDynamic().setIspraise(1);
        			adapter.notifyDataSetChanged();
        		} else if(action == "android.dynamic.square.refersh") {
        			// Drops the clicked dynamic from the backing list and redraws.
        			dynamics.remove(adapter.getClickedDynamic());
        			adapter.notifyDataSetChanged();
        		}
    		}

    	}
    	// Login and logout reload from page 0 only when the broadcast sets isFresh and the
    	// signed-in state agrees. As a non-pull load of page 0, this shows the loading overlay.
    	if(action == "com.zalvotia.login"){
    	    if(data != null && data.getBoolean("isFresh")&&ZalvoTiaApplication.currentUser!=null){
    	    	pageIndex = 0;
    	    	loadData(false);
    	    }
    	}else if(action == "com.zalvotia.logout"){
            if(data != null && data.getBoolean("isFresh")&&ZalvoTiaApplication.currentUser==null){
            	pageIndex = 0;
            	loadData(false);
            }

    	} else if ("PhotoShareActivity".equals(action)) {
    		// A photo share reloads page 0 as a pull, so no overlay is shown.
    		pageIndex = 0;
            loadData(true);
    	}
    }

	/**
	 * 加载动态广场数据
	 */
	private void loadData(boolean pullToRefresh) {
		// A detached fragment has no activity, which the handlers need for toasts and for building
		// the adapter.
		if(getActivity() == null){
			return;
		}
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams requestParams = new NSRequestParams();
        // Page is sent as text. The token is added only for a signed-in user; guests send the page
        // alone.
        requestParams.put("page", String.valueOf(pageIndex));
		
        if(ZalvoTiaApplication.currentUser!=null){
        	requestParams.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        // Captured for the staleness check. For example, if a load-more for page 3 is in flight
        // when a refresh resets pageIndex to 0, its reply is discarded.
        final int requestPage = pageIndex;
		DebugLog.infoWithTag("initDynamicSquareData", "pullToRefresh"+pullToRefresh+"::"+pageIndex);
		httpClient.getRequest("https://api.liveshow.example/dynamic/dynamic/getHallList", requestParams,
				new BaseJsonHttpResponseHandler() {
					
					@Override
					protected Object parseResponse(String response, boolean isFailure) throws Throwable {
						   return parseDynamicResult(response, isFailure);
					}
					
					@Override
					public void onStart() {
						super.onStart();
						// The overlay is shown only for a non-pull load of page 0; every other
						// load hides it.
						if(pullToRefresh){
							loadingLayout.setVisibility(View.GONE);
						}else{
							if(pageIndex == 0){
								loadingLayout.setVisibility(View.VISIBLE);
							}else{
								loadingLayout.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object response) {
						handleFailure(statusCode, headers, throwable, rawJsonData, (DynamicResultInfo)response);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						handleSuccess(statusCode, headers, rawJsonResponse, (DynamicResultInfo)response);
					}

					protected DynamicResultInfo parseDynamicResult(String response, boolean isFailure){
						DebugLog.info("initDynamicSquareData-----1"+response);
						Gson gson=new Gson();
				        DynamicResultInfo result=null;
				        try {
				        	// Malformed JSON gives a null result plus a toast here, and
				        	// handleSuccess then changes no data for a null result.
				        	result=gson.fromJson(response, DynamicResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							DebugLog.info("initDynamicSquareData---2"+e);
							ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
						}
				        return result;
					}
					
					public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							DynamicResultInfo result) {
						// A response for a page other than the current one is outdated and ignored.
						if (requestPage != pageIndex) {
							return;
						}
						// Indicators are ended before the content is checked, so they stop even
						// for error or empty replies.
						if (refreshLayout != null) {
							refreshLayout.refreshComplete();
							refreshLayout.loadMoreComplete(true);
				        }
						loadingLayout.setVisibility(View.GONE);
						if (result!=null && result.getCode()==200){
							if(result.getData()!=null && result.getData().size()>0){
								// First page: replace the list, build a fresh adapter around it
								// and set pageIndex to 1, so the next load-more asks for page 1.
								if(pageIndex==0){
									pageIndex = 1;
									//初始化动态适配器
									dynamics.clear();
									dynamics.addAll(result.getData());
									DebugLog.error("initDynamicSquareData----3");
									adapter=new DynamicAdapter(getActivity(), dynamics, displayHelper, true, true);
									listView.setAdapter(adapter);
								}else{
									// Later pages: pageIndex advances right away while the append
									// is posted to the UI thread. With no adapter or activity,
									// nothing is appended and pageIndex stays.
									if(adapter !=null && getActivity() != null){
										getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(adapter !=null){
													dynamics.addAll(result.getData());
													adapter.notifyDataSetChanged();
												}
											}
										});
										pageIndex++;
									}
								}
							 }else{
								 // An empty page leaves pageIndex unchanged, so the next load-more
								 // asks for the same page again.
								 if(pageIndex==0){
									 	ToastUtil.showToast(getActivity(), "暂无动态广场数据");
									}else{
										ToastUtil.showToast(getActivity(), "暂没有更多数据");
									}
							 }
					 }else{
						 // A null result was already reported by the parser, so only an error code
						 // gets a toast here.
						 if (result!=null) {
							 //服务器返回错误码
							 ToastUtil.showToast(getActivity(), "服务器异常   code = "+result.getCode()+"  "+result.getMessage());
						 }
					 }
					}
					
					public void handleFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, DynamicResultInfo result) {
						// A failure only stops the indicators and hides the overlay; the list and
						// pageIndex keep their state, so the same page is requested next time.
						if (refreshLayout != null) {
							refreshLayout.refreshComplete();
							refreshLayout.loadMoreComplete(true);
				        }
						loadingLayout.setVisibility(View.GONE);

					}
				});
	}

	public void setListener(DynamicTabFragment listener) {
		this.listener = listener;
	}

	private DynamicTabFragment listener;

	/**
	 * The adapter exists only after a first page with items has arrived. Until then, back finishes
	 * the activity; after that, the adapter's handleBack decides.
	 */
	public void onBackKeyPressed() {
		DebugLog.error("监听返回按键");
		if (adapter != null) {
			adapter.handleBack();
		} else {
			getActivity().finish();
		}

	}

	@Override
	public String getFragmentTag() {
		return "动态广场";
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

}
