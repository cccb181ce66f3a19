/*
 * Holds a family's honor titles and members; handlerResult labels each member with the title
 * matching its mtype.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyData implements Serializable{

	private static final long serialVersionUID = 1L;

	private List<String> honor; // 头衔

	private List<FamilyMemberInfo> member; // 成员列表

	public List<String> getHonor() {
		return honor;
	}

	public void setHonor(List<String> honor) {
		this.honor = honor;
	}

	public List<FamilyMemberInfo> getMember() {
		return member;
	}

	public void setMember(List<FamilyMemberInfo> member) {
		this.member = member;
	}

	/**
	 * Runs only when honor is non-null, and member must then be non-null too; each mtype must
	 * parse as an int, else Integer.parseInt throws NumberFormatException. Types 1 to 6 map to
	 * honor index type minus one, e.g. mtype "3" gets honor.get(2); other types keep their current
	 * name, and honor needs at least as many entries as the highest type present.
	 */
	public void handlerResult() {
		if (honor != null) {
			for (int i = 0; i < member.size(); i++) {
				FamilyMemberInfo mInfo = member.get(i);
				switch (Integer.parseInt(mInfo.getMtype())) {
				case 1:
					mInfo.setmTypeName(honor.get(0));
					break;
				case 2:
					mInfo.setmTypeName(honor.get(1));
					break;
				case 3:
					mInfo.setmTypeName(honor.get(2));
					break;
				case 4:
					mInfo.setmTypeName(honor.get(3));
					break;
				case 5:
					mInfo.setmTypeName(honor.get(4));
					break;
				case 6:
					mInfo.setmTypeName(honor.get(5));
					break;

				default:
					break;
				}
			}
		}

	}

}
