/*
 * Shows a full-screen dialog with a yes and a no button, and sends a token takeover request with
 * the user's choice. Each button calls submitTakeover, which puts a progress dialog in the child
 * fragment manager and starts a ZelleUserTokenTakeoverTask. The inner callback removes that
 * progress dialog and then branches. Accepting with a successful response opens the
 * enrollment-complete screen under request code 4, and onActivityResult passes its result to the
 * host activity. Declining finishes the host with result 2. setMessage must be called before the
 * view is built.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.enrollment.ZelleEnrollmentCompleteFragmentActivity;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordSender;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenResponse;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenTakeover;
import com.telvatra.godough.error.GoDoughException;

public class ZelleProfileTransferTokenFragment extends DialogFragment {
    /**
     * The same tag is used to add the progress dialog and to look it up again, so only one tagged
     * instance is tracked.
     */
    public static final String PROGRESS_DIALOG = "ProgressDialogFragment";

    /**
     * The running request; the callback clears it after a successful takeover, a failed response,
     * or an error while an activity is attached.
     */
    ZelleUserTokenTakeoverTask takeoverTask;
    /**
     * Forwarded as the "VERIFICATION" extra to the enrollment-complete screen; it is null unless
     * setZelleOnetimePasswordSender was called.
     */
    ZelleOnetimePasswordSender zelleOnetimePasswordSender;

    /**
     * Read only in onCreateView, so a later setMessage does not change the text already shown.
     */
    String message;

    Button yesButton;
    Button noButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 4 matches the launch in onSuccess. Any code of 1 or more is passed up and
        // the host closes. For example, RESULT_OK (-1) or RESULT_CANCELED (0) leaves this dialog
        // open.
        if (requestCode == 4 && resultCode >= 1) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Picks a Material full-screen theme on API 21 and above, else the device default; it is
        // applied before super.onCreate so the dialog is built with it.
        int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Light_NoActionBar_Fullscreen : android.R.style.Theme_DeviceDefault_Light_NoActionBar;
        setStyle(STYLE_NO_TITLE, theme);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zelle_profile_transfer_token_fragment, container);

        TextView message1 = (TextView) view.findViewById(R.id.transfer_msg1);
        message1.setText(message);

        TextView message2 = (TextView) view.findViewById(R.id.transfer_msg2);
        // Inserts the fi_name string into the second message's format string.
        message2.setText(getString(R.string.zelle_transfer_token_msg2, getString(R.string.fi_name)));

        view.setBackgroundColor(getResources().getColor(R.color.CheckImageTextShadow));
        // Makes the dialog window slightly translucent over the shadow-coloured background.
        getDialog().getWindow().getAttributes().alpha = .95f;

        yesButton = (Button) view.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTakeover(true);
            }
        });

        noButton = (Button) view.findViewById(R.id.btn_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTakeover(false);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        if (getDialog() == null) {
            return;
        }

        getDialog().getWindow().setWindowAnimations(R.style.ActivityAnimation);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private void showChildLoading() {
        // Removes any earlier progress dialog first, so repeated taps do not stack spinners;
        // commitNow shows the new one immediately.
        dismissChildLoadingDialog();
        FragmentManager manager = getChildFragmentManager();

        manager.beginTransaction()
                .add(ProgressDialogFragment.newInstance(getString(R.string.zelle_ellipse_processing)), PROGRESS_DIALOG)
                .commitNowAllowingStateLoss();
    }

    protected void dismissChildLoadingDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();

        // The lookup returns null when nothing was shown, so dismissing twice is harmless.
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(PROGRESS_DIALOG);

        if (dialog != null) {
            fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    public void setZelleOnetimePasswordSender(ZelleOnetimePasswordSender zelleOnetimePasswordSender) {
        this.zelleOnetimePasswordSender = zelleOnetimePasswordSender;
    }

    public void submitTakeover(Boolean performTokenTakeover) {
        showChildLoading();
        // The runnable repeats this exact call with the same flag and is handed to the callback
        // base class.
        ZelleUserTokenTakeoverCallback callback = new ZelleUserTokenTakeoverCallback(this, performTokenTakeover, new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                submitTakeover(performTokenTakeover);
            }
        });

        // Every call builds a fresh request and task, replacing any earlier takeoverTask
        // reference.
        ZelleUserTokenTakeover token = new ZelleUserTokenTakeover(performTokenTakeover);
        takeoverTask = new ZelleUserTokenTakeoverTask(token, callback);
        takeoverTask.execute();
    }

    private class ZelleUserTokenTakeoverCallback extends GoDoughSubmitTaskCallback<ZelleUserTokenResponse> {

        Boolean performTokenTakeover;

        public ZelleUserTokenTakeoverCallback(Fragment fragment, Boolean performTokenTakeover, AbstractActivity.SerializableRunnable runnable) {
            super(fragment, runnable);

            this.performTokenTakeover = performTokenTakeover;
        }

        @Override
        public void onSuccess(ZelleUserTokenResponse result) {

            // If the fragment has lost its activity, the result is dropped and the progress dialog
            // is left in place.
            if (getActivity() == null) {
                return;
            }
            dismissChildLoadingDialog();

            // Only the accept path looks at the response; declining finishes the host with result
            // 2 whatever the server returned.
            if (performTokenTakeover) {

                if (result.isSuccess()) {
                    takeoverTask = null;

                    //Take the User to The Enrollment Complete Screen.
                    Intent intent = new Intent(getActivity(), ZelleEnrollmentCompleteFragmentActivity.class);
                    intent.putExtra("VERIFICATION", zelleOnetimePasswordSender);
                    // Code 4 routes this screen's result back through onActivityResult.
                    startActivityForResult(intent, 4);
                } else {
                    AbstractActivity activity = (AbstractActivity) getActivity();
                    if (activity != null) {
                        // Shows the server's message for an unsuccessful takeover response.
                        activity.showDialog(new DialogUtil.DialogParams(getString(R.string.dg_error_title), result.getMessage()));
                        takeoverTask = null;
                    }
                }
            } else {
                getActivity().setResult(2);
                getActivity().finish();
            }

        }

        @Override
        public void onProgressUpdate(Integer progress) {
            // unused
        }


        @Override
        public boolean onError(GoDoughException exception) {
            AbstractActivity activity = (AbstractActivity) getActivity();
            if (activity != null) {
                // Removes the progress dialog and shows the exception message, but only while an
                // activity is attached; it returns true in either case.
                dismissChildLoadingDialog();
                activity.showDialog(new DialogUtil.DialogParams(getString(R.string.dg_error_title), exception.getMessage()));
                takeoverTask = null;
            }
            return true;
        }
    }
}
