/*
 * Read-only PK state: is_pk, a list of PKAnchorInfo users, type, remaintime, isMic, punishtime,
 * and the Strings state, des and subject. is_pk is public as well as exposed by getIs_pk, and
 * getUser returns the stored list itself, so a caller that changes it changes this object.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PKData implements Serializable {

	private static final long serialVersionUID = 1L;
	public int is_pk;
	private List<PKAnchorInfo> user;
	private int type;
	private int remaintime;
	private int isMic;
	private int punishtime;
	private String state;
	private String des;
	private String subject;

	public int getIs_pk() {
		return is_pk;
	}

	public List<PKAnchorInfo> getUser() {
		return user;
	}

	public int getType() {
		return type;
	}

	public int getRemaintime() {
		return remaintime;
	}

	public int getIsMic() {
		return isMic;
	}

	public int getPunishtime() {
		return punishtime;
	}

	public String getState() {
		return state;
	}

	public String getDes() {
		return des;
	}

	public String getSubject() {
		return subject;
	}
}
