/*
 * Lets the user choose the landing page from the enabled menu entries, excluding about, sign-out,
 * preferences and header items, with the current choice marked. A tap saves the chosen item's type
 * ordinal as a string under the landing-page key and finishes the activity;
 * GoDoughPreferenceFragment then rebuilds its rows in onActivityResult.
 */
package com.telvatra.godough.core.prefmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.util.PrefHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LandingPageFragment extends GoDoughFragment implements Serializable{

	LandingPageListAdapter landingPageListAdapter;
	PrefHandler prefHandler;
	
	/**
	 * Title and value pair; buildLandingPageList fills the value with the item's type ordinal as a
	 * string.
	 */
	public class LandingPageMenuItem {
		String menuTitle;
		String menuValue;
		
		public LandingPageMenuItem(String title, String value) {
			menuTitle = title;
			menuValue = value;
		}
		
		public String getMenuTitle() {
			return menuTitle;
		}
		
		public String getMenuValue() {
			return menuValue;
		}
		
		public void setMenuTitle(String menuTitle) {
			this.menuTitle = menuTitle;
		}
		
		public void setMenuValue(String menuValue) {
			this.menuValue = menuValue;
		}		
		
	}
	
	/**
	 * Includes every enabled item, with none of the type exclusions that genLandingPageList
	 * applies.
	 */
	private ArrayList<LandingPageMenuItem> buildLandingPageList() {
		List<GoDoughMenuItem> listMenuItems = GoDoughApp.getUserSettings().getUserMenu().getMenuItems();
		ArrayList<LandingPageMenuItem> listLandingPageItems = new ArrayList<LandingPageMenuItem>();
		for (GoDoughMenuItem item : listMenuItems) {
			if (item.isEnabled()) {				
				listLandingPageItems.add(new LandingPageMenuItem(item.getText(), String.valueOf(item.getType().ordinal())));
			}
		}
		return listLandingPageItems;
	}

	/**
	 * Keeps enabled items, drops the five non-destination types, and returns copies rather than
	 * the shared settings objects.
	 */
	private List<GoDoughMenuItem> genLandingPageList () {
		List<GoDoughMenuItem> listMenuItems = GoDoughApp.getUserSettings().getUserMenu().getMenuItems();
		List<GoDoughMenuItem> returnItems = new ArrayList<GoDoughMenuItem>();
		for (GoDoughMenuItem item : listMenuItems) {
			if (item.isEnabled() && 
					!(item.getType()==GoDoughMenuItem.Type.ABOUT || item.getType()==GoDoughMenuItem.Type.SIGNOUT || item.getType()==GoDoughMenuItem.Type.PREFERENCES
					|| item.getType()==GoDoughMenuItem.Type.HEADER || item.getType()==GoDoughMenuItem.Type.HEADER_ZELLE)) {
				returnItems.add(item.copy());
			}
		}
		return returnItems;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// Falls back to the ACCOUNTS ordinal, the same default the preference fragment writes; the
		// stored value must be a numeric string for Integer.valueOf.
		String landingPageValue = 
			new PrefHandler(getContext()).getPreference(GoDoughApp.getApp().getString(R.string.preferences_custom_landing_page_key), String.valueOf(GoDoughMenuItem.Type.ACCOUNTS.ordinal()));
		landingPageListAdapter = new LandingPageListAdapter(getContext(), genLandingPageList(), Integer.valueOf(landingPageValue));
		View view = inflater.inflate(R.layout.landing_page_fragment, container, false);
		ListView listview = (ListView) view.findViewById(R.id.landingPageList);
		listview.setAdapter(landingPageListAdapter);
		listview.setOnItemClickListener(new ListView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, 
		    		final View view, int position, long id) {
		    	// Position indexes the filtered list, so it maps straight to the adapter item
		    	// whose ordinal is saved.
		    	String landingPageSelection =
	    			String.valueOf(landingPageListAdapter.getItem(position).getType().ordinal()); 
		    	PrefHandler preferences =
    				new PrefHandler(GoDoughApp.getApp());
		    	preferences.setPreference(GoDoughApp.getApp().getString(R.string.preferences_custom_landing_page_key), landingPageSelection);
		    	getActivity().finish();
			}
		});
		return view;
	}

}
