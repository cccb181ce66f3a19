package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FlowerBean implements Serializable {

	public static class DataBean implements Serializable {
	}
}
