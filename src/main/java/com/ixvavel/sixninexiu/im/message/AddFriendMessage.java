/*
 * Friend-request message body: the IM SDK hands over raw bytes, which the constructor reads as
 * UTF-8 JSON into content, extra and isAnchor for the getters.
 */
package com.ixvavel.sixninexiu.im.message;

import com.ixvavel.sixninexiu.common.util.DebugLog;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM 自定义消息：好友请求
 */
@MessageTag("ZT:AddFriend")
public class AddFriendMessage extends MessageContent {

    private String content;
    private String extra;
    private String isAnchor;

    /** Decodes the JSON body the IM SDK received. */
    public AddFriendMessage(byte[] data) {
        try {
            // optString gives "" for a missing key, so {"content":"hi"} yields extra "" and
            // isAnchor "". Bytes that are not JSON are only logged and leave all three fields
            // null.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            content = json.optString("content");
            extra = json.optString("extra");
            isAnchor = json.optString("isAnchor");
        } catch (Exception e) {
            DebugLog.errorWithTag("IM", "AddFriendMessage " + e);
        }
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public String getIsAnchor() {
        return isAnchor;
    }
}
