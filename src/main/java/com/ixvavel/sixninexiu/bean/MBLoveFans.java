/*
 * Groups one fan entry's ids, profile, score, counts, level and status in private fields.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLoveFans {

	private long uid;
	private long rid;
	private String nickname;
	private String headimage;
	private long score;
	private int num;
	private int level;
	private long fans;
	private int status;
}
