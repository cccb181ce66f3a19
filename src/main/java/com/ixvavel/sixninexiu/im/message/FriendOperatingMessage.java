/*
 * Friend-change message body, tagged AFR:TxtMsg rather than with the ZT: prefix of the other
 * messages, decoded from the IM SDK's bytes as UTF-8 JSON. Every field is kept as text, numbers
 * included: isAnchor "1" and wealthlevel "12" stay Strings, so they must be parsed to ints before
 * they can go into a Friend.
 */
package com.ixvavel.sixninexiu.im.message;

import com.ixvavel.sixninexiu.common.util.DebugLog;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM 自定义消息：好友变动
 */
@MessageTag("AFR:TxtMsg")
public class FriendOperatingMessage extends MessageContent {

    private String id;
    private String name;
    private String portrait;
    private String type;
    private String isAnchor;
    private String wealthlevel;

    /** Decodes the JSON body the IM SDK received. */
    public FriendOperatingMessage(byte[] data) {
        try {
            // Missing keys read as "". If the body is not JSON, the error is logged and all six
            // fields stay null.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            id = json.optString("id");
            name = json.optString("name");
            portrait = json.optString("portrait");
            type = json.optString("type");
            isAnchor = json.optString("isAnchor");
            wealthlevel = json.optString("wealthlevel");
        } catch (Exception e) {
            DebugLog.errorWithTag("IM", "FriendOperatingMessage " + e);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getType() {
        return type;
    }

    public String getIsAnchor() {
        return isAnchor;
    }

    public String getWealthlevel() {
        return wealthlevel;
    }
}
