package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MvTopicBean implements Serializable {

	public static class Topic implements Serializable {
	}
}
