/*
 * Pairs a name with its pinyin initial, which the constructor computes once, so lists of these
 * sort by that initial rather than by the name itself.
 */
package com.ixvavel.sixninexiu.bean;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.io.Serializable;

public class QuickData implements Serializable, Comparable<QuickData> {

	private static final long serialVersionUID = 1L;
	private String pinyin;
	private String name;

	public QuickData(String name) {
		this.name = name;
		this.pinyin = CommonUtils.getPinyinInitial(name);
	}

	/** Cities are listed by the initial letter of their pinyin. */
	@Override
	public int compareTo(QuickData another) {
		// Names that share an initial compare as equal, so their relative order after sorting
		// depends on the sort algorithm used.
		return pinyin.compareTo(another.pinyin);
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getName() {
		return name;
	}
}
