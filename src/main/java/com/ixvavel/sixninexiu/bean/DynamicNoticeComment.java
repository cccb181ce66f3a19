package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicNoticeComment implements Serializable {

	public static class CommentInfo implements Serializable {
	}
}
