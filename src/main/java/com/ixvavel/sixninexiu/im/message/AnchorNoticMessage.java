/*
 * Reminder message body decoded from the bytes the IM SDK received: UTF-8 JSON is read into title,
 * content and extra for the getters.
 */
package com.ixvavel.sixninexiu.im.message;

import com.ixvavel.sixninexiu.common.util.DebugLog;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM 自定义消息：开播提醒
 */
@MessageTag("ZT:AnchorNtf")
public class AnchorNoticMessage extends MessageContent {

    private String title;
    private String content;
    private String extra;

    /** Decodes the JSON body the IM SDK received. */
    public AnchorNoticMessage(byte[] data) {
        try {
            // Missing keys come back as "". A body that fails to parse is logged, and title,
            // content and extra all stay null.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            title = json.optString("title");
            content = json.optString("content");
            extra = json.optString("extra");
        } catch (Exception e) {
            DebugLog.errorWithTag("IM", "AnchorNoticMessage " + e);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
