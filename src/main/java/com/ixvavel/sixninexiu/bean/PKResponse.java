/*
 * Extends BaseResultInfo with a PKData payload in a public data field.
 */
package com.ixvavel.sixninexiu.bean;

public class PKResponse extends BaseResultInfo {
    public PKData data;

    public PKData getData() {
        return data;
    }

    public void setData(PKData data) {
        this.data = data;
    }
}
