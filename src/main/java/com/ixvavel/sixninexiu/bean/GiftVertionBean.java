/*
 * Adds a single String data field to the base result, so the payload stays raw text.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * sc_gift_list的jsonbean
 */
public class GiftVertionBean extends BaseResultInfo {
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
