/*
 * Mutable holder for a family id, a modify flag, six strings l1 to l6 and a now string, each with
 * a getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyHonor implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive boolean, so it stays false until setModify(true) is called.
	 */
	private boolean modify;
	private String family_id;
	/**
	 * l1 through l6 are separate fields rather than an array or list, so adding a seventh level
	 * needs a new field with its own getter and setter.
	 */
	private String l1;
	private String l2;
	private String l3;
	private String l4;
	private String l5;
	private String l6;
	/**
	 * A plain string set independently of l1 to l6; nothing here checks that it matches any of
	 * them.
	 */
	private String now;

	public boolean isModify() {
		return modify;
	}

	public void setModify(boolean modify) {
		this.modify = modify;
	}

	public String getFamily_id() {
		return family_id;
	}

	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}

	public String getL1() {
		return l1;
	}

	public void setL1(String l1) {
		this.l1 = l1;
	}

	public String getL2() {
		return l2;
	}

	public void setL2(String l2) {
		this.l2 = l2;
	}

	public String getL3() {
		return l3;
	}

	public void setL3(String l3) {
		this.l3 = l3;
	}

	public String getL4() {
		return l4;
	}

	public void setL4(String l4) {
		this.l4 = l4;
	}

	public String getL5() {
		return l5;
	}

	public void setL5(String l5) {
		this.l5 = l5;
	}

	public String getL6() {
		return l6;
	}

	public void setL6(String l6) {
		this.l6 = l6;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}
}
