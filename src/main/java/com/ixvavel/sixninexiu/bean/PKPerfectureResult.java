/*
 * Extends BaseResultInfo with a PKPrefecture payload, reachable both directly and through the
 * accessors.
 */
package com.ixvavel.sixninexiu.bean;

public class PKPerfectureResult extends BaseResultInfo{
    public PKPrefecture data;

    public PKPrefecture getData() {
        return data;
    }

    public void setData(PKPrefecture data) {
        this.data = data;
    }
}
