/*
 * Request status extended with a string-to-string map of profile or auth items and a request
 * token.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.AbstractApiRequestStatus;

import java.util.HashMap;

public class UserProfile extends AbstractApiRequestStatus {
	// Need a map of profile or user auth items.
	private HashMap<String, String> items;
	private String requestToken;

	/**
	 * Returns the held map itself, which is null until setItems is called, so callers set a map
	 * before putting entries.
	 */
	public HashMap<String, String> getItems() {
		return items;
	}

	public String getRequestToken() {
		return requestToken;
	}

	public void setItems(HashMap<String, String> items) {
		this.items = items;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}
