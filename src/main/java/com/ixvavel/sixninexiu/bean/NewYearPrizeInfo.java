/*
 * Holds an anchor's prize state as three ints: a claim status, a sent flag and a reward count,
 * each zero until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class NewYearPrizeInfo implements Serializable {
    /**
     * Zero, the default, matches neither listed status.
     */
    private int isPrize;   //主播礼包抽奖状态 1:未领取 2.已领取
    private int isSend;    //是否发过信息  1-->1  0-->0
    private int rewardNum;  //福豆数量


    public int getIsPrize() {
        return isPrize;
    }

    public void setIsPrize(int isPrize) {
        this.isPrize = isPrize;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }
}
