/*
 * Shows friend-request messages stored in the private conversation "200000" as a list, with an
 * empty view when there are none. On the first inflate the views are bound and the newest 20
 * messages are loaded into userInfoList, which the adapter shares by reference. Accepting a
 * request posts the sender id to the server. On a handled reply the list is reloaded, that
 * sender's requests are deleted locally, and a final reload refreshes the screen. A title-bar
 * action deletes the whole conversation, and a dismissible tip links to friend settings and
 * records its closing in UserConfig.
 */
package com.ixvavel.sixninexiu.im;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.FriendSettingFragment;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.im.message.AddFriendMessage;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives acceptBtnClick from the adapter's rows; userInfoList is the one list that both loaders
 * fill and that deleteMsgs reads.
 */
public class NewFriendsMessageFragment extends BaseFragment implements FriendsMessageAdapter.OnMessageItemClick{
	private View rootView;
	private ListView messageListView;
	private List<AddFriendsBean> userInfoList;
	private LinearLayout emptyView;
	private FriendsMessageAdapter adapter;

	private RelativeLayout rl_tips;
	private TextView tv_to_setting,tv_close_tip;
	private boolean showTips;
	@Override
	protected View inflate(LayoutInflater inflater) {
		// rootView is kept across calls, so views are bound and data is loaded only on the first
		// inflate; later calls return the same view with its current list.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.im_new_friends_layout, null);
			initView();
			initData();
		}
		return rootView;
	}

	private void initData() {
		userInfoList = new ArrayList<>();
		if(adapter == null){
			// The adapter is built around the same userInfoList object, so beans added later in
			// the callback reach the screen through updateListView.
			adapter = new FriendsMessageAdapter(getActivity(),userInfoList,this);
		}
		messageListView.setAdapter(adapter);
		// Target id "200000", oldest id -1 and count 20 read only the latest page; no older page
		// is requested anywhere here.
		RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "200000", -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
			@Override
			public void onSuccess(List<Message> messages) {

				if(messages!=null&&messages.size()>0) {
					for( int i = 0;i<messages.size();i++){
						AddFriendsBean bean = new AddFriendsBean();
						Message mMessage = messages.get(i);
						// Unknown content is skipped; any other content is cast straight to
						// AddFriendMessage, and its user, extra, content and anchor flag go into
						// one bean together with the message id.
						if(mMessage.getContent() instanceof UnknownMessage){
							continue;
						}
						AddFriendMessage addFriendMessage = (AddFriendMessage)mMessage.getContent();
						bean.setUserInfo(addFriendMessage.getUserInfo());
						// This first load copies isAnchor the same way getHistoryMsg does.
						bean.setIsAnchor(addFriendMessage.getIsAnchor());
						bean.setExtra(addFriendMessage.getExtra());
						bean.setContent(addFriendMessage.getContent());
						bean.setMsgid(mMessage.getMessageId());
						userInfoList.add(bean);
					}
				}
				// The empty view shows both when nothing was returned and when every message was
				// skipped as unknown.
				if(userInfoList.size()<=0){
					emptyView.setVisibility(View.VISIBLE);
					messageListView.setVisibility(View.GONE);
				}else {
					emptyView.setVisibility(View.GONE);
					messageListView.setVisibility(View.VISIBLE);
				}
				adapter.updateListView(userInfoList);
				// Unread state is cleared only after a successful load, and its result is ignored
				// either way.
				RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "200000", new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean aBoolean) {

					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {

					}
				});
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				// On a load failure the empty view is shown even though stored messages may exist.
				emptyView.setVisibility(View.VISIBLE);
				messageListView.setVisibility(View.GONE);
			}
		});

	}

	private void initView() {
		TextView tv_title = (TextView) rootView.findViewById(R.id.title);
		tv_title.setText("好友消息");
		messageListView = (ListView) rootView.findViewById(R.id.friend_message_list);
		emptyView = (LinearLayout) rootView.findViewById(R.id.ns_emptyview);
		emptyView.setVisibility(View.GONE);
		TextView rightTv = (TextView) rootView.findViewById(R.id.right_tv);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("忽略全部");
		// The stored flag decides the tip's visibility below; both tip buttons set it to false, so
		// once dismissed the tip stays hidden on later opens.
		showTips = UserConfig.getInstance().isFriendSettingTips();
		rightTv.setTextColor(getResources().getColor(R.color.black));
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(getActivity() != null)
				CommonUtils.showIconDialog(getActivity(), "确定", "取消", "是否清除所有好友请求?", 1, new CommonUtils.DialogCallback() {

					@Override
					public void cancle() {

					}

					@Override
					public void confirm(String content) {
						//用户相关的删除
						RongIM.getInstance().deleteMessages(
								Conversation.ConversationType.PRIVATE,
								"200000",
								new RongIMClient.ResultCallback<Boolean>() {

									@Override
									public void onSuccess(Boolean bool) {//清除信息成功
										// Only visibility changes on success; userInfoList and the
										// adapter keep their rows. A false result shows no toast.
										if (bool) {
											ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "清除成功!");
											messageListView.setVisibility(View.GONE);
											emptyView.setVisibility(View.VISIBLE);
										}
									}

									@Override
									public void onError(RongIMClient.ErrorCode errorCode) {
										ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"操作失败!");
									}
								});
					}
				});
			}
		});
		rl_tips = (RelativeLayout) rootView.findViewById(R.id.rl_tips);
		tv_to_setting = (TextView) rootView.findViewById(R.id.tv_to_setting);
		tv_close_tip = (TextView) rootView.findViewById(R.id.tv_close_tip);
		if(showTips){
			rl_tips.setVisibility(View.VISIBLE);
		}else {
			rl_tips.setVisibility(View.GONE);
		}
		tv_to_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", FriendSettingFragment.class);
				startActivity(intent);
				rl_tips.setVisibility(View.GONE);
				UserConfig.getInstance().setFriendSettingTips(false);
			}
		});
		tv_close_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rl_tips.setVisibility(View.GONE);
				UserConfig.getInstance().setFriendSettingTips(false);
			}
		});
	}

	@Override
	public void acceptBtnClick(final String srcUid,int messageId) {
//        同意添加好友
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("srcuid", srcUid);
        String url = "https://api.showhost.example/im/assentfriendrequest";
        // BaseJsonHttpResponseHandler runs parseResponse first and passes its result to onSuccess
        // or onFailure.
        client.postRequest(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {

                // A null response, such as one from malformed JSON in parseResponse, gets no toast
                // and no reload.
                if (response != null) {
                    // Codes 200 and 402 both start the reload that removes this sender's requests;
                    // any other code only shows the server's message.
                    if(response.getCode() == 200||response.getCode() == 402) {
						getHistoryMsg(true,srcUid);

                        if(getActivity() != null)
                            ToastUtil.showShortToast(getActivity(), response.getMessage());
                    }
                    else {
						if(getActivity() != null) {
							ToastUtil.showShortToast(getActivity(),response.getMessage());
						}
					}
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo info = null;
                try {
                    // Malformed JSON is logged, and null is returned instead of an exception being
                    // thrown.
                    info = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
				// Uses the application context, so the toast does not depend on the fragment still
				// having an activity.
				ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败!");
			}
		});
	}

	/**
	 * Reloads the newest 20 friend-request messages from conversation "200000". With needFilter
	 * true, every loaded request whose sender id equals senderUid is then deleted, and a second reload
	 * runs with needFilter false so this loop ends after one pass.
	 */
	private void getHistoryMsg(final boolean needFilter, final String senderUid) { //重新获取数据源
		// The list is cleared before the async load, so it stays empty until the callback fills it
		// again.
		if(userInfoList==null){
			userInfoList = new ArrayList<>();
		}
		userInfoList.clear();
		RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "200000", -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
			@Override
			public void onSuccess(List<Message> list) {

				if(list!=null&&list.size()>0) {
					userInfoList.clear();
					for( int i = 0;i<list.size();i++){
						AddFriendsBean bean = new AddFriendsBean();
						Message mMessage = list.get(i);
						if(mMessage.getContent() instanceof UnknownMessage){
							continue;
						}
						AddFriendMessage addFriendMessage = (AddFriendMessage)mMessage.getContent();
						bean.setUserInfo(addFriendMessage.getUserInfo());
						bean.setExtra(addFriendMessage.getExtra());
						bean.setContent(addFriendMessage.getContent());
						bean.setMsgid(mMessage.getMessageId());
						bean.setIsAnchor(addFriendMessage.getIsAnchor());
						userInfoList.add(bean);
					}
				}
				// deleteMsgs reads the list just built, so it sees the same 20 messages; the
				// matching rows stay on screen until the reload that follows a successful delete.
				if(needFilter){
					deleteMsgs(senderUid);
				}
				if(adapter != null) {
					adapter.updateListView(userInfoList);
				}
				if(userInfoList.size()<=0){
					emptyView.setVisibility(View.VISIBLE);
					messageListView.setVisibility(View.GONE);
				}else {
					emptyView.setVisibility(View.GONE);
					messageListView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
			}
		});
	}

	/**
	 * 删除消息
	 * @param senderUid
	 */
	private void deleteMsgs(String senderUid) {
		// Every request from that user is collected, so duplicates from one sender are all
		// removed.
		List<Integer> deleteList = new ArrayList<>();
		// Example: beans from users "7", "9" and "7" with message ids 11, 12 and 13, and senderUid
		// "7", give deleteList [11, 13] and messageIds {11, 13}.
		for(int i = 0;i< userInfoList.size();i++){
			AddFriendsBean bean = userInfoList.get(i);
			if(bean.getUserInfo().getUserId().equals(senderUid)){
				deleteList.add(bean.getMsgid());
			}
		}
		int[] messageIds = new int[deleteList.size()];
		for (int i = 0;i< deleteList.size();i++){
			messageIds[i] = deleteList.get(i);
		}
		RongIM.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				if(aBoolean){
					if(getActivity() != null)
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getHistoryMsg(false,"");
						}
					});
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				// A failed delete hides the list and shows the empty view, while userInfoList
				// keeps its rows.
				emptyView.setVisibility(View.VISIBLE);
				messageListView.setVisibility(View.GONE);
			}
		});


	}
}
