/*
 * Loads the legal policy list in the background and shows it under a fixed analytics disclosure
 * entry. onCreateView finds the list and calls initLoaders, which shows a loading dialog and
 * starts PolicyLoader through the activity's loader manager; the callback dismisses the dialog,
 * fills items once and attaches the adapter. The retry runnable destroys the loader and calls
 * initLoaders again. Tapping a row opens the disclosure activity, an external viewer for URI
 * items, or the legal detail activity.
 */
package com.telvatra.godough.core.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.about.model.AboutLegalItem;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class LicensesFragment extends GoDoughFragment {
    /**
     * Filled only on the first completed load; the adapter keeps a reference to this same list.
     */
    ArrayList<AboutLegalItem> items = new ArrayList<>();
    private ListView list;
    protected AboutLicenseArrayAdapter adapter;


    private void initLoaders() {
        showLoadingDialog(getString(R.string.dg_loading));

        // Handed to the callback as its retry action; posting defers the destroy and restart to a
        // later pass of the current thread's looper instead of running them inside the callback.
        AbstractActivity.SerializableRunnable r = new AbstractActivity.SerializableRunnable() {
            private static final long serialVersionUID = 1L;

            @Override
            public void run() {
                Handler h = new Handler();

                h.post(new Runnable() {

                    @Override
                    public void run() {
                        // The failed loader would only hand its failed result back to initLoader.
                        getActivity().getSupportLoaderManager().destroyLoader(AboutLegalDetailFragmentActivity.LOADER_POLICIES);
                        initLoaders();
                    }
                });

            }

        };

        GoDoughLoaderCallback<List<AboutLegalItem>> callback = new GoDoughLoaderCallback<List<AboutLegalItem>>(this, r) {

            private static final long serialVersionUID = 1L;

            @SuppressWarnings("unchecked")
            @Override
            public Loader<List<AboutLegalItem>> onCreateLoader(int id, Bundle args) {

                return new PolicyLoader(getActivity());

            }

            @Override
            public void onLoadComplete(Loader<List<AboutLegalItem>> arg0, List<AboutLegalItem> data) {

                dismissLoadingDialog();

                // A repeat delivery finds items already filled and only reattaches the existing
                // adapter, so entries are never added twice. On first load the analytics entry
                // sits at position 0, followed by the loaded policies in their returned order.
                if (items.size() == 0) {
                    AboutLegalItem analytics = new AboutLegalItem();
                    analytics.setTitle(GoDoughApp.getApp().getString(R.string.lbl_analytics_disclosure));
                    analytics.setClassInstance(AnalyticsDisclosuresFragmentActivity.class);
                    items.add(analytics);

                    items.addAll(data);

                    adapter = new AboutLicenseArrayAdapter(getContext(), R.layout.list_item_about, items);

                }

                list.setAdapter(adapter);
                list.setOnItemClickListener(listOnClick);
            }

            @Override
            public void onLoadErrorHandled(Loader<List<AboutLegalItem>> loader, GoDoughException e) {
                dismissLoadingDialog();
            }

            @Override
            public void onLoadError(Loader<List<AboutLegalItem>> loader, GoDoughException e) {
                // After the general error handling, delegates to onLoadErrorHandled so the loading
                // dialog is dismissed either way.
                handleGeneralError(e);
                onLoadErrorHandled(loader, e);
            }

            @Override
            public void onLoaderReset(Loader<List<AboutLegalItem>> arg0) {

            }

        };

        // The id is shared with the detail activity's constant; initLoader reuses an existing
        // loader with this id instead of creating a new one.
        getActivity().getSupportLoaderManager().initLoader(AboutLegalDetailFragmentActivity.LOADER_POLICIES, null, callback);
    }

    AdapterView.OnItemClickListener listOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            AboutLegalItem item = items.get(i);
            Intent launcher = new Intent();

            // The analytics entry has no mime type, so it opens its class; text/x-uri items with a
            // URL open in an external viewer; all others, including text/x-uri without a URL, go
            // to the detail activity with the item as the extra.
            if (item.getMimeType() == null) {
                launcher = launcher.setClass(GoDoughApp.getApp(), item.getClassInstance());
            } else if (item.getMimeType().toLowerCase().equals("text/x-uri") && item.getURL() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getURL()));
                startActivity(intent);
                return;
            } else {
                launcher = launcher.setClass(GoDoughApp.getApp(), AboutLegalDetailFragmentActivity.class).putExtra(AboutLegalDetailFragmentActivity.POLICY_EXTRA, item);
            }
            startActivity(launcher);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View root = inflate.inflate(R.layout.licenses_fragment, container, false);

        list = root.findViewById(R.id.list);

        initLoaders();

        return root;
    }


}
