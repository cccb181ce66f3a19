/*
 * Carries a room-message payload as a Serializable bean: a RoomSystemMessage list in priv, chat
 * words, a KwLibBin in faceTrack, a PayTypeBean, a doupic flag and the int showwwj. Each field has
 * a getter and setter that just store and return it.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class RoomSystemMsgResult implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<RoomSystemMessage> priv;
	private List<String> chatWord;
	private KwLibBin faceTrack;
	private boolean doupic;
	/**
	 * An int left at 0 until set; no other default is given.
	 */
	private int showwwj;

	private PayTypeBean payType;

	public PayTypeBean getPayType() {
		return payType;
	}

	public int getShowwwj() {
		return showwwj;
	}

	public void setShowwwj(int showwwj) {
		this.showwwj = showwwj;
	}

	public void setPayType(PayTypeBean payType) {
		this.payType = payType;
	}

	public boolean isDoupic() {
		return doupic;
	}

	public void setDoupic(boolean doupic) {
		this.doupic = doupic;
	}

	public KwLibBin getFaceTrack() {
		return faceTrack;
	}

	public void setFaceTrack(KwLibBin faceTrack) {
		this.faceTrack = faceTrack;
	}

	public List<RoomSystemMessage> getPriv() {
		return priv;
	}

	public void setPriv(List<RoomSystemMessage> priv) {
		this.priv = priv;
	}

	public List<String> getChatWord() {
		return chatWord;
	}

	public void setChatWord(List<String> chatWord) {
		this.chatWord = chatWord;
	}

	/**
	 * Static, so the fixed id 1 can be read without an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
