/*
 * Wraps a GetLoverInfo under data next to an int code, giving a response shape of code plus
 * payload; both classes are Serializable.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GetLoverResultInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    private int code;
    private GetLoverInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public GetLoverInfo getData() {
        return data;
    }

    public void setData(GetLoverInfo data) {
        this.data = data;
    }
}
