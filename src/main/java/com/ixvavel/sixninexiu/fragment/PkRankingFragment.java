/*
 * Shows one week's PK ranking, this week or last, chosen by the which argument. Views are found in
 * onCreateView, and onActivityCreated shows the empty hint and starts loadRankData, which
 * pull-to-refresh also calls. Each response carries both weeks. handleSuccess picks the list that
 * matches which and hands it to PkRankAdapter, which numbers rows by position and colors the top
 * three.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.dralerio.helper.Log;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.PKRank;
import com.ixvavel.sixninexiu.bean.PKRank.PkRankInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * PK本周排行榜
 */
@SuppressLint("SimpleDateFormat")
public class PkRankingFragment extends BroadcastFragment{
	private View emptyView;
	private PtrClassicFrameLayout ptrFrame;
	public PkRankAdapter rankAdapter;
	private ListView listView;

	public static final int RANK_THIS_WEEK = 1;
	/*
	 * 上周排行榜
	 */
	public static final int RANK_LAST_WEEK = 2;
	/*
	 * 当前请求的是哪个排行榜
	 */
	private int which;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null here, because this fragment is always expected to be
		// created with an arguments bundle. The load starts in onActivityCreated, once the views
		// exist.
		which = getArguments().getInt("which", RANK_THIS_WEEK);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pk_this_week_ranking_list, container, false);				
		initViews(view);
		Log.e("zhangsan","onCreateView");
		return view;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The hint is visible while the first request is in flight. handleSuccess hides it and
		// shows it again only for an empty list, an unknown which or a non-200 code.
		emptyView.setVisibility(View.VISIBLE);
		loadRankData();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	
	
	/*
	 * 初始化控件配置
	 */
	private void initViews(View convertView){
		emptyView = convertView.findViewById(R.id.tv_pk_record_list_empty);
		ptrFrame = (PtrClassicFrameLayout) convertView.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) convertView.findViewById(R.id.listview);	
		// Each pull reruns the whole request; there is no paging.
		ptrFrame.setPtrHandler(new PtrDefaultHandler(){
			@Override
			public void onRefreshBegin(final PtrFrameLayout pframe) {
				loadRankData();
			}
		});
		// The adapter is created here but attached to the list only when the first response
		// arrives, whether it succeeds or fails.
		rankAdapter = new PkRankAdapter();
	}
	
	public void loadRankData(){
		
		NSHttpClient httpClient = NSHttpClient.create();
		// URL encoding is turned off for this request, which sends no parameters.
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		
		String requestUrl = "https://api.example/live/roompk/getPkRank";
		httpClient.getRequest(requestUrl, params,new BaseJsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return parseRank(rawJsonData, isFailure);
			}
			
			// A parse error is rethrown instead of being turned into a null result.
			protected PKRank parseRank(String rawJsonData,boolean isFailure) throws Throwable {
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				PKRank result = null;
				try {
					result = gson.fromJson(rawJsonData, PKRank.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					throw e;
				}
				return result;
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				handleSuccess(statusCode,headers,rawJsonResponse,(PKRank)response);
			}
			
			public void handleSuccess(int statusCode, Header[] headers,String rawJsonResponse, PKRank response){
				if (ptrFrame != null) {
					ptrFrame.refreshComplete();
				}
				// If response is null, the hint stays hidden and the list keeps the rows it
				// already had.
				emptyView.setVisibility(View.GONE);
				if(response != null){
					if(response.getCode() == 200){
						if (listView.getAdapter() == null) {
							listView.setAdapter(rankAdapter);
						}
						// Both weeks arrive in one payload. which picks getThisweek or getPreweek,
						// and any other value shows the empty hint.
						if(which == RANK_THIS_WEEK){
							Log.i("zhangsan", "RANK_THIS_WEEK_LIST");
							List<PkRankInfo> thisWeekList = response.getData().getThisweek();
							if(thisWeekList == null || thisWeekList.size() == 0){
								listView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}else {
								listView.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								rankAdapter.setData(thisWeekList);
							}
						}else if(which == RANK_LAST_WEEK){
							Log.i("zhangsan", "RANK_LAST_WEEK_LIST");
							List<PkRankInfo> lastWeekList = response.getData().getPreweek();
							if(lastWeekList == null || lastWeekList.size() == 0){
								listView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}else {
								listView.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								rankAdapter.setData(lastWeekList);
							}
						}else {
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
					}
					else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Object errorResponse) {
				handleFailure(statusCode,headers,throwable,rawJsonData,(PKRank)errorResponse);
			}
			public void handleFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, PKRank errorResponse){
				emptyView.setVisibility(View.VISIBLE);
				ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
				if (ptrFrame != null) {
					ptrFrame.refreshComplete();
				}
				// setData ignores null, so after a failure the adapter keeps any rows already
				// loaded. These calls only make sure the adapter is attached.
				if(listView.getAdapter() == null){
					listView.setAdapter(rankAdapter);
					rankAdapter.setData(null);	
				}else {
					rankAdapter.setData(null);	
				}		
			}
		});
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/*
	 * ListView 数据适配器
	 */
	class PkRankAdapter extends BaseAdapter{
		
		/**
		 * setData replaces this list as a whole; nothing is ever appended to it.
		 */
		List<PkRankInfo> rankItems=new ArrayList<PkRankInfo>();
		
		@Override
		public int getCount() {	
			// An empty list still reports one row, so the ListView asks getView for one inflated
			// but unfilled row.
			if(rankItems == null || rankItems.size() == 0){
				return 1;
			}
			return rankItems.size();
		}

		@Override
		public Object getItem(int position) {
			return rankItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.pk_ranking_list_item, parent, false);
				holder = new ViewHolder();
				holder.rankView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_ranking);
				holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_nickname);
				holder.valueView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_pk_values);
				holder.winView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_win_num);
				holder.avatarView = (CircularImageView) convertView.findViewById(R.id.civ_pk_ranking_item_avatar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// In the empty case, the placeholder row from getCount is returned without binding any
			// data.
			if (rankItems == null || rankItems.size() == 0) {
				return convertView;
			}
			PkRankInfo item = rankItems.get(position);
			// The rank is position + 1, so row 0 shows 1. applyRankColor then reads that text back
			// to pick the color.
			holder.rankView.setText(""+(position+1));
			applyRankColor(holder.rankView);
			
			holder.nicknameView.setText(""+item.getNickname());
			// Price and win count are each passed as the single argument of their string resource.
			holder.valueView.setText(convertView.getContext().getResources().getString(R.string.pk_ranking_list_pk_values, ""+item.getPrice()));
			holder.winView.setText(convertView.getContext().getResources().getString(R.string.pk_ranking_list_win_num, ""+item.getWinnum()));
			
			ZalvoTiaApplication.displayImage(holder.avatarView,""+item.getHeadimage());
			return convertView;
		}
		
		/*
		 * 排行数目 颜色修改
		 */
		private void applyRankColor(TextView rankView){
			String rankNum = rankView.getText().toString().trim();
			switch (rankNum) {
			case "1":
				rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_first));
				break;
			case "2":
				rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_second));
				break;
			case "3":
				rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_thirdly));
				break;
			default:
				rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_default));
				break;
			}			
		}
		
		/**
		 * Null is ignored and the current rows stay. Otherwise the given list reference is kept as
		 * is and the view is refreshed.
		 */
		public void setData(List<PkRankInfo> rankList){
			if (rankList == null) {
				return;
			}
			this.rankItems = null;
			this.rankItems = rankList;
			notifyDataSetChanged();
		}
		public List<PkRankInfo> getData(){
			return rankItems;
		}
	}
	
	/**
	 * Holds a row's child views; it is stored on the row with setTag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder{
		TextView rankView;	//排行的序号
		TextView nicknameView;	//用户昵称
		TextView valueView;		//PK值
		TextView winView;		//获胜次数
		CircularImageView avatarView;	//用户头像
	}

	@Override
	public String getFragmentTag() {
		return "PK本周排行榜";
	}

}
