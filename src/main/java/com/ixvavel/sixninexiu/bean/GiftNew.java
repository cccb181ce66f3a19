/*
 * Holds one gift entry as plain Serializable fields, each a String, so numeric values such as
 * counts, days, types and rate arrive as text and must be parsed before any arithmetic.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 里面包含了大部分礼物所需的数据
 */
public class GiftNew implements Serializable {

    /**
     * A fixed value keeps serialized instances readable across compatible field changes; changing
     * it makes streams written earlier fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 奖池类型：1=普通奖池/2=幸运奖池/3=两者同时满足
     */
    private String awardtype;
    private String contday;       //int	连续送礼的天数
    private String giftname;      //string	礼物名称
    private String gifttype;      //string	4:普通;5:幸运;68:守护
    private String giftimg;       //string	礼物小图标
    /**
     * Held as a String, so a zero count or a missing key shows up as "0" or null rather than 0.
     */
    private String num;           //礼物的送礼数量
    private String rate;          //double	礼物的打折比例 10：不打折 5：打5折 如果大于10，就是正常比例，不打折
    /**
     * Separate from gid; nothing here links the two, so code must pick the one its consumer
     * expects.
     */
    private String id;
    private String gid;           //礼物的物品id
    public String getGid() {
        return gid;
    }


    public void setGid(String gid) {
        this.gid = gid;
    }


    public String getAwardtype() {
        return awardtype;
    }

    public void setAwardtype(String awardtype) {
        this.awardtype = awardtype;
    }

    public String getContday() {
        return contday;
    }

    public void setContday(String contday) {
        this.contday = contday;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGifttype() {
        return gifttype;
    }

    public void setGifttype(String gifttype) {
        this.gifttype = gifttype;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public void setGiftimg(String giftimg) {
        this.giftimg = giftimg;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


}
