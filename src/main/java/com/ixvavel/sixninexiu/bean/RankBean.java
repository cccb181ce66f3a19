/*
 * Mutable holder of four Anchor lists for day, week, month and super rankings. Each setter stores
 * the reference it is given and each getter returns that same list, so changes made to a returned
 * list show up in the bean.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RankBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<Anchor> dayRank;
	private ArrayList<Anchor> weekRank;
	private ArrayList<Anchor> monthRank;
	private ArrayList<Anchor> superRank;

	public ArrayList<Anchor> getDayRank() {
		return dayRank;
	}

	public void setDayRank(ArrayList<Anchor> dayRank) {
		this.dayRank = dayRank;
	}

	public ArrayList<Anchor> getWeekRank() {
		return weekRank;
	}

	public void setWeekRank(ArrayList<Anchor> weekRank) {
		this.weekRank = weekRank;
	}

	public ArrayList<Anchor> getMonthRank() {
		return monthRank;
	}

	public void setMonthRank(ArrayList<Anchor> monthRank) {
		this.monthRank = monthRank;
	}

	public ArrayList<Anchor> getSuperRank() {
		return superRank;
	}

	public void setSuperRank(ArrayList<Anchor> superRank) {
		this.superRank = superRank;
	}
}
