/*
 * Shows a full-screen, slightly translucent dialog that loads a notice through a loader, displays
 * it, and lets the user continue. If the "don't show again" box is checked, it first posts that
 * choice to the server. onCreateView inflates the layout and starts the loader. The load callback
 * removes the child progress dialog, fills in the notice text and reveals the interstitial view.
 * The continue button either calls OnRegDCallbacks.onContinueSelected and dismisses at once, or
 * runs submitData, whose callback dismisses only on a successful response. The host must call
 * setOnRegDCallbacks before the user can tap continue, because the field is used without a null
 * check.
 */
package com.telvatra.godough.core.zelle.send;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleRegD;
import com.telvatra.godough.error.GoDoughException;

public class ZelleSendRegDFragment extends DialogFragment {
    /**
     * Id passed to the activity's loader manager rather than the fragment's own, so it shares an
     * id space with any other loaders the host activity runs.
     */
    public static final int LOADER_REGD = 511;
    /**
     * Tag used both to add the progress dialog to the child fragment manager and to find it again
     * when dismissing it; the load and the submit share this one busy indicator.
     */
    public static final String PROGRESS_DIALOG = "ProgressDialogFragment";

    View view;
    /**
     * The pending_background view stays in its layout state until a load completes and
     * showRegDInterstitial makes it visible.
     */
    View regdView;
    Button continueButton;
    TextView noticeText;
    CheckBox dontShow;

    OnRegDCallbacks onRegDCallbacks;

    /**
     * Replaced by each submitData call and set to null when the submit fails while the fragment is
     * still attached.
     */
    ZelleSendPostRegDTask zelleSendPostRegDTask;

