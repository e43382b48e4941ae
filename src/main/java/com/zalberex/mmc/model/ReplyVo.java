/*
 * Holds one reply to a message as strings: who wrote it, its text and its date.
 * DppmFeedbackAdapter shows these three in each feedback row.
 */
package com.zalberex.mmc.model;

/**
 * 一筆回復訊息
 */
public class ReplyVo {
	private String id;
	private String feedbackEmp;
	private String feedback;
	private String feedbackDate;

	public ReplyVo(String id, String feedbackEmp, String feedback, String feedbackDate) {
		this.id = id;
		this.feedbackEmp = feedbackEmp;
		this.feedback = feedback;
		this.feedbackDate = feedbackDate;
	}

	public String getFeedbackEmp() {
		return feedbackEmp;
	}

	public String getFeedback() {
		return feedback;
	}

	public String getFeedbackDate() {
		return feedbackDate;
	}
}
