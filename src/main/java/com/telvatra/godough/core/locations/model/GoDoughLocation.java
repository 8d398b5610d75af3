/*
 * Describes one branch or ATM and feeds it to map marker clustering as a ClusterItem. Fields come
 * from the server answer and are read through getters. Only milesToLocation changes afterwards,
 * and LocationSearchCriteria sets it whenever the search centre moves.
 */
package com.telvatra.godough.core.locations.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * A branch (lobby) or ATM of the FI. milesToLocation is worked out on the device from the last
 * centre point; -1 means unknown. The map position is built on demand because LatLng is not
 * serializable.
 */
public class GoDoughLocation implements GoDoughType, ClusterItem {
	/**
	 * A fixed serial version lets instances that were serialized earlier still be read while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String locationName;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zipCode;
	private String phoneNumber;
	private String email;
	private double latitude;
	private double longitude;
	private boolean atm;
	private boolean lobby;
	/**
	 * Stays -1 until LocationSearchCriteria.resetDistances sets it, and that method sets -1 again
	 * for a location whose latitude or longitude is exactly 0.0.
	 */
	private double milesToLocation = -1;

	public int getId() {
		return id;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean isAtm() {
		return atm;
	}

	public boolean isLobby() {
		return lobby;
	}

	public double getMilesToLocation() {
		return milesToLocation;
	}

	public void setMilesToLocation(double milesToLocation) {
		this.milesToLocation = milesToLocation;
	}

	/**
	 * A new LatLng is built on each call from the two doubles, so nothing unserializable is kept
	 * in the object.
	 */
	@Override
	public LatLng getPosition() {
		return new LatLng(latitude, longitude);
	}

	/**
	 * The clustering library's marker text comes from these two methods: the name as the title and
	 * the first address line as the snippet.
	 */
	@Override
	public String getTitle() {
		return locationName;
	}

	@Override
	public String getSnippet() {
		return address1;
	}
}
