/*
 * Wizard step where the user enters a user ID, the email address or phone number on file, and a
 * message subject to request a security code. onCreateView copies the delivery method and any user
 * id from the host ForgotPasswordFragmentActivity, switches the delivery field to phone input for
 * "Text message", and attaches the continueTw watcher to the fields. submitData builds a
 * PasswordResetAuthentication and runs ForgotPasswordRequestTask. PasswordRequestCallback then
 * either shows an error or shows a toast and tells the host to advance. getActivity() is cast to
 * ForgotPasswordFragmentActivity throughout, so the fragment works only inside that host.
 */
package com.telvatra.godough.core.login;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.StringUtil;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.PasswordResetAuthentication;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.environment.fisettings.FISettingsFascade;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;

public class ForgotPasswordRequestFragment extends
        GoDoughFloatingActionButtonFragment {
    private static final long serialVersionUID = 1L;

    public static final String TAG = ForgotPasswordRequestFragment.class
            .getSimpleName();

    private EditText etCurrentUsername;
    private EditText etDeliveryId;
    private EditText etSubjectContent;
    /**
     * Copied from the host in onCreateView and again in submitData, so it follows any change the
     * host makes between the two.
     */
    String deliveryMethod;
    private ActionButton continueButton;

    private AbstractTask task;

    /**
     * Lower-cases only "Email" for the success toast, giving "email", while "Text message" passes
     * through unchanged.
     */
    private String caseCorrectedDeliveryMethod() {
        return deliveryMethod.equals("Email") ? deliveryMethod.toLowerCase() : deliveryMethod;
    }

    public static ForgotPasswordRequestFragment newInstance() {
        return new ForgotPasswordRequestFragment();
    }

    /**
     * The Continue button is enabled exactly when isInputComplete() reports true.
     */
    private void updateButtonState(EditText etCurrent) {
        boolean enableButton = isInputComplete();
        continueButton.setEnabled(enableButton);
    }

    /**
     * Run once after the views are built, so the button state reflects a user ID prefilled from
     * the host.
     */
    private void validateFields() {
        if (etCurrentUsername != null) {
            updateButtonState(etCurrentUsername);
        }
        if (etDeliveryId != null) {
            updateButtonState(etDeliveryId);
        }
    }

    @Override
    public ActionButton getContinueActionButton() {
        return continueButton;
    }

    /**
     * Returns one message per failed rule; an empty list means every rule passed. The delivery
     * field's format is checked only for "Email" (StringUtil.checkEmail) and "Text message". For a
     * phone number, non-digits are stripped first, so "(555) 123-4567" becomes "5551234567", which
     * has 10 digits and passes.
     */
    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> failedValues = new ArrayList<String>();

        if (etCurrentUsername.getText().toString().trim().length() == 0) {
            failedValues.add("User ID missing");
        }

        if (etDeliveryId.getText().toString().trim().length() == 0) {
            failedValues.add("Delivery id missing");
        } else if (deliveryMethod.equals("Email")) {
            if (!StringUtil.checkEmail(etDeliveryId.getText().toString())) {
                failedValues.add("Invalid email");
            }
        } else if (deliveryMethod.equals("Text message")) {
            if (etDeliveryId.getText().toString().trim().replaceAll("[^0-9]", "").length() < 10) {
                failedValues.add("Phone number is not 10 digits");
            }
        }

        if (etSubjectContent.getText().toString().trim().length() == 0) {
            failedValues.add("Subject missing");
        }

        return failedValues;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes instead of rebuilding it.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(
                R.layout.forgot_password_request_fragment, root, false);

        // Title text
        TextView deliveryInfo = (TextView) rootView
                .findViewById(R.id.change_title);

        // Set the title

        deliveryMethod = ((ForgotPasswordFragmentActivity) getActivity())
                .getDeliveryMethod();

        // The host must have a delivery method set before this step is shown; toLowerCase on null
        // would throw.
        deliveryInfo.setText(getString(R.string.reset_password_via) + " "
                + deliveryMethod.toLowerCase());

        // Username label
        TextView lblCurrentUsername = (TextView) rootView
                .findViewById(R.id.current_username_label);

        // Current username
        etCurrentUsername = (EditText) rootView
                .findViewById(R.id.current_username);
        // Assumes Settings are loaded; on link launches the host loads them before adding any
        // step.
        if (GoDoughApp.getSettings().getUserNameLabel() != null) {
            etCurrentUsername.setHint(GoDoughApp.getSettings()
                    .getUserNameLabel());
        }
        String userid = ((ForgotPasswordFragmentActivity) getActivity())
                .getUserid();
        if (userid != null && !userid.isEmpty()) {
            etCurrentUsername.setText(userid);
        }
        etCurrentUsername.addTextChangedListener(continueTw);

        // Email / Phone TextBox
        etDeliveryId = (EditText) rootView.findViewById(R.id.delivery_id);
        etDeliveryId.addTextChangedListener(continueTw);

        etDeliveryId.setHint(deliveryMethod + " on file");

        // if delivery method is text message then use phone input and limit
        // the number to 10 digits
        if (deliveryMethod.equals("Text message")) {
            etDeliveryId.setHint("Phone number on file");
            etDeliveryId.setInputType(InputType.TYPE_CLASS_PHONE);
            // For phone input, more than 10 digits are cut back to the first 10, with formatting
            // stripped, and the cursor moves to the end. For example, typing an eighth digit after
            // "555-123-4567" leaves "5551234567". The setText call re-enters this watcher, but
            // with exactly 10 digits it does not truncate again; the superclass then reformats.
            etDeliveryId.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (etDeliveryId.getText().toString().trim().replaceAll("[^0-9]", "").length() > 10) {
                        etDeliveryId.setText(s.toString().trim().replaceAll("[^0-9]", "").substring(0, 10));
                        etDeliveryId.setSelection(etDeliveryId.getText().length());
                    }
                    super.afterTextChanged(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {

                }

            });

        } else {
            etDeliveryId.setHint(deliveryMethod + " on file");
        }

        etSubjectContent = (EditText) rootView
                .findViewById(R.id.subject_content);
        etSubjectContent.addTextChangedListener(continueTw);

        // Subject Text box
        etSubjectContent = (EditText) rootView
                .findViewById(R.id.subject_content);

        View lblHelpIcon = rootView
                .findViewById(R.id.forgot_password_help_icon);

        lblHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractActivity callingActivity = (AbstractActivity) getActivity();
                String title = getString(R.string.forgot_password_info_title);
                callingActivity.showDialog(title, getString(
                        R.string.forgot_password_info, deliveryMethod.toLowerCase()));
            }
        });

        continueButton = (ActionButton) rootView.findViewById(R.id.btn_continue);
        // Starts disabled; the text watchers re-enable it once isInputComplete passes.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });

        ActionButton cancelButton = (ActionButton) rootView
                .findViewById(R.id.btn_cancel);
        // From this step (index 2), showPrevFragment returns the host to step 1.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ForgotPasswordFragmentActivity) getActivity())
                        .showPrevFragment();
            }
        });

        TextView btnContactUs = (TextView) rootView.findViewById(R.id.btn_contact_us);
        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactUsIntent = new Intent(GoDoughApp.getApp(), ContactUsFragmentActivity.class);
                startActivity(contactUsIntent);
            }
        });

        validateFields();
        hideKeyBoard();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replays a task's outcome after the fragment restarts. A finished task delivers its
        // stored error or result to its callback; a task still running brings back the processing
        // dialog.
        if (task != null) {
            if (task.isCallbackComplete()) {
                if (task.hasError()) {
                    task.getCallback().onError(task.getError());
                } else {
                    task.getCallback().onSuccess(task.getResult());
                }
            } else {
                showLoadingDialog(getString(R.string.dg_processing));
            }
        }

    }

    /**
     * Pushes the trimmed user name to the host so later steps can read it, then builds the
     * request. The FI number and shared secret come from FISettingsFascade. The retry runnable
     * reruns submitData from the start, so a retry re-reads the current field values. The task
     * runs asynchronously and reports to PasswordRequestCallback.
     */
    public void submitData() {
        showLoadingDialog("Validating");
        String userName = etCurrentUsername.getText().toString().trim();

        ((ForgotPasswordFragmentActivity) getActivity())
                .setUserid(userName);

        deliveryMethod = ((ForgotPasswordFragmentActivity) getActivity())
                .getDeliveryMethod();

        FISettingsFascade fiSettings = new FISettingsFascade(GoDoughApp.getApp());

        final PasswordResetAuthentication authentication = new PasswordResetAuthentication(
                userName, fiSettings.getFINumber(), fiSettings.getFISharedSecret());

        // Any method other than "Email" is sent as a phone number with non-digits removed, so
        // "(555) 123-4567" is sent as "5551234567".
        if (deliveryMethod.equals("Email")) {
            authentication.setEmail(etDeliveryId.getText().toString().trim());
        } else {
            authentication
                    .setPhoneNumber(etDeliveryId.getText().toString().trim().replaceAll("[^0-9]", ""));
        }

        authentication.setMessageSubject(etSubjectContent.getText().toString().trim());
        authentication.setHasToken(false);
        AbstractActivity.SerializableRunnable retryRunnable = new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                submitData();
            }
        };
        PasswordRequestCallback callback = new PasswordRequestCallback(this, retryRunnable);

        ForgotPasswordRequestTask task = new ForgotPasswordRequestTask(authentication, callback);
        task.execute();
    }

    private class PasswordRequestCallback extends GoDoughSubmitTaskCallback<Void> {

        public PasswordRequestCallback(Fragment callingFragment, AbstractActivity.SerializableRunnable retryRunnable) {
            super(callingFragment, retryRunnable);
        }

        /**
         * The error dialog shows only if the activity is still attached and super.onError did not
         * handle the error. Returning true in every case reports the error as dealt with.
         */
        @Override
        public boolean onError(GoDoughException ex) {
            ForgotPasswordRequestFragment.this.dismissLoadingDialog();
            AbstractActivity callingActivity = (AbstractActivity) ForgotPasswordRequestFragment.this.getActivity();
            if (callingActivity != null && !super.onError(ex)) {
                callingActivity.showDialog(ForgotPasswordRequestFragment.this.getString(R.string.dg_error_title), ex.getMessage());
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Integer value) {
            // Intentionally left blank
        }

        /**
         * Reached from step 2, so showNextFragment moves the host to step 3, the security-code
         * entry step.
         */
        @Override
        public void onSuccess(Void result) {
            ForgotPasswordRequestFragment.this.dismissLoadingDialog();
            Toast.makeText(
                    ForgotPasswordRequestFragment.this.getActivity(),
                    "Security code requested via "
                            + caseCorrectedDeliveryMethod(), Toast.LENGTH_LONG)
                    .show();
            ((ForgotPasswordFragmentActivity) ForgotPasswordRequestFragment.this.getActivity())
                    .showNextFragment();
        }

    }

    /**
     * Recomputes the Continue button state after each edit to the EditText it was created with.
     */
    private class UsernameTextWatcher implements TextWatcher {

        EditText activeView;

        public UsernameTextWatcher(EditText activeView) {
            this.activeView = activeView;
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState(activeView);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    }

}
