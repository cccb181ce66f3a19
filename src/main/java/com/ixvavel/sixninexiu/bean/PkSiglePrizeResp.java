/*
 * Extends BaseResultInfo with a single PkTaskInfo payload held in a private data field.
 */
package com.ixvavel.sixninexiu.bean;

public class PkSiglePrizeResp extends BaseResultInfo {

    private PkTaskInfo data;

    public PkTaskInfo getData() {
        return data;
    }

    public void setData(PkTaskInfo data) {
        this.data = data;
    }
}
