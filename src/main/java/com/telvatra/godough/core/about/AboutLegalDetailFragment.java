/*
 * Shows one legal item in a web view: the item arrives as a serializable intent extra, its text
 * becomes the HTML body, and an optional link to its URL is appended. Links tapped in the page
 * open outside the app.
 */
package com.telvatra.godough.core.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.about.model.AboutLegalItem;
import com.telvatra.godough.core.widgets.GoDoughWebView;

public class AboutLegalDetailFragment extends GoDoughFragment {

    public static final String POLICY_EXTRA = AboutLegalDetailFragment.class.getSimpleName() + ".POLICY_EXTRA";
    /**
     * Format with the URL as argument 1 and the label as argument 2: two line breaks, then an
     * anchor.
     */
    private static final String HTML_ANCHOR_TAG = "</br></br><a href=\"%1$s\">%2$s</a>";


    class GodoughWebviewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every navigation is handed to whatever app handles ACTION_VIEW; returning true keeps
            // the web view from loading the URL itself.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup parent, Bundle savedInstanceState) {

        Intent launcher = getActivity().getIntent();
        // Read from the host activity's intent, so the activity must be started with POLICY_EXTRA
        // set.
        AboutLegalItem item = (AboutLegalItem) launcher.getSerializableExtra(POLICY_EXTRA);

        if (!TextUtils.isEmpty(item.getTitle())) {
            getActivity().setTitle(Html.fromHtml(item.getTitle()));
        }

        StringBuilder html = new StringBuilder();

        if (!TextUtils.isEmpty(item.getText())) {
            html.append(item.getText());
        }

        // The mime type is only read when the URL is non-empty; an item whose type is text/html
        // gets no appended link.
        if (!TextUtils.isEmpty(item.getURL()) && !item.getMimeType().toLowerCase().equals("text/html")) {
            html.append(String.format(HTML_ANCHOR_TAG, item.getURL(), getString(R.string.fi_privacy_link, getString(R.string.fi_name))));
        }

        View root = inflate.inflate(R.layout.about_policy_detail_fragment, parent, false);
        GoDoughWebView w = root.findViewById(R.id.policyWebView);
        w.setWebViewClient(new GodoughWebviewClient());
        w.getSettings().setLoadWithOverviewMode(false);
        w.getSettings().setUseWideViewPort(false);
        w.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);

        return root;
    }


}
