package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * An account the user may register for deposits; selected marks the ones chosen.
 */
public class RDARegistrationAccount implements GoDoughType {
	private String id;
	private String name;
	private boolean selected;

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
