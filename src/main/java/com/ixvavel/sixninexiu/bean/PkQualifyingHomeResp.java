/*
 * Extends BaseResultInfo with a PkQualifyingHomeInfo payload and a static factory that parses it
 * from JSON.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;

public class PkQualifyingHomeResp extends BaseResultInfo{

    private PkQualifyingHomeInfo data;

    public PkQualifyingHomeInfo getData() {
        return data;
    }

    public void setData(PkQualifyingHomeInfo data) {
        this.data = data;
    }

    /**
     * Builds a fresh Gson on each call; malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static PkQualifyingHomeResp objectFromData(String str) {

        return new Gson().fromJson(str, PkQualifyingHomeResp.class);
    }
}
