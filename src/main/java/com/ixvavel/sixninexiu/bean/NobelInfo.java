/*
 * Adds a NobelData payload under data to the base result; the field is public as well.
 */
package com.ixvavel.sixninexiu.bean;

public class NobelInfo extends BaseResultInfo{
	private static final long serialVersionUID = 1L;
    public NobelData data;

    public NobelData getData() {
        return data;
    }

    public void setData(NobelData data) {
        this.data = data;
    }

}
