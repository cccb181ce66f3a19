/*
 * Holds the inner data of a bean-count response: the user's total, the activity state, per-entry
 * details, a recommended anchor and the anchor's prize status, each as a plain field.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的福豆数据--------data层数据
 */
public class NewYearMyFuDataInfo implements Serializable{

    /**
     * The field is spelled fudaoCount, so JSON bound by field name must use that exact key.
     */
    private int fudaoCount;     //获得福豆数量
    private int actState;      //活动状态
    /**
     * Null when the response has no entries list, so check before iterating.
     */
    private List<FuBean> fuInfo;   //福豆获得详细
    private NewYearAnchorInfo recommendAnchor;  //推荐主播数据
    private NewYearPrizeInfo prizeInfo;  //主播福豆抽奖信息

    public int getActState() {
        return actState;
    }

    public void setActState(int actState) {
        this.actState = actState;
    }

    public int getFudaoCount() {
        return fudaoCount;
    }

    public void setFudaoCount(int fudaoCount) {
        this.fudaoCount = fudaoCount;
    }

    public List<FuBean> getFuInfo() {
        return fuInfo;
    }

    public void setFuInfo(List<FuBean> fuInfo) {
        this.fuInfo = fuInfo;
    }

    public NewYearAnchorInfo getRecommendAnchor() {
        return recommendAnchor;
    }

    public void setRecommendAnchor(NewYearAnchorInfo recommendAnchor) {
        this.recommendAnchor = recommendAnchor;
    }

    public NewYearPrizeInfo getPrizeInfo() {
        return prizeInfo;
    }

    public void setPrizeInfo(NewYearPrizeInfo prizeInfo) {
        this.prizeInfo = prizeInfo;
    }
}
