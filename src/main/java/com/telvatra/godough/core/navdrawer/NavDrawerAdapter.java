/*
 * Renders navigation drawer menu items as list rows. Header items inflate a header layout with an
 * optional icon. All other items inflate an item layout with a tinted icon, plus a count badge on
 * the alerts entry. isEnabled reports header rows as disabled, so the list treats only real menu
 * entries as clickable.
 */
package com.telvatra.godough.core.navdrawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.adapters.GoDoughArrayAdapter;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.utils.JHALogger;

import java.util.List;

public class NavDrawerAdapter extends GoDoughArrayAdapter<GoDoughMenuItem>
{
	public NavDrawerAdapter(Context context, List<GoDoughMenuItem> list, int layoutId)
	{
		super(context, list, layoutId);
	}

	@Override
	public View buildSelectedView(int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused, because both branches reassign rowView to a freshly
		// inflated layout.
		View rowView = convertView;
		GoDoughMenuItem item = getItem(position);
		String message = null;

		if (item.isHeader())
		{

			rowView = getInflater().inflate(R.layout.flyout_list_header, parent, false);
			TextView label = (TextView) rowView.findViewById(R.id.header_text);
			label.setText(item.getText());

			ImageView fi_icon = (ImageView) rowView.findViewById(R.id.headerImage);

			// An image ID of 0 means the header has no icon, so the view is set to GONE rather
			// than left showing a stale image.
			if (item.getImageID() != 0)
			{
				fi_icon.setVisibility(View.VISIBLE);
				Drawable fi_icon_image = GoDoughApp.getApp().getResources().getDrawable(item.getImageID());
				fi_icon.setImageDrawable(fi_icon_image);
			}
			else
			{
				fi_icon.setVisibility(View.GONE);
			}
			message = "header written " + item.getText();
		}
		else
		{

			GoDoughMenuItem menuItem = item;
			rowView = getInflater().inflate(R.layout.flyout_list_item, parent, false);
			TextView label = (TextView) rowView.findViewById(R.id.buttonText);
			label.setTag(item);
			label.setText(item.getText());

			ImageView menuImage = (ImageView) rowView.findViewById(R.id.menuItemImage);
			// Unlike headers, menu items get no check for a 0 ID, so each one must carry a valid
			// drawable resource.
			Drawable menuImageDrawable = GoDoughApp.getApp().getResources().getDrawable(menuItem.getImageID());
			menuImage.setImageDrawable(menuImageDrawable);
			menuImage.setColorFilter(ContextCompat.getColor(GoDoughApp.getApp(), R.color.textIcon));

			// The badge shows only on the ALERTS item and only when the count is positive.
			// Otherwise it keeps whatever visibility the layout defines.
			if ((GoDoughApp.getUserSettings().getAlertCount() > 0) && (menuItem.getType() == GoDoughMenuItem.Type.ALERTS))
			{
				TextView alertBadge = (TextView) rowView.findViewById(R.id.buttonBadge);
				alertBadge.setVisibility(View.VISIBLE);
				alertBadge.setText(String.valueOf(GoDoughApp.getUserSettings().getAlertCount()));
			}
			message = "is not header";
		}

		JHALogger.info("Zelle", message);

		return rowView;
	}

	@Override
	public boolean isEnabled(int aPosition)
	{
		// Headers return false, so the list does not deliver clicks for them.
		return !getItem(aPosition).isHeader();
	}
}
