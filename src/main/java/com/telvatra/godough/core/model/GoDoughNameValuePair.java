package com.telvatra.godough.core.model;

/**
 * A name and its value, e.g. an HTTP header.
 */
public class GoDoughNameValuePair implements GoDoughType {
	private String name;
	private String value;

	public GoDoughNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
