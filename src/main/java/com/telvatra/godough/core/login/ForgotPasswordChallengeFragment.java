/*
 * Shows a security question loaded in the background and posts the user's answer during password
 * recovery. onCreateView binds the views and starts the loader under LOADER_ID_SECURITY_CHECK
 * behind a loading dialog; the loader callback writes the question and dismisses the dialog.
 * Continue validates the trimmed answer, and submitData sends it with
 * PersonalSecurityCheckPostTask. That task's callback either moves the host activity to its next
 * fragment or shows an error, and it returns to login after too many attempts. Cancel also returns
 * to login, and both the load and the submit carry runnables that repeat the request when retried.
 */
package com.telvatra.godough.core.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckGetResponse;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckPost;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckPostReponse;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordChallengeFragment extends GoDoughFloatingActionButtonFragment {
    /**
     * The id under the activity's loader manager, shared by initLoader and by the destroyLoader
     * call on success.
     */
    public static final int LOADER_ID_SECURITY_CHECK = 0;
    TextView tvChallengeQuestion;
    private EditText etChallengeAnswer;
    private static final long serialVersionUID = 1L;
    ActionButton continueBtn;
    private String deliveryMethod;

    /**
     * Uses the activity's loader manager, so initLoader reuses a loader already registered under
     * this id instead of creating a new one.
     */
    private void initQuestionLoader() {
        showLoadingDialog();
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID_SECURITY_CHECK, null,
                personalSecurityCheckGetResponseGoDoughLoaderCallback);
    }
    public final static String TAG = ForgotPasswordChallengeFragment.class.getSimpleName();

    /**
     * Retry for the question load, handed to the loader callback. Posting through a new Handler
     * defers initQuestionLoader to a later pass of the calling thread's message loop instead of
     * running it inside the caller.
     */
    AbstractActivity.SerializableRunnable restartGetQuestion = new AbstractActivity.SerializableRunnable() {
        private static final long serialVersionUID = 1L;

        @Override
        public void run() {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    initQuestionLoader();
                }
            });
        }
    };

    public ForgotPasswordChallengeFragment() {
    }

    public static ForgotPasswordChallengeFragment newInstance() {
        ForgotPasswordChallengeFragment fragment = new ForgotPasswordChallengeFragment();
        return fragment;
    }
    
    /**
     * Creates the PersonalSecurityCheckLoader when initLoader finds no loader for the id, and
     * routes its result to the views.
     */
    GoDoughLoaderCallback<PersonalSecurityCheckGetResponse> personalSecurityCheckGetResponseGoDoughLoaderCallback = new GoDoughLoaderCallback<PersonalSecurityCheckGetResponse>(
            this, restartGetQuestion) {


        @Override
        public Loader<PersonalSecurityCheckGetResponse> onCreateLoader(int id,
                Bundle args) {

            return new PersonalSecurityCheckLoader(ForgotPasswordChallengeFragment.this.getActivity());
        }

        @Override
        public void onLoadComplete(Loader<PersonalSecurityCheckGetResponse> loader,
                PersonalSecurityCheckGetResponse data) {
            // tvChallengeQuestion is bound in onCreateView before initQuestionLoader runs, so it
            // exists when this writes to it.
            tvChallengeQuestion.setText(data.getQuestion());
            dismissLoadingDialog();
        }

        @Override
        public void onLoadError(Loader<PersonalSecurityCheckGetResponse> loader, GoDoughException e) {
            // Hands the error to handleGeneralError, then runs the handled path so the loading
            // dialog is dismissed either way.
            handleGeneralError(e);
            onLoadErrorHandled(loader, e);
        }

        @Override
        public void onLoadErrorHandled(
                Loader<PersonalSecurityCheckGetResponse> loader, GoDoughException e) {
            dismissLoadingDialog();
        }

        @Override
        public void onLoaderReset(Loader<PersonalSecurityCheckGetResponse> loader) {

        }
    };

    @Override
    public ActionButton getContinueActionButton() {
        return continueBtn;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> message = new ArrayList<String>();
        // A whitespace-only answer trims to empty and is reported as missing.
        String userId = etChallengeAnswer.getText().toString().trim();

        if (userId.length() == 0) {
            message.add("Answer missing");
        }
        return message;
    }

    protected void onContinueClicked() {
        if (validInput(etChallengeAnswer)) {
            submitData();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached ForgotPasswordFragmentActivity host, since the cast fails for any
        // other activity.
        deliveryMethod = ((ForgotPasswordFragmentActivity)getActivity()).getDeliveryMethod();
    }

    @SuppressWarnings("unchecked")
    protected void submitData() {
        showLoadingDialog("Validating");

        PersonalSecurityCheckPost post = new PersonalSecurityCheckPost(etChallengeAnswer.getText().toString().trim());
        
        // The retry repeats the whole submit, so it builds a new post from the field's current
        // text and shows a new loading dialog.
        PersonalSecurityCheckPostCallback callback = new PersonalSecurityCheckPostCallback(this, new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                submitData();
            }
        });

        PersonalSecurityCheckPostTask oCPT = new PersonalSecurityCheckPostTask(post, callback);
        oCPT.execute();
    }

    /**
     * Every outcome first dismisses the loading dialog and only then touches the activity.
     */
    private class PersonalSecurityCheckPostCallback extends GoDoughSubmitTaskCallback<PersonalSecurityCheckPostReponse> {

        public PersonalSecurityCheckPostCallback(Fragment frag,
                AbstractActivity.SerializableRunnable retry) {
            super(frag, retry);
        }

        @Override
        public void onProgressUpdate(Integer percent) {}

        @Override
        public void onSuccess(PersonalSecurityCheckPostReponse result) {
            dismissLoadingDialog();

            if (result.isSuccess()) {
                // The fragment may be detached by the time the reply arrives, and then nothing
                // more happens.
                if (ForgotPasswordChallengeFragment.this.getActivity() == null) return;
                // Destroying the question loader makes a later initQuestionLoader with the same id
                // build a fresh loader instead of reusing this one.
                ForgotPasswordChallengeFragment.this.getActivity().getSupportLoaderManager().destroyLoader(
                        LOADER_ID_SECURITY_CHECK);
                ((ForgotPasswordFragmentActivity) ForgotPasswordChallengeFragment.this.getActivity()).showNextFragment();
            } else {
                AbstractActivity activity  = ((AbstractActivity) ForgotPasswordChallengeFragment.this.getActivity());
                if (activity != null) {
                    // Too many attempts gets a dialog whose button returns to login; any other
                    // failure gets a plain error dialog with the result's message.
                    if (result.isExceededAttempts()) {
                        List<DialogUtil.ButtonInfo> buttonInfoList = new ArrayList<DialogUtil.ButtonInfo>();
                        buttonInfoList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
                        DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.dg_error_title),result.getMessage(),buttonInfoList);
                        dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                            
                            @Override
                            public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
                                final Intent loginIntent = new Intent(
                                        GoDoughApp.getApp(),
                                        LoginFragmentActivity.class);
                                // CLEAR_TOP finishes the activities above an existing login
                                // activity so that login comes back on top.
                                loginIntent
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(loginIntent);
                            }
                        });

                        activity.showDialog(dialogParams);
                    } else {
                        activity.showDialog(getString(R.string.dg_error_title), result.getMessage());
                    }
                    
                }
            }
        }

        @Override
        public boolean onError(GoDoughException exception) {
            dismissLoadingDialog();
            AbstractActivity activity = (AbstractActivity) ForgotPasswordChallengeFragment.this.getActivity();
            if (activity != null) {
                // The base callback gets the first chance, and a generic dialog is shown only when
                // it returns false; the method returns true in every case, even when the fragment
                // is detached.
                if (!super.onError(exception)) {
                    activity.showDialog(
                            getString(R.string.dg_error_title),
                            exception.getMessage());
                }
            }
            return true;
        }

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.forgot_password_challenge_fragment,
                container, false);

        tvChallengeQuestion = (TextView) v.findViewById(R.id.challenge_question);
        etChallengeAnswer = (EditText) v
                .findViewById(R.id.challenge_answer);
        etChallengeAnswer.addTextChangedListener(continueTw);

        continueBtn = (ActionButton) v.findViewById(R.id.btn_continue);
        continueBtn.setEnabled(false);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });

        ActionButton cancelBtn = (ActionButton) v.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent loginIntent = new Intent(GoDoughApp.getApp(),
                        LoginFragmentActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
            }
        });

        TextView contactUs = (TextView) v.findViewById(R.id.btn_contact_us);
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent contactUsIntent = new Intent(GoDoughApp.getApp(),
                        ContactUsFragmentActivity.class);
                startActivity(contactUsIntent);
            }
        });

        // Started last, after tvChallengeQuestion exists, because initLoader may deliver an
        // existing loader's result right away.
        initQuestionLoader();

        return v;
    }
}
