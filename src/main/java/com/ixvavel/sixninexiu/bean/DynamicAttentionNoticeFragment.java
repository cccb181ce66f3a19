/*
 * Shows follow notifications in a list. It reads recent messages from system conversation
 * "500000", keeps those with action type "3", parses each one's extra JSON into a
 * DynamicNoticeUserBean and displays them through a DynamicAttentionAdapter. The root view is
 * inflated once and reused. Every onCreateView reloads the data and marks that conversation read,
 * and an empty-state view appears when no notices remain.
 */
package com.ixvavel.sixninexiu.bean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DynamicAttentionAdapter;
import com.ixvavel.sixninexiu.fragment.BroadcastFragment;
import com.ixvavel.sixninexiu.im.message.DynamicNoticMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class DynamicAttentionNoticeFragment extends BroadcastFragment {
    private View rootView;
    private ListView listView;
    private DynamicAttentionAdapter adapter;
    /**
     * Never reassigned: the adapter holds this same instance, so each update must clear and refill
     * it rather than replace it.
     */
    private List<DynamicNoticeUserBean> attentionList = new ArrayList<>();
    private LinearLayout no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_dynamic_attention_layout, null);
            listView = (ListView) rootView.findViewById(R.id.listview);
            no_data = (LinearLayout) rootView.findViewById(R.id.no_data);
            no_data.setVisibility(View.GONE);
        }
        // Runs on every onCreateView, so coming back to this fragment reloads the notices.
        getData();
        return rootView;
    }


    /**
     * 关注通知
     */
    private void getData() {
        // Requests up to 20 messages of conversation "500000". The results arrive in the callback
        // after this method has already returned.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "500000", -1, 20, new RongIMClient.ResultCallback<List<Message>>() {

            @Override
            public void onSuccess(List<Message> messageList) {
                attentionList.clear();
                if (messageList != null && messageList.size() > 0) {
                    for (int i = 0; i < messageList.size(); i++) {
                        Message message = messageList.get(i);
                        // The cast requires every message in this conversation to carry
                        // DynamicNoticMessage content; any other content type throws
                        // ClassCastException here.
                        DynamicNoticMessage dynamicNoticMessage = (DynamicNoticMessage) message.getContent();
                        // getActtype() must not return null here. Messages with any action type
                        // other than "3" are skipped.
                        if (dynamicNoticMessage.getActtype().equals("3")) {//关注
                            Gson gson = new GsonBuilder().create();
                            DynamicNoticeUserBean noticeUser = null;
                            try {
                                // A malformed extra string is caught below and leaves noticeUser
                                // null, so that message is dropped instead of stopping the loop.
                                noticeUser = gson.fromJson(dynamicNoticMessage.getExtra(), DynamicNoticeUserBean.class);

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (noticeUser != null) {
                                // New items are appended to the list, which is cleared at the
                                // start of each load.
                                attentionList.add(noticeUser);
                            }

                        }
                    }
                }

                // The adapter is built once around the shared list. Later calls change the
                // list and notify the adapter.
                if (adapter == null) {
                    adapter = new DynamicAttentionAdapter(attentionList, getActivity());
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // For example, 20 messages that all have action type "2" leave the list empty, so
                // the empty-state view is shown.
                if (attentionList.size() <= 0) {
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    no_data.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error the list is not cleared, so notices from an earlier successful load
                // stay visible. The adapter is still created so that the list view is bound.
                if (adapter == null) {
                    adapter = new DynamicAttentionAdapter(attentionList, getActivity());
                    listView.setAdapter(adapter);
                }

                if (attentionList.size() <= 0) {
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    no_data.setVisibility(View.GONE);
                }
            }
        });

        // Marks conversation "500000" as read, the same id as the one read above.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "500000", new RongIMClient.ResultCallback<Boolean>() {

            // Both outcomes of marking the conversation read are ignored. The call is sent right
            // after the history request starts, without waiting for that request's result.
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
