package com.ixvavel.sixninexiu.im.message;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Conversation item template of FriendOperatingMessage; the app shows these messages in its own pages.
 */
public class FriendOperatingMessageProvider extends IContainerItemProvider.MessageProvider<FriendOperatingMessage> {
}
