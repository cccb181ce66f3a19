// Stand-in for the RongCloud IM kit conversation list screen: lists the in-memory conversations of RongIM;
// a tap goes to the app's behaviour listener, else opens the conversation.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private ConversationListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ConversationListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = adapter.getItem(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, item)) {
                    String targetId = item.getConversation().getTargetId();
                    UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    RongIM.getInstance().startConversation(getActivity(), item.getConversationType(), targetId,
                            info != null ? info.getName() : targetId);
                }
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<UIConversation> list = new ArrayList<>();
        // The list is rebuilt only in onResume, so conversations that change while it is shown
        // stay stale until the next resume. The RongCloud kit's list updates itself as messages
        // arrive.
        for (Conversation conversation : RongIM.getInstance().getConversationList()) {
            list.add(new UIConversation(conversation));
        }
        adapter.setConversations(list);
    }
}
