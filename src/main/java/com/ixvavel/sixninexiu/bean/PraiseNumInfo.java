/*
 * Serializable holder for one int, upnum, with serialVersionUID fixed at 1 so the stream id does
 * not depend on the class shape.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PraiseNumInfo implements Serializable{
	private static final long serialVersionUID = 1L;
    private int upnum;

    public int getUpnum(){
        return upnum;
    }

    public void setUpnum(int upnum){
        this.upnum = upnum;
    }



}
