package com.ixvavel.sixninexiu.im.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM 自定义消息：活动通知
 */
@MessageTag("ZT:ActNtf")
public class ActivityNotifyMessage extends MessageContent {
}
