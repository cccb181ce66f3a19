/*
 * Read-only holder for one advertisement entry: timing, ids, image and link URLs, type strings, a
 * title, an int show_icon and an icon URL.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AdvertiseMent implements Serializable {

	private static final long serialVersionUID = 1L;
	private String down_time;
	private String rid;
	private String pic_url;
	private String ad_type;
	private String action_class_and;
	private String link_url;
	private String title;
	/**
	 * This is the only int field, so it reads 0 when unset, while the string fields read null.
	 */
	private int show_icon;
	private String icon_url;

	public String getDown_time() {
		return down_time;
	}

	public String getRid() {
		return rid;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getAd_type() {
		return ad_type;
	}

	public String getAction_class_and() {
		return action_class_and;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getTitle() {
		return title;
	}

	public int getShow_icon() {
		return show_icon;
	}

	public String getIcon_url() {
		return icon_url;
	}
}
