/*
 * Task record whose fields are all strings, even finish and give_num. Only draw has a setter, so
 * it is the one field that can be changed after the record is filled.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class TaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String draw;
	private String finish;
	private String task_title;
	private String taskid;
	private String give_num;

	public String getDraw() {
		return draw;
	}

	public void setDraw(String draw) {
		this.draw = draw;
	}

	public String getFinish() {
		return finish;
	}

	public String getTask_title() {
		return task_title;
	}

	public String getTaskid() {
		return taskid;
	}

	public String getGive_num() {
		return give_num;
	}
}
