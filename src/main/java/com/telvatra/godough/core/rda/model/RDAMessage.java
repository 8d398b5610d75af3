package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * A message for the RDA message screen, with the status it stands for and an optional title.
 */
public class RDAMessage implements GoDoughType {
	private int id;
	private String message;
	private String title;
	private String status;

	public RDAMessage(int id, String message) {
		this(id, message, null);
	}

	public RDAMessage(int id, String message, String title) {
		this.id = id;
		this.message = message;
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
