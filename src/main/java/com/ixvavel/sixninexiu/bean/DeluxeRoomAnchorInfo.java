/*
 * Holds one anchor or user entry for a deluxe room: ids, nickname, avatar, balance, levels, VIP,
 * mount, guard, cards, platform, video and mic state, plus follow and visibility flags. Every
 * value except is_love and isVisiable is a String, so callers must parse numeric values such as
 * money or wealth themselves. toString prints only the String fields declared at the top, from uid
 * to time, and leaves out is_love, video_flow, isVisiable and isfollow. Fields start as null, 0 or
 * false, except isfollow, which starts as "0".
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DeluxeRoomAnchorInfo implements Serializable {
    /**
     * uid and accountid are separate fields even though both carry the same comment; setting one
     * never changes the other.
     */
    private String uid;//用户ID
    private String nickname;//用户昵称
    private String accountid;//用户ID
    private String identity;//主播身份
    private String headimage;//头像
    /**
     * The balance is kept as text, so comparing two balances as strings is lexical: "9" sorts
     * after "10". Parse it before any arithmetic or comparison.
     */
    private String money;//用户余额
    private String tokencoin;
    /**
     * Like credit, star and badge, this level is a String with no default, so it stays null until
     * set.
     */
    private String wealth;//财富等级
    private String credit;//魅力等级
    private String vipId;//vip ID
    private String viplevel;//vip等级
    private String vipName;//vip等级名称
    private String carId;//座驾ID
    private String carName;//座驾名称
    private String guardId;//守护ID
    private String guardName;
    /**
     * loverCard and stealthCard are plain strings; nothing in this class checks or converts them.
     */
    private String loverCard;//情侣卡
    private String stealthCard;//隐身卡
    private String managerlevel;//房管等级
    private String star;//主播星级
    private String badge;//主播等级
    private String os;//主播平台类型
    private String video_lineup;//视频上线状态
    private String video_linedown;//视频下线断开
    private String mic;//是否是连麦状态
    private String rid;
    private String weight;
    private String time;

    /**
     * Returns the int as stored, which is 0 until setIs_love is called.
     */
    public int getIs_love() {
        return is_love;
    }

    public void setIs_love(int is_love) {
        this.is_love = is_love;
    }

    /**
     * This is an int, unlike the String isfollow below; the two are set independently, and neither
     * is derived from the other.
     */
    private int is_love;//是否关注了

    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    /**
     * Declared next to its accessors rather than with the fields at the top, and not printed by
     * toString.
     */
    private String video_flow;//是否是流量房

    /**
     * The getter is named isVisiable and the setter setVisiable, so JavaBeans tools see a property
     * called visiable, while field-based mappers see the field name isVisiable.
     */
    public boolean isVisiable() {
        return isVisiable;
    }

    public void setVisiable(boolean visiable) {
        isVisiable = visiable;
    }

    /**
     * Defaults to false; only setVisiable changes it.
     */
    private boolean isVisiable;//当前是否在显示状态

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    /**
     * This is the only field with a non-null starting value, so getIsfollow returns "0" for an
     * object that was never given a follow state.
     */
    private String isfollow="0";
    @Override
    public String toString() {
        return "DeluxeRoomAnchorInfo [uid=" + uid + ", nickname=" + nickname
                + ", accountid=" + accountid + ", identity=" + identity
                + ", headimage=" + headimage + ", money=" + money
                + ", tokencoin=" + tokencoin + ", wealth=" + wealth
                + ", credit=" + credit + ", vipId=" + vipId + ", viplevel="
                + viplevel + ", vipName=" + vipName + ", carId=" + carId
                + ", carName=" + carName + ", guardId=" + guardId
                + ", guardName=" + guardName + ", loverCard=" + loverCard
                + ", stealthCard=" + stealthCard + ", managerlevel="
                + managerlevel + ", star=" + star + ", badge=" + badge
                + ", os=" + os + ", video_lineup=" + video_lineup
                + ", video_linedown=" + video_linedown + ", mic=" + mic
                + ", rid=" + rid + ", weight=" + weight + ", time=" + time
                + "]";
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

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(String tokencoin) {
        this.tokencoin = tokencoin;
    }

    public String getWealth() {
        return wealth;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getGuardId() {
        return guardId;
    }

    public void setGuardId(String guardId) {
        this.guardId = guardId;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getLoverCard() {
        return loverCard;
    }

    public void setLoverCard(String loverCard) {
        this.loverCard = loverCard;
    }

    public String getStealthCard() {
        return stealthCard;
    }

    public void setStealthCard(String stealthCard) {
        this.stealthCard = stealthCard;
    }

    public String getManagerlevel() {
        return managerlevel;
    }

    public void setManagerlevel(String managerlevel) {
        this.managerlevel = managerlevel;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVideo_lineup() {
        return video_lineup;
    }

    public void setVideo_lineup(String video_lineup) {
        this.video_lineup = video_lineup;
    }

    public String getVideo_linedown() {
        return video_linedown;
    }

    public void setVideo_linedown(String video_linedown) {
        this.video_linedown = video_linedown;
    }

    public String getMic() {
        return mic;
    }

    public void setMic(String mic) {
        this.mic = mic;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
