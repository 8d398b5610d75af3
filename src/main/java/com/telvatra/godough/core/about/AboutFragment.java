/*
 * Shows the About screen: the app name, a tappable version line and a short menu list.
 * onCreateView fills the header, then loadData builds the menu entries into the shared items list
 * and wires the adapter and click listener. Tapping the version opens a dialog with the version
 * and the build date and time; tapping a menu entry launches either that entry's activity class or
 * a navigation landing page.
 */
package com.telvatra.godough.core.about;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.about.model.AboutMenuItem;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends GoDoughFragment {

    /**
     * Owned by this fragment and passed by reference to the adapter; loadData rebuilds it in
     * place.
     */
    private ArrayList<AboutMenuItem> items = new ArrayList<>();
    private ListView list;
    private AboutArrayAdapter adapter;

    /**
     * Builds and shows a one-button dialog whose view is created on demand by the ViewCreator; the
     * host activity must be an AbstractActivity for the cast below to succeed.
     */
    private void buildAppInfoDialog(final String versionNumber) {
        List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
        buttons.add(new DialogUtil.ButtonInfo(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok)));
        DialogUtil.ViewCreator v;

        v = new DialogUtil.ViewCreator() {
            @Override
            public View createView() {
                LayoutInflater inflater = getLayoutInflater(null);
                View root = inflater.inflate(R.layout.app_info_dialog, new RelativeLayout(getActivity()), false);

                String buildNumber = versionNumber;
                TextView version = root.findViewById(R.id.about_app_version);
                version.setText(buildNumber);

                String buildTime = getString(R.string.build_date_time);
                // Splits the build timestamp resource into display parts; index 0 is used as the
                // date and index 1 as the time, so at least two entries are expected.
                String[] dateTime = FormatUtil.formatDateTime(buildTime);

                TextView buildDate = root.findViewById(R.id.about_app_build_date);
                buildDate.setText(dateTime[0]);

                TextView buildTimeView = root.findViewById(R.id.about_app_build_time);
                buildTimeView.setText(dateTime[1]);

                return root;
            }
        };

        DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.about_support_info), v, buttons);
        ((AbstractActivity) getActivity()).showDialog(dialogParams);
    }

    private AdapterView.OnItemClickListener listOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            Intent launcher;

            // An entry with a class launches that activity directly; otherwise its NavType
            // resolves a landing page intent; an entry with neither is ignored. The class check
            // wins when both are set.
            if (items.get(i).getClassInstance() != null) {
                launcher = new Intent(GoDoughApp.getApp(), items.get(i).getClassInstance());
            } else if (items.get(i).getNavType() != null) {
                launcher = FeatureNavigatorFascade.getSpecificLandingPage(null, items.get(i).getNavType());
            } else {
                return;
            }
            startActivity(launcher);
        }
    };

    private void loadData() {
        // Cleared first so that a recreated view does not append duplicate entries to the same
        // list.
        items.clear();
        AboutMenuItem i = new AboutMenuItem();
        i.setText(getString(R.string.about_contact_us));
        i.setNavType(NavigationConfig.NavType.CONTACTUS);
        i.setAboutMenuIcon(R.drawable.ic_phone_black_24dp);
        items.add(i);

        i = new AboutMenuItem();
        i.setText(GoDoughApp.getApp().getString(R.string.licenses));
        i.setClassInstance(LicensesFragmentActivity.class);
        i.setAboutMenuIcon(R.drawable.ic_folder_white_48dp);
        items.add(i);

        this.adapter = new AboutArrayAdapter(getContext(), R.layout.list_item_about, items);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this.listOnClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.about_fragment, container, false);

        TextView appName = root.findViewById(R.id.about_app_name);
        TextView fiName = root.findViewById(R.id.about_fi_name);
        final TextView version = root.findViewById(R.id.about_version);

        appName.setText(GoDoughApp.getApp().getString(R.string.app_name));

        // If the package lookup fails, the version line keeps its layout default and gets no click
        // listener, but the menu list below still loads.
        try {
            final String versionNumber = GoDoughApp.getApp().getPackageManager().getPackageInfo(GoDoughApp.getApp().getPackageName(), 0).versionName;
            version.setText(getString(R.string.about_version, versionNumber));

            version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buildAppInfoDialog(versionNumber);
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Load list of about menu items
        list = root.findViewById(R.id.list);
        // list must be assigned before this call because loadData sets the adapter and listener on
        // it.
        loadData();

        return root;


    }

}