    /**
     * Shows the progress dialog and then registers the notice loader. The runnable handed to the
     * callback reruns initLoader by posting it to a Handler on the current thread's looper, so the
     * rerun happens on a later pass of that loop and not inside the caller's stack.
     */
    private void initLoader() {
        showChildLoading();

        AbstractActivity.SerializableRunnable serializableRunnable = new AbstractActivity.SerializableRunnable() {
            private static final long serialVersionUID = 1l;
            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initLoader();
                    }
                });
            }
        };

        GoDoughLoaderCallback callback = new GoDoughLoaderCallback<ZelleRegD>(this, serializableRunnable) {
            private static final long serialVersionUID = 1l;


            @Override
            public Loader<ZelleRegD> onCreateLoader(int id, Bundle args) {
                // The loader is built with the host activity as its context, matching the
                // activity-level loader manager it is registered with.
                return new ZelleRegDLoader(ZelleSendRegDFragment.this.getActivity());
            }

            @Override
            public void onLoadComplete(Loader<ZelleRegD> loader, ZelleRegD data) {
                dismissChildLoadingDialog();
                // A null result or a null notice keeps the text from the layout, but the
                // interstitial is still shown in either case.
                if (data != null && data.getNotice() != null) {
                    noticeText.setText(data.getNotice());
                }
                showRegDInterstitial();
            }

            @Override
            public void onLoaderReset(Loader<ZelleRegD> loader) {

            }

            @Override
            public void onLoadError(Loader<ZelleRegD> loader, GoDoughException error) {
                handleGeneralError(error);
                // onLoadErrorHandled is called directly so the progress dialog is removed after
                // the general error handling runs.
                onLoadErrorHandled(loader, error);
            }

            @Override
            public void onLoadErrorHandled(Loader<ZelleRegD> loader, GoDoughException error) {
                dismissChildLoadingDialog();
            }
        };

        // LoaderManager.initLoader reuses an existing loader with the same id instead of starting
        // a new one, so a repeated call can deliver an earlier result.
        getActivity().getSupportLoaderManager().initLoader(LOADER_REGD, null, callback);
    }

    private void showChildLoading() {
        // Any dialog left under the same tag by an earlier load or submit is removed first.
        // commitNowAllowingStateLoss then adds the new dialog synchronously, even after state has
        // been saved.
        dismissChildLoadingDialog();

        getChildFragmentManager().beginTransaction()
                .add(ProgressDialogFragment.newInstance(this.getString(R.string.dg_processing)), PROGRESS_DIALOG)
                .commitNowAllowingStateLoss();
    }

    private void showRegDInterstitial() {
        regdView.setVisibility(View.VISIBLE);
    }

    protected void dismissChildLoadingDialog() {
        FragmentManager fm = getChildFragmentManager();
        // The fragment under the tag is cast to DialogFragment; when nothing is found, nothing is
        // committed.
        DialogFragment frag = (DialogFragment) fm.findFragmentByTag(PROGRESS_DIALOG);
        if (frag != null) {
            fm.beginTransaction()
                    .remove(frag)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        int style;
        // Lollipop and above get the fullscreen Material theme; older versions fall back to the
        // device default without an action bar. setStyle runs before super.onCreate so the style
        // is set before the dialog is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            style = android.R.style.Theme_Material_NoActionBar_Fullscreen;
        } else {
            style = android.R.style.Theme_DeviceDefault_NoActionBar;
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, style);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zelle_send_reg_d_fragment, container);

        regdView = view.findViewById(R.id.pending_background);
        view.setBackgroundColor(getResources().getColor(R.color.CheckImageTextShadow));
        // Setting the window alpha to 0.9 lets the screen beneath show faintly through the dialog.
        getDialog().getWindow().getAttributes().alpha = 0.9f;

        noticeText = view.findViewById(R.id.regulation_d_notice);
        dontShow = view.findViewById(R.id.zelle_dont_show_again);
        continueButton = view.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box checked, the choice is posted first, and the dialog stays open
                // until ZelleSendRegDCallback reports success.
                if (dontShow.isChecked()) {
                    submitData();
                } else {
                    onRegDCallbacks.onContinueSelected();
                    dismiss();
                }
            }
        });

        initLoader();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, so the animation is
        // only set when a window exists.
        if (getDialog() == null) {
            return;
        }

        getDialog().getWindow().setWindowAnimations(R.style.ActivityAnimation);
    }

    public void setOnRegDCallbacks(OnRegDCallbacks onRegDCallbacks) {
        this.onRegDCallbacks = onRegDCallbacks;
    }

    private class ZelleSendRegDCallback extends GoDoughSubmitTaskCallback<ZellePostResponse> {
        public ZelleSendRegDCallback(Fragment fragment, AbstractActivity.SerializableRunnable serializableRunnable) {
            super(fragment, serializableRunnable);
        }

        /**
         * Acts only while attached to an activity. It removes the progress dialog, shows a generic
         * error dialog when the base callback did not handle the error, and clears the task. It
         * returns true in every case, so the error always counts as consumed.
         */
        @Override
        public boolean onError(GoDoughException e) {
            AbstractActivity activity = (AbstractActivity) ZelleSendRegDFragment.this.getActivity();
            if(activity != null) {
                dismissChildLoadingDialog();
                if(!super.onError(e)) {
                    activity.showDialog(new DialogUtil.DialogParams(ZelleSendRegDFragment.this.getString(R.string.dg_error_title), e.getMessage()));
                }

                zelleSendPostRegDTask = null;
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Integer progress) {

        }

        @Override
        public void onSuccess(ZellePostResponse response) {
            // A detached fragment ignores the result and makes no UI calls.
            if (getActivity() == null) {
                return;
            }
            dismissChildLoadingDialog();

            // Only a successful response continues and closes. On failure, the response message is
            // shown and the dialog stays open, so the user can tap continue again.
            if (response.isSuccess()) {
                onRegDCallbacks.onContinueSelected();
                dismiss();
            } else {
                AbstractActivity activity = (AbstractActivity) ZelleSendRegDFragment.this.getActivity();
                if(activity != null) {
                    activity.showDialog(ZelleSendRegDFragment.this.getString(R.string.dg_error_title), response.getMessage());
                }
            }

        }
    }

    /**
     * Each call shows the progress dialog and starts a new task. The runnable given to the
     * callback calls submitData again, which lets the callback repeat the whole submission.
     */
    public void submitData() {
        showChildLoading();

        final AbstractActivity.SerializableRunnable serializableRunnable = new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                submitData();
            }
        };

        ZelleSendRegDCallback callback = new ZelleSendRegDCallback(this, serializableRunnable);
        zelleSendPostRegDTask = new ZelleSendPostRegDTask(callback);
        zelleSendPostRegDTask.execute();
    }
}
