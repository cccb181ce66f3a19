/*
 * Shows the signed-in user's followed anchors in a pull-to-refresh list, fetched ten per page from
 * a follow-list endpoint. onCreateView inflates and wires the view once, and initViews then starts
 * the first load. Pull-to-refresh reloads page 0, and load-more requests the page held in
 * pageIndex. followList is the single list handed to the adapter; the response handlers and
 * updateList change it in place and then notify the adapter, while updateFollow edits the
 * adapter's items directly. setListener works before or after the view exists, because the
 * listener is kept and applied whenever the adapter is created.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.SubscribeAnchorAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo;
import com.ixvavel.sixninexiu.bean.SubscribeResultInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AllFollowFragment extends Fragment {

    /** 请求接口 */
    private NSHttpClient httpClient = NSHttpClient.create();
    /** 加载中视图 */
    private View loadingLayout;

    private SubscribeAnchorAdapter adapter;
    
    /** 标题栏 */
    private View titleBar;

    /** 根视图 */
    private View rootView;

    /**
     * Next page to request on load-more. A refresh sets it to 1 after loading page 0, and each
     * load-more reply that isn't an empty list adds one, so pages go 0, 1, 2 in order.
     */
    private int pageIndex = 0;

    /** 订阅主播显示的基本视图 */
    private ListView listView;

    /**  自定义PullToRefreshView  */
    private PtrClassicFrameLayout refreshLayout ;
	/**
	 * Kept here so it can be handed to an adapter that is created later; see setListener.
	 */
	private SubscribeAnchorAdapter.OnFollowChangeListener listener;
	
    /**
     * Passed to the adapter when it is built. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same list.
     */
    private List<SubscribeAnchorInfo> followList = new ArrayList<SubscribeAnchorInfo>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("SubscribeReadFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("SubscribeReadFragment", "onActivityCreated");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("SubscribeFragment", "onCreateView");
        // rootView is cached across view destruction, so a recreated view reuses the inflated
        // layout and its data instead of inflating and loading again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_subscribe_layout, null);

            loadingLayout = rootView.findViewById(R.id.loading_layout);
            // The loading overlay stays up until the first reply or failure handler hides it.
            loadingLayout.setVisibility(View.VISIBLE);

            initViews(rootView,inflater);
        }

        return rootView;
	}

	private void initViews(final View view, LayoutInflater layoutInflater) {
    	titleBar = view.findViewById(R.id.title_bar);
    	titleBar.setVisibility(View.VISIBLE);
    	
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("全部关注");
        
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a detached fragment, where getActivity returns null, and against
                // finishing an activity that is already finishing.
                if(getActivity() != null && !getActivity().isFinishing()){
                	getActivity().finish();
                }
            }
        });
        
        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        
        //findViews   
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        refreshLayout.setLoadMoreEnable(false);
        
        listView = (ListView) view.findViewById(R.id.subscribe_list);

        View splitView = layoutInflater.inflate(R.layout.title_bottom_splite_view_layout, null);
        
        listView.addHeaderView(splitView);
        // Image loading pauses while the list is dragged, but not while it flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));

        refreshLayout.setPtrHandler(new PtrRefreshHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With nobody signed in there is no token to send, so a refresh just empties the
                // list and ends the refresh animation through updateList.
                if (ZalvoTiaApplication.currentUser == null) {
                    updateList(null);
                }else{
                	loadFollowList(true,0);
                }
            }
        });
        // Load-more ends up enabled; its handler asks for the page in pageIndex, not page 0.
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                loadFollowList(false,pageIndex);
            }
        });

        // The adapter receives followList itself, which is why later code mutates that list and
        // only calls notifyDataSetChanged.
        adapter = new SubscribeAnchorAdapter(followList, rootView.getContext(),loadingLayout);
        listView.setAdapter(adapter);
        adapter.setListener(listener);

        // First load runs as a refresh of page 0, so a good reply sets pageIndex to 1.
        loadFollowList(true,0);
	}
	
	/**
	 * Passing null clears followList. The adapter keeps sharing followList, so later addAll calls
	 * on followList reach it.
	 */
	private void updateList(List<SubscribeAnchorInfo> items) {
		// The identity check matters: if items were followList, clearing first would empty the
		// source before addAll could copy it.
		if (items != followList) {
			followList.clear();
			if (items != null) {
				followList.addAll(items);
			}
		}
		// The adapter is normally built in initViews; this branch builds it, with the same
		// listener, only if that has not happened.
		if (adapter == null) {
			adapter = new SubscribeAnchorAdapter(followList, rootView.getContext(),loadingLayout);
			listView.setAdapter(adapter);
			adapter.setListener(listener);
		} else {
			// This keeps the adapter backed by followList.
			adapter.setItems(followList);
			adapter.notifyDataSetChanged();
		}
		// Ends the pull animation, since a refresh with no signed-in user reaches here instead of
		// sending a request.
		refreshLayout.refreshComplete();
	}

	/**
    * 加载关注数据
    * @param isRefresh 是否是刷新数据
    * @param page 页码
    */
    private void loadFollowList(boolean isRefresh,int page) {
    	
    	httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("page", page);
        // Fixed page size of 10. The page index is zero-based, and refreshes pass 0.
        params.put("pagesize", 10);
        
        httpClient.getRequest("https://api.liveshow.example/index.php/user/getUserFollowList", params, new BaseJsonHttpResponseHandler() {

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Parsing goes through parseFollowResult, so malformed JSON yields a null result
                // instead of an exception, and handleSuccess treats null like a bad code.
                return parseFollowResult(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
            	handleFailure(statusCode, headers, throwable, rawJsonData, (SubscribeResultInfo)response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                handleSuccess(statusCode, headers, rawJsonResponse, (SubscribeResultInfo)response);
            }

            protected SubscribeResultInfo parseFollowResult(String response, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();

                SubscribeResultInfo subResultInfo=null;
                try {
                	subResultInfo = gson.fromJson(response, SubscribeResultInfo.class);
                } catch (JsonSyntaxException e) {
                	e.printStackTrace();
                }
                return subResultInfo;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawTextData, SubscribeResultInfo result) {
            	
                // Both the refresh and load-more indicators are finished on every reply, whichever
                // of them started the request.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                loadingLayout.setVisibility(View.GONE);
                // A null or non-200 result clears the list either way; the toast only appears when
                // there were items to lose.
                if(result ==null || 200 != result.getCode()) {
                	if(followList==null || followList.size()<=0){
                		updateList(null);
                	}else{
                		ToastUtil.showToast(AllFollowFragment.this.getActivity(),"服务器异常,请重试");
                		updateList(null);
                	}
                    return;
                }
                //如果返回的数据为空则提示
            	if(result.getData()!=null && result.getData().size()==0){
            		if(isRefresh){
            			updateList(null);
            		}
            		ToastUtil.showToast(AllFollowFragment.this.getActivity(),"暂没有更多数据");
            		return ;
            	}
                if(isRefresh){
                	// Refresh resets paging: page 0 was just loaded, so the next load-more asks
                	// for page 1.
                	pageIndex = 0;
                	pageIndex++;
            		followList.clear();
            		if(result.getData()!=null){
            			followList.addAll(result.getData());
                		adapter.notifyDataSetChanged();
                	}
                }else{
                	// Load-more appends and advances. For example, with pageIndex 1, the items of
                	// page 1 are appended and pageIndex becomes 2.
                	if(adapter ==null){
                		return;
                	}
                	pageIndex++;
                	if(result.getData()!=null){
                		followList.addAll(result.getData());
                		adapter.notifyDataSetChanged();
                	}
                }
                
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SubscribeResultInfo result) {
            	// A network or HTTP failure hides the overlay, stops both indicators and empties
            	// the list, even if earlier pages were showing.
            	loadingLayout.setVisibility(View.GONE);
            	
                if (refreshLayout != null) {
                	refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                loadingLayout.setVisibility(View.GONE);
                updateList(null);
                throwable.printStackTrace();
            }
        });
    }
    
	private String getCurrentDateString() {
        // Month and day are unpadded and the time is 24-hour; March 7 at 9:05 gives 3月7日   09:05.
        SimpleDateFormat sdf = new SimpleDateFormat("M月d日   HH:mm");

        return sdf.format(new Date(System.currentTimeMillis()));
    }
    
    /**
     * Mirrors a follow change made elsewhere into this list without any request. It needs the view
     * to exist first, because the adapter is only set up there.
     */
    public void updateFollow(ReadAnchorInfo model,boolean isFollow){
    	if(isFollow){
    		SubscribeAnchorInfo subscribeItem = new SubscribeAnchorInfo();
    		// The source's numeric fields become strings by concatenation. Status is 0 when
    		// opentime is empty and 1 otherwise.
    		subscribeItem.setCreditlevel(""+model.getCreditlevel());
    		subscribeItem.setFollowuid(""+model.getArtistuid());
    		subscribeItem.setHeadimage(model.getHeadimage());
    		subscribeItem.setNickname(model.getNickname());
    		subscribeItem.setRid(""+model.getRid());
    		subscribeItem.setStatus(model.getOpentime().equals("") ? "0" : "1");
    		subscribeItem.setUsercount(model.getUsercount());
    		adapter.getItems().add(subscribeItem);
    		adapter.notifyDataSetChanged();
    	}else{
    		// Removal goes through the iterator, so deleting while looping does not throw
    		// ConcurrentModificationException. Every entry whose followuid matches the anchor's
    		// uid as text is dropped, duplicates included.
    		Iterator<SubscribeAnchorInfo> iterator = adapter.getItems().iterator();
        	while(iterator.hasNext()){
        		SubscribeAnchorInfo item = iterator.next();
        		if(item.getFollowuid().equals(""+model.getArtistuid())){
        			iterator.remove();
        		}
        	}
        	adapter.notifyDataSetChanged();
    	}
    }
    

	public void setListener(SubscribeAnchorAdapter.OnFollowChangeListener listener) {
		this.listener = listener;
		// Applied at once if the adapter exists; otherwise the stored field is picked up when
		// initViews or updateList creates it.
		if (adapter != null) {
			adapter.setListener(listener);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached rootView is detached from its old parent so that onCreateView can return it
		// again, since Android refuses to add a view that already has a parent.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if(viewGroup !=null){
			viewGroup.removeView(rootView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-start and page-end statistics calls are paired by getPageName.
		StatisticsUtil.onPageStart(getPageName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(getPageName());
	}

	public String getPageName() {
		return "首页关注";
	}
	
}
