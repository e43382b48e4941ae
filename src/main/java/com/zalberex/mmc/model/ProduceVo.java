/*
 * Holds one production list row as plain strings, the quantities included, exactly as given to the
 * constructor, with getters for its identifying fields.
 */
package com.zalberex.mmc.model;

/**
 * 生產清單的一筆資料
 */
public class ProduceVo {
	private String id;
	private String line;
	private String modelName;
	private String process;
	private String actualQty;
	private String scheduleQty;
	private String woNo;
	private String isRead;
	private String date;

	/**
	 * Arguments are assigned by position and all nine are Strings, so swapping two of them, such
	 * as actualQty and scheduleQty, still compiles.
	 */
	public ProduceVo(String id, String line, String modelName, String process, String actualQty,
			String scheduleQty, String woNo, String isRead, String date) {
		this.id = id;
		this.line = line;
		this.modelName = modelName;
		this.process = process;
		this.actualQty = actualQty;
		this.scheduleQty = scheduleQty;
		this.woNo = woNo;
		this.isRead = isRead;
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public String getLine() {
		return line;
	}

	public String getModelName() {
		return modelName;
	}

	public String getProcess() {
		return process;
	}

	public String getWoNo() {
		return woNo;
	}

	public String getDate() {
		return date;
	}
}
