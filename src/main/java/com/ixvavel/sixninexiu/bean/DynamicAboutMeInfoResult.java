/*
 * Carries a list of DynamicAboutMeInfo as the data of a BaseResultInfo response; getData returns
 * null until setData is called.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class DynamicAboutMeInfoResult extends BaseResultInfo {
    private static final long serialVersionUID = 1L;

    public List<DynamicAboutMeInfo> getData() {
        return data;
    }

    public void setData(List<DynamicAboutMeInfo> data) {
        this.data = data;
    }

    private List<DynamicAboutMeInfo> data;
}
