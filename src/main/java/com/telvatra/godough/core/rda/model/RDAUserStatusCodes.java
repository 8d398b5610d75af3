/*
 * Defines status strings as constants; classes implementing this interface, such as
 * RDAUserRegistrationResponse, can use them unqualified.
 */
package com.telvatra.godough.core.rda.model;

public interface RDAUserStatusCodes 
{
	public static final String USER_ELIGIBLE = "Eligible";
	public static final String USER_ENROLLED_ENABLED = "EnrolledEnabled";
	
	public static final String USER_ENROLLED_DISABLED = "EnrolledDisabled";
	public static final String USER_INELIGIBLE = "Ineligible";
	public static final String FEATURE_DISABLED_LOCAL = "FEATURE_DISABLED_LOCAL";
}
