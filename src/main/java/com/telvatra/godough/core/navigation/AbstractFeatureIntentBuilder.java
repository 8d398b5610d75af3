package com.telvatra.godough.core.navigation;

import android.content.Intent;

import com.telvatra.godough.core.navigation.model.NavigationConfig.NavType;

/**
 * Each feature supplies a subclass named FeatureIntentBuilder in its navigation subpackage. It is
 * created by reflection, so it needs a public no-argument constructor.
 */
public abstract class AbstractFeatureIntentBuilder
{

	/**
	 * Returns the launch page of the feature when no navigation parameters
	 * are passed
	 * 
	 * @param type
	 * @return Intent
	 */
	public abstract Intent getLaunchPage(NavType type);

	/**
	 * Returns a child page of the feature when passed navigation parameters
	 * 
	 * @param type
	 * @param param
	 * @return Intent
	 */
	public Intent getPageWithData(NavType type, Object param)
	{
		return new Intent();
	}

	/**
	 * Returns the feature object for the navigation type and passed data
	 * 
	 * @param type
	 * @param param
	 * @return Object
	 */
	public Object getFeatureObject(NavType type, Object param)
	{
		return null;
	}

}
