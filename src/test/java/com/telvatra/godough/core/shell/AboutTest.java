/*
 * Robolectric tests of the About screen. Each test signs in as the demo user, opens About from the
 * drawer, and checks the screen's text, the support dialog, Contact Us and the Licenses list.
 * Licenses items open in three ways: a disclosure screen, an in-app HTML page (with or without a
 * link to a full page), or a browser intent straight away. A started screen only exists once its
 * intent is passed to StandIn.startActivity, so every step into a new screen goes through tap or
 * that call.
 */
package com.telvatra.godough.core.shell;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.about.AboutLegalDetailFragmentActivity;
import com.telvatra.godough.core.about.AnalyticsDisclosuresFragmentActivity;
import com.telvatra.godough.core.about.LicensesFragmentActivity;
import com.telvatra.godough.core.login.ContactUsFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Taps the row showing that label in the screen's list, then starts the activity the tap asked
     * for and returns it.
     */
    private static Activity tap(Activity screen, int list, String row) {
        Shell.tapRow(screen.findViewById(list), row);
        return StandIn.startActivity(StandIn.awaitStarted(screen));
    }

    @Test
    public void aboutShowsNameAndVersionTheBuildDetailsAndContactUs() {
        Activity about = Shell.tapDrawer(StandIn.signIn("demo", "Demo1234!"), "About");
        assertEquals("GoDough", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        TextView version = about.findViewById(R.id.about_version);
        assertEquals("Version 1.0", version.getText().toString());
        // Shell.rows puts each row's text on its own line with two leading spaces, so the expected
        // string lists the rows in adapter order.
        assertEquals("  Contact Us\n  Licenses\n", Shell.rows(about.findViewById(R.id.list)));

        version.performClick();
        String details = StandIn.texts(StandIn.awaitDialog("Support Information").getWindow().getDecorView(), new StringBuilder()).toString();
        // (?s) lets .* run across lines. The date is only checked as two digits, two digits and
        // four digits, and the time only as starting with a digit, because both change from build
        // to build.
        assertTrue(details, details.matches("(?s).*  Version\n  1\\.0\n  Build date\n  \\d\\d/\\d\\d/\\d{4}\n  Build time\n  \\d.*"));

        Activity contact = tap(about, R.id.list, "Contact Us");
        assertTrue(contact instanceof ContactUsFragmentActivity);
        Shell.awaitText(contact, "(555) 010-4417");
    }

    @Test
    public void licensesListTheDisclosureAndTheLegalItemsEachOpeningItsOwnWay() {
        Activity licenses = tap(Shell.tapDrawer(StandIn.signIn("demo", "Demo1234!"), "About"), R.id.list, "Licenses");
        assertTrue(licenses instanceof LicensesFragmentActivity);
        // The list is the view of the fragment the layout declares, so it carries that id.
        ListView list = licenses.findViewById(R.id.licenses);
        // Shell.rows calls getAdapter().getCount() and would fail on a null adapter, so the test
        // waits until the list has one.
        StandIn.waitFor(() -> list.getAdapter() != null);
        assertEquals("  Analytics Disclosure\n  Privacy Policy\n  Online Banking Agreement\n  Online Privacy Notice\n"
                + "  Open Source Licenses\n", Shell.rows(list));

        // The licenses screen is still usable after opening another screen, so each item below is
        // tapped from the same list.
        Activity disclosure = tap(licenses, R.id.licenses, "Analytics Disclosure");
        assertTrue(disclosure instanceof AnalyticsDisclosuresFragmentActivity);
        assertTrue(Shell.text(disclosure).contains("These records do not contain your password, account numbers or balances."));

        // An HTML item shows its text only.
        Activity policy = tap(licenses, R.id.licenses, "Privacy Policy");
        assertTrue(policy instanceof AboutLegalDetailFragmentActivity);
        assertEquals("Privacy Policy", policy.getTitle().toString());
        // The detail page is loaded with loadDataWithBaseURL, so the HTML it shows is read back
        // from the shadow as data.
        String html = page(policy).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<h3>Privacy Policy</h3>") && !html.contains("<a href"));

        // Another kind with a page gets a link to it, which opens outside the app.
        Activity agreement = tap(licenses, R.id.licenses, "Online Banking Agreement");
        html = page(agreement).getLastLoadDataWithBaseURL().data;
        // The start offset of 9 is the length of <a href=", and the end is where the link text
        // begins, so the substring is exactly the href value.
        String url = html.substring(html.indexOf("<a href=\"") + 9, html.indexOf("\">View the full GoDough Bank policy</a>"));
        assertTrue(url, url.endsWith("/LegalPage?id=1"));
        // The web view draws nothing here, so a tap on the link is simulated by calling the
        // client's override hook with the URL. The hook is expected to start an ACTION_VIEW intent
        // for that URL.
        page(agreement).getWebViewClient().shouldOverrideUrlLoading(agreement.findViewById(R.id.policyDetail), url);
        Intent outside = shadowOf(agreement).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(url, outside.getDataString());

        // A link item opens outside the app straight away.
        Shell.tapRow(list, "Online Privacy Notice");
        Intent link = StandIn.awaitStarted(licenses);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().endsWith("/LegalPage?id=2"));
    }

    /** The page's web view is the view of the fragment the layout declares, so it carries that id. */
    private static ShadowWebView page(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.policyDetail));
    }
}
