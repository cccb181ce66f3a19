/*
 * Searches live anchors by keyword and shows either a paged result list, a recent-search history,
 * or a block of up to six recommended anchors. Input from the Enter key, the search icon or a
 * history tag goes through startSearch, which resets the page and calls requestSearch. The
 * response is parsed with Gson and passed to handleSearchResult, which fills the list, advances
 * pageIndex and records the keyword in history. A scroll listener asks for later pages while the
 * footer is visible and the HTTP client is idle. History is read from UserConfig when the view is
 * built and written back when it is destroyed, and requestRecommend fills the six fixed slots when
 * the view is set up.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.LiveHallAttentionAdapter;
import com.ixvavel.sixninexiu.adapter.SearchHistoryTagAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SearchInfo;
import com.ixvavel.sixninexiu.bean.SearchRecommendResult;
import com.ixvavel.sixninexiu.bean.SearchResultInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.RoomEnterUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagLayout;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.OnTagItemSelectedListener;
import com.thirdparty.sdk.ActivityTracker;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class SearchFragment extends Fragment implements View.OnClickListener {

	private LiveHallAttentionAdapter resultAdapter;
	public DisplayImageOptions displayOptions;
	public ImageLoader imageLoader = null;
	private Dialog loadingDialog;
	private EditText searchInput;
	private ImageView searchIcon;
	private View itemOne;
	private View itemTwo;
	private View itemThree;
	private View itemFour;
	private View itemFive;
	private View itemSix;
	private View recommendView;
	private ListView searchList;
	private RelativeLayout loadMoreFooter;
	private View cancelButton;

	private NSHttpClient httpClient = NSHttpClient.create();
	private TextView clearHistoryButton;
	private LinearLayout historyLayout;
	private FlowTagLayout historyTagLayout;
	private SearchHistoryTagAdapter<String> historyAdapter;
	private TextView emptyText;
	private LinearLayout hintLayout;
	private TextView hintText;
	private ImageView inputResetButton;
	private String keyword;
	/**
	 * Page number sent with the next request. startSearch sets it to 0 and handleSearchResult
	 * increments it after each page it keeps, so an empty first page leaves it at 0.
	 */
	private int pageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("SearchFragment", "onCreate");
		super.onCreate(savedInstanceState);
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("SearchFragment", "onCreateView");
		// The layout is inflated without a parent, so the container's layout params are not
		// applied to the root view.
		View view = inflater.inflate(R.layout.ns_search_layout, null);
		// History has to be loaded before initViews, which hands searchHistory to the tag adapter
		// and to updateHistoryVisibility.
		loadSearchHistory();
		initViews(view);
		ActivityTracker.track(getActivity());
		return view;
	}
	
	/**
	 * Recent keywords, newest first, capped at ten by handleSearchResult and stored in UserConfig
	 * under the "search" key.
	 */
	private ArrayList searchHistory;

	private void loadSearchHistory() {
		searchHistory = UserConfig.getInstance().getList("search");
		if(searchHistory!=null){
			int size = searchHistory.size();
		}	
	}
	/**
	 * Set by onScroll when the last item, footer included, is on screen. It is cleared after each
	 * search response, so each further page needs a new scroll to the bottom.
	 */
	private boolean canLoadMore = false;
	private void initViews(View view) {
		hintLayout = (LinearLayout) view.findViewById(R.id.search_hint);
		searchList = (ListView) view.findViewById(R.id.search_list);
		// Image loading pauses while the finger drags the list but not during flings, and every
		// scroll event is also passed on to scrollListener for paging.
		searchList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false,scrollListener));
		searchInput = (EditText) view.findViewById(R.id.search_input);
		searchIcon = (ImageView) view.findViewById(R.id.search_icon_iv);
		searchIcon.setOnClickListener(this);
		itemOne = view.findViewById(R.id.item_one);
		itemTwo = view.findViewById(R.id.item_two);
		itemThree = view.findViewById(R.id.item_three);
		itemFour = view.findViewById(R.id.item_four);
		itemFive = view.findViewById(R.id.item_five);
		itemSix = view.findViewById(R.id.item_six);
		cancelButton = view.findViewById(R.id.cacle_btn);
		cancelButton.setOnClickListener(this);
		clearHistoryButton = (TextView) view.findViewById(R.id.tv_clean);
		clearHistoryButton.setOnClickListener(this);

		// Enter on key-down hides the keyboard, moves focus from the input to the icon and starts
		// a search. Returning true consumes the key, so the input does not handle it as well.
		searchInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
					getActivity().INPUT_METHOD_SERVICE);
				            if (inputManager.isActive()) {
				                inputManager.hideSoftInputFromWindow(
				                v.getWindowToken(), 0);
				    }	
					searchIcon.requestFocus();
					startSearch();
					return true;
				}
				return false;
			}
		});
		inputResetButton = (ImageView) view.findViewById(R.id.input_reset);
		inputResetButton.setOnClickListener(this);

		// The footer starts hidden and is added before any adapter is set on the list. startSearch
		// shows it, handleSearchResult hides it once every result has been loaded, and the scroll
		// listener reads its visibility to decide whether another page exists.
		loadMoreFooter = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.list_more, null);
		loadMoreFooter.setVisibility(View.GONE);
		searchList.addFooterView(loadMoreFooter);

		recommendView = view.findViewById(R.id.recommend);
		recommendView.setVisibility(View.VISIBLE);
		imageLoader = ZalvoTiaApplication.getImageLoader();

		// The loading, empty-URI, failed and stub states all show the same default anchor image.
		// RGB_565 stores two bytes per pixel instead of four, and images are cached in memory.
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showStubImage(R.drawable.anthor_moren)
				.cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		historyLayout = (LinearLayout) view
				.findViewById(R.id.ll_search_history);
		historyTagLayout = (FlowTagLayout) view
				.findViewById(R.id.history_tag);
		historyAdapter = new SearchHistoryTagAdapter<String>(
				getActivity());
		historyAdapter.replaceItems(searchHistory);
		historyTagLayout.setAdapter(historyAdapter);
		historyAdapter.notifyDataSetChanged();
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the input brings back the landing views and reloads the tags from
				// searchHistory, which may have gained keywords since the adapter was filled.
				if(TextUtils.isEmpty(s)){
					inputResetButton.setVisibility(View.GONE);
					updateHistoryVisibility();
					if(historyAdapter != null && searchHistory.size()>0){
						historyAdapter.replaceItems(searchHistory);
						historyAdapter.notifyDataSetChanged();
					}
				}else{
					inputResetButton.setVisibility(View.VISIBLE);
				}
			
			}
		});
		// Tapping a history tag copies its text into the input and searches it at once. A
		// non-empty first page then moves that keyword to the front of the history.
		historyTagLayout.setOnTagClickListener(new OnTagItemSelectedListener() {

			@Override
			public void onTagItemSelected(FlowTagLayout parent, View view, int position) {
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
						getActivity().INPUT_METHOD_SERVICE);
			            if (inputManager.isActive()) {
			                inputManager.hideSoftInputFromWindow(
			                view.getWindowToken(), 0);
			    }	
				searchInput.setText(parent.getAdapter().getItem(position).toString());
				startSearch();
			}
		});
		// Recommendations are requested each time the view is built. updateHistoryVisibility then
		// chooses between the history block and the hint, based on the stored list.
		requestRecommend();
		updateHistoryVisibility();
	}

	/**
	 * Handles the first page and later pages of one keyword, which it tells apart by pageIndex. A
	 * null argument comes from handleFailure, and from the success path when parsing returned
	 * null.
	 */
	private void handleSearchResult(SearchResultInfo searchResultInfo) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		canLoadMore = false;
		if(searchResultInfo!=null){
			SearchInfo searchInfo = searchResultInfo.getData();
			List<AnchorInfo> anchors = searchInfo.getList();
			if (resultAdapter == null) {
				// The footer is hidden once the returned rows reach the server's total. For
				// example, a count of 8 with 8 rows returned ends paging.
				if (anchors != null
						&& anchors.size() >= searchInfo.getCount()) {
					loadMoreFooter.setVisibility(View.GONE);
				}
				resultAdapter = new LiveHallAttentionAdapter(anchors,
						getActivity());
				searchList.setAdapter(resultAdapter);
			} else {
				// On later pages the rows already shown count toward the total. This check runs
				// before addAnchors, so nothing is counted twice. With a total of 25, 20 rows
				// shown and 5 new, 25 >= 25 hides the footer and the scroll listener stops
				// fetching.
				if (anchors != null
						&& (anchors.size() + (resultAdapter.getAnchors() == null ? 0
								: resultAdapter.getAnchors().size())) >= searchInfo
								.getCount()) {
					loadMoreFooter.setVisibility(View.GONE);
				}
				// Page 0 replaces the rows (startSearch has already emptied them), and later pages
				// append to them.
				if (pageIndex == 0) {
					resultAdapter.setAnchors(anchors);
				} else {
					resultAdapter.addAnchors(anchors);
				}
				resultAdapter.notifyDataSetChanged();
			}
			// Only an empty first page counts as "not found". The toast says the searched anchor
			// does not exist, pageIndex stays 0, the landing views return, and the server's
			// fallback recommendations refill the slots in order, with any past the sixth ignored.
			if (pageIndex == 0 && anchors!=null && anchors.size() == 0) {
				ToastUtil.showToast(getActivity(), "您搜索的主播不存在~");
				updateHistoryVisibility();
				List<AnchorInfo> recommendAnchors = searchInfo.getRecommend();
				if (recommendAnchors != null) {

					for (int i = 0; i < recommendAnchors.size(); i++) {
						AnchorInfo recommendAnchor = recommendAnchors.get(i);
						switch (i) {
						case 0:
							bindAnchorView(itemOne,recommendAnchor);
							break;
						case 1:
							bindAnchorView(itemTwo,recommendAnchor);
							break;
						case 2:
							bindAnchorView(itemThree,recommendAnchor);
							break;
						case 3:
							bindAnchorView(itemFour,recommendAnchor);
							break;
						case 4:
							bindAnchorView(itemFive,recommendAnchor);
							break;
						case 5:
							bindAnchorView(itemSix,recommendAnchor);
							break;
						default:
							break;
						}
					}
				}
			} else {//显示搜索列表
				recommendView.setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);
				hintLayout.setVisibility(View.GONE);
				// A kept page moves the next request forward by one. This branch also runs when
				// the list is null, because the check above requires a non-null list.
				pageIndex++;
				// Places the cursor after the searched text in the input.
				searchInput.setSelection(keyword.length());
				// The history keeps no duplicates and at most ten entries. A repeated keyword is
				// removed first, leaving nine, so nothing else is dropped. A new keyword with ten
				// entries stored drops the last one, the oldest, before it is inserted at the
				// front. Later pages of the same keyword only move it back to the front.
				if(searchHistory.contains(keyword)){
					searchHistory.remove(keyword);
				}
				if(searchHistory.size()>=10){
					searchHistory.remove(searchHistory.size()-1);
				}
				searchHistory.add(0, keyword);	
			}
		}else{
			// A failed later page leaves the current list on screen. Only a failed first page
			// falls back to the landing views.
			if(pageIndex==0){
				recommendView.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.GONE);
				hintLayout.setVisibility(View.VISIBLE);
			}
			
		}
	}

	
	/**
	 * Sends the current pageIndex and keyword to the search endpoint, plus the user's token when
	 * someone is logged in. URL encoding is switched off on the shared client, which
	 * requestRecommend does as well.
	 */
	private void requestSearch() {
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("page", pageIndex);
		params.put("key", keyword);
		LogUtil.info("getSearch", "page"+pageIndex+"::key"+keyword);
		if (ZalvoTiaApplication.currentUser != null) {
			params.put("token", ZalvoTiaApplication.currentUser.getToken());
		}
		httpClient.getRequest("https://api.livehall.example/channel/search",
				params,
				new BaseJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						handleSuccess(statusCode, headers, rawJsonResponse,
								(SearchResultInfo) response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						handleFailure(statusCode, headers, throwable,
								rawJsonData, (SearchResultInfo) errorResponse);
					}

					public void onStart() {
						super.onStart();
					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return parseSearchResult(rawJsonData, isFailure);
					}

					// Parses the body into SearchResultInfo. Malformed JSON is logged, a
					// parse-error toast is shown if the fragment is attached, and null is returned
					// so handleSearchResult takes its null path. The boolean argument is not used.
					protected SearchResultInfo parseSearchResult(String rawJsonData,
							boolean arg1) throws Throwable {
						Gson gson = (new GsonBuilder()).create();
						SearchResultInfo searchResultInfo = null;
						try {
							searchResultInfo = gson.fromJson(rawJsonData,
									SearchResultInfo.class);
						} catch (JsonSyntaxException e) {
							ThrowableExtension.printStackTrace(e);
							if (getActivity() != null) {
								ToastUtil.showToast(getActivity(),
										"数据解析异常，请重试");
							}
						}
						return searchResultInfo;
					}

					public void handleSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							SearchResultInfo searchResultInfo) {
						handleSearchResult(searchResultInfo);
					}

					// Whatever the status code, the dialog is dismissed and the landing views are
					// restored through handleSearchResult(null) before the network-timeout toast
					// appears.
					public void handleFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							SearchResultInfo searchResultInfo) {
						handleSearchResult(null);
						ThrowableExtension.printStackTrace(throwable);
						ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
					}

				});
	}

	// Loads the next page once the list is scrolled to the bottom and no request is running
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		// Fetches only when the list comes to rest at the bottom, the footer still shows that more
		// rows exist, and the client's thread pool reports no active task. Because that pool also
		// carries the recommendation request, any running request postpones paging.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			if(canLoadMore&&scrollState==SCROLL_STATE_IDLE){
				int activeCount = ((ThreadPoolExecutor) httpClient.getThreadPool()).getActiveCount();
				if (activeCount >= 1) {
					return;
				}
				if(loadMoreFooter.getVisibility()==View.VISIBLE){
					requestSearch();
				}
			}
			
		}

		// The footer is counted in totalItemCount. With 12 rows plus the footer (13 items), a
		// first visible position of 7 and 6 visible items gives 7 + 6 = 13, so canLoadMore becomes
		// true.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			if(totalItemCount>0&&firstVisibleItem + visibleItemCount== totalItemCount){
				canLoadMore = true;
			}else{
				canLoadMore = false;
			}
		}
	};


	/**
	 * Returns early when the fragment is not attached, because the handlers use getActivity for
	 * toasts and for binding slots. The request carries no parameters.
	 */
	private void requestRecommend() {
		if (getActivity() == null) {
			return;
		}
		httpClient.setURLEncodingEnabled(false);
		httpClient.getRequest("https://api.livehall.example/channel/search/getRecommendRoom"
				, null, new BaseJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						handleSuccess(statusCode, headers, rawJsonResponse,
								(SearchRecommendResult) response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						handleFailure(statusCode, headers, throwable,
								rawJsonData, (SearchRecommendResult) errorResponse);
					}

					public void onStart() {
						super.onStart();
					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return parseRecommendResult(rawJsonData, isFailure);
					}

					// Works like the search parser but also logs the raw body. On malformed JSON
					// it returns null, which handleRecommendResult treats as "hide the block".
					protected SearchRecommendResult parseRecommendResult(String rawJsonData,
							boolean arg1) {
						DebugLog.infoWithTag("SearchFragment", "rawJsonData"+rawJsonData);
						Gson gson = (new GsonBuilder()).create();
						SearchRecommendResult recommendResult = null;
						try {
							recommendResult = gson.fromJson(rawJsonData,
									SearchRecommendResult.class);
						} catch (JsonSyntaxException e) {
							ThrowableExtension.printStackTrace(e);
							ToastUtil.showToast(getActivity(),
									"数据解析异常，请重试");
						}
						return recommendResult;
					}

					public void handleSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							SearchRecommendResult recommendResult) {
						handleRecommendResult(recommendResult);
					}

					public void handleFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							SearchRecommendResult recommendResult) {
						ThrowableExtension.printStackTrace(throwable);
						handleRecommendResult(null);
						ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
					}
				});
	}

	/**
	 * With code 200, the anchors fill the slots in order: the first six go to itemOne through
	 * itemSix and any further ones are skipped. Slots beyond the length of the list keep their
	 * layout state. Any other code, or a null result, hides the whole recommendation block.
	 */
	private void handleRecommendResult(SearchRecommendResult recommendResult) {
		if (recommendResult != null) {
			if(recommendResult.getCode()==200){
				List<AnchorInfo> recommendAnchors = recommendResult.getData();
				for (int i = 0; i < recommendAnchors.size(); i++) {
					AnchorInfo recommendAnchor = recommendAnchors.get(i);
					switch (i) {
					case 0:
						bindAnchorView(itemOne,recommendAnchor);
						break;
					case 1:
						bindAnchorView(itemTwo,recommendAnchor);
						break;
					case 2:
						bindAnchorView(itemThree,recommendAnchor);
						break;
					case 3:
						bindAnchorView(itemFour,recommendAnchor);
						break;
					case 4:
						bindAnchorView(itemFive,recommendAnchor);
						break;
					case 5:
						bindAnchorView(itemSix,recommendAnchor);
						break;
					default:
						break;
					}
				}
			}else{
				recommendView.setVisibility(View.GONE);
			}
		} else {
			recommendView.setVisibility(View.GONE);
		}
	}



	@Override
	public void onDestroyView() {
		// History is saved whenever the view goes away, which pairs with loadSearchHistory in
		// onCreateView, so keywords added in this view are still there the next time it is built.
		super.onDestroyView();
		if(searchHistory!=null){
			UserConfig.getInstance().saveList("search", searchHistory);
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page-duration statistic started in onResume. Both calls use the same page name,
		// "搜索" (search).
		StatisticsUtil.onPageEnd("搜索");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart("搜索");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cancel button closes the hosting activity, if there is one.
		case R.id.cacle_btn:
			if(getActivity()!=null){
				getActivity().finish();		
			}
			break;
		// The shared history list is cleared in place, so onDestroyView later saves an empty list.
		// The hint then replaces the history block.
		case R.id.tv_clean:
			if(searchHistory!=null){
				searchHistory.clear();	
				historyAdapter.clearItems();
				historyAdapter.notifyDataSetChanged();
			}
			updateHistoryVisibility();
			break;
		// The search icon behaves like Enter: it hides the keyboard, moves focus to the icon and
		// searches.
		case R.id.search_icon_iv:
			if(getActivity() != null){
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
						getActivity().INPUT_METHOD_SERVICE);
			            if (inputManager.isActive()) {
			                inputManager.hideSoftInputFromWindow(
			                v.getWindowToken(), 0);
			    }	
				searchIcon.requestFocus();
				startSearch();		
			}
		
			break;
		case R.id.input_reset:
			// Emptying the text triggers afterTextChanged, which hides this button and brings back
			// the landing views.
			searchInput.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * pageIndex and the result rows are reset before the keyword check, so even a rejected keyword
	 * empties the results already shown. A keyword shorter than two characters, such as "a", gets
	 * a toast and sends no request. The loading dialog is created once and reused, and the footer
	 * is shown so paging can start.
	 */
	private void startSearch() {
		pageIndex = 0;
		if (resultAdapter != null) {
			resultAdapter.setAnchors(new ArrayList<AnchorInfo>());
			resultAdapter.notifyDataSetChanged();
		}
		keyword = searchInput.getText().toString();
		if (keyword.length() < 2) {
			ToastUtil.showToast(getActivity(), "亲，抱歉，搜索关键字需大于一个字哦");
			return;
		}
		if(loadingDialog!=null){
			loadingDialog.show();
		}else if(getActivity()!=null){
			loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "正在搜索...",
					false);
			loadingDialog.show();
		}
		loadMoreFooter.setVisibility(View.VISIBLE);
		requestSearch();
	}

	/**
	 * Fills one recommendation slot. A null anchor or a detached fragment makes the slot
	 * INVISIBLE, which keeps its space in the grid.
	 */
	public void bindAnchorView(View itemView,final AnchorInfo anchor) {
		if(getActivity()==null||anchor==null){
			itemView.setVisibility(View.INVISIBLE);
			return;
		}
		itemView.setVisibility(View.VISIBLE);
		ImageView anchorIcon = (ImageView) itemView.findViewById(R.id.icon);
		TextView anchorName = (TextView) itemView.findViewById(R.id.anchor_name);
		TextView anchorUserCount = (TextView) itemView.findViewById(R.id.anchor_count);
		TextView anchorTag = (TextView) itemView.findViewById(R.id.recommend_anthor_Tag);
		
		anchorUserCount.setText(CommonUtils.formatWanCount(anchor.getUsercount()));
		anchorName.setText(anchor.getNickname());
		imageLoader.displayImage(anchor.getPhonehallposter(), anchorIcon, displayOptions, null);
		FrameLayout.LayoutParams layoutParams=(android.widget.FrameLayout.LayoutParams) anchorIcon.getLayoutParams();
		// The poster height is set in code from the screen width, so the two columns of slots get
		// equal, width-based heights.
		layoutParams.height = getItemImageHeight();
		anchorIcon.setLayoutParams(layoutParams);
		anchorTag.setVisibility(View.GONE);
		// At most one badge is shown, picked in this priority order: pinned (置顶), then true love,
		// then tag 5, tag 6, label 1 and label 2. When none of these match, the badge stays
		// hidden.
		if (anchor.getIsTop() == 1) {
			anchorTag.setText("置顶");
			anchorTag.setBackgroundResource(R.drawable.ic_lab_top_bg);
			anchorTag.setVisibility(View.VISIBLE);
		} else {
			if (anchor.getIs_love() == 1) {
				anchorTag.setText("真爱");
				anchorTag.setBackgroundResource(R.drawable.ic_lab_truelove_bg);
				anchorTag.setVisibility(View.VISIBLE);
			} else if (anchor.getTag() == 5) {
				anchorTag.setText("天籁");
				anchorTag.setBackgroundResource(R.drawable.ic_lab_active_bg);
				anchorTag.setVisibility(View.VISIBLE);
			} else if (anchor.getTag() == 6) {
				anchorTag.setText("炫舞");
				anchorTag.setBackgroundResource(R.drawable.ic_lab_active_bg);
				anchorTag.setVisibility(View.VISIBLE);
			} else if (anchor.getLabel() == 1) {
				anchorTag.setText("周星");
				anchorTag.setBackgroundResource(R.drawable.ic_lab_weekstar_bg);
				anchorTag.setVisibility(View.VISIBLE);
			} else if (anchor.getLabel() == 2) {
				anchorTag.setText("魅力");
				anchorTag.setBackgroundResource(R.drawable.ic_lab_game_bg);
				anchorTag.setVisibility(View.VISIBLE);
			} 
		}
		
		// A click is ignored when CommonUtils.isRecentClick800 reports a recent click, and aborted
		// when RoomEnterUtil.handleActivityClose returns false. Otherwise, status 1 opens the
		// anchor's room, and any other status opens PersonalHomePageFragment in
		// TranslucentSubPageActivity with the anchor's uid.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!CommonUtils.isRecentClick800()){
					if(!RoomEnterUtil.handleActivityClose(getActivity())){
						return;
					}
					if (anchor.getStatus() == 1) {
						CommonUtils.openRoom(getActivity(), anchor);
					} else {

						Intent intent = new Intent(getActivity(),
								TranslucentSubPageActivity.class);
						intent.putExtra("CLASSFRAMENT",
								PersonalHomePageFragment.class);
						Bundle bundle = new Bundle();
						bundle.putString("uid", anchor.getUid());
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Half of the screen width after 15dp has been subtracted, using integer division. For
	 * example, on a 1080px-wide screen where 15dp converts to 45px, (1080 - 45) / 2 = 517.
	 */
	private int getItemImageHeight() {
		return (getActivity().getWindowManager().getDefaultDisplay().getWidth()-CommonUtils.dpToPxChecked(getActivity(), 15.0F))/2;
	}

	/**
	 * Result code 20 searches again with the current input text. Every other result code is
	 * ignored, and so is a result that arrives while the fragment is detached.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(getActivity()==null){
			return;
		}
		 if(resultCode==20){
			startSearch();
		}
	}

	/**
	 * Both branches show the recommendations and hide the result list. The history block appears
	 * only when history exists; otherwise the hint takes its place.
	 */
	private void updateHistoryVisibility() {
		if (searchHistory == null || searchHistory.size() == 0) {
			recommendView.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
			hintLayout.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.GONE);
		} else {
			recommendView.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
			hintLayout.setVisibility(View.GONE);
			historyLayout.setVisibility(View.VISIBLE);
		}
	}

}
