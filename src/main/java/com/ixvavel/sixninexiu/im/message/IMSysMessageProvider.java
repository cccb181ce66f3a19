package com.ixvavel.sixninexiu.im.message;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Conversation item template of IMSystemMessage; the app shows these messages in its own pages.
 */
public class IMSysMessageProvider extends IContainerItemProvider.MessageProvider<IMSystemMessage> {
}
