/*
 * Wraps the terms and conditions text as one string; the field is package-private, so code in the
 * same package can also read it directly.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDATermsAndConditions implements GoDoughType
{
	String rdaTermsAndConditions;

	public String getRdaTermsAndConditions() 
	{
		return rdaTermsAndConditions;
	}

	public void setRdaTermsAndConditions(String rdaTermsAndConditions) 
	{
		this.rdaTermsAndConditions = rdaTermsAndConditions;
	}
}
