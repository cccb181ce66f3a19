/*
 * Serializable data holder for one focus entry: picture, big picture and thumbnail addresses, link
 * and title, ordering, status, position, type, kind, a column filter and two time values. All
 * accessors are plain field reads and writes with no validation, so ordering or filtering by these
 * values is left to callers.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AdvertiseInfo implements Serializable {

	/**
	 * A fixed serial version lets previously serialized instances still load after compatible
	 * field changes; changing it makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The id is kept as a String, whereas focus_rid is a long, so the two are not interchangeable
	 * without conversion.
	 */
	private String id;
	private String focus_pic_url;// 图片地址
	private String focus_link_url;// 链接地址
	private String focus_title;// 标题
	private String focus_thumb_url;// 缩略图
	private int focus_order;// 排序
	private int focus_status;// 状态
	private int focus_position;// 位置
	private int focus_type;// 类型
	/**
	 * focus_stime and focus_etime are longs that stay 0 until set; no relation between the two is
	 * enforced here.
	 */
	private long focus_stime;
	private long focus_etime;
	private String filter;// 栏目
	/**
	 * Kept alongside focus_pic_url rather than replacing it, so a caller can choose either picture
	 * address.
	 */
	private String focus_pic_url_big;
	private String focus_desc;
	/**
	 * Held as a String even though it carries a room id, so callers must parse it before any
	 * numeric use.
	 */
	private String focus_link_url_f; //推荐房间id
	private int focus_kind;//推荐类型
	private long focus_rid;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFocus_pic_url() {
		return focus_pic_url;
	}

	public void setFocus_pic_url(String focus_pic_url) {
		this.focus_pic_url = focus_pic_url;
	}

	public String getFocus_thumb_url() {
		return focus_thumb_url;
	}

	public void setFocus_thumb_url(String focus_thumb_url) {
		this.focus_thumb_url = focus_thumb_url;
	}

	public String getFocus_link_url() {
		return focus_link_url;
	}

	public void setFocus_link_url(String focus_link_url) {
		this.focus_link_url = focus_link_url;
	}

	public String getFocus_title() {
		return focus_title;
	}

	public void setFocus_title(String focus_title) {
		this.focus_title = focus_title;
	}

	public int getFocus_order() {
		return focus_order;
	}

	public void setFocus_order(int focus_order) {
		this.focus_order = focus_order;
	}

	public int getFocus_status() {
		return focus_status;
	}

	public void setFocus_status(int focus_status) {
		this.focus_status = focus_status;
	}

	public int getFocus_position() {
		return focus_position;
	}

	public void setFocus_position(int focus_position) {
		this.focus_position = focus_position;
	}

	public int getFocus_type() {
		return focus_type;
	}

	public void setFocus_type(int focus_type) {
		this.focus_type = focus_type;
	}

	public long getFocus_stime() {
		return focus_stime;
	}

	public void setFocus_stime(long focus_stime) {
		this.focus_stime = focus_stime;
	}

	public long getFocus_etime() {
		return focus_etime;
	}

	public void setFocus_etime(long focus_etime) {
		this.focus_etime = focus_etime;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFocus_pic_url_big() {
		return focus_pic_url_big;
	}

	public void setFocus_pic_url_big(String focus_pic_url_big) {
		this.focus_pic_url_big = focus_pic_url_big;
	}

	public String getFocus_desc() {
		return focus_desc;
	}

	public void setFocus_desc(String focus_desc) {
		this.focus_desc = focus_desc;
	}

	public String getFocus_link_url_f() {
		return focus_link_url_f;
	}

	public void setFocus_link_url_f(String focus_link_url_f) {
		this.focus_link_url_f = focus_link_url_f;
	}

	public int getFocus_kind() {
		return focus_kind;
	}

	public void setFocus_kind(int focus_kind) {
		this.focus_kind = focus_kind;
	}

	public long getFocus_rid() {
		return focus_rid;
	}

	public void setFocus_rid(long focus_rid) {
		this.focus_rid = focus_rid;
	}
}
