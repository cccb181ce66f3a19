/*
 * Gson-mapped reply with only a success flag, a message and an error code read from the JSON key
 * error_code.
 */
package com.sylario.sdk.net.module;

import com.google.gson.annotations.SerializedName;

public class SimpleResponse {
    private boolean rt;
    private String message;
    @SerializedName("error_code")
    private int errorCode;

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
}
