/*
 * Wraps one UserBase as the data of a BaseResultInfo result; data stays null until set.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 用户基本信息查询bean
 */
public class UserInfoResult extends BaseResultInfo {

    private static final long serialVersionUID = 1L;

    private UserBase data;

    public UserBase getData() {
        return data;
    }

    public void setData(UserBase data) {
        this.data = data;
    }
}
