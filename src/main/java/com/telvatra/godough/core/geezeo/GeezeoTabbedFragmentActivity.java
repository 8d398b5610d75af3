/*
 * Hosts a tabbed screen: a GeezeoViewPager of nine GeezeoFragment pages with a TabLayout, driven
 * by a single-sign-on step fetched through a loader. onStart starts the loader unless an earlier
 * run, possibly restored from saved state, already completed it. When a redirect URL arrives, the
 * first tab is asked to load; a data-null error or a missing URL shows an error view or a dialog
 * instead. The adapter records the live fragment for each tab, so the back key, page selection and
 * restoring the last viewed tab can all reach it.
 */
package com.telvatra.godough.core.geezeo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.geezeo.model.GeezeoSsoSettings;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.error.GoDoughDataNullException;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.utils.JHALogger;

import java.util.ArrayList;
import java.util.List;

public class GeezeoTabbedFragmentActivity extends AbstractActivity {
	/**
	 * Bundle keys for the three values saved in onSaveInstanceState and read back in onCreate.
	 */
	protected static final String KEY_SSO_COMPLETE = "KEY_SSO_COMPLETE";
	protected static final String KEY_SSO_REDIRECT = "KEY_SSO_REDIRECT";
	protected static final String KEY_LAST_TAB = "KEY_LAST_TAB";

