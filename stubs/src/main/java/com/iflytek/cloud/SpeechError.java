// Stand-in for the iFlytek speech SDK error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode) {
        super("speech recognition unavailable (" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Ignores withCode and always includes the code, unlike iFlytek's, which adds it only when
     * asked.
     */
    public String getPlainDescription(boolean withCode) {
        return getMessage();
    }

    public String getHtmlDescription(boolean withCode) {
        return getMessage();
    }
}
