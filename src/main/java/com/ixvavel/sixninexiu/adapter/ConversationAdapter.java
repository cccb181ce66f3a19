/*
 * Uses the IM kit's conversation list adapter unchanged except for one step: before a row binds, a
 * discussion conversation is set to REMIND_ONLY unread reminding.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationAdapter extends ConversationListAdapter {

    public ConversationAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }


    @Override
    protected void bindView(View v, int position, UIConversation data) {
        if (data != null) {
            if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                // Set before super.bindView so the base adapter draws this row with the changed
                // unread type.
                data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
            }
        }
        super.bindView(v, position, data);
    }
}
