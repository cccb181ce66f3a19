/*
 * Groups six lists of Family entries for the family rankings: day, week, month and all, plus
 * familyAnchor and familyRichMan. Each getter returns the same ArrayList instance it stores, so
 * changes a caller makes to a returned list show up here.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class FamilyRankData {


	private static final long serialVersionUID = 1L;

    /**
     * Each list stays null until its setter runs, so a missing period must be handled as null, not
     * as empty.
     */
    private ArrayList<Family> day;
	
    private ArrayList<Family> week;
	
	private ArrayList<Family> month;
	
	private ArrayList<Family> all;
	
	private ArrayList<Family> familyAnchor;
	
	private ArrayList<Family> familyRichMan;

	public ArrayList<Family> getFamilyAnchor() {
		return familyAnchor;
	}

	public void setFamilyAnchor(ArrayList<Family> familyAnchor) {
		this.familyAnchor = familyAnchor;
	}

	public ArrayList<Family> getFamilyRichMan() {
		return familyRichMan;
	}

	public void setFamilyRichMan(ArrayList<Family> familyRichMan) {
		this.familyRichMan = familyRichMan;
	}

	public ArrayList<Family> getDay() {
		return day;
	}

	public void setDay(ArrayList<Family> day) {
		this.day = day;
	}

	public ArrayList<Family> getWeek() {
		return week;
	}

	public void setWeek(ArrayList<Family> week) {
		this.week = week;
	}

	public ArrayList<Family> getMonth() {
		return month;
	}

	public void setMonth(ArrayList<Family> month) {
		this.month = month;
	}

	public ArrayList<Family> getAll() {
		return all;
	}

	public void setAll(ArrayList<Family> all) {
		this.all = all;
	}



	
	
	
}
