/*
 * Wraps one VideoDown as the data of a BaseResultInfo result; data stays null until set.
 */
package com.ixvavel.sixninexiu.bean;

public class VideoDownResult extends BaseResultInfo {
    private VideoDown data;
    public VideoDown getData() {
        return data;
    }

    public void setData(VideoDown data) {
        this.data = data;
    }

}
