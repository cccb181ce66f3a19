/*
 * Mutable description of one gift: id, name, price and profit, counts, layout coordinates, timing
 * values and a resource string, each with a setter, so an instance can be filled field by field in
 * code. Most fields also have getters; newtab, addtime, desc, streamer_num, streamer_level and
 * send have setters only, so callers can write them but cannot read them back through this class.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GiftInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The gift id is an int here, while Nobel and MyProps hold their gid as a String, so comparing
	 * across these types needs a conversion.
	 */
	private int gid;
	private int isshow;
	private String name;
	private int position;
	private int price;
	private int profit;
	private int quantity;
	private int restype;
	private int tab;
	private int target;
	private int type;
	private int usemeans;
	/**
	 * x and y are plain ints with independent setters; moving a position takes two calls, and a
	 * read between them sees one new and one old value.
	 */
	private int x;
	private int y;
	private String resource;
	private int num;
	private int newtab;
	/**
	 * The only long field, so a value past Integer.MAX_VALUE fits here but would not fit in the
	 * int fields around it.
	 */
	private long addtime;
	private String desc;
	private int streamer_num;
	private int streamer_level;
	/**
	 * remaintime, remain and lengthtime are separate ints; no method here derives one from
	 * another, so each must be set on its own.
	 */
	private int remaintime;
	private int have;
	private int send;
	private int remain;
	private int lengthtime;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getIsshow() {
		return isshow;
	}

	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getProfit() {
		return profit;
	}

	public void setProfit(int profit) {
		this.profit = profit;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getRestype() {
		return restype;
	}

	public void setRestype(int restype) {
		this.restype = restype;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUsemeans() {
		return usemeans;
	}

	public void setUsemeans(int usemeans) {
		this.usemeans = usemeans;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setNewtab(int newtab) {
		this.newtab = newtab;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setStreamer_num(int streamer_num) {
		this.streamer_num = streamer_num;
	}

	public void setStreamer_level(int streamer_level) {
		this.streamer_level = streamer_level;
	}

	public int getRemaintime() {
		return remaintime;
	}

	public void setRemaintime(int remaintime) {
		this.remaintime = remaintime;
	}

	public int getHave() {
		return have;
	}

	public void setHave(int have) {
		this.have = have;
	}

	public void setSend(int send) {
		this.send = send;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public int getLengthtime() {
		return lengthtime;
	}

	public void setLengthtime(int lengthtime) {
		this.lengthtime = lengthtime;
	}
}
