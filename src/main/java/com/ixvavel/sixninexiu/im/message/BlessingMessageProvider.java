package com.ixvavel.sixninexiu.im.message;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Conversation item template of BlessingMessage; the app shows these messages in its own pages.
 */
public class BlessingMessageProvider extends IContainerItemProvider.MessageProvider<BlessingMessage> {
}
