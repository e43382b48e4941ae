/*
 * Holds one DPPM list row as plain strings, the fail quantity included, exactly as given to the
 * constructor. DppmListAdapter reads the model name, fail quantity and date from it.
 */
package com.zalberex.mmc.model;

/**
 * DPPM清單的一筆資料
 */
public class DppmVo {
	private String id;
	private String modelName;
	private String failQty;
	private String isRead;
	private String date;

	public DppmVo(String id, String modelName, String failQty, String isRead, String date) {
		this.id = id;
		this.modelName = modelName;
		this.failQty = failQty;
		this.isRead = isRead;
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public String getModelName() {
		return modelName;
	}

	public String getFailQty() {
		return failQty;
	}

	public String getDate() {
		return date;
	}
}
