/*
 * Hosts the wires screen as two swipeable pages, an unfiltered list and a list filtered with "AP",
 * in a ViewPager linked to a TabLayout. onCreate builds the nested adapter. The adapter keeps both
 * page fragments so getTargetFragment can hand the first one to the base activity. Fragments
 * relabel tabs through updateTab, and the adapter carries those labels across recreation. A
 * successful result from any started activity is turned into a local reload broadcast.
 */
package com.telvatra.godough.core.wires;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

import java.util.ArrayList;

public class WiresTabbedFragmentActivity extends AbstractActivity implements WiresFragment.WireListener {

	/**
	 * Set from the launching intent's RELOAD_LIST extra and reported to the base activity through
	 * isReloading.
	 */
	private boolean reloadData = false;
	private WiresTabAdapter tabAdapter;
	private TabLayout tabLayout;
	public static String RELOAD_LIST = "RELOAD_LIST";
	
	@Override
	protected Fragment getTargetFragment() {
		// Null until the adapter has instantiated page 0.
		return tabAdapter.getWiresFragment();
	}
    
    public boolean isReloadData() {
		return reloadData;
	}

	@Override
	public boolean isReloading() {
		return isReloadData();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored: any child activity that finishes with RESULT_OK sends a
        // local broadcast of WiresFragment.RELOAD_ACTION.
        if (resultCode == RESULT_OK) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent();
            intent.setAction(WiresFragment.RELOAD_ACTION);
            lbm.sendBroadcast(intent);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowArrowOnToolbar(false);
		setContentView(R.layout.wires_tabbed_fragment_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getWires().getText());

		ViewPager mPager = findViewById(R.id.wires_view_pager);
		// Must be assigned before the adapter is attached, because getPageTitle reads tabLayout.
		tabLayout = findViewById(R.id.tablayout_wires);
		
		tabAdapter = new WiresTabAdapter(getSupportFragmentManager(), this);
		mPager.setAdapter(tabAdapter);
		// Creates one tab per page from getPageTitle; the tabs don't exist yet, so titles come
		// from WiresFragment.getStaticLabel.
		tabLayout.setupWithViewPager(mPager);

		// Read on every create: the intent survives recreation, so the flag does too.
		reloadData = getIntent().getBooleanExtra(RELOAD_LIST, false);
	}
	
	public void setReloadData(boolean reloadData) {
		this.reloadData = reloadData;
	}

    @Override
    public void updateTab(String tabString, int position) {
		// Position 0 maps to the first tab and every other position to the second, so a position
		// of 5 relabels tab 1.
		int tabPosition;
		if (position == 0) {
			tabPosition = 0;
		} else {
			tabPosition = 1;
		}
		if (tabLayout.getTabAt(tabPosition) != null) {
			tabLayout.getTabAt(tabPosition).setText(tabString);
		}
    }

	/**
	 * Fixed two-page adapter: page 0 has no filter, page 1 uses "AP". The fragment fields are set
	 * whenever instantiateItem creates or restores each page.
	 */
	public class WiresTabAdapter extends FragmentPagerAdapter {

		private int NUM_TABS = 2;
		private WiresFragment wireFrag;
		private WiresFragment wireFragApproval;
		private final String TAB_TITLE_LIST = "TAB_TITLE_LIST";

		WiresTabAdapter(FragmentManager fm, Context context) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUM_TABS;
		}

		@Override
		public Fragment getItem(int position) {

			if (position == 0) {
				wireFrag = WiresFragment.newInstance(null);
				return wireFrag;
			} else {
				wireFragApproval = WiresFragment.newInstance("AP");
				return wireFragApproval;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the FragmentManager returns the existing fragment without calling
			// getItem, so the references are refreshed here.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				wireFrag = (WiresFragment) item;
			} else {
				wireFragApproval = (WiresFragment) item;
			}
			return item;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Uses the tab's current text, so labels set through updateTab survive when TabLayout
			// rebuilds its tabs.
			if (tabLayout.getTabAt(position) != null) {
				return tabLayout.getTabAt(position).getText().toString();
			} else {
				return WiresFragment.getStaticLabel(position);
			}
		}

		WiresFragment getWiresForApprovalFragment() {
			return wireFragApproval;
		}

		WiresFragment getWiresFragment() {
			return wireFrag;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
			// Applies saved title x to tab x, in the order saveState wrote them.
			ArrayList<String> savedTitles = ((Bundle) state).getStringArrayList(TAB_TITLE_LIST);
			for (int x = 0; x < savedTitles.size(); x++) {
				tabLayout.getTabAt(x).setText(savedTitles.get(x));
			}
		}

		@Override
		public Parcelable saveState() {
			// Stores only the current tab titles, in tab order, under TAB_TITLE_LIST.
			Bundle b = new Bundle();
			ArrayList<String> tabTitles = new ArrayList<>();
			for (int x = 0; x < tabLayout.getTabCount(); x++) {
				tabTitles.add(tabLayout.getTabAt(x).getText().toString());
			}
			b.putStringArrayList(TAB_TITLE_LIST, tabTitles);
			return b;
		}
	}
}
