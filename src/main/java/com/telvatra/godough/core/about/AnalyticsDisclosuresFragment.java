/*
 * Renders the analytics disclosure string resource as HTML inside a scrolling text view.
 */
package com.telvatra.godough.core.about;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFragment;

public class AnalyticsDisclosuresFragment extends GoDoughFragment {
    public static final String TAG = "AnalyticsDisclosuresFragment" ;

    ScrollView baseLayout;
    TextView disclosureText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The cast requires the layout's root to be a ScrollView; the same view is returned as the
        // fragment's content.
        baseLayout = (ScrollView) inflater.inflate(R.layout.analytics_disclosures_fragment, parent, false);
        disclosureText = ((TextView) baseLayout.findViewById(R.id.analytics_disclosures_text));
        // Html.fromHtml turns markup in the resource into styled text.
        disclosureText.setText(Html.fromHtml(getString(R.string.analytics_disclosure)));
        return baseLayout;
    }

}
