/*
 * Holds SDK request settings in mutable fields: field initializers give one set of starting
 * values, resetDefaults swaps hosts, app key, cache time and timeout for another set, and only
 * retry count and app key have setters.
 */
package com.ishumei.config;

import com.ishumei.core.SdkSettings;

public class ConfigParams {
    private int retryCount = 1;
    private int cacheSeconds = 60;
    private int timeout = 60;
    private int mode = 0;

    private String appKey = null;
    private String[] hosts = null;
    private byte[] payload = null;

    /**
     * Leaves retryCount and payload untouched; hosts and appKey take the SdkSettings values at
     * call time, so later reassignments there are not picked up until the next reset.
     */
    public void resetDefaults() {
        this.hosts = SdkSettings.defaultHosts;
        this.appKey = SdkSettings.defaultAppKey;
        this.cacheSeconds = 30;
        this.timeout = 4;
        this.mode = 0;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getCacheSeconds() {
        return this.cacheSeconds;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String[] getHosts() {
        return this.hosts;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public int getMode(){
        return  this.mode;
    }
}
