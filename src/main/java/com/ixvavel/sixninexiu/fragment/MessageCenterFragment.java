/*
 * Shows a list of anchor go-live notifications from the RongIM system conversation, with an
 * optional system-message row at the top. loadMessages fetches the history and parses each
 * AnchorNoticMessage's JSON extra through parseNotification into the shared notifications list. It
 * then refreshes MessageAdapter and clears the conversation's unread status. Rows can be swiped
 * open, and openSwipeViews with swipeListener tracks which rows are open so that a scroll or tap
 * closes them first. Deleting or opening a notification removes its message from RongIM, reloads
 * the list and posts a refresh action on MessageBus, which onReceive turns into
 * notifyDataSetChanged.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SystemMsgActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.im.message.AnchorNoticMessage;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.SwipeView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开播提醒
 *消息中心fragment
 */
public class MessageCenterFragment extends BaseFragment implements OnScrollListener{
	
	/**
	 * Passed as the notificationtype extra when a row opens a live room.
	 */
	public static final int TYPE_DEFAULT = 0;
	
	private View rootView;

	private ListView listView;
	public MessageAdapter adapter;
	private ImageView backButton;
	
	/**
	 * When true, the adapter puts one extra row at position 0, built from
	 * ZalvoTiaApplication.activityNotifications; loadMessages and the delete button reset it to
	 * false.
	 */
	public boolean hasSystemMessage = false;
	/**
	 * MessageAdapter holds this same list, so clearing and refilling it in loadMessages changes
	 * what the adapter shows without building a new adapter.
	 */
	private List<AnchorNotification> notifications = new ArrayList<AnchorNotification>();
	
	/**
	 * Swipe views that are open or opening; while this list is non-empty, row taps and scrolls
	 * close them instead of acting.
	 */
	private ArrayList<SwipeView> openSwipeViews = new ArrayList<SwipeView>();

	private int messageType;

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// rootView survives view re-creation, so the layout and listeners are set up once; the
		// adapter below is rebuilt every time over the same list.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.ns_messagelist, container, false);
			listView = (ListView) rootView.findViewById(R.id.msglist);
			listView.setOnScrollListener(this);
			
			View emptyView = rootView.findViewById(R.id.ns_emptyview);
			RelativeLayout layout = (RelativeLayout)rootView.findViewById(R.id.message_title);//消息中间title
			layout.setVisibility(View.VISIBLE);
			listView.setEmptyView(emptyView);
			
