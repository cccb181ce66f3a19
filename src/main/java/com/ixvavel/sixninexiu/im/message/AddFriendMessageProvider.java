package com.ixvavel.sixninexiu.im.message;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Conversation item template of AddFriendMessage; the app shows these messages in its own pages.
 */
public class AddFriendMessageProvider extends IContainerItemProvider.MessageProvider<AddFriendMessage> {
}
