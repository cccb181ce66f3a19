/*
 * Keeps one root view per fragment instance: the view is inflated and wired on the first
 * onCreateView only, and later calls return it unchanged. Each onResume binds a new
 * ActivityMessageAdapter straight to the shared ZalvoTiaApplication.activityNotifications list, so
 * every change made to that list elsewhere shows up on the next redraw. The adapter's row handlers
 * change that same shared list and then call refresh(), which redraws only while an adapter
 * exists. A confirmed delete also updates the app-wide unread counter, the system notification and
 * NotificationDatabase, and posts a refresh action on MessageBus.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.database.NotificationDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists the activity notifications held in ZalvoTiaApplication.activityNotifications, newest
 * first, with tap-to-open and long-press-to-delete.
 */
public class SystemMessageFragment extends BaseFragment {

	private ListView listView;
	public static final int TYPE_ACTIVITY = 1;
	private ActivityMessageAdapter adapter;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is cached in a field, so a second onCreateView on the same instance skips
		// inflation and listener setup and returns the existing tree.
		if(rootView==null){
			rootView = super.onCreateView(inflater, container, savedInstanceState);
			listView=(ListView) rootView.findViewById(R.id.msglist);
			
			View emptyView=rootView.findViewById(R.id.ns_emptyview);
			
			// The list view shows ns_emptyview whenever the adapter's count is zero.
			listView.setEmptyView(emptyView);
			rootView.findViewById(R.id.noti_left).setOnClickListener(new View.OnClickListener() {// 左侧按钮关闭消息中心

				@Override
				public void onClick(View v) {
					if(getActivity()!=null){
						getActivity().finish();
					}
				}
			});
			initAdapter();
		}
		return rootView;
	}

	private void initAdapter(){
		 // The adapter holds the shared list itself, not a copy. Removals made through the
		 // application field are therefore seen by getCount and getView.
		 adapter = new ActivityMessageAdapter(getActivity(), ZalvoTiaApplication.activityNotifications);
		listView.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		// This replaces the adapter on every resume, so rows always start from the shared list's
		// current contents.
		initAdapter();
		super.onResume();
	}
	/**
	 * Does nothing after onDestroy has cleared the adapter, or before the first adapter is bound.
	 */
	public void refresh(){
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter!=null) {
			adapter = null;
		}
	}
	
	@Override
	protected View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.system_msg_layout, null, false);
	}
	@Override
	public String getFragmentTag() {
		return "活动消息";
	}
	public class ActivityMessageAdapter extends BaseAdapter {
		/**
		 * This is the same list object passed to the constructor. Adding or removing items through
		 * either reference changes what the adapter shows.
		 */
		private List<ActivityNotification> notifications;

		private Context context;

		class ViewHolder {
			TextView titleView;
			TextView timeView;
			ImageView imageView;
			TextView contentView;
			LinearLayout itemLayout;
		}

		public ActivityMessageAdapter(Context context,
				List<ActivityNotification> notifications) {
			this.context = context;
			this.notifications = notifications;
		}
		public void addNotification(ActivityNotification notification){
			if (notifications!=null) {
				notifications.add(notification);
			}			
		}

		@Override
		public int getCount() {
			return notifications.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are looked up through the list in getView, not through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// The index is reversed so the last element is drawn first. With 3 items, position 0
			// reads index 2 and position 2 reads index 0.
			final ActivityNotification notification = notifications.get(getCount()-1-position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.ns_activitymessage_item, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.noti_title_info);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.noti_time);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.noti_activity_img);
				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.noti_content);
				viewHolder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.messageitemlayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.titleView.setText(notification.getTitle());
			viewHolder.timeView.setText(formatDate(notification.getTime()));
			// Only a null body gets the fixed placeholder text; an empty body is shown as it is.
			if (notification.getBody()==null) {
				viewHolder.contentView.setText("有新活动了，快来围观吧！");
			}else {
				viewHolder.contentView.setText(notification.getBody());
			}
			ZalvoTiaApplication.displayImage(viewHolder.imageView, notification.getImageUrl());
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// The clicked flag is set on the object itself before it is passed in the
					// intent and removed from the list.
					notification.setClicked("false");
					// The target screen is found by this implicit action string, not by an
					// explicit class.
					Intent intent=new Intent("com.ixvavel.sixninexiu.advertiseactivity");
					intent.putExtra("url", notification.getUrl());
					intent.putExtra("title", notification.getTitle());
					intent.putExtra("notificationtype", TYPE_ACTIVITY);
					intent.putExtra("notification", notification);
					context.startActivity(intent);
					// The item leaves the shared list only after the intent is started, and this
					// list is notified of the change at once.
					ZalvoTiaApplication.activityNotifications.remove(notification);
					refresh();
				}
			});
			
			//对应 长按删除事件			
			viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public boolean onLongClick(View v) {
					// Nothing is deleted until the user confirms; cancle leaves the list
					// unchanged.
					CommonUtils.showConfirmDialog(context, "您确定删除该条信息吗？",AppConstants.modeSecond,new CommonUtils.DialogCallback() {
						
						@Override
						public void confirm(String text) {
							if(ZalvoTiaApplication.activityNotifications!= null){
								ZalvoTiaApplication.activityNotifications.remove(notification);
								// The counter is lowered and system notification id 2 is cancelled
								// only when the item's clicked flag equals "false".
								if(notification.getClicked().equals("false")){
									ZalvoTiaApplication.activityNotifyCount--; //对活动通知统计
									//删除后取消图标消息计数
									NotificationManager manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
									manager.cancel(2);
								}
							}
							// The stored copy is deleted only while a user is logged in. The
							// in-memory removal above runs either way.
							if(ZalvoTiaApplication.currentUser != null){
								NotificationDatabase.getInstance(context).deleteActivity(notification);
							}
							
							// Listeners of this action are told to refresh, and then this list
							// redraws from the list it now holds.
							MessageBus.getInstance().post("action_refersh_message_center", Broadcaster.DEFAULT_TYPE, null);
							refresh();
						}
						
						@Override
						public void cancle() {
						
						}
					});
									
					// Returning true consumes the long press, so the row's click handler does not
					// also run.
					return true;
				}
			});
			return convertView;
		}
		/**
		 * The input is epoch seconds as text and is multiplied by 1000 to get milliseconds. For
		 * example, "86400" becomes 86400000 ms and is formatted as month and day in the default
		 * time zone. Null or empty input returns "". Non-numeric text makes Long.valueOf throw
		 * NumberFormatException.
		 */
		public String formatDate(String timeStamp){
			String formatTime="";
			if (!TextUtils.isEmpty(timeStamp)) {
				@SuppressLint("SimpleDateFormat") SimpleDateFormat format=new SimpleDateFormat("MM月dd日");
				long time=Long.valueOf(timeStamp);
				Date date=new Date(time*1000);
				formatTime=format.format(date);
			}
			return formatTime;
			
		}
	}
}
