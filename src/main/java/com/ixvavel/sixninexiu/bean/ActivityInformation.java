/*
 * Serializable data holder for one activity: its name and id, poster image size, background and
 * address, an activity type, an open type and a pair of generation counters. Every accessor reads
 * or writes its field directly with no checks, so null strings and any int value are stored as
 * given.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ActivityInformation implements Serializable {
    private String activity_name;
    private int id;
    /**
     * Both poster dimensions start at 0, so code reading them before a setter runs gets a zero
     * size and should not treat it as a real aspect ratio.
     */
    private int poster_w = 0 , poster_h = 0;
    private String posterbg;
    /**
     * Starts at 2, so an object never given a type counts as the countdown kind.
     */
    private int activity_type = 2 ; //0是红包，1是抽奖，2是倒计时
    private int openType = 0;
    private String posterurl;
    private int curGeneration;
    private int totalGeneration;

    public int getId() {
        return id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getPosterbg() {
        return posterbg;
    }

    public void setPosterbg(String posterbg) {
        this.posterbg = posterbg;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public String getPosterurl() {
        return posterurl;
    }

    public void setPosterurl(String posterurl) {
        this.posterurl = posterurl;
    }

    public int getCurGeneration() {
        return curGeneration;
    }

    public void setCurGeneration(int curGeneration) {
        this.curGeneration = curGeneration;
    }

    public int getTotalGeneration() {
        return totalGeneration;
    }

    public void setTotalGeneration(int totalGeneration) {
        this.totalGeneration = totalGeneration;
    }

    public int getPoster_w() {
        return poster_w;
    }

    public void setPoster_w(int poster_w) {
        this.poster_w = poster_w;
    }

    public int getPoster_h() {
        return poster_h;
    }

    public void setPoster_h(int poster_h) {
        this.poster_h = poster_h;
    }
}
