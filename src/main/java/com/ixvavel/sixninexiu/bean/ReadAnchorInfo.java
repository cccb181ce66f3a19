/*
 * Describes one anchor's room as a serializable bean: numeric identity and level fields, a
 * subscribe flag, and display text such as head image, nickname, viewer count, room type, notice
 * and times. Values are set and read through plain accessors with no checks, so unset strings are
 * null and unset numbers are 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ReadAnchorInfo implements Serializable {
    /**
     * Fixed at 1, so adding or removing fields does not by itself make older serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int artistuid;
    private int creditlevel;
    private int lovenum;
    private boolean issubscribe;
    private String headimage;
    private int rid;
    private String nickname;
    /**
     * Held as text, like the date and time fields below, so callers parse or display it as given.
     */
    private String usercount;
    private String roomType;
    private String publicnotice;
    private String opentime;
    private String seeDate;
    private String seeTime;

    public String getSeeDate() {
        return seeDate;
    }

    public void setSeeDate(String seeDate) {
        this.seeDate = seeDate;
    }

    public String getSeeTime() {
        return seeTime;
    }

    public void setSeeTime(String seeTime) {
        this.seeTime = seeTime;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getUsercount() {
        return usercount;
    }

    /**
     * Returns the same field as isIssubscribe; both names read one value, and only setIssubscribe
     * changes it.
     */
    public boolean issubscribe() {
        return issubscribe;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public int getLovenum() {
        return lovenum;
    }

    public void setLovenum(int lovenum) {
        this.lovenum = lovenum;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public void setCreditlevel(int creditlevel) {
        this.creditlevel = creditlevel;
    }

    public int getArtistuid() {
        return artistuid;
    }

    public void setArtistuid(int artistuid) {
        this.artistuid = artistuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public boolean isIssubscribe() {
        return issubscribe;
    }

    public void setIssubscribe(boolean issubscribe) {
        this.issubscribe = issubscribe;
    }

    /**
     * Here rid is an int, whereas PKAnchorResult stores rid and uid as long.
     */
    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}
