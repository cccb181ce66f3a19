/*
 * Result whose payload is a list of HotSlideItem entries, read through getData.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class HotSlideInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<HotSlideItem> data;

	public List<HotSlideItem> getData() {
		return data;
	}
}
