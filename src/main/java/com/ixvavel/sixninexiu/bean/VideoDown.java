/*
 * Carries a room id together with six string values, a video domain, a download domain, url, port,
 * hub and flow, as a serializable bean. Every accessor stores or returns its field as is, with no
 * joining, trimming or checking.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class VideoDown implements Serializable {
    /**
     * Every field starts as null, so any getter returns null until its setter has been called.
     */
    private String rid;
    private String video_domain;
    private String livedown_domain;
    private String livedown_url;
    /**
     * The port is held as a String, so turning it into a number is left to the caller, and a
     * missing value is simply null.
     */
    private String livedown_port;
    private String livedown_hub;
    private String video_flow;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public String getLivedown_domain() {
        return livedown_domain;
    }

    public void setLivedown_domain(String livedown_domain) {
        this.livedown_domain = livedown_domain;
    }

    public String getLivedown_url() {
        return livedown_url;
    }

    public void setLivedown_url(String livedown_url) {
        this.livedown_url = livedown_url;
    }

    public String getLivedown_port() {
        return livedown_port;
    }

    public void setLivedown_port(String livedown_port) {
        this.livedown_port = livedown_port;
    }

    public String getLivedown_hub() {
        return livedown_hub;
    }

    public void setLivedown_hub(String livedown_hub) {
        this.livedown_hub = livedown_hub;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }
}
