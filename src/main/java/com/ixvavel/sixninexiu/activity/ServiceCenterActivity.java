/*
 * Shows customer-service QQ contacts fetched from the server, followed by one fixed help row.
 * onCreate binds the views, sets the item click listener and starts the request. The response
 * callbacks append entries to serviceQQArray and then message the handler, which attaches a fresh
 * adapter over that same list and makes it visible. This happens even after a failure, in which
 * case only the help row appears. Tapping a QQ row opens a chat if the user meets its wealth-level
 * limit. Tapping the help row opens the feedback screen.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.QInfo;
import com.ixvavel.sixninexiu.bean.ServiceqqResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterActivity extends BaseActivity {
	
	private TextView title;
	private TextView help;
	private ListView serviceLv;
	/**
	 * Shared by the request callback, the adapter and the click listener; the adapter keeps this
	 * same list object rather than a copy.
	 */
	private List<QInfo> serviceQQArray = new ArrayList<QInfo>();
	private static final String URL_RECRUIT_QQ = "https://api.liveshow.example/common/getRecruitQQ";
	private static final String PHONE_NUMBER = "01055501234";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		setListener();
		initData();
	}
	
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		title.setText("客服中心");
		help = (TextView) findViewById(R.id.right_tv);
		help.setText("帮助");
		help.setTextColor(getResources().getColor(R.color.service_help_color));
		help.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "加载中...");
				FeedbackAPI.init(getApplication(),"YOUR_FEEDBACK_APP_KEY");
				FeedbackAPI.openFeedbackActivity();
			}
		});
		// The help button is hidden, so feedback is reached through the last list row.
		help.setVisibility(View.GONE);
		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		serviceLv = (ListView) findViewById(R.id.lv_service);
	}
	
	protected void setListener() {
		serviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Taps that come too soon after the previous one are ignored.
				if(DisplayUtil.isFastClick600()){
					return;
				}
				// Positions past the list belong to the trailing help row.
				if(position < serviceQQArray.size()){
					int level = serviceQQArray.get(position).getLimit_level();
					if(level > 0){
						// Rows with a positive limit need a logged-in user whose wealth level is
						// at least the limit. For example, limit 5 with user level 3, or no user,
						// shows the notice containing 5.
						if(ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getWealthlevel() < level 
								|| ZalvoTiaApplication.currentUser == null){
							DisplayUtil.showCustomToast(ServiceCenterActivity.this.getString(R.string.service_qq_notice,serviceQQArray.get(position).getLimit_level()+""));
						}else{
							DisplayUtil.openQqChat(ServiceCenterActivity.this, serviceQQArray.get(position).getQq());
						}
					}else{
						DisplayUtil.openQqChat(ServiceCenterActivity.this, serviceQQArray.get(position).getQq());
					}
				}else{
					ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "加载中...");
					FeedbackAPI.init(getApplication(),"YOUR_FEEDBACK_APP_KEY");
					FeedbackAPI.openFeedbackActivity();
				}
			}
		});
	}
	
	protected void initData() {
		getRecruitQQ();
	}
	
	/**
	 * Lists the QQ entries plus one help row. getItem returns null, so the click listener reads
	 * entries by position from the activity's list.
	 */
	class ServiceAdapter extends BaseAdapter{
		
		private Context context;
		private List<QInfo> serviceQQArray;
		private String phone;
		
		public ServiceAdapter(Context context,List<QInfo> serviceQQArray,String unusedPhone){
			this.context = context;
			this.phone = unusedPhone;
			this.serviceQQArray = serviceQQArray;
		}

		@Override
		public int getCount() {
			// The extra row is help; e.g. 3 entries give 4 rows, and row 3 is help.
			return serviceQQArray.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Holder holder = null;
			// Recycled rows reuse the holder stored in the view's tag instead of looking the views
			// up again.
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.service_item, null);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_qq = (TextView) convertView.findViewById(R.id.tv_qq);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			if(position < serviceQQArray.size()){
				holder.iv_icon.setImageResource(R.drawable.qq_online);
				holder.tv_qq.setText(serviceQQArray.get(position).getTitle());
				holder.tv_comment.setText(serviceQQArray.get(position).getComment());
			}else{
				holder.iv_icon.setImageResource(R.drawable.service_help);
				holder.tv_qq.setText("帮助");
				// The comment is cleared because a recycled row may still show a QQ entry's text.
				holder.tv_comment.setText("");
			}
			return convertView;
		}
		
		class Holder{
			protected ImageView iv_icon;
			protected TextView tv_qq;
			protected TextView tv_comment;
		}
	}
	

	@Override
	protected String getActStatisticsTag() {
		return getClass().getSimpleName();
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.service_layout);
	}
	
	public void getRecruitQQ(){
		NSHttpClient nsHttpClient = NSHttpClient.create();
		
		nsHttpClient.post(URL_RECRUIT_QQ, new BaseJsonHttpResponseHandler<ServiceqqResult>() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, ServiceqqResult response) {
				// Entries are added only from a 200 response with data; they are appended to
				// whatever the list already holds.
				if(response != null && response.getCode() == 200 && response.getData() != null){
					serviceQQArray.addAll(response.getData());
				}
				// The handler is messaged even when nothing was added, so the list still appears
				// with its help row.
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, ServiceqqResult arg4) {
				handler.sendEmptyMessage(0);
			}

			@Override
			protected ServiceqqResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				final Gson gson = new GsonBuilder().create();
				ServiceqqResult qqResult = null;
				try {
					qqResult = gson.fromJson(rawJsonData, ServiceqqResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return qqResult;
			}
		});
	}
	
	/**
	 * Any message rebuilds the adapter over the current list. The handler is bound to the thread
	 * that created the activity, so the views are touched there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			serviceLv.setAdapter(new ServiceAdapter(ServiceCenterActivity.this,serviceQQArray, "010-55501234"));
			serviceLv.setVisibility(View.VISIBLE);
		}
	};

}
