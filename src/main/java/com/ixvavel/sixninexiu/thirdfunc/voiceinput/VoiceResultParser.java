/*
 * Builds the text of one recognition result by joining, in order, the first candidate word of each
 * entry in "ws".
 */
package com.ixvavel.sixninexiu.thirdfunc.voiceinput;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Joins the words of one speech-recognition result (JSON: ws[].cw[0].w).
 */
public class VoiceResultParser {

    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate is used: ws [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives "你好".
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // Any missing key or malformed JSON gives "" and drops words already joined.
            return "";
        }
        return text.toString();
    }
}
