package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class UserPageInfoBean implements Serializable {

	public static class UserBean implements Serializable {
	}
}
