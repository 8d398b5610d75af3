package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * The Regulation D notice shown before sending from a savings account.
 */
public class ZelleRegD implements GoDoughType {
	private String notice;

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
