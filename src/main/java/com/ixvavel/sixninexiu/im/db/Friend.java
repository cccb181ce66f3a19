/*
 * Entity for one friend row, which FriendDao maps to the FRIEND table field by field in the order
 * of the full constructor. String fields become nullable TEXT columns and int fields become NOT
 * NULL INTEGER columns, so an unset String is stored as NULL and an unset int as 0.
 */
package com.ixvavel.sixninexiu.im.db;

/**
 * 好友（本地 FRIEND 表的一行，uid 为主键）
 */
public class Friend {

    /**
     * This is the primary key, and a Friend whose uid is null cannot be inserted because the UID
     * column is NOT NULL.
     */
    private String uid;
    private String nickname;
    private String portrait;
    private int wealthlevel;
    private String remark_name;
    private int is_black;
    private String first_case;
    private int is_anchor;
    private String accountid;
    private String familyBadge;
    private String fid;
    private int vipid;
    private String rid;

    /**
     * Leaves every field null or 0; FriendDao's in-place readEntity can fill such an object from a
     * cursor.
     */
    public Friend() {
    }

    /** 收到加好友消息时只有这几项 */
    public Friend(String uid, String nickname, String portrait, int is_anchor, int wealthlevel) {
        // The order differs from the full constructor because is_anchor comes before wealthlevel:
        // new Friend("7", "a", "p", 1, 12) gives is_anchor 1 and wealthlevel 12, and all other
        // fields stay null or 0.
        this.uid = uid;
        this.nickname = nickname;
        this.portrait = portrait;
        this.is_anchor = is_anchor;
        this.wealthlevel = wealthlevel;
    }

    /**
     * FriendDao.readEntity passes cursor columns 0 to 12 in exactly this order, so a new or moved
     * parameter must be changed there too.
     */
    public Friend(String uid, String nickname, String portrait, int wealthlevel, String remark_name, int is_black, String first_case, int is_anchor, String accountid, String familyBadge, String fid, int vipid, String rid) {
        this.uid = uid;
        this.nickname = nickname;
        this.portrait = portrait;
        this.wealthlevel = wealthlevel;
        this.remark_name = remark_name;
        this.is_black = is_black;
        this.first_case = first_case;
        this.is_anchor = is_anchor;
        this.accountid = accountid;
        this.familyBadge = familyBadge;
        this.fid = fid;
        this.vipid = vipid;
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public void setWealthlevel(int wealthlevel) {
        this.wealthlevel = wealthlevel;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public String getFirst_case() {
        return first_case;
    }

    public void setFirst_case(String first_case) {
        this.first_case = first_case;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getFamilyBadge() {
        return familyBadge;
    }

    public void setFamilyBadge(String familyBadge) {
        this.familyBadge = familyBadge;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getVipid() {
        return vipid;
    }

    public void setVipid(int vipid) {
        this.vipid = vipid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