	private  GeezeoTabAdapter dAdapter;
	GeezeoViewPager dPager;
	GoDoughLoaderCallback<GeezeoSsoSettings> geezeoTokenGoDoughCallback;
	/**
	 * Once true, onStart skips the loader; it is set only when a non-null redirect URL arrives,
	 * and it survives recreation through the saved state.
	 */
	private boolean ssoComplete = false;
	private String geezeoRedirectUrl;
	/**
	 * Identifies this loader to the LoaderManager; initLoader with the same id reuses an existing
	 * loader rather than creating a new one.
	 */
	private int LOADER_ID_GEEZEO=1183;
	private TabLayout tabLayout;
	/**
	 * -1 means no page has been selected yet, so instantiateItem triggers no load on a fresh
	 * start; restored state falls back to 0 when the key is absent.
	 */
	private int lastTab = -1;
	/**
	 * The fragment in the R.id.dummy container is handed to the loader callback as its target.
	 */
	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.dummy);
	}
	/**
	 * Shows the loading dialog, then hands the LoaderManager a callback that stores the SSO
	 * redirect URL or reports the failure.
	 */
	private void initLoaders() {
		JHALogger.debug("GeezeoTabbed", "initLoaders");
		showLoadingDialog();

		// Given to the callback so it can retry; when run, it posts initLoaders to a Handler on
		// the thread that ran it rather than calling it inline.
		AbstractActivity.SerializableRunnable reinitRunnable = new AbstractActivity.SerializableRunnable() {

			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				final Handler handler1 = new Handler();

				handler1.post(new Runnable() {

					@Override
					public void run() {
						initLoaders();

					}
				});
			}
		};

		geezeoTokenGoDoughCallback = new GoDoughLoaderCallback<GeezeoSsoSettings>(getTargetFragment(), reinitRunnable) {

			private static final long serialVersionUID = 1L;

			@Override
			public Loader<GeezeoSsoSettings> onCreateLoader(int id, Bundle args) {
				return new GeezeoSsoLoader(GeezeoTabbedFragmentActivity.this);
			}

			@Override
			public void onLoadComplete(Loader<GeezeoSsoSettings> loader, GeezeoSsoSettings ssoSettings) {
				JHALogger.debug("GeezeoTabbed", "onLoadComplete");
				dismissLoadingDialog();
				// The redirect URL is kept on the activity, where getGeezeoRedirectUrl exposes it
				// and onSaveInstanceState preserves it.
				geezeoRedirectUrl = ssoSettings.getRedirectURL();
				if(geezeoRedirectUrl != null){
					ssoComplete = true;
					// Nothing was loaded before SSO finished, so the first tab is loaded by hand;
					// if its fragment is not instantiated yet, the listener only logs.
					pageListener.onPageSelected(0);
				}else{
					noRedirectDialog();
				}
			}

			@Override
			public void onLoadError(Loader<GeezeoSsoSettings> loader, GoDoughException javaLabsException) {
				// A data-null error replaces the pager and tabs with an error text naming the menu
				// entry; every other error goes to the general handler.
				if(javaLabsException instanceof GoDoughDataNullException){
					dPager.setVisibility(View.GONE);
					tabLayout.setVisibility(View.GONE);
					TextView tv = (TextView) findViewById(R.id.geezeo_error);
					tv.setVisibility(View.VISIBLE);
					tv.setText(getString(R.string.geezeo_error, GoDoughApp.getUserSettings().getUserMenu().getPfm().getText()));
				}else{
					handleGeneralError(javaLabsException);
				}
				// Both branches end here so the loading dialog is dismissed.
				onLoadErrorHandled(loader, javaLabsException);
			}

			@Override
			public void onLoadErrorHandled(Loader<GeezeoSsoSettings> loader, GoDoughException exception) {
				dismissLoadingDialog();
			}

			@Override
			public void onLoaderReset(Loader<GeezeoSsoSettings> loader) {

			}
		};

		getSupportLoaderManager().initLoader(LOADER_ID_GEEZEO, null, geezeoTokenGoDoughCallback);
	}

	/**
	 * A single OK button closes the dialog; the pages stay unloaded.
	 */
	private void noRedirectDialog() {
		List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
		buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));

		showDialog(
				new DialogUtil.DialogParams(this.getString(R.string.geezeo_welcome_title),
						this.getString(R.string.geezeo_welcome_msg), buttons));
	}
	/**
	 * The page listener is registered here so swiping loads each newly selected tab;
	 * setupWithViewPager takes tab labels from getPageTitle.
	 */
	private void setupAdapter() {
		dAdapter = new GeezeoTabAdapter(getSupportFragmentManager(), this);
		dPager.setAdapter(dAdapter);
		tabLayout.setupWithViewPager(dPager);
		dPager.addOnPageChangeListener(pageListener);
	}


	public String getGeezeoRedirectUrl() {
		return geezeoRedirectUrl;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JHALogger.debug("GeezeoTabbed", "onCreate ");
		super.onCreate(savedInstanceState);
		setShowArrowOnToolbar(false);

		setContentView(R.layout.geezeo_tabbed_fragment_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getPfm().getText());

		dPager = (GeezeoViewPager)findViewById(R.id.geezeo_view_pager);

		tabLayout = (TabLayout) findViewById(R.id.tablayout_geezeo);
		setupAdapter();

		if (savedInstanceState != null) {
			ssoComplete = savedInstanceState.getBoolean(KEY_SSO_COMPLETE, false);
			// A missing redirect key yields an empty string, not null.
			geezeoRedirectUrl = savedInstanceState.getString(KEY_SSO_REDIRECT,"");
			lastTab = savedInstanceState.getInt(KEY_LAST_TAB, 0);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes to the current tab's fragment; the activity handles it only when that
		// fragment is absent or goBack returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			int item = dPager.getCurrentItem();
			GeezeoFragment frag = dAdapter.getFragmentAt(item);
			if (frag != null && frag.goBack()) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		// Keys other than back return false without reaching the superclass.
		return false;
	}

	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_SSO_COMPLETE, ssoComplete);
		outState.putString(KEY_SSO_REDIRECT, geezeoRedirectUrl);
		outState.putInt(KEY_LAST_TAB, lastTab);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so a screen left before SSO completed retries the loader when shown
		// again.
		if (!ssoComplete) {
			initLoaders();
		} else {
			dismissLoadingDialog();
		}
	}
	/**
	 * A field initializer, so it already exists when onCreate calls setupAdapter; onLoadComplete
	 * and instantiateItem also call it directly.
	 */
	ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			JHALogger.debug("GeezeoTabbed", "onPageSelected " + position);
			GeezeoFragment fragment = dAdapter.getFragmentAt(position);
			if(fragment != null){
				lastTab = position;
				fragment.loadGeezeoUrl();
			}else{
				JHALogger.debug("GeezeoTabbed", "onPageSelected fragment not defined");
			}
		}
	};
	/**
	 * Holds nine tabs; each TabInfo pairs a label and a path with the fragment currently shown for
	 * it.
	 */
	public class GeezeoTabAdapter extends FragmentPagerAdapter {
		private GeezeoFragment accountsFrag;
		private GeezeoFragment cashFlowFrag;
		private GeezeoFragment budgetFrag;
		private ArrayList<TabInfo> tabInfo = new ArrayList<TabInfo>();
		GeezeoTabAdapter(FragmentManager fragmentManager, Context context) {
			super(fragmentManager);
			tabInfo.add(new TabInfo("Dashboard", ""));
			tabInfo.add(new TabInfo("Budget", "/budget/budgethome"));
			tabInfo.add(new TabInfo("Cashflow", "/cashflow/cashflowhome"));
			tabInfo.add(new TabInfo("Goals", "/goals/goalshome"));
			tabInfo.add(new TabInfo("Accounts", "/user1/accounts"));
			tabInfo.add(new TabInfo("Transaction Search", "/transactionsearch/transactionsearchhome"));
			tabInfo.add(new TabInfo("Net Worth", "/networth/networthhome"));
			tabInfo.add(new TabInfo("Alerts", "/alerts/alertshome"));
			tabInfo.add(new TabInfo("Aggregation", "/aggregation/aggregationAdd"));
		}

		@Override
		public int getCount() {
			return tabInfo.size();
		}

		public GeezeoFragment getFragmentAt(int position) {
			JHALogger.debug("GeezeoTabbed", "getFragmentAt " + position);
			// Returns null until getItem or instantiateItem has recorded a fragment for that
			// position.
			return (GeezeoFragment) tabInfo.get(position).getFragment();
		}

		@Override
		public Fragment getItem(int position) {
			JHALogger.debug("GeezeoTabbed", "getItem " + position);
			// Creates a new fragment for the tab's path and records it, so getFragmentAt sees it.
			tabInfo.get(position).setFragment(
					GeezeoFragment.newInstance(tabInfo.get(position).getDestination()));
			return tabInfo.get(position).getFragment();

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabInfo.get(position).getName();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			JHALogger.debug("GeezeoTabbed", "instantiateItem " + position);
			// After recreation the FragmentManager may return an existing fragment without calling
			// getItem; recording it here keeps tabInfo pointing at the live fragment.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			tabInfo.get(position).setFragment((GeezeoFragment) f);
			// Reloads the last viewed tab once its fragment exists, restoring the page the user
			// had before recreation.
			if(position == lastTab){
				JHALogger.debug("GeezeoTabbed", "instantiateItem matches lastTab");
				pageListener.onPageSelected(lastTab);
			}
			return f;
		}
		private class TabInfo {
			private String destination;
			private Fragment fragment;
			private String name;

			public TabInfo(String nameIn, String destIn) {
				destination = destIn;
				name = nameIn;
			}

			public String getDestination() {
				return destination;
			}

			public Fragment getFragment() {
				return fragment;
			}

			public String getName() {
				return name;
			}

			public void setDestination(String destination) {
				this.destination = destination;
			}

			public void setFragment(Fragment fragment) {
				this.fragment = fragment;
			}

			public void setName(String name) {
				this.name = name;
			}

		}

	}

}
