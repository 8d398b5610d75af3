package com.telvatra.godough.core.locations.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * Body of a server-side location search (POST /Locations): a centre point or an address, and how
 * far from it to look, in miles.
 */
public class GoDoughLocationSearchCriteria implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private Double latitude;
	private Double longitude;
	private String address;
	private double radius;
}
