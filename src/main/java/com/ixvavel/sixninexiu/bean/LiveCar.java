/*
 * Car record for a user with stealthCard, uid, carId, carName and nickname. uid, carId, carName
 * and nickname can be set in code, while stealthCard is read-only, and carName has a setter but no
 * getter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class LiveCar implements Serializable {

	private static final long serialVersionUID = 1L;
	private int stealthCard;
	private long uid;
	private int carId;
	private String carName;
	private String nickname;

	public int getStealthCard() {
		return stealthCard;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
