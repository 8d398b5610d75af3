/*
 * Turns a navigation type into an Intent or a feature object by loading, through reflection, a
 * builder class named after the feature's package. getLaunchPageWithData handles preferences and
 * sign-out itself and passes every other type to getSpecificLandingPage. That method asks the
 * builder for its launch page when no parameter is given and for its data page otherwise. Lookup
 * failures are logged and give null or an empty Intent rather than an exception.
 */
package com.telvatra.godough.core.navigation;

import android.content.Intent;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.navigation.model.NavigationConfig.NavType;
import com.telvatra.godough.core.prefmenu.PreferenceActivity;
import com.telvatra.godough.utils.JHALogger;

public class FeatureNavigatorFascade
{

	/**
	 * Appended to the package from NavigationConfig.getFeaturePackage, e.g.
	 * "com.telvatra.godough.core.alerts" becomes
	 * "com.telvatra.godough.core.alerts.navigation.FeatureIntentBuilder".
	 */
	public final static String NAVIGATION = ".navigation.FeatureIntentBuilder";

	/**
	 * Loads a class by its fully qualified name. A null name gives null, and so does an unknown
	 * class after its stack trace is printed.
	 */
	public static Class<?> getDestinationClass(String className)
	{
		if (className != null)
		{
			try
			{
				return Class.forName(className);
			} catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Object getFeatureObject(NavType type, Object param)
	{
		String feature = NavigationConfig.getFeaturePackage(type);
		try
		{

			// A new builder is made on every call through its no-argument constructor, and the
			// cast requires the loaded class to extend AbstractFeatureIntentBuilder.
			AbstractFeatureIntentBuilder instance = (AbstractFeatureIntentBuilder) Class
					.forName(feature + NAVIGATION).newInstance();
			return instance.getFeatureObject(type, param);

		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			JHALogger.error("Unable to find " + feature);
		} catch (InstantiationException e2)
		{
			JHALogger.error("Unable to instantiate " + feature);
		} catch (IllegalAccessException e)
		{
			JHALogger.error("Unable to access " + feature);
		}
		// Reached only after one of the reflection exceptions above was caught.
		return null;
	}

	public static Intent getLaunchPage(NavType type, AbstractActivity activity)
	{
		// A null parameter makes the feature builder return its launch page instead of a data
		// page.
		return FeatureNavigatorFascade.getLaunchPageWithData(null, type,
				activity);

	}

	public static Intent getLaunchPageWithData(Object param, NavType type,
			AbstractActivity activity)
	{

		Intent intent = null;
		switch (type)
		{
		case PREFERENCES:
			intent = new Intent(GoDoughApp.getApp(), PreferenceActivity.class);
			break;

		case SIGNOUT:
			// Sign-out starts the logout on the given activity and leaves the intent null, so the
			// caller receives null for this type.
			activity.processLogutWithProgress();
			break;
		
		default:
			intent = FeatureNavigatorFascade.getSpecificLandingPage(param, type);
			break;
		}
		return intent;
	}

	public static Intent getSpecificLandingPage(Object param, NavType type)
	{
		// empty intent is returned when the feature builder can't be loaded
		Intent i = new Intent();
		// For a type with no package, such as SETTINGS, feature is null and the class name becomes
		// "null.navigation.FeatureIntentBuilder". Since null is a reserved word and cannot name a
		// package, that class is not found and the empty Intent is returned.
		String feature = NavigationConfig.getFeaturePackage(type);
		try
		{

			AbstractFeatureIntentBuilder instance = (AbstractFeatureIntentBuilder) Class
					.forName(feature + NAVIGATION).newInstance();
			if (param == null)
			{
				i = instance.getLaunchPage(type);
			} else
			{
				i = instance.getPageWithData(type, param);

			}

		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			JHALogger.error("Unable to find " + feature);
		} catch (InstantiationException e2)
		{
			JHALogger.error("Unable to instantiate " + feature);
		} catch (IllegalAccessException e)
		{
			JHALogger.error("Unable to access " + feature);
		}

		return i;
	}
}
