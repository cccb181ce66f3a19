/*
 * Gson-mapped reply with a success flag, message, an error code under the JSON key error_code, and
 * a list of Emotion items, field for field the same as QueryResponse.
 */
package com.sylario.sdk.net.module;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendResponse {
    private boolean rt;
    private String message;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * Gson leaves this null when the JSON omits data, so it must be checked before use.
     */
    private List<Emotion> data;

    public boolean isRt() {
        return rt;
    }

    public void setRt(boolean rt) {
        this.rt = rt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<Emotion> getData() {
        return data;
    }

    public void setData(List<Emotion> data) {
        this.data = data;
    }
}
