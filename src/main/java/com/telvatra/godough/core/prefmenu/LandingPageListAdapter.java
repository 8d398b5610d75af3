/*
 * Draws one row per menu item for the landing-page picker: the item's icon tinted with the primary
 * text colour, its label, and a check mark on the row whose type ordinal matches the saved landing
 * page.
 */
package com.telvatra.godough.core.prefmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;

import java.util.List;

public class LandingPageListAdapter extends ArrayAdapter<GoDoughMenuItem>{

	int  currentLandingPage;

	public LandingPageListAdapter(Context context, List<GoDoughMenuItem> genLandingPageList, int currentLandingPage) {
		// Layout resource 0 is passed because getView inflates its own row layout.
		super(context, 0, genLandingPageList);
		this.currentLandingPage = currentLandingPage;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		GoDoughMenuItem landingPageMenuItem = getItem(position);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View customView = inflater.inflate(R.layout.landing_page_pref_row, parent, false);

		ImageView menuImage = (ImageView) customView.findViewById(R.id.menuItemImage);
		menuImage.setImageDrawable(ContextCompat.getDrawable(GoDoughApp.getApp(), landingPageMenuItem.getImageID()));
		menuImage.setColorFilter(ContextCompat.getColor(GoDoughApp.getApp(),R.color.primaryText));
		TextView menuText = (TextView) customView.findViewById(R.id.buttonText);
		menuText.setText(landingPageMenuItem.getText());

		// Compares ordinals as ints; for example, a saved value of "3" marks only the item whose
		// type ordinal is 3, and a value matching no item marks no row.
		if (currentLandingPage == landingPageMenuItem.getType().ordinal()) {
			// The check goes in the end slot, which is on the right in left-to-right layouts and
			// on the left in right-to-left ones.
			menuText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_done_black_18dp, 0);
		}

		return customView;
	}
}