			backButton = (ImageView)rootView.findViewById(R.id.left_btn);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MessageCenterFragment.this.getActivity() != null) {
						MessageCenterFragment.this.getActivity().finish();
					}
				}
			});
			
			TextView title = (TextView)rootView.findViewById(R.id.title);
			title.setText("开播提醒");
		}
		
		adapter = new MessageAdapter(getActivity(),notifications);
		listView.setAdapter(adapter);
		
		// onResume also calls this, so the list is fetched again whenever the fragment returns.
		loadMessages();
		
		return rootView;
	}

	/**
	 * Resets hasSystemMessage before fetching, so the system row is hidden until other code sets
	 * the flag again.
	 */
	private void loadMessages() {
		hasSystemMessage = false;
		// Fetches at most 20 messages from the system conversation.
		RongIM.getInstance().getHistoryMessages(ConversationType.SYSTEM, "400000" , -1 , 20 , new ResultCallback() {
			@Override
			public void onSuccess(Object messages) {
				handleMessages((List<Message>)messages);
			}

			public void handleMessages(List<Message> messages) {
				// Clearing first makes a reload replace the rows rather than append to them;
				// messages that are not AnchorNoticMessage, or whose extra does not parse, are
				// skipped.
				notifications.clear();
				if (messages != null && messages.size() > 0) {
					for (int i = 0; i < messages.size(); i++) {
						Message message = messages.get(i);
						
						if (message.getContent() instanceof AnchorNoticMessage) {
							AnchorNoticMessage anchorMessage = (AnchorNoticMessage)message.getContent();
							
							AnchorNotification notification = parseNotification(anchorMessage);
							if (notification!= null) {
								// Keeps the RongIM message id so the row can later delete its own
								// message.
								notification.setMessageId(messages.get(i).getMessageId());
								notifications.add(notification);
							}
						}	
					}
				}
				// Reverses the fetched order in place, e.g. messages A,B,C become rows C,B,A.
				Collections.reverse(notifications);
				
				// adapter is null after onDestroy; a new one is built only while the activity
				// exists and is not finishing.
				if (adapter == null) {
					if (getActivity() != null && !getActivity()
							.isFinishing()) {
						adapter = new MessageAdapter(getActivity(), notifications);
						listView.setAdapter(adapter);
					}
				} else {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(ErrorCode e) {
				ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "获取信息错误 errorCode=" + e);
				// On failure the adapter is still bound, over whatever the list held before.
				if (adapter == null) {
					if (getActivity() != null && !getActivity()
							.isFinishing()) {
						adapter = new MessageAdapter(getActivity(), notifications);
						listView.setAdapter(adapter);
					}
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});

		// Marks the system conversation as read; both outcomes are ignored.
		RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "400000", new RongIMClient.ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				handleResult((Boolean)result);
			}

			public void handleResult(Boolean aBoolean) {

			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {

			}
		});

	}

	@Override
	public void onResume() {
		loadMessages();
		super.onResume();
	}

	/**
	 * 解析推送通知
	 */
	private AnchorNotification parseNotification(AnchorNoticMessage message) {
		// Returns null for an empty extra or malformed JSON, and the caller drops those messages.
		// Missing keys become empty strings through optString, so the status set here is never
		// null.
		String extra = message.getExtra();
		if(TextUtils.isEmpty(extra)){
			return null;
		}
		
		AnchorNotification notification = new AnchorNotification();
		
		try {
			JSONObject extraObject = new JSONObject(extra);
			notification.setName(extraObject.optString("nickname"));
			notification.setRoomid(extraObject.optString("rid"));
			notification.setStatus(extraObject.optString("status"));
			notification.setAudice(extraObject.optString("usercount"));
			notification.setHostimage(extraObject.optString("phonehallposter"));
			notification.setRoomtag(extraObject.optString("video_line"));
			notification.setUid(extraObject.optString("uid"));
			notification.setTime(extraObject.optString("time"));
			notification.setTitle(message.getTitle());
			notification.setBody(message.getContent());
			// Integer.valueOf throws NumberFormatException when "room_type" is missing or empty,
			// because optString returns "". That leaves the room type unset.
			try{
				notification.setRoom_type(Integer.valueOf(extraObject.optString("room_type")));
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			return notification;
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Closes every tracked swipe view without clearing the list itself.
	 */
	private void closeOpenSwipeViews(){
		for(int i=0;i<openSwipeViews.size();i++){
			openSwipeViews.get(i).close();
		}
	}
	
	/**
	 * Keeps openSwipeViews down to the row being swiped: starting or opening a swipe closes the
	 * other tracked views, and a closed view is removed from the list.
	 */
	SwipeView.SwipeStatusListener swipeListener = new SwipeView.SwipeStatusListener() {
		
		@Override
		public void onSwipeStarted(SwipeView view) {
			closeOpenSwipeViews();
			// The contains check stops duplicates, because both the start and the open event add
			// the same view.
			if(!openSwipeViews.contains(view)){
				openSwipeViews.add(view);
			}
		}
		
		@Override
		public void onSwipeOpened(SwipeView view) {
			for(int i=0;i<openSwipeViews.size();i++){
				if (openSwipeViews.get(i) != view) {
					openSwipeViews.get(i).close();
				}
			}
			if(!openSwipeViews.contains(view)){
				openSwipeViews.add(view);
			}
		}
		
		@Override
		public void onSwipeClosed(SwipeView view) {
			openSwipeViews.remove(view);
		}
	};
	
	
	class MessageAdapter extends BaseAdapter {
		
		private Context context;
		
		private List<AnchorNotification> notifications;
		
		private ViewHolder holder;
		
		public MessageAdapter(Context context,List<AnchorNotification> notifications) {
			this.context = context;
			this.notifications = notifications;
			
			// Reverses the passed list in place, and that list is the fragment's own
			// notifications, so building an adapter also flips the order the fragment holds.
			Collections.reverse(this.notifications);
		}
		
		public void addNotification(AnchorNotification notification){
			if(notifications!=null){
				notifications.add(notification);
			}
		}

		@Override
		public int getCount() {
			// With a system row the count is one more than the notifications, e.g. 3 notifications
			// give 4 rows.
			if(hasSystemMessage){
				return notifications.size() + 1;
			}
			
			return notifications.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads the list directly, so no data is looked up through getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Stores the ViewHolder in the view's tag, so the findViewById lookups run once per
		 * inflated row.
		 */
		private ViewHolder getHolder(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (holder == null) {
				holder = new ViewHolder(v);
				v.setTag(holder);
			}

			return holder;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context,R.layout.ns_anchormessage_item, null);
			}
			
			// The holder is stored in a field shared by all rows, so the delete handler keeps its
			// own row's swipe view rather than reading holder when it is clicked.
			holder = getHolder(convertView);
			
			if(MessageCenterFragment.this.hasSystemMessage && position==0){
				// A recycled row may have been left open, so each bind snaps its swipe view shut.
				holder.swipeView.closeImmediately();
				
				holder.titleView.setText("系统消息");
				// The system-message row reads ZalvoTiaApplication.activityNotifications.get(0).
				// It throws if that list is empty while hasSystemMessage is true.
				holder.timeView.setText(formatDate(ZalvoTiaApplication.activityNotifications.get(0).getTime()));
				holder.avatarView.setImageResource(R.drawable.system_icon);
				// Shows the title when the first activity notification has no body.
				if (ZalvoTiaApplication.activityNotifications.get(0).getBody() == null) {
					holder.contentView.setText(ZalvoTiaApplication.activityNotifications.get(0).getTitle());
				}else {
					holder.contentView.setText(ZalvoTiaApplication.activityNotifications.get(0).getBody());
				}
				holder.deleteButton.setText("删除");
				
				holder.swipeView.setOnSwipeStatusChangeListener(swipeListener);
				holder.contentLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tap while any row is open only closes the open rows; the next tap
						// opens SystemMsgActivity.
						if(openSwipeViews.size()>0){
							closeOpenSwipeViews();
						}else{
							Intent intent = new Intent(getActivity(),SystemMsgActivity.class);
							startActivity(intent);
						}	
					}
				});
				return convertView;
			}else{
				int curPosition = position;
				if(MessageCenterFragment.this.hasSystemMessage){
					// Skips past the system row, e.g. position 3 reads notifications index 2.
					curPosition = position - 1;
				}
				final AnchorNotification notification = notifications.get(curPosition);
				
				holder.swipeView.closeImmediately();
				
				holder.titleView.setText(notification.getName());
				holder.timeView.setText(formatDate(notification.getTime()));
				
				ZalvoTiaApplication.displayImage(holder.avatarView, notification.getHostimage());
				if (notification.getBody() == null) {
					// A notification without a body gets a generated line built from the anchor
					// name.
					holder.contentView.setText("您关注的主播" + notification.getName() + "开播了,快来围观吧!");
				}else {
					holder.contentView.setText(notification.getBody());
				}
				
				holder.deleteButton.setText("删除");
				
				holder.swipeView.setOnSwipeStatusChangeListener(swipeListener);
				final SwipeView rowSwipeView = holder.swipeView;
				holder.deleteButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rowSwipeView.closeImmediately();

						// Deleting a row also clears the app-wide activity notifications and the
						// notify count, and setting hasSystemMessage to false drops the system
						// row.
						ZalvoTiaApplication.activityNotifications.clear();
						ZalvoTiaApplication.anchorNotifyCount = 0;

						refreshAdapter();
						MessageBus.getInstance().post("action_refersh_message_center", Broadcaster.DEFAULT_TYPE, null);
						hasSystemMessage = false;
						int[] messageIds = new int[1];
						messageIds[0] = notification.getMessageId();
						// Deletion is asynchronous: on success the list is reloaded on the UI
						// thread, and on failure a toast is shown and the row stays.
						RongIM.getInstance().deleteMessages(messageIds, new ResultCallback() {
							@Override
							public void onSuccess(Object result) {
								handleResult((Boolean) result);
							}

							public void handleResult(Boolean aBoolean) {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadMessages();
										}
									});
								}
							}

							@Override
							public void onError(ErrorCode e) {
								ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "失败了! "+e);
							}
						});
						// The refresh action is posted before and after the delete starts, and
						// neither post waits for the delete result.
						MessageBus.getInstance().post("action_refersh_message_center", Broadcaster.DEFAULT_TYPE, null);
					}
				});
				holder.contentLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(openSwipeViews.size()>0){
							closeOpenSwipeViews();
						}else{
							AnchorInfo anchor = new AnchorInfo();
							anchor.setRid(notification.getRoomid());
							anchor.setPhonehallposter(notification.getHostimage());
							anchor.setHeadimage120(notification.getHostimage());
							// Status "1" maps to 1; any other string, including an empty one, maps
							// to 0.
							anchor.setStatus(notification.getStatus().equals("1") ? 1 : 0);
							anchor.setRoomType(notification.getRoom_type());

							Bundle bundle = new Bundle();
							bundle.putSerializable("mb_anchor", anchor);
							bundle.putInt("notificationtype", TYPE_DEFAULT);
							bundle.putSerializable("notification", notification);
							// The message is deleted after the room is opened, so a notification
							// leaves the list once it has been used.
							CommonUtils.openLiveRoom(context, bundle);

							int[] messageIds = new int[1];
							messageIds[0] = notification.getMessageId();
							RongIM.getInstance().deleteMessages(messageIds, new ResultCallback() {
								@Override
								public void onSuccess(Object result) {
									handleResult((Boolean) result);
								}

								public void handleResult(Boolean aBoolean) {
									loadMessages();
								}

								@Override
								public void onError(ErrorCode e) {
									ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "失败了! "+e);
								}
							});
						}
					}
				});

				holder.contentLayout.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Deletion runs only on confirm; cancle does nothing.
						CommonUtils.showConfirmDialog(context, "您确定删除该条信息吗？", AppConstants.modeSecond, new CommonUtils.DialogCallback() {
							@Override
							public void confirm(String message) {
								int[] messageIds = new int[1];
								messageIds[0] = notification.getMessageId();
								RongIM.getInstance().deleteMessages(messageIds, new ResultCallback() {
									@Override
									public void onSuccess(Object result) {
										handleResult((Boolean) result);
									}

									public void handleResult(Boolean aBoolean) {
										loadMessages();
									}

									@Override
									public void onError(ErrorCode e) {
										ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "失败了! "+e);
									}
								});
								MessageBus.getInstance().post("action_refersh_message_center", Broadcaster.DEFAULT_TYPE, null);
							}

							@Override
							public void cancle() {

							}
						});

						// Returning true consumes the long press, so the click listener does not
						// also fire.
						return true;
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			SwipeView swipeView;
			LinearLayout contentLayout;
			TextView deleteButton;
			TextView titleView;
			TextView timeView;
			CircularImageView avatarView;
			TextView contentView;
			
			public ViewHolder(View v) {
				swipeView = (SwipeView) v.findViewById(R.id.swipeView);
				contentLayout = (LinearLayout)v.findViewById(R.id.content);
				deleteButton = (TextView) v.findViewById(R.id.delete);
				titleView = (TextView) v.findViewById(R.id.anchor_title);
				timeView = (TextView) v.findViewById(R.id.anchor_time);
				avatarView = (CircularImageView) v.findViewById(R.id.anchor_image);
				contentView = (TextView) v.findViewById(R.id.anchor_content);
				
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state closes open rows, so a swiped row is not scrolled along while
		// open.
		if(openSwipeViews.size()>0){
			closeOpenSwipeViews();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	
	}
	
	public String formatDate(String timeStr){
		if(!TextUtils.isEmpty(timeStr)){
		// timeStr holds seconds and is multiplied by 1000 for Date, e.g. "90" becomes 90000 ms;
		// the result shows only month and day. A non-numeric string throws NumberFormatException.
		long time = Long.parseLong(timeStr);
		Date date = new Date(time * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		return sdf.format(date);
		}
		return "";
	}
	
	@Override
	public boolean registerReceiver() {
		return true;
	}
	
	/**
	 * Only redraws from the current list and does not fetch again.
	 */
	public void refreshAdapter(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onReceive(String action, int resultCode, Bundle data) {
		super.onReceive(action, resultCode, data);
		// Other actions are left to the super call above.
		if(action.equals("action_refersh_message_center")){
			refreshAdapter();
			return;
		}
	}
	
	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		filter.addAction("action_refersh_message_center");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the adapter dropped, the load callbacks build a fresh one, but only while the
		// activity is alive and not finishing.
		if(adapter!=null){
			adapter = null;
		}
	}

	@Override
	public String getFragmentTag() {
		return "消息列表";
	}

}
