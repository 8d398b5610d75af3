/*
 * Builds an activity's root view around its content view. When user settings exist, it wraps the
 * content in a DrawerLayout with a toolbar, a greeting, a menu list fed by NavDrawerAdapter and an
 * ActionBarDrawerToggle. Otherwise it uses a plain toolbar layout. A menu tap closes the drawer
 * and stores a Runnable, which the toggle's onDrawerClosed posts to the handler, so the activity's
 * callback runs once the drawer has shut. buildDrawerLayout must run in drawer mode before
 * getDrawer, handleNavigationSelectedActionBar or showUpArrowForNavBar, since those use fields it
 * assigns.
 */
package com.telvatra.godough.core.navdrawer;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.util.StorageBundle.SecureDataHelper;
import com.telvatra.godough.core.util.ThemeUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFactory
{
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mainLayout;
	ListView mDrawerList;
	private Handler mHandler = new Handler();
	/**
	 * Pending navigation set by a menu tap. It is run and cleared once on drawer close, and null
	 * means nothing is pending.
	 */
	private Runnable mRunnable;
	private String actionBarTitle;
	NavDrawerAdapter navDrawerMenuItemAdapter;
	private AbstractActivity activity;

	/**
	 * Type of the last tapped item, read when the pending Runnable runs.
	 */
	GoDoughMenuItem.Type menuType;

	private Toolbar toolbar;

	public NavigationDrawerFactory(AbstractActivity activityToUse)
	{
		activity = activityToUse;
		// The adapter starts empty and is filled by refreshNavDrawer.
		navDrawerMenuItemAdapter = new NavDrawerAdapter(activity, new ArrayList<GoDoughMenuItem>(),
				R.layout.flyout_list_item);
	}

	/**
	 * Adds states in order, with the empty state set last, because StateListDrawable picks the
	 * first matching state. Pressed rows take the theme's main color, and focused and normal rows
	 * use flyout drawables.
	 */
	private void buildSelector(ListView listView)
	{
		Resources res = GoDoughApp.getApp().getResources();
		LayerDrawable rowPressedDrawable = (LayerDrawable) res.getDrawable(R.drawable.flyout_row_pressed);
		ColorDrawable color = new ColorDrawable(res.getColor(ThemeUtil.getMainColor()));
		rowPressedDrawable.setDrawableByLayerId(R.id.color_layer, color);

		StateListDrawable backgroundSelector = new StateListDrawable();
		backgroundSelector.addState(new int[]
		{ android.R.attr.state_pressed }, color);
		backgroundSelector.addState(new int[]
		{ android.R.attr.state_focused }, res.getDrawable(R.drawable.flyout_row_focused));
		backgroundSelector.addState(new int[]
		{}, res.getDrawable(R.drawable.flyout_row_normal));
		listView.setSelector(backgroundSelector);
	}

	@SuppressWarnings("deprecation")
	public View buildDrawerLayout(View v, boolean isTopLevel)
	{
		if (isDrawerActive())
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			// The throwaway parent only lets inflate resolve the root's layout params. With
			// attachToRoot false, baseLayout stays detached.
			RelativeLayout stupid = new RelativeLayout(activity);
			LinearLayout baseLayout = (LinearLayout) inflater.inflate(R.layout.flyout_menu, stupid, false);
			mainLayout = (DrawerLayout) baseLayout.findViewById(R.id.drawer_layout);
			toolbar = (Toolbar) baseLayout.findViewById(R.id.toolbar);
			activity.setSupportActionBar(toolbar);

			// setup Nav Drawer close button
			ImageButton closeButton = (ImageButton) mainLayout.findViewById(R.id.drawerClose);
			closeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					getDrawer().closeDrawer(Gravity.LEFT);
				}
			});

			// setup Nav Drawer user name label

			TextView nameLabel = (TextView) mainLayout.findViewById(R.id.fi_flyout_username);
			if (GoDoughApp.getSettings() == null || GoDoughApp.getUserSettings().getName() == null)
			{
				nameLabel.setVisibility(View.GONE);
			}
			else
			{

				// The name goes to secure storage once, and the isNameStored flag stops later
				// builds from saving it again. If saving fails, the stack trace is printed and the
				// flag stays false, so the next build retries.
				if (!GoDoughApp.getUserSettings().isNameStored()
						&& !TextUtils.isEmpty(GoDoughApp.getUserSettings().getName()))
				{
					try
					{
						SecureDataHelper secureDataHelper = new SecureDataHelper();
						secureDataHelper.saveValueToStorageBundle("DATA6",
								GoDoughApp.getUserSettings().getName().getBytes(StandardCharsets.UTF_8));
						GoDoughApp.getUserSettings().setNameStored(true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				nameLabel.setText("Hello,  " + GoDoughApp.getUserSettings().getName());
			}

			// setup Nav Drawer ListView
			mDrawerList = (ListView) mainLayout.findViewById(R.id.left_drawer);

			mDrawerList.setAdapter(navDrawerMenuItemAdapter);
			mDrawerToggle = new ActionBarDrawerToggle(activity, mainLayout, R.string.drawer_open, R.string.drawer_close)
			{
				// Called when a drawer has settled in a completely closed state
				@Override
				public void onDrawerClosed(View view)
				{
					// Runs navigation queued by onItemClick only after the drawer has fully
					// closed, then clears it so it cannot run twice.
					if (mRunnable != null)
					{
						mHandler.post(mRunnable);
						mRunnable = null;
					}
				}

				// Called when a drawer has settled in a completely open state
				@Override
				public void onDrawerOpened(View drawerView)
				{
					String appTitle = activity.getString(R.string.app_name);
				}

			};
			// On top-level screens the drawer indicator is turned off, so the toggle shows the up
			// affordance instead.
			if (isTopLevel)
			{
				mDrawerToggle.setDrawerIndicatorEnabled(false);
				activity.getSupportActionBar().setHomeButtonEnabled(true);
			}
			// The toggle is registered as listener and then synced, so its indicator matches the
			// drawer's current open or closed state.
			mainLayout.setDrawerListener(mDrawerToggle);
			mDrawerToggle.syncState();

			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			activity.getSupportActionBar().setHomeButtonEnabled(true);

			FrameLayout frameLayout = (FrameLayout) mainLayout.findViewById(R.id.content_frame);
			frameLayout.addView(v);

			// attach listener to FlyOut menu
			OnItemClickListener listener = new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					menuType = navDrawerMenuItemAdapter.getItem(position).getType();
					getDrawer().closeDrawer(Gravity.LEFT);
					// Navigation is deferred rather than called here. It fires from
					// onDrawerClosed.
					mRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							activity.onButtonClicked(menuType);
						}
					};

				}

			};
			// Loads the menu items from user settings into the adapter before clicks can arrive.
			refreshNavDrawer();
			mDrawerList.setOnItemClickListener(listener);
			return baseLayout;
		}
		else
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			RelativeLayout stupid = new RelativeLayout(activity);
			LinearLayout baseLayout = (LinearLayout) inflater.inflate(R.layout.base_activity_layout, stupid, false);
			toolbar = (Toolbar) baseLayout.findViewById(R.id.toolbar);
			activity.setSupportActionBar(toolbar);

			// Without a drawer, the up arrow shows only for top-level screens, and every other
			// screen turns off both up and home.
			if (activity.getSupportActionBar() != null && isTopLevel)
			{
				activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			else if (activity.getSupportActionBar() != null)
			{
				activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				activity.getSupportActionBar().setHomeButtonEnabled(false);
			}

			FrameLayout frameLayout = (FrameLayout) baseLayout.findViewById(R.id.content_frame);
			frameLayout.addView(v);
			return baseLayout;
		}
	}

	/**
	 * Used to grab the title of the current screen stored in the action bar
	 */
	public String getActionBarTitle()
	{
		return actionBarTitle;
	}

	public DrawerLayout getDrawer()
	{
		return mainLayout;
	}

	public boolean handleNavigationSelectedActionBar(MenuItem item)
	{
		// Returns true only when the toggle consumed the tap, such as the home button opening or
		// closing the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		return false;
	}

	public boolean isDrawerActive()
	{
		// Drawer mode depends solely on user settings being present.
		return GoDoughApp.getUserSettings() != null;
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		if (mDrawerToggle != null)
		{
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	public void refreshNavDrawer()
	{
		// Replaces the adapter's contents with the current user menu, so user settings and their
		// menu must be non-null here.
		List<GoDoughMenuItem> menuList = GoDoughApp.getUserSettings().getUserMenu().getMenuItems();
		navDrawerMenuItemAdapter.clear();
		navDrawerMenuItemAdapter.addAll(menuList);
		navDrawerMenuItemAdapter.notifyDataSetChanged();
	}

	public void setActionBarTitle(String actionBarTitle)
	{
		this.actionBarTitle = actionBarTitle;
	}

	/**
	 * Allows Us to determine if we should show an up arrow for navigating to a parent screen form the current screen.
	 */
	public void showUpArrowForNavBar(boolean show)
	{
		// Passing true shows the drawer indicator, and passing false lets the toggle show the up
		// affordance.
		mDrawerToggle.setDrawerIndicatorEnabled(show);

	}

	public void syncState()
	{
		if (mDrawerToggle != null)
		{
			mDrawerToggle.syncState();
			// After syncing, the action bar's current title is cached, but only when user settings
			// exist. getTitle must be non-null here.
			if (activity.getSupportActionBar() != null && GoDoughApp.getUserSettings() != null)
			{
				setActionBarTitle(activity.getSupportActionBar().getTitle().toString());
			}

		}

	}

}
