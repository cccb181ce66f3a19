/*
 * Outer response: the base result fields plus one NewYearMyFuDataInfo payload under data.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 我的福豆数据--外层
 */
public class NewYearMyFuData extends BaseResultInfo{

    private NewYearMyFuDataInfo data;

    public NewYearMyFuDataInfo getData() {
        return data;
    }

    public void setData(NewYearMyFuDataInfo data) {
        this.data = data;
    }
}
