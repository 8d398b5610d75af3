/*
 * Serves a fixed table of name and code pairs as StateInfo objects. The private STATES array is
 * only read, so callers cannot change it: getStates copies each row into a fresh StateInfo and
 * keeps the table's row order in the returned list.
 */
package com.telvatra.android.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * The US states, the District of Columbia and the territories with their USPS codes, in name order.
 */
public class StatesUtil {

	/**
	 * Each row is {name, code}: getStates reads index 0 as the name and index 1 as the code, so
	 * added rows must keep that order.
	 */
	private static final String[][] STATES = { { "Alabama", "AL" }, { "Alaska", "AK" }, { "American Samoa", "AS" },
			{ "Arizona", "AZ" }, { "Arkansas", "AR" }, { "California", "CA" }, { "Colorado", "CO" },
			{ "Connecticut", "CT" }, { "Delaware", "DE" }, { "District of Columbia", "DC" }, { "Florida", "FL" },
			{ "Georgia", "GA" }, { "Guam", "GU" }, { "Hawaii", "HI" }, { "Idaho", "ID" }, { "Illinois", "IL" },
			{ "Indiana", "IN" }, { "Iowa", "IA" }, { "Kansas", "KS" }, { "Kentucky", "KY" }, { "Louisiana", "LA" },
			{ "Maine", "ME" }, { "Maryland", "MD" }, { "Massachusetts", "MA" }, { "Michigan", "MI" },
			{ "Minnesota", "MN" }, { "Mississippi", "MS" }, { "Missouri", "MO" }, { "Montana", "MT" },
			{ "Nebraska", "NE" }, { "Nevada", "NV" }, { "New Hampshire", "NH" }, { "New Jersey", "NJ" },
			{ "New Mexico", "NM" }, { "New York", "NY" }, { "North Carolina", "NC" },
			{ "North Dakota", "ND" }, { "Northern Mariana Islands", "MP" }, { "Ohio", "OH" }, { "Oklahoma", "OK" },
			{ "Oregon", "OR" }, { "Pennsylvania", "PA" }, { "Puerto Rico", "PR" }, { "Rhode Island", "RI" },
			{ "South Carolina", "SC" }, { "South Dakota", "SD" }, { "Tennessee", "TN" }, { "Texas", "TX" },
			{ "Utah", "UT" }, { "Vermont", "VT" }, { "Virgin Islands", "VI" }, { "Virginia", "VA" },
			{ "Washington", "WA" }, { "West Virginia", "WV" }, { "Wisconsin", "WI" }, { "Wyoming", "WY" } };

	/** A new list on each call, so callers may add their own rows (e.g. a hint). */
	public static List<StateInfo> getStates() {
		// Capacity matches the row count, so filling needs no regrowth; rows that callers add
		// later still fit.
		List<StateInfo> states = new ArrayList<StateInfo>(STATES.length);
		for (String[] s : STATES) {
			states.add(new StateInfo(s[0], s[1]));
		}
		return states;
	}

	/**
	 * Immutable pair whose two fields are set once in the constructor and are not checked for
	 * null.
	 */
	public static class StateInfo {
		private final String name;
		private final String code;

		public StateInfo(String name, String code) {
			this.name = name;
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public String getCode() {
			return code;
		}
	}
}
