/*
 * Interaction notice body: the constructor reads the IM SDK's bytes as UTF-8 JSON and keeps
 * acttype and extra for the getters.
 */
package com.ixvavel.sixninexiu.im.message;

import com.ixvavel.sixninexiu.common.util.DebugLog;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM 自定义消息：互动通知
 */
@MessageTag("ZT:DynamicNtf")
public class DynamicNoticMessage extends MessageContent {

    private String acttype;
    private String extra;

    /** Decodes the JSON body the IM SDK received. */
    public DynamicNoticMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // acttype stays the String that was sent, and a missing key gives "". Bytes that
            // cannot be parsed leave both fields null after the error is logged.
            acttype = json.optString("acttype");
            extra = json.optString("extra");
        } catch (Exception e) {
            DebugLog.errorWithTag("IM", "DynamicNoticMessage " + e);
        }
    }

    public String getActtype() {
        return acttype;
    }

    public String getExtra() {
        return extra;
    }
}
