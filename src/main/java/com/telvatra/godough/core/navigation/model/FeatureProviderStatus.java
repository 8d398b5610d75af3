package com.telvatra.godough.core.navigation.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * Whether the provider behind a menu feature is up; message tells the user why it is not.
 */
public class FeatureProviderStatus implements GoDoughType
{
	private boolean enabled;
	private String message;

	public String getMessage()
	{
		return message;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
