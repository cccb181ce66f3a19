package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyActivityBean implements Serializable {

	public static class FamilyActivities implements Serializable {
	}
}
