// Stand-in for the RongCloud IM kit conversation list adapter: one text row per conversation (name, unread, the latest text message).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> conversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setConversations(List<UIConversation> list) {
        conversations.clear();
        conversations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(context, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        // Each row is a bare TextView with text only. bindView casts the row to TextView, so a
        // newView override must return one unless bindView is overridden too. The RongCloud kit's
        // adapter inflates its own item layout.
        TextView view = new TextView(context);
        view.setPadding(30, 30, 30, 30);
        return view;
    }

    protected void bindView(View v, int position, UIConversation data) {
        String targetId = data.getConversation().getTargetId();
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
        String text = info != null ? info.getName() : targetId;
        int unread = data.getConversation().getUnreadMessageCount();
        if (unread > 0 && data.getUnreadType() == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING) {
            text += "  (" + unread + ")";
        } else if (unread > 0 && data.getUnreadType() == UIConversation.UnreadRemindType.REMIND_ONLY) {
            text += "  •";
        }
        if (data.getConversation().getLatestMessage() instanceof TextMessage) {
            text += "\n" + ((TextMessage) data.getConversation().getLatestMessage()).getContent();
        }
        ((TextView) v).setText(text);
    }
}
