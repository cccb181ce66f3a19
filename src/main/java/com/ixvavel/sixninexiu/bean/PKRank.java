package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PKRank implements Serializable {

	public static class PkRankInfo implements Serializable {
	}
}
