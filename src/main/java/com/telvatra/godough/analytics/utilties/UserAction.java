/*
 * Builds a fixed two-level lookup once, in the constructor: screen name, then button label, then
 * action name from Actions. getUserActions returns the live map, not a copy.
 */
package com.telvatra.godough.analytics.utilties;

import java.util.ArrayList;
import java.util.HashMap;

public class UserAction {

	/**
	 * Index constants into the two-element label/name arrays made by buildValues.
	 */
	private static final int VALUE_FRIENDLY_NAME = 1;
	private static final String ACTIVITY_FRIENDLY_NAME = "activityFriendlyName";	
	private static final int VALUE_LABEL = 0;

	public enum Actions{Start, Complete, Confirm, Cancel};
	
	/**
	 * Outer key is the screen name. The inner map goes from button label to an Actions name; for
	 * example, "LoginActivity" maps "Login" to "Start".
	 */
	HashMap<String,HashMap<String,String>> userActions = new HashMap<String,HashMap<String,String>>();
	
	public UserAction()
	{
		ArrayList<String[]> actionList = new ArrayList<String[]>();
		actionList.add(buildValues("Login",Actions.Start.name()));	
		actionList.add(buildValues("Cancel", Actions.Cancel.name()));
		addAction("LoginActivity",actionList);
		
		actionList = new ArrayList<String[]>();
		actionList.add(buildValues("Submit",Actions.Start.name()));
		actionList.add(buildValues("Cancel", Actions.Cancel.name()));
		addAction("BillPayFragmentActivity",actionList);

		
	}
	
	private void addAction(String key, ArrayList<String[]> actionList)
	{
		HashMap<String,String> values = new HashMap<String,String>();
		for(int x = 0; x < actionList.size(); x++)
		{
			// Index 0 is the key and index 1 is the value. If a label repeats within one list, the
			// later entry overwrites the earlier.
			values.put(actionList.get(x)[VALUE_LABEL],actionList.get(x)[VALUE_FRIENDLY_NAME]);
		}
		userActions.put(key,values);
	}
	
	private String[] buildValues(String label, String name){
		return new String[]{label,name};
	}

	public HashMap<String,HashMap<String,String>>  getUserActions(){
		return userActions;
	}
}
