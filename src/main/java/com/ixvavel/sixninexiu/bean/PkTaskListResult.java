/*
 * Wraps a PkTaskListRespEntry in data and parses the whole response from a JSON string with Gson.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;

public class PkTaskListResult extends BaseResultInfo{
    static public PkTaskListResult objectFromData(String str) {

        return new Gson().fromJson(str, PkTaskListResult.class);
    }
    /**
     * Package-private, yet Gson still fills it by reflection.
     */
    PkTaskListRespEntry  data;

    public PkTaskListRespEntry getData() {
        return data;
    }

    public void setData(PkTaskListRespEntry data) {
        this.data = data;
    }
}
