package com.ixvavel.sixninexiu.im.message;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Conversation item template of AnchorNoticMessage; the app shows these messages in its own pages.
 */
public class AnchorNoticeMessageProvider extends IContainerItemProvider.MessageProvider<AnchorNoticMessage> {
}
