/*
 * System message body decoded from the IM SDK's bytes: a title, the text, an image link, a target
 * link with its label and a send time, all read from UTF-8 JSON into Strings.
 */
package com.ixvavel.sixninexiu.im.message;

import com.ixvavel.sixninexiu.common.util.DebugLog;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM 自定义消息：系统消息
 */
@MessageTag("ZT:SysMsg")
public class IMSystemMessage extends MessageContent {

    private String title;
    private String content;
    private String img_url;
    private String url;
    private String url_content;
    private String send_time;

    /** Decodes the JSON body the IM SDK received. */
    public IMSystemMessage(byte[] data) {
        try {
            // optString gives "" for an absent key, so a notice without a link has url "" rather
            // than null; null fields mean the body failed to parse and was logged.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            title = json.optString("title");
            content = json.optString("content");
            img_url = json.optString("img_url");
            url = json.optString("url");
            url_content = json.optString("url_content");
            // send_time is kept exactly as sent and is not parsed into a date.
            send_time = json.optString("send_time");
        } catch (Exception e) {
            DebugLog.errorWithTag("IM", "IMSystemMessage " + e);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_content() {
        return url_content;
    }

    public String getSend_time() {
        return send_time;
    }
}
