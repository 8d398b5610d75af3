/*
 * Shows a two-tab screen whose pager is built only once the user's Zelle profile shows enrollment
 * with no terms to re-accept. Each resume reads the profile cached in FeatureSettings. If none is
 * cached, it shows a progress dialog and starts a loader; on success the loader caches the
 * profile, removes the dialog and calls setupUI. setupUI either sends the user to enrollment and
 * finishes this activity, or creates the tab adapter once and binds it to the pager and tab strip.
 */
package com.telvatra.godough.core.zelle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.common.profile.ZelleProfileFragmentActivity;
import com.telvatra.godough.core.zelle.common.profile.ZelleUserProfileLoader;
import com.telvatra.godough.core.zelle.enrollment.ZelleEnrollmentFragmentActivity;
import com.telvatra.godough.core.zelle.model.ZelleUserProfile;
import com.telvatra.godough.core.zelle.util.FeatureSettings;
import com.telvatra.godough.error.GoDoughException;

public class ZelleActivityTabFragmentActivity extends AbstractActivity {

	/**
	 * Fragment declared in the layout under R.id.dummy; it is the loader callback's target while
	 * the tab adapter does not exist yet.
	 */
	private Fragment dummyFragment;
	/**
	 * Id under which the profile loader is registered with the support loader manager.
	 */
	public static final int LOADER_USER_PROFILE = 413;
	/**
	 * Also the fragment tag of the progress dialog; the show and dismiss methods find the dialog
	 * by this tag.
	 */
	public static final String TAG = ZelleActivityTabFragmentActivity.class
			.getSimpleName();
	private static final long serialVersionUID = 1L;
	TabLayout tabLayout;
	/**
	 * Null until setupUI first sees an enrolled profile; that null check keeps later resumes from
	 * rebuilding the pager.
	 */
	ZelleTabAdapter tabAdapter;
	ViewPager pager;

	/**
	 * Supplies the activity tab at position 0 and the recipients tab at any other position. Titles
	 * are read from string resources in the constructor.
	 */
	public class ZelleTabAdapter extends FragmentPagerAdapter {
		private ZelleActivityTabFragment zelleActivityTabFragment;
		private ZelleActivityRecipientsFragment manageContactsFragment;
		private int NUM_TABS = 2;
		private String tabTitles[] = new String[NUM_TABS];

		public ZelleTabAdapter(FragmentManager fm, Context c) {
			super(fm);
			tabTitles[0] = c.getString(R.string.zelle_activity_tab);
			tabTitles[1] = c.getString(R.string.zelle_recipients_tab);
		}

		/**
		 * Stays null until the pager has asked getItem for position 0, because the field is only
		 * assigned there.
		 */
		public ZelleActivityTabFragment getActivityFragment() {
			return zelleActivityTabFragment;
		}

		@Override
		public int getCount() {
			return NUM_TABS;
		}

		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls getItem only when no fragment for that position is
			// already in the fragment manager, so each field holds the instance this adapter last
			// created for its position.
			if (position == 0) {
				return (zelleActivityTabFragment = new ZelleActivityTabFragment());
			}
			return (manageContactsFragment = new ZelleActivityRecipientsFragment());
		}

		public ZelleActivityRecipientsFragment getManageContactsFragment() {
			return manageContactsFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}

