/*
 * Holds the outcome of a get-lover request: an int status and a count, the count kept as a String.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GetLoverInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Starts at 1, so a newly built instance reports 1 until it is set.
     */
    private int isGetLover = 1;//1表示成功,2表示失败
    private String count;

    public int getIsGetLover() {
        return isGetLover;
    }

    public void setIsGetLover(int isGetLover) {
        this.isGetLover = isGetLover;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
