/*
 * Shows a paged list of pending applications for one family, fetched from the server and fed to a
 * FamilyManagerAuditAdapter. onCreateView runs initViews first, then onActivityCreated reads the
 * "mtype" and "fid" arguments and starts the first load. loadData posts the family id and the page
 * counter, and Gson parses the reply into a FamilyManagerResult. The first successful reply builds
 * the adapter, and later replies append to it. The page field is shared by every request and is
 * advanced only once the adapter exists. Only the load-more footer triggers further requests.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FamilyManagerAuditAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyManagerResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;

import cz.msebera.android.httpclient.Header;

public class FamilyManagerAuditFragment extends BaseFragment {

	private static final String TAG = "FamilyManagerAuditFragment";
	private FamilyManagerAuditAdapter adapter;
	private ListView listView;
	
	private String familyId;
	/**
	 * Parsed from the "mtype" argument and passed unchanged to the adapter.
	 */
	private int mType;
	
	private View loadingLayout;
	private TextView titleView;
	private NSHttpClient netClient;
	
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Index of the next page to request. It is advanced after every successful response once the
	 * adapter exists, so 0 means the first load hasn't completed yet.
	 */
	private int page = 0;
	
	@Override
	protected View inflate(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.family_manager_aduit, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView has called initViews, so the views that loadData's callbacks
		// touch already exist.
		initData();
	}

	

	private void initData() {
		netClient = NSHttpClient.create();
		Bundle bundle = getArguments();
		// The arguments must hold a numeric "mtype" string, or parseInt throws here.
		mType = Integer.parseInt(bundle.getString("mtype"));
		familyId = bundle.getString("fid");
		// The first load passes false, so the full-screen loading layout is shown while it runs.
		loadData(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		
		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {
		titleView = (TextView) rootView.findViewById(R.id.title);
		titleView.setText("审核申请");
		loadingLayout = rootView.findViewById(R.id.loading_layout);
		refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) rootView.findViewById(R.id.listview);
		
		// Scrolling to the end calls loadData(true), which leaves the loading layout hidden and
		// relies on loadMoreComplete to end the footer.
		refreshLayout.setLoadMoreEnable(true);
		refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
					
					@Override
					public void loadMore() {
								
						loadData(true);
					}
				});
		refreshLayout.setPtrHandler(new PtrHandler() {
					
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						
					}
					
					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
						// Returning false means a pull-down refresh never starts, so further pages
						// come only through load-more.
						return false;
					}
				});
	}

	private void loadData(final boolean isLoadMore) {
		String url=null;
		// The current user's token goes in the query string, so currentUser must be set before
		// this runs.
		url="https://api.liveshow.example/family/familyManage/applyLists?token="+ZalvoTiaApplication.currentUser.getToken();
		// 家族申请列表
		NSRequestParams params = new NSRequestParams();
		params.put("fid", familyId);
		// Sends the page counter under "per_page"; for example, the third successful request sends
		// "2".
		params.put("per_page", "" + page);
		netClient.postRequest(url, params, new BaseJsonHttpResponseHandler<FamilyManagerResult>() {
			@Override
			public void onStart() {
				super.onStart();
				if(!isLoadMore){
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected FamilyManagerResult parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return parseResult(rawJsonData, isFailure);
			}

			// Returns null for an empty body or any Gson exception, so bad JSON reaches onSuccess
			// as a null response rather than calling onFailure.
			protected FamilyManagerResult parseResult(String rawJsonData, boolean isFailure) {
				try {
					Gson gson = new Gson();
					FamilyManagerResult result = null;
					if(!TextUtils.isEmpty(rawJsonData)){
						result = gson.fromJson(rawJsonData,	FamilyManagerResult.class);
					}
					return result;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					                             String rawJsonResponse, FamilyManagerResult response) {
				if (refreshLayout != null) {
					// Ends the load-more footer for both the first load and later loads.
					refreshLayout.loadMoreComplete(true);
				}
				if(response != null){
					// Page 0 means no adapter has been built yet, so this reply replaces the list
					// instead of appending to it.
					if(page == 0){
						//设置适配器
						if (getActivity()!=null) {
							adapter = new FamilyManagerAuditAdapter(getActivity(), response.getData(),mType,familyId);
							listView.setAdapter(adapter);
						}
					}else{
						// Later pages with null data are skipped, but they still advance page
						// below.
						if(response.getData()!=null){
							adapter.addAuditData(response.getData());
						}
					}
				}else{
					// A null parse result is reported as the family having no members.
					CommonUtils.showCustomToast("没有家族成员！");
				}
				if(!isLoadMore){
					loadingLayout.setVisibility(View.GONE);
				}
				
				// Once the adapter exists this also runs when the response is null, so a failed
				// parse still moves on to the next page. Without the adapter (a failed parse or a
				// detached fragment on the first load) page stays 0, so load-more asks for the first
				// page again. onFailure leaves page unchanged, so the same page is retried.
				if (adapter != null) {
					page ++;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, FamilyManagerResult errorResponse) {
				if (refreshLayout != null) {
					refreshLayout.loadMoreComplete(true);
				}
				CommonUtils.showCustomToast("网络连接超时，请重试");
				if(!isLoadMore){
					loadingLayout.setVisibility(View.GONE);
				}
				
			}
		});
	}
}
