/*
 * Outgoing message content built only through obtain, which copies its three arguments into fields
 * that this class keeps without getters.
 */
package com.ixvavel.sixninexiu.im.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM 自定义消息：福袋祝福
 */
@MessageTag("ZT:Blessing")
public class BlessingMessage extends MessageContent {

    private String content;
    private int bagType;
    private int opType;

    public static BlessingMessage obtain(String content, int bagType, int opType) {
        // Sets the fields directly on a fresh instance; the values are stored as given, with no
        // range check.
        BlessingMessage message = new BlessingMessage();
        message.content = content;
        message.bagType = bagType;
        message.opType = opType;
        return message;
    }
}