	/**
	 * Shows the loading dialog, then registers the profile loader; the retry action re-runs this
	 * whole method, so a retry shows the dialog again.
	 */
	private void initSettingsLoader() {
		showActivityTabLoadingDialog();
		// Start Retrieving User Profile
		SerializableRunnable retryAction = new SerializableRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				// Posting to a new Handler defers the retry to a later pass of the current
				// thread's message queue, instead of re-entering initSettingsLoader from inside
				// the callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						initSettingsLoader();
					}
				});
			}
		};

		// getTargetFragment is evaluated once, here, so the callback keeps whichever fragment was
		// current when loading started.
		GoDoughLoaderCallback<ZelleUserProfile> callback = new GoDoughLoaderCallback<ZelleUserProfile>(
				getTargetFragment(), retryAction) {

			private static final long serialVersionUID = 1L;

			@Override
			public Loader<ZelleUserProfile> onCreateLoader(int id, Bundle args) {
				return new ZelleUserProfileLoader(
						ZelleActivityTabFragmentActivity.this);
			}

			@Override
			public void onLoadComplete(Loader<ZelleUserProfile> loader,
					ZelleUserProfile data) {
				dismissActivityTabLoadingDialog();
				// Caching the profile lets the next onResume go straight to setupUI without
				// loading again.
				FeatureSettings.storeZelleUserProfile(data);
				setupUI(data);
			}

			@Override
			public void onLoadError(Loader<ZelleUserProfile> loader,
					GoDoughException ex) {
				// The error is reported first, and the dialog is then removed through
				// onLoadErrorHandled.
				handleGeneralError(ex);
				onLoadErrorHandled(loader, ex);
			}

			@Override
			public void onLoadErrorHandled(Loader<ZelleUserProfile> loader,
					GoDoughException ex) {
				dismissActivityTabLoadingDialog();
			}

			@Override
			public void onLoaderReset(Loader<ZelleUserProfile> loader) {
			}
		};

		// initLoader with an id that already has a loader reuses that loader and its result rather
		// than creating a new one.
		getSupportLoaderManager().initLoader(LOADER_USER_PROFILE, null,
				callback);
	}

	private void setupUI(ZelleUserProfile zup) {
		// Example: an enrolled profile that asks for the terms again still goes to enrollment;
		// only an enrolled profile with no terms request reaches the tabs.
		if (!zup.isEnrolled() || zup.isRequestTerms()) {
			// Not enrolled, or terms need to be re-accepted: go to enrollment.
			Intent regIntent = new Intent(this,
					ZelleEnrollmentFragmentActivity.class);
			regIntent.putExtra("STARTONENROLLED",
					ZelleActivityTabFragmentActivity.class);
			startActivity(regIntent);
			// Finishing removes this screen from the back stack, so leaving enrollment does not
			// come back here.
			finish();
		} else {
			if (tabAdapter == null) {
				tabAdapter = new ZelleTabAdapter(getSupportFragmentManager(),
						this);
				pager.setAdapter(tabAdapter);
				tabLayout.setupWithViewPager(pager);
			}
		}
	}

	public void dismissActivityTabLoadingDialog() {
		FragmentManager fManager = getSupportFragmentManager();
		DialogFragment dFragment = (DialogFragment) fManager
				.findFragmentByTag(TAG);

		if (dFragment != null) {
			// commitAllowingStateLoss lets the removal run even after the activity's state has
			// been saved, where commit would throw.
			fManager.beginTransaction().remove(dFragment).commitAllowingStateLoss();
		}
	}

	@Override
	protected Fragment getTargetFragment() {
		// Once the adapter exists, this returns its activity tab fragment, which can still be null
		// before position 0 has been created.
		return tabAdapter != null ? tabAdapter.getActivityFragment()
				: dummyFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setShowArrowOnToolbar(false);
        this.setTitle(R.string.zelle_registered);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zelle_activity_tabs);
		dummyFragment = getSupportFragmentManager().findFragmentById(
				R.id.dummy);
		pager = (ViewPager) findViewById(R.id.zelle_view_pager);
		tabLayout = (TabLayout) findViewById(R.id.tablayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.zelle_activity_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base result is ignored: only the profile item is handled, and false is returned for
		// every other item.
		super.onOptionsItemSelected(item);
		// Handle item selection
		if (item.getItemId() == R.id.menu_profile) {
			Intent intent = new Intent(this, ZelleProfileFragmentActivity.class);
			intent.putExtra("EDITMODE", true);
			startActivity(intent);
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cached profile skips the network; only a missing one starts the loader and its dialog.
		ZelleUserProfile zup = FeatureSettings.getZelleUserProfile();

		if (zup != null) {
			setupUI(zup);
		} else {
			initSettingsLoader();
		}
	}

	protected void showActivityTabLoadingDialog() {
		// Removing any existing dialog first means a repeat call replaces the dialog rather than
		// stacking a second one under TAG.
		dismissActivityTabLoadingDialog();
		ProgressDialogFragment progressDialog = ProgressDialogFragment
				.newInstance(getString(R.string.dg_loading));

		getSupportFragmentManager().beginTransaction()
				.add(progressDialog, TAG).commitAllowingStateLoss();
	}

	public void showTabs(boolean show) {
		tabLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
