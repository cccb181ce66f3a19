/*
 * Holds one entry of an activity list about the current user: the related Dynamic post, the acting
 * user's id, name, avatar and levels, the target user's id and nickname, the comment id and text,
 * a time and a source value. Every number defaults to 0 and every reference to null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicAboutMeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Embeds a whole Dynamic, so serializing this entry also serializes that post and everything
     * it refers to.
     */
    private Dynamic dynamicInfo;

    public Dynamic getDynamicInfo() {
        return dynamicInfo;
    }

    public void setDynamicInfo(Dynamic dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    private int uididentity;

    public int getUididentity() {
        return uididentity;
    }

    public void setUididentity(int uididentity) {
        this.uididentity = uididentity;
    }

    /**
     * Credit and wealth are ints here, unlike the String levels in DeluxeRoomAnchorInfo, so a
     * value from one must be converted before it is set on the other.
     */
    private int uidcredit;

    public int getUidcredit() {
        return uidcredit;
    }

    public void setUidcredit(int uidcredit) {
        this.uidcredit = uidcredit;
    }

    private int uidwealth;


    public int getUidwealth() {
        return uidwealth;
    }

    public void setUidwealth(int uidwealth) {
        this.uidwealth = uidwealth;
    }

    /**
     * Stays 0 until setCommentid is called.
     */
    private long commentid;

    public long getCommentid() {
        return commentid;
    }

    public void setCommentid(long commentid) {
        this.commentid = commentid;
    }

    private int guardgid;

    public int getGuardgid() {
        return guardgid;
    }

    public void setGuardgid(int guardgid) {
        this.guardgid = guardgid;
    }

    private long addtime;

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    private String headimage;


    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    /**
     * touid and tonickname describe the other user of the entry and are set independently of uid
     * and nickname.
     */
    private long touid;

    public long getTouid() {
        return touid;
    }

    public void setTouid(long touid) {
        this.touid = touid;
    }

    private String tonickname;

    public String getTonickname() {
        return tonickname;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }



    private int os;

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }
}
