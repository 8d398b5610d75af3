/*
 * Shows the terms HTML fetched by a loader, lets the user accept it, and routes them on once the
 * server confirms. onCreateView inflates the layout, wires the web view and accept button, then
 * calls initLoader. That method shows a loading dialog and starts loader 411. Its callback puts
 * the HTML in the web view and reveals the version fields when a version exists. Pressing accept
 * calls submitData, which runs ZelleEnrollmentTermsAcceptTask with ZelleTermsAcceptCallback. On
 * success the callback opens either the enrolled destination or the profile screen for a result,
 * and onActivityResult closes this screen when that result is a custom code.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.activity.ZelleActivityTabFragmentActivity;
import com.telvatra.godough.core.zelle.common.profile.ZelleProfileFragmentActivity;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleTermsAndConditions;
import com.telvatra.godough.core.zelle.util.FeatureSettings;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;

public class ZelleEnrollmentTermsFragment extends GoDoughFloatingActionButtonFragment {
    public static final String TAG = ZelleEnrollmentTermsFragment.class.getSimpleName();

    /**
     * Request code for the profile screen; onActivityResult looks only at the result code and
     * never compares this value.
     */
    private static final int ENROLLREQUEST = 0;
    /**
     * Loader id; because initLoader is used, the activity's loader manager hands back an existing
     * loader with this id instead of starting a new load.
     */
    public static final int LOADER_TERMS = 411;

    private static final String HTML_ANCHOR_TAG = "</br></br><a href=\"%1$s\">%2$s</a>";
    GoDoughWebView zelleTermsWebView;
    TextView tcVersionLabel;
    TextView tcVersion;
    ActionButton acceptBtn;

    /**
     * Activity class taken from the host intent's "STARTONENROLLED" extra; when it is absent this
     * stays null and onSuccess falls back to ZelleActivityTabFragmentActivity.
     */
    private Class startOnEnrolled;

    /**
     * The accept task last started by submitData. It is cleared on error and on a successful
     * response, but kept when the response reports failure.
     */
    ZelleEnrollmentTermsAcceptTask submitTask;

    /**
     * Returns a new empty list on every call.
     */
    @Override
    protected ArrayList<String> getValidationString() {
        return new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1, RESULT_CANCELED is 0 and RESULT_FIRST_USER is 1, so only custom codes
        // of 1 and above get here. For example, backing out of the profile screen gives 0 and
        // leaves the terms showing, while a code of 2 is passed to this activity's caller and
        // closes it.
        if (resultCode >= Activity.RESULT_FIRST_USER) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Reads the host activity's intent rather than the context argument; the stored extra must
        // be a Class or the cast throws.
        if (getActivity().getIntent().hasExtra("STARTONENROLLED")) {
            startOnEnrolled = (Class) getActivity().getIntent().getSerializableExtra("STARTONENROLLED");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.zelle_terms_fragment, container, false);

        tcVersionLabel = layout.findViewById(R.id.version_label);
        tcVersion = layout.findViewById(R.id.version);

        zelleTermsWebView = layout.findViewById(R.id.termsWebView);
        zelleTermsWebView.setWebViewClient(new GodoughWebviewClient());
        // With overview mode and wide viewport both off, the HTML lays out to the web view's own
        // width instead of a zoomed-out desktop width.
        zelleTermsWebView.getSettings().setLoadWithOverviewMode(false);
        zelleTermsWebView.getSettings().setUseWideViewPort(false);

        acceptBtn = layout.findViewById(R.id.btn_accept);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });

        // Runs on every view creation; for a reused loader, the loader manager can deliver the
        // cached result again rather than load it a second time.
        initLoader();

        return layout;
    }

    private void initLoader(){
        // The dialog shown here is dismissed in onLoadComplete or onLoadErrorHandled, so both
        // outcomes of the load close it.
        showLoadingDialog(this.getString(R.string.dg_loading));
        GoDoughLoaderCallback<ZelleTermsAndConditions> callback = new GoDoughLoaderCallback<ZelleTermsAndConditions>(
                this,
                new AbstractActivity.SerializableRunnable() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void run() {
                        // Posting to a Handler made on the current thread runs initLoader on a
                        // later pass of that thread's message loop rather than inside the
                        // runnable's own call.
                        new Handler().post( new Runnable() {

                            @Override
                            public void run() {
                                initLoader();
                            }
                        });
                    }
                }
        ) {
            private static final long serialVersionUID = 1L;

            @Override
            public Loader<ZelleTermsAndConditions> onCreateLoader(int loaderId, Bundle args) {
                return new ZelleEnrollmentTermsLoader(ZelleEnrollmentTermsFragment.this.getActivity());
            }

            @Override
            public void onLoadComplete(Loader<ZelleTermsAndConditions> loader, ZelleTermsAndConditions tc) {
                dismissLoadingDialog();
                // Empty base and history URLs; any link the user taps inside this HTML goes
                // through GodoughWebviewClient.
                zelleTermsWebView.loadDataWithBaseURL("", tc.getTermsAndConditions(), "text/html", "UTF-8", "");
                // The version label and value are made visible only for a non-null version;
                // otherwise they keep their layout visibility.
                if (tc.getVersion() != null) {
                    tcVersion.setText(tc.getVersion());
                    tcVersionLabel.setVisibility(View.VISIBLE);
                    tcVersion.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadErrorHandled(Loader<ZelleTermsAndConditions> loader, GoDoughException exception) {
                dismissLoadingDialog();
            }

            @Override
            public void onLoadError(Loader<ZelleTermsAndConditions> loader, GoDoughException exception) {
                // Reports the error first, then reuses onLoadErrorHandled so both error paths
                // dismiss the loading dialog.
                handleGeneralError(exception);
                onLoadErrorHandled(loader, exception);
            }

            @Override
            public void onLoaderReset(Loader<ZelleTermsAndConditions> arg0) {
            }
        };
        getActivity().getSupportLoaderManager().initLoader(LOADER_TERMS, null, callback);

    }
    /**
     * Each call builds a new callback and task and replaces submitTask with the new task. The
     * runnable given to the callback calls submitData again, repeating the whole submit.
     */
    public void submitData() {
        showLoadingDialog(getString(R.string.zelle_ellipse_processing));

        GoDoughSubmitTaskCallback<ZellePostResponse> callBack = new ZelleTermsAcceptCallback(this,
                new AbstractActivity.SerializableRunnable() {
                    @Override
                    public void run() {
                        submitData();
                    }
                });

        submitTask = new ZelleEnrollmentTermsAcceptTask(callBack);
        submitTask.execute();

    }

    /**
     * Turns the accept task's outcome into UI: error dialogs, or navigation that depends on the
     * user's enrollment state.
     */
    private class ZelleTermsAcceptCallback extends GoDoughSubmitTaskCallback<ZellePostResponse> {

        public ZelleTermsAcceptCallback(Fragment fragment, AbstractActivity.SerializableRunnable runnable){
            super(fragment, runnable);
        }

        /**
         * When the fragment has no activity this does nothing but still returns true. Otherwise it
         * dismisses the dialog and gives the superclass first chance at the error. Its own dialog
         * with the exception message appears only when super returns false.
         */
        @Override
        public boolean onError(GoDoughException exception) {

            AbstractActivity activity = (AbstractActivity) ZelleEnrollmentTermsFragment.this.getActivity();
            if (activity != null) {
                dismissLoadingDialog();
                if ( !super.onError(exception) ) {
                    activity.showDialog(new DialogUtil.DialogParams(ZelleEnrollmentTermsFragment.this.getString(R.string.dg_error_title), exception.getMessage()));
                }
                submitTask = null;
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Integer progress) {
        }

        @Override
        public void onSuccess(ZellePostResponse response) {
            ZelleEnrollmentTermsFragment fragment = ZelleEnrollmentTermsFragment.this;
            fragment.dismissLoadingDialog();
            // Checked after dismissing the dialog, so a detached fragment returns without
            // navigating or showing anything.
            if (fragment.getActivity() == null) {
                return;
            }
            if (response.isSuccess()) {
                submitTask = null;
                // The enrolled check reads the profile from FeatureSettings, not the response. An
                // enrolled user goes to startOnEnrolled, or to the tab activity, and this screen
                // finishes. Otherwise the profile screen opens for a result, so onActivityResult
                // can close this one later.
                if (FeatureSettings.getZelleUserProfile().isEnrolled()) {
                    fragment.startActivity(new Intent(fragment.getActivity(), startOnEnrolled != null ? startOnEnrolled : ZelleActivityTabFragmentActivity.class));
                    fragment.getActivity().finish();
                } else {
                    Intent newIntent = new Intent(fragment.getActivity(), ZelleProfileFragmentActivity.class);
                    fragment.startActivityForResult(newIntent, ENROLLREQUEST);
                }
            }
            else {
                // A non-success response shows its own message in an error dialog; submitTask is
                // left set.
                AbstractActivity activity = (AbstractActivity) fragment.getActivity();
                if (activity != null) {
                    activity.showDialog(fragment.getString(R.string.dg_error_title),
                            response.getMessage());
                }
            }
        }
    }

    /**
     * Sends each link the web view would open to an ACTION_VIEW intent; returning true keeps the
     * web view from loading it itself.
     */
    class GodoughWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(webIntent);
            return true;
        }
    }

}
