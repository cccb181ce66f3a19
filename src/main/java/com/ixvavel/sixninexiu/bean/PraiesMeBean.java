package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PraiesMeBean implements Serializable {

	public static class PraiesMe implements Serializable {
	}
}
