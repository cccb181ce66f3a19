/*
 * Shows a paged, pull-to-refresh list of mobile live streams and opens the tapped stream's room.
 * onCreateView builds the view once and starts the first load; pull-to-refresh resets pageIndex to
 * 0 while load-more keeps it, and both go through loadAnchorList. Its callback either replaces the
 * list for page 0 or appends to it and advances pageIndex. Each request captures the page it asked
 * for, so a reply that no longer matches pageIndex is dropped.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.MBPhoneLiveActivity;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MBLiveListResultInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RoomEnterUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MobileAnchorListFragment extends Fragment {
	private String tag = "MBAnchorList";

	private View rootView;
	private ListView listView;
	private View loadingLayout;
	/**
	 * Next page to request; 0 means the next reply replaces the list, and any later value means it
	 * is appended. After the first page it becomes 1, then 2, and so on.
	 */
	private int pageIndex = 0;

	private AnchorListAdapter anchorAdapter;

	private List<AnchorInfo> anchors = new ArrayList<>();
	private NSHttpClient httpClient;
	/**
	 * A reply with exactly this many items means more may follow; fewer ends load-more.
	 */
	private int pageSize = 15;
	private PtrClassicFrameLayout refreshLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			// The root view is built once, and only then does the first load start with the
			// loading layout shown; later calls reuse both.
			rootView = inflateContentView(inflater);
			httpClient = NSHttpClient.create();
			loadAnchorList(true);
		}
		// A view can have only one parent, so the cached root is detached from any previous
		// container before the framework attaches it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	protected View inflateContentView(LayoutInflater inflater) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mb_fragment_anchorlist, null);
			initTitleBar();
			listView = (ListView) rootView.findViewById(R.id.listview);
			loadingLayout = rootView.findViewById(R.id.loading_layout);
			refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
			refreshLayout.setLoadMoreEnable(true);
			refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {

				@Override
				public void loadMore() {
					loadAnchorList(false);
				}
			});
			refreshLayout.setPtrHandler(new PtrRefreshHandler() {

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					pageIndex = 0;
					loadAnchorList(false);
				}
			});
			bindItemClick();
		}
		return rootView;
	}

	
	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Positions past the end of the data list are ignored.
				if (anchors.size() > position) {
					// The room opens only when this returns true; otherwise the click is dropped.
					boolean isLanucher = RoomEnterUtil.handleActivityClose(getActivity());
					if (!isLanucher) {
						return;
					}
					AnchorInfo anchor = anchors.get(position);
					anchor.setRoomType(6);
					openRoom(anchor);
				}
			}
		});
	}

	private void initTitleBar() {
		((TextView)rootView.findViewById(R.id.title)).setText(R.string.title_mblive_archorlist);
		ImageView leftBtn = (ImageView) rootView.findViewById(R.id.left_btn);
		leftBtn.setClickable(false);
		leftBtn.setVisibility(View.GONE);
		ImageView rightBtn = (ImageView) rootView.findViewById(R.id.bt_play_live);
		rightBtn.setVisibility(View.VISIBLE);
		CommonUtils.setAnchorClickListener(rightBtn,getActivity());
		rightBtn.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
	}

	public void openPhoneLive() {
		Intent intent = new Intent(getActivity(),MBPhoneLiveActivity.class);
		startActivity(intent);
		// Open animation for the new activity, and 0 for no exit animation of this one.
		getActivity().overridePendingTransition(R.anim.mb_phonelive_activity_open, 0);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		StatisticsUtil.onPageStart(getPageName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(getPageName());
	}

	private void loadAnchorList(final boolean showDialog) {
		// Nothing is requested while detached, since the callbacks use getActivity for adapters
		// and toasts.
		if (this.getActivity() == null) {
			return;
		}
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// Captured so handleSuccess can tell whether pageIndex has moved since: if a refresh
		// resets it to 0 while page 3 is loading, that reply carries 3, which differs from 0, and
		// it is dropped.
		final int requestPage = pageIndex;
		params.put("page", String.valueOf(pageIndex));
		httpClient.getRequest("https://api.liveshow.example/live/livelist/getLiveList", params, new BaseJsonHttpResponseHandler<MBLiveListResultInfo>() {

			public void onStart() {
				super.onStart();
				// Only the initial load shows the loading layout; refresh and load-more use the
				// refresh layout's own indicators.
				if (showDialog) {
					loadingLayout.setVisibility(View.VISIBLE);
				} else {
					loadingLayout.setVisibility(View.GONE);
				}
			}

			@Override
			protected MBLiveListResultInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return parseBody(rawJsonData, isFailure);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, MBLiveListResultInfo response) {
				handleSuccess(statusCode, headers, rawJsonResponse, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					MBLiveListResultInfo errorResponse) {
				handleFailure(statusCode, headers, throwable, rawJsonData,
						errorResponse);
			}

			public void handleSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, MBLiveListResultInfo response) {
				loadingLayout.setVisibility(View.GONE);
				// A response for a page other than the one now expected is out of date and ignored.
				if (requestPage != pageIndex) {
					return;
				}
				boolean mHasMore = false;
				if (response != null) {
					if (response.getCode() == 200) {
						if (response.getData() != null && response.getData().size() > 0) {
							// Example: 15 items sets mHasMore, while 9 items leave it false so
							// load-more stops.
							if(response.getData().size() == pageSize){
								mHasMore = true;
							}

							// Page 0 replaces the data and installs a new adapter, then sets
							// pageIndex to 1 so the next load-more requests page 1.
							if (pageIndex == 0) {
								pageIndex = 1;
								anchors.clear();
								anchors.addAll(response.getData());
								anchorAdapter = new AnchorListAdapter(getActivity(), anchors);
								listView.setAdapter(anchorAdapter);
							}else {
								if (anchorAdapter != null && getActivity() != null) {
									// Appending is posted to the UI thread while pageIndex
									// advances right away, so the next load-more asks for the
									// following page; without an adapter or activity the page is
									// not counted.
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											if(anchorAdapter != null){
												anchors.addAll(response.getData());
												anchorAdapter.notifyDataSetChanged();
											}
										}
									});
									pageIndex ++;
								}
							}

						} else {
							// An empty first page clears the list and tells the user; an empty
							// later page only ends load-more.
							if (pageIndex == 0) {
								anchors.clear();
								if(anchorAdapter != null){
									anchorAdapter.notifyDataSetChanged();
								}
								ToastUtil.showToast(getActivity(),"暂无手机直播数据");
							}
						}
					} else {
						ToastUtil.showToast(getActivity(),"服务器异常" + "   code = " + response.getCode() + "  " + response.getMessage());
						// Server errors and a null body keep load-more enabled so the user can try
						// again.
						mHasMore = true;
					}
				} else {
					mHasMore = true;
				}
				// Both the refresh and load-more indicators are finished on each handled reply,
				// whichever of them started it.
				if(refreshLayout !=null) {
					refreshLayout.refreshComplete();
					refreshLayout.loadMoreComplete(mHasMore);
				}
			}

			public void handleFailure(int statusCode, Header[] headers,
									  Throwable throwable, String rawJsonData,
									  MBLiveListResultInfo errorResponse) {
				if(refreshLayout !=null) {
					refreshLayout.refreshComplete();
					// A network failure keeps load-more available for a retry.
					refreshLayout.loadMoreComplete(true);
				}
				loadingLayout.setVisibility(View.GONE);
			}

			protected MBLiveListResultInfo parseBody(String rawData,
					boolean isFailure) throws Throwable {
				MBLiveListResultInfo response = null;
				// A JSON syntax error is reported by toast and turned into a null result instead
				// of an exception.
				Gson gson = new GsonBuilder().create();
				try {
					response = gson.fromJson(rawData,
							MBLiveListResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtil.showToast(getActivity(),"数据解析异常，请重试");
				}
				return response;
			}
		});

	}

	public void openRoom(AnchorInfo anchor) {
		Intent intent = new Intent(getActivity(), MBLiveRoomActivity.class);
		// The target fragment class and the anchor, wrapped in a nested Bundle under "bundle",
		// travel as intent extras.
		intent.putExtra("CLASSFRAMENT", MbLiveRoomFragment.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mb_anchor", anchor);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	public String getPageName() {
		return "手机直播列表";
	}
}
