package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class VipBean implements Serializable {

	public static class Vip implements Serializable {
	}
}
