/*
 * Tests the tabbed money-management screen opened from the drawer. After sign-in, the screen gets
 * a redirect address from the stub server, sets a session cookie and loads one page per tab in a
 * web view. When sign-on is refused, it hides the tabs and shows an error instead. Page addresses
 * are read from each tab fragment's web view through the screen's pager adapter.
 */
package com.telvatra.godough.core.geezeo;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.telvatra.godough.core.locations.Drawer;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeezeoTabbedFragmentActivityTest {
    /**
     * Every redirect must begin with this address; the port comes from the stub.port system
     * property and falls back to 18443 when it is unset.
     */
    private static final String PAGE = "https://localhost:" + Integer.getInteger("stub.port", 18443) + "/pfm/app?session=";

    /**
     * Reads the address loaded in the web view of the given tab's fragment; callers poll it until
     * it is non-null.
     */
    private static String url(GeezeoTabbedFragmentActivity pfm, int tab) {
        View page = ((GeezeoTabbedFragmentActivity.GeezeoTabAdapter) pfm.dPager.getAdapter()).getFragmentAt(tab).getView();
        return ((WebView) page.findViewById(R.id.GeezeoWebView)).getUrl();
    }

    @Test
    public void signsOnAndShowsEachTabsPageInAWebView() {
        Activity landing = StandIn.signIn("demo", "Demo1234!");
        GeezeoTabbedFragmentActivity pfm = (GeezeoTabbedFragmentActivity) Drawer.open(landing, GoDoughMenuItem.Type.PFM);
        assertEquals("Money Management", pfm.getTitle().toString());
        TabLayout tabs = pfm.findViewById(R.id.tablayout_geezeo);
        assertEquals(9, tabs.getTabCount());

        // Both the redirect and the first tab's page arrive asynchronously.
        StandIn.waitFor(() -> pfm.getGeezeoRedirectUrl() != null && url(pfm, 0) != null);
        String redirect = pfm.getGeezeoRedirectUrl();
        assertTrue(redirect, redirect.startsWith(PAGE));
        // Each tab's page is the redirect plus a suffix that turns off the page's own navigation,
        // followed by the tab's route after the #; the first tab's route is empty.
        assertEquals(redirect + "&nav=false#", url(pfm, 0));
        // The session value is whatever follows the query prefix; for example, a redirect ending
        // in session=abc must set the cookie PFMSESSION=abc.
        assertTrue(CookieManager.getInstance().getCookie(redirect).contains("PFMSESSION=" + redirect.substring(PAGE.length())));

        // Selecting the third tab creates its page, whose route is the cashflow home.
        pfm.dPager.setCurrentItem(2);
        StandIn.waitFor(() -> url(pfm, 2) != null);
        assertEquals("Cashflow", tabs.getTabAt(2).getText().toString());
        assertEquals(redirect + "&nav=false#/cashflow/cashflowhome", url(pfm, 2));
    }

    @Test
    public void aRefusedSignOnShowsTheUnavailableMessage() {
        // The stub refuses sign-on for this user, so the screen shows its error view instead of
        // pages.
        Activity landing = StandIn.signIn("samuel", "Sam12345!");
        GeezeoTabbedFragmentActivity pfm = (GeezeoTabbedFragmentActivity) Drawer.open(landing, GoDoughMenuItem.Type.PFM);
        StandIn.waitFor(() -> pfm.findViewById(R.id.geezeo_error).getVisibility() == View.VISIBLE);
        String shown = StandIn.texts(pfm.getWindow().getDecorView(), new StringBuilder()).toString();
        assertTrue(shown, shown.contains("Money Management is not available right now. Please try again later."));
        // The pager is hidden, not just left empty.
        assertEquals(View.GONE, pfm.dPager.getVisibility());
    }
}
