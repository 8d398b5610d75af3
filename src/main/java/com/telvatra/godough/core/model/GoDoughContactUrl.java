package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

/**
 * A web or social media address of the FI, identified by its name (one of the constants).
 */
@AutoTestClass
public class GoDoughContactUrl implements GoDoughType {
	public static final String FACEBOOK_API_NAME = "Facebook";
	public static final String INSTAGRAM_API_NAME = "Instagram";
	public static final String LINKEDIN_API_NAME = "LinkedIn";
	public static final String TWITTER_API_NAME = "Twitter";
	public static final String YOUTUBE_API_NAME = "YouTube";
	public static final String WEBSITE_API_NAME = "Website";

	private String name;
	private String url;

	public GoDoughContactUrl(String name, String url) {
		this.name = name;
		this.url = url;
	}

	/**
	 * Equal by name only, so a list can be searched with a name and an empty url.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof GoDoughContactUrl && name != null && name.equals(((GoDoughContactUrl) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String getUrl() {
		return url;
	}
}
