/*
 * Groups the flow flag, domain and port used to build a video stream request, all kept as Strings.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 请求视频流的域名信息
 *
 */

public class Domain {
    /**
     * 当前直播的是否为流量房间
     */
    public String video_flow;
    /**
     * 要做请求的播放视频域名
     */
    private String video_domain;
    /**
     * 要做请求的播放视频域名端口
     */
    private String video_port;

    /**
     * video_flow is public, so callers can read or write it directly as well as through this
     * getter and setter.
     */
    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public void setVideo_domain(String domain) {
        this.video_domain = domain;
    }

    /**
     * The port is a String; convert it before using it where a numeric port is needed.
     */
    public String getVideo_port() {
        return video_port;
    }

    public void setVideo_port(String video_port) {
        this.video_port = video_port;
    }

}
