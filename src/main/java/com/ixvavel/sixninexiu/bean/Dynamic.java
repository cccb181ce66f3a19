/*
 * Represents one feed post: its id, type, text, time, source, like and reply counts, a few
 * comments, attached photos, an optional short video and the posting user's AnchorInfo. Flags such
 * as ispraise, isplay and isfollow are numbers rather than booleans, and counts are longs. Object
 * fields and lists stay null until set, so callers must check getComment, getPhoto, getShortvideo
 * and getInfo before use.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a post also writes its AnchorInfo, its DynamicVideoInfo and its list
 * elements. Those types must be Serializable too, or writing throws NotSerializableException.
 */
public class Dynamic implements Serializable {
    /**
     * Fixed at 1, so the stream identity does not change when members are edited.
     */
    private static final long serialVersionUID = 1L;

    public DynamicVideoInfo getShortvideo() {
        return shortvideo;
    }

    public void setShortvideo(DynamicVideoInfo shortvideo) {
        this.shortvideo = shortvideo;
    }

    /**
     * Explicitly set to 0, which is also the default for an int.
     */
    private int roomType = 0;           //房间类型


    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }


    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    private DynamicVideoInfo shortvideo;    //视频


    private long rid;

    /**
     * This flag is an int, while isplay and isfollow below are longs; each is stored as a number
     * and is 0 until set.
     */
    private int ispraise;//是否点赞

    public int getIspraise() {
        return ispraise;
    }

    public void setIspraise(int ispraise) {
        this.ispraise = ispraise;
    }

    private long isplay;//是否播放过

    public long getIsplay() {
        return isplay;
    }

    public void setIsplay(long isplay) {
        this.isplay = isplay;
    }

    private long isfollow;//是否已关注

    public long getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(long isfollow) {
        this.isfollow = isfollow;
    }

    private long fanscount;//粉丝数

    public long getFanscount() {
        return fanscount;
    }

    public void setFanscount(long fanscount) {
        this.fanscount = fanscount;
    }

    //用户信息AnchorInfo
    private AnchorInfo info;

    public AnchorInfo getInfo() {
        return info;
    }

    public void setInfo(AnchorInfo info) {
        this.info = info;
    }

    //动态id
    private long dynamicid;

    public long getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(long dynamicid) {
        this.dynamicid = dynamicid;
    }

    //动态类型
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // 添加时间
    private long addtime;

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    // 动态内容
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    //添加数据来源
    private int os;

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    //赞数量
    private long upnum;

    public long getUpnum() {
        return upnum;
    }

    public void setUpnum(long upnum) {
        this.upnum = upnum;
    }

    //回复数量
    private long replynum;

    public long getReplynum() {
        return replynum;
    }

    public void setReplynum(long replynum) {
        this.replynum = replynum;
    }

    //评论
    private List<DynamicCommentSimple> comment;

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * post.
     */
    public List<DynamicCommentSimple> getComment() {
        return comment;
    }

    public void setComment(List<DynamicCommentSimple> comment) {
        this.comment = comment;
    }

    //动态带图片
    private List<DynamicPhotoInfo> photo;

    public List<DynamicPhotoInfo> getPhoto() {
        return photo;
    }

    public void setPhoto(List<DynamicPhotoInfo> photo) {
        this.photo = photo;
    }




}
