package com.ixvavel.sixninexiu.im.message;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Conversation item template of ActivityNotifyMessage; the app shows these messages in its own pages.
 */
public class ActivityNoticeMessageProvider extends IContainerItemProvider.MessageProvider<ActivityNotifyMessage> {
}
