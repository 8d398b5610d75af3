/*
 * Hosts a two-tab pager that shows a payments screen and a payees screen, with the activity title
 * read from the user's menu settings. onCreate builds the adapter and binds the pager and tab
 * strip to it. The adapter records whichever fragment instances are on screen, whether newly
 * created or restored, so getTargetFragment can return the live payments fragment. showTabs hides
 * or reveals the tab strip without changing pages.
 */
package com.telvatra.godough.core.payments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.payees.PayeesFragment;
import com.telvatra.godough.core.payments.payments.PaymentsFragment;

public class PaymentsTabsFragmentActivity extends AbstractActivity {

    private static final long serialVersionUID = 1L;

    PaymentsTabAdapter adapter;
    ViewPager pager;
    TabLayout tabLayout;

    @Override
    protected Fragment getTargetFragment() {
        // This is null until the pager instantiates position 0. After the activity is
        // recreated, FragmentPagerAdapter reuses fragments from the FragmentManager without
        // calling getItem, so the adapter records them in instantiateItem.
        return adapter.getPaymentsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Disable the toolbar arrow
        setShowArrowOnToolbar(false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.payments_tabs_activity);
        setTitle(GoDoughApp.getUserSettings().getUserMenu().getPayments().getText());

        // show 2 fragments inside viewpager with sliding tabs
        pager = (ViewPager) findViewById(R.id.payments_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // The adapter must exist before getTargetFragment is called, because that method
        // dereferences it and throws NullPointerException while adapter is null.
        adapter = new PaymentsTabAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page and labels each tab with
        // getPageTitle.
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Updates the visibility of tabs.
     *
     * @param isShowing Whether to show the tabs or not.
     */
    public void showTabs(boolean isShowing) {
        // GONE, unlike INVISIBLE, also frees the strip's layout space.
        tabLayout.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    /**
     * Adapter used to control payments tabs.
     */
    public class PaymentsTabAdapter extends FragmentPagerAdapter {

        /**
         * NUM_TABS sizes tabTitles and sets getCount. getItem and instantiateItem treat every
         * position other than 0 as payees, so adding a tab means changing all of them.
         */
        private int NUM_TABS = 2;

        private PaymentsFragment paymentsFragment;
        private PayeesFragment payeesFragment;

        private String tabTitles[] = new String[NUM_TABS];

        public PaymentsTabAdapter(FragmentManager fm, Context context) {
            super(fm);
            // Index 0 is payments and index 1 is payees, matching the positions in getItem.
            tabTitles[0] = context.getString(R.string.tab_payments);
            tabTitles[1] = context.getString(R.string.tab_payees);
        }

        @Override
        public int getCount() {
            return NUM_TABS;
        }

        @Override
        public Fragment getItem(int position) {
            // Any non-zero position yields a PayeesFragment.
            if (position == 0) {
                paymentsFragment = new PaymentsFragment();
                return paymentsFragment;
            } else {
                payeesFragment = new PayeesFragment();
                return payeesFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a fragment the FragmentManager already holds for this position, such
            // as after recreation, or else calls getItem. Recording it here keeps the fields
            // pointing at the displayed instances.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                paymentsFragment = (PaymentsFragment) fragment;
            } else {
                payeesFragment = (PayeesFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 and 1 exist; any other position throws
            // ArrayIndexOutOfBoundsException.
            return tabTitles[position];
        }

        /**
         * Stays null until position 1 has been instantiated.
         */
        public PayeesFragment getPayeesFragment() {
            return payeesFragment;
        }

        public PaymentsFragment getPaymentsFragment() {
            return paymentsFragment;
        }
    }

}
