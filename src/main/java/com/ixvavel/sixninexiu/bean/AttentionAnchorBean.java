package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AttentionAnchorBean implements Serializable {

	public static class AnchorInfo implements Serializable {
	}
}
