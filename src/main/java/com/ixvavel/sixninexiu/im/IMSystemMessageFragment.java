/*
 * Shows the system conversation's message history. inflate builds the view once and caches it,
 * then runs initViews and then initData. initData binds an empty list to the adapter and asks
 * RongIM for up to 20 history messages of the SYSTEM conversation with target "100000". The
 * callback keeps only IMSystemMessage contents, then either shows the list or the empty view.
 * initData also clears that conversation's unread status.
 */
package com.ixvavel.sixninexiu.im;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.im.message.IMSystemMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 系统消息
 * @ClassName: IMSystemMessageFragment
 */
public class IMSystemMessageFragment extends BaseFragment {
	private View rootView;
	private ListView msgListView;
	private List<IMSystemMessage> msgList;
	private IMSystemMessageAdapter adapter;
	private View emptyView;

	@Override
	protected View inflate(LayoutInflater inflater) {
		// Because rootView is cached, showing the fragment again reuses the view and does not
		// fetch the history again.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.im_sysmsg_layout, null);
			// initViews must run first, because the callbacks in initData use msgListView and
			// emptyView.
			initViews();
			initData();
		}
		return rootView;
	}

	/**
	 * 初始化数据显示
	 */
	private void initData() {
		// The adapter holds this same list instance, so updateListView passes back the list that
		// was just filled.
		msgList = new ArrayList<IMSystemMessage>();
		if(adapter == null){
			adapter = new IMSystemMessageAdapter(msgList, getActivity());
		}
		msgListView.setAdapter(adapter);
		RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "100000", -1,20,new RongIMClient.ResultCallback<List<Message>>() {

			@Override
			public void onSuccess(List<Message> messages) {
				if(messages != null && messages.size() > 0){
					for (int i = 0 ; i < messages.size() ; i++) {
						Message msg = messages.get(i);
						// Messages whose content is some other type are skipped.
						if(msg.getContent() instanceof IMSystemMessage){
							IMSystemMessage sysMsg = (IMSystemMessage) msg.getContent();
							msgList.add(sysMsg);
						}
					}
				}
				// The empty view shows both when nothing came back and when no message matched the
				// type check.
				if(msgList.size() <= 0 ){
					emptyView.setVisibility(View.VISIBLE);
					msgListView.setVisibility(View.GONE);
				}else{
					emptyView.setVisibility(View.GONE);
					msgListView.setVisibility(View.VISIBLE);
				}
				adapter.updateListView(msgList);
			}
			
			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
				emptyView.setVisibility(View.VISIBLE);
				msgListView.setVisibility(View.GONE);
			}
		});
		
		//将系统会话的未读消息设为已读
		RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "100000", new RongIMClient.ResultCallback<Boolean>() {
			
			// Both outcomes of clearing the unread status are ignored.
			@Override
			public void onSuccess(Boolean arg0) {

			}
			
			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
			}
		});
	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		msgListView = (ListView) rootView.findViewById(R.id.msg_listview);
		TextView title = (TextView) rootView.findViewById(R.id.title);
		ImageView leftBtn = (ImageView) rootView.findViewById(R.id.left_btn);
		emptyView = rootView.findViewById(R.id.ns_emptyview);
		title.setText("系统消息");
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getActivity is null once the fragment is detached, so the check avoids calling
				// finish on null.
				if (null != getActivity()) {
					getActivity().finish();
				}
			}
		});
	}

}
