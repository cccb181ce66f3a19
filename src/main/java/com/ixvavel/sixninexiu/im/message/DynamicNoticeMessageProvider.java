package com.ixvavel.sixninexiu.im.message;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Conversation item template of DynamicNoticMessage; the app shows these messages in its own pages.
 */
public class DynamicNoticeMessageProvider extends IContainerItemProvider.MessageProvider<DynamicNoticMessage> {
}
