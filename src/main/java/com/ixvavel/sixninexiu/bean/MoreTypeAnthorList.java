/*
 * Groups anchor lists by category for one listing response, one field per category, such as hot,
 * recommend, PK, talent and special-room lists. Each getter returns the stored list itself, so
 * changes made through it show up here, and a category that is not set stays null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreTypeAnthorList implements Serializable{
	/**
	 * Fixed at 1, so streams written before a compatible field change still load; serializing the
	 * lists throws NotSerializableException if their AnchorInfo elements are not Serializable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * hot, newRecommend, recommend, excelRecommend, pkAnchor and pkShow are typed ArrayList; Gson
	 * fills them with an ArrayList, and code setting them by hand must pass one too.
	 */
	private ArrayList<AnchorInfo> hot;
	private ArrayList<AnchorInfo> newRecommend;  //最新开播
	private ArrayList<AnchorInfo> recommend;  //最新热门
	private ArrayList<AnchorInfo> excelRecommend; //以前的推荐
	private ArrayList<AnchorInfo> pkAnchor;  //pk状态
	private ArrayList<AnchorInfo> pkShow;    //pk回放
	/**
	 * From feature onward the fields are typed List, so any List implementation can be set.
	 */
	private List<AnchorInfo> feature; //美色
	private List<AnchorInfo> sound;
	private List<AnchorInfo> sing; //唱歌
	private List<AnchorInfo> dance; //舞蹈
	private List<AnchorInfo> instrument;
	private List<AnchorInfo> chat;
	private List<AnchorInfo> room666;  //爱E房
	private List<AnchorInfo> room999;  //靓号
	public List<AnchorInfo> getSound() {
		return sound;
	}
	public void setSound(List<AnchorInfo> sound) {
		this.sound = sound;
	}
	public List<AnchorInfo> getSing() {
		return sing;
	}
	public void setSing(List<AnchorInfo> sing) {
		this.sing = sing;
	}
	public List<AnchorInfo> getDance() {
		return dance;
	}
	public void setDance(List<AnchorInfo> dance) {
		this.dance = dance;
	}
	public List<AnchorInfo> getChat() {
		return chat;
	}
	public void setChat(List<AnchorInfo> chat) {
		this.chat = chat;
	}

	public List<AnchorInfo> getFeature() {
		return feature;
	}
	public void setFeature(List<AnchorInfo> feature) {
		this.feature = feature;
	}
	public List<AnchorInfo> getInstrument() {
		return instrument;
	}
	public void setInstrument(List<AnchorInfo> instrument) {
		this.instrument = instrument;
	}
	public List<AnchorInfo> getRoom999() {
		return room999;
	}
	public void setRoom999(List<AnchorInfo> room999) {
		this.room999 = room999;
	}
	public List<AnchorInfo> getRoom666() {
		return room666;
	}
	public void setRoom666(List<AnchorInfo> room666) {
		this.room666 = room666;
	}

	public ArrayList<AnchorInfo> getPkShow() {
		return pkShow;
	}

	public void setPkShow(ArrayList<AnchorInfo> pkShow) {
		this.pkShow = pkShow;
	}

	public ArrayList<AnchorInfo> getPkAnchor() {
		return pkAnchor;
	}

	public void setPkAnchor(ArrayList<AnchorInfo> pkAnchor) {
		this.pkAnchor = pkAnchor;
	}

	public ArrayList<AnchorInfo> getExcelRecommend() {
		return excelRecommend;
	}

	public void setExcelRecommend(ArrayList<AnchorInfo> excelRecommend) {
		this.excelRecommend = excelRecommend;
	}

	public ArrayList<AnchorInfo> getRecommend() {
		return recommend;
	}

	public void setRecommend(ArrayList<AnchorInfo> recommend) {
		this.recommend = recommend;
	}

	public ArrayList<AnchorInfo> getNewRecommend() {
		return newRecommend;
	}

	public void setNewRecommend(ArrayList<AnchorInfo> newRecommend) {
		this.newRecommend = newRecommend;
	}

	public ArrayList<AnchorInfo> getHot() {
		return hot;
	}

	public void setHot(ArrayList<AnchorInfo> hot) {
		this.hot = hot;
	}
	
	
	
	
}
