/*
 * Enrollment screen where the user types the six-character one-time code that was sent by text or
 * email. onAttach reads the ZelleOnetimePasswordSender from the host intent, and onCreateView uses
 * its type to pick the SMS or email wording, icon and consent text before wiring the resend,
 * open-app and continue controls. Continue checks the code length and runs ZelleOTPValidatorTask.
 * On success that opens account selection for a result, and certain result codes finish the host.
 * Resend runs ZelleOTPSenderTask with the same sender. Each action shows a loading dialog that its
 * callback dismisses, and gives the callback a retry runnable that reruns the same action.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.common.profile.ZelleOTPValidatorTask;
import com.telvatra.godough.core.zelle.common.profile.ZelleProfileSelectAccountFragmentActivity;
import com.telvatra.godough.core.zelle.common.profile.ZelleUserOptInTask;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordSender;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordValidator;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;

public class ZelleEnrollmentSecurityCodeFragment extends GoDoughFloatingActionButtonFragment {

    private static final long serialVersionUID = 1L;

    private EditText tokenEntry;

    private TextView tokenCount;

    public final static String TAG = ZelleEnrollmentSecurityCodeFragment.class.getSimpleName();

    /**
     * Each task field is set when its action starts and set back to null after a successful
     * response or a handled error.
     */
    private ZelleOTPSenderTask requestAnotherTask;

    ZelleOTPValidatorTask submitTask;

    ZelleUserOptInTask optInTask;

    ActionButton continueBtn;

    /**
     * This is set only when the host intent carries the VERIFICATION extra. onCreateView calls
     * getType on it right away, so the host must supply the extra.
     */
    ZelleOnetimePasswordSender zelleOnetimePasswordSender;

    /**
     * deliveryMethod holds one of the two constants below, chosen in onCreateView. deliveryValue
     * is the sender key as shown to the user, formatted as a phone number for SMS.
     */
    private String deliveryMethod;

    private String deliveryValue;

    /**
     * This is the request code for account selection, and onActivityResult only reacts to results
     * that carry it.
     */
    public static final int SELECTACCOUNT = 3;

    static final String EMAIL_DELIVERY = "email";

    static final String SMS_DELIVERY = "text message";

    public static ZelleEnrollmentSecurityCodeFragment newInstance() {
        final ZelleEnrollmentSecurityCodeFragment ssf = new ZelleEnrollmentSecurityCodeFragment();
        return ssf;
    }

    @Override
    public ActionButton getContinueActionButton() {
        return continueBtn;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        // An empty list means the code is acceptable. The text is trimmed first, so "12345 "
        // counts as 5 characters and adds "Token Missing", while any 6 or more characters pass,
        // with no digit check.
        final ArrayList<String> requiredList = new ArrayList<String>();
        if (tokenEntry.getText().toString().trim().length() < 6) {
            requiredList.add("Token Missing");
        }
        return requiredList;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECTACCOUNT) {
            // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so only codes of 1 or more, such
            // as RESULT_FIRST_USER, are passed to the host, which then finishes. A plain OK or a
            // cancel leaves the user on this screen.
            if (resultCode >= 1) {
                getActivity().setResult(resultCode);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The sender comes from the host activity's intent, not from fragment arguments, because
        // newInstance sets no arguments.
        if (getActivity().getIntent().hasExtra(ZelleEnrollmentSecurityCodeFragmentActivity.VERIFICATION)) {
            zelleOnetimePasswordSender = (ZelleOnetimePasswordSender) getActivity().getIntent()
                    .getSerializableExtra(ZelleEnrollmentSecurityCodeFragmentActivity.VERIFICATION);
        }
    }

    protected void onContinueClicked() {
        if (validInput(tokenEntry)) {
            submitData();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.zelle_security_code_fragment, container, false);
        final TextView tokenEntryDesc = v.findViewById(R.id.token_entry_desc);
        final TextView openAppPrompt = v.findViewById(R.id.open_app_prompt);
        final TextView requestCodeButton = v.findViewById(R.id.btn_request_securitycode);

        // The type is compared with the PHONE type name without regard to case. Any other type,
        // including an unexpected one, falls back to email.
        if (zelleOnetimePasswordSender.getType().equalsIgnoreCase(ZelleRecipient.RecipientType.PHONE.getTypeName())) {
            deliveryMethod = SMS_DELIVERY;
        } else {
            deliveryMethod = EMAIL_DELIVERY;
        }
        // Email keys are shown exactly as stored. Phone keys go through
        // PhoneNumberUtils.formatNumber, whose output depends on the device locale.
        deliveryValue = deliveryMethod.equals(EMAIL_DELIVERY) ? zelleOnetimePasswordSender.getKey()
                : PhoneNumberUtils.formatNumber(zelleOnetimePasswordSender.getKey());
        final ImageView openAppIcon = v.findViewById(R.id.open_app_icon);
        openAppIcon.setImageResource(deliveryMethod.equals(EMAIL_DELIVERY) ? R.drawable.ic_email_black_24dp
                : R.drawable.ic_message_white_24dp);
        tokenEntryDesc.setText(getString(R.string.zelle_security_msg, deliveryValue));
        // For email the prompt names the method itself, "email". For SMS it uses the
        // zelle_messaging string instead of "text message".
        openAppPrompt.setText(getString(R.string.zelle_open_app_prompt,
                deliveryMethod.equals(EMAIL_DELIVERY) ? deliveryMethod.toLowerCase() :
                        getString(R.string.zelle_messaging)));
        openAppPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // ACTION_MAIN with CATEGORY_APP_EMAIL or CATEGORY_APP_MESSAGING targets the
                // device's mail or messaging apps. The chooser lets the user pick one, and its
                // title is built from the lowercased delivery method.
                final Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(deliveryMethod.equals(EMAIL_DELIVERY) ?
                        Intent.CATEGORY_APP_EMAIL : Intent.CATEGORY_APP_MESSAGING);
                startActivity(Intent.createChooser(intent, getString(R.string.zelle_choose_client_title,
                        deliveryMethod.toLowerCase())));
            }
        });

        requestCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                requestAnotherCode();
            }
        });

        tokenEntry = (EditText) v.findViewById(R.id.token_entry);
        tokenEntry.addTextChangedListener(continueTw);
        tokenCount = (TextView) v.findViewById(R.id.token_entry_count);
        tokenEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                // The counter shows the untrimmed length over 6, so typing "123" shows "3/6".
                tokenCount.setText(tokenEntry.getText().toString().length() + "/6");
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }
        });

        final TextView consentText = v.findViewById(R.id.zelle_consent_message);
        consentText.setText(getString(deliveryMethod.equals(EMAIL_DELIVERY) ? R.string.zelle_security_consent_email
                : R.string.zelle_security_consent_mobile));
        continueBtn = (ActionButton) v.findViewById(R.id.btn_continue);
        // The button is disabled when the view is built, and its click only submits after
        // validInput accepts the token field.
        continueBtn.setEnabled(false);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onContinueClicked();
            }
        });
        return v;
    }

    /**
     * The retry runnable calls this same method, so a retry builds a fresh ZelleOTPSenderTask with
     * the same sender and replaces the stored task reference.
     */
    public void requestAnotherCode() {
        showLoadingDialog(getString(R.string.zelle_ellipse_processing));
        final ZelleVerificationRequestCallback callback = new ZelleVerificationRequestCallback(this, new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                requestAnotherCode();
            }
        });
        requestAnotherTask = new ZelleOTPSenderTask(zelleOnetimePasswordSender, callback);
        requestAnotherTask.execute();
    }

    /**
     * This sends the field text as typed to ZelleOTPValidatorTask. The retry runnable reruns this
     * method, so a retry reads the field again.
     */
    public void submitData() {
        showLoadingDialog(getString(R.string.zelle_ellipse_processing));
        final ZelleOTPValidatorCallback callback = new ZelleOTPValidatorCallback(this, new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                submitData();
            }
        });
        final ZelleOnetimePasswordValidator onetimePasswordValidator = new ZelleOnetimePasswordValidator();
        onetimePasswordValidator.setOneTimePassword(tokenEntry.getText().toString());
        submitTask = new ZelleOTPValidatorTask(onetimePasswordValidator, callback);
        submitTask.execute();
    }

    /**
     * This callback handles the code-validation result: it dismisses the loading dialog and either
     * moves on to account selection or shows an error.
     */
    private class ZelleOTPValidatorCallback extends GoDoughSubmitTaskCallback<ZellePostResponse> {

        public ZelleOTPValidatorCallback(final Fragment fragment, final AbstractActivity.SerializableRunnable retryRunnable) {
            super(fragment, retryRunnable);
        }

        @Override
        public boolean onError(final GoDoughException ex) {
            // The dialog is dismissed and the task reference cleared only while the fragment is
            // still attached. The base onError gets the first chance to handle the error, and the
            // generic error dialog with the exception message appears only when it returns false.
            // The method returns true in every case.
            final AbstractActivity activity = (AbstractActivity) ZelleEnrollmentSecurityCodeFragment.this.getActivity();
            if (null != activity) {
                ZelleEnrollmentSecurityCodeFragment.this.dismissLoadingDialog();
                if (!super.onError(ex)) {
                    activity.showDialog(new DialogUtil.DialogParams(
                            ZelleEnrollmentSecurityCodeFragment.this.getString(R.string.dg_error_title), ex.getMessage()));
                }
                submitTask = null;
            }
            return true;
        }

        @Override
        public void onProgressUpdate(final Integer percent) {}

        @Override
        public void onSuccess(final ZellePostResponse response) {
            ZelleEnrollmentSecurityCodeFragment.this.dismissLoadingDialog();
            if (ZelleEnrollmentSecurityCodeFragment.this.getActivity() == null) {
                return;
            }
            // On success, the same sender is forwarded under VERIFICATION to
            // ZelleProfileSelectAccountFragmentActivity. Its result comes back to onActivityResult
            // under SELECTACCOUNT.
            if (response.isSuccess()) {
                submitTask = null;
                final Intent intent = new Intent(ZelleEnrollmentSecurityCodeFragment.this.getActivity(),
                        ZelleProfileSelectAccountFragmentActivity.class);
                intent.putExtra(ZelleEnrollmentSecurityCodeFragmentActivity.VERIFICATION, zelleOnetimePasswordSender);
                ZelleEnrollmentSecurityCodeFragment.this.startActivityForResult(intent, SELECTACCOUNT);

            } else {
                final AbstractActivity activity = (AbstractActivity) ZelleEnrollmentSecurityCodeFragment.this.getActivity();
                if (null != activity) {
                    final String dialogMessage;
                    // A null or empty server message falls back to the dg_no_account_msg text.
                    if (response.getMessage() == null || response.getMessage().length() <= 0) {
                        dialogMessage = ZelleEnrollmentSecurityCodeFragment.this.getString(R.string.dg_no_account_msg);
                    } else {
                        dialogMessage = response.getMessage();
                    }
                    activity.showDialog(ZelleEnrollmentSecurityCodeFragment.this.getString(R.string.dg_error_title), dialogMessage);
                }
            }
        }
    }

    /**
     * This callback handles the resend request with the same attach checks and error handling as
     * the validation callback. On success it only shows a toast confirming that a new code was
     * requested.
     */
    private class ZelleVerificationRequestCallback extends GoDoughSubmitTaskCallback<ZellePostResponse> {

        public ZelleVerificationRequestCallback(final Fragment fragment, final AbstractActivity.SerializableRunnable retryRunnable) {
            super(fragment, retryRunnable);
        }

        @Override
        public boolean onError(final GoDoughException ex) {
            final AbstractActivity activity = (AbstractActivity) ZelleEnrollmentSecurityCodeFragment.this.getActivity();
            if (null != activity) {
                ZelleEnrollmentSecurityCodeFragment.this.dismissLoadingDialog();
                if (!super.onError(ex)) {
                    activity.showDialog(new DialogUtil.DialogParams(
                            ZelleEnrollmentSecurityCodeFragment.this.getString(R.string.dg_error_title), ex.getMessage()));
                }
                requestAnotherTask = null;
            }
            return true;
        }

        @Override
        public void onProgressUpdate(final Integer percent) {}

        @Override
        public void onSuccess(final ZellePostResponse response) {
            ZelleEnrollmentSecurityCodeFragment.this.dismissLoadingDialog();
            if (ZelleEnrollmentSecurityCodeFragment.this.getActivity() == null) {
                return;
            }
            if (response.isSuccess()) {
                requestAnotherTask = null;
                Toast.makeText(ZelleEnrollmentSecurityCodeFragment.this.getActivity(),
                        ZelleEnrollmentSecurityCodeFragment.this.getString(R.string.zelle_code_requested), Toast.LENGTH_LONG).show();
            } else {
                final AbstractActivity activity = (AbstractActivity) ZelleEnrollmentSecurityCodeFragment.this.getActivity();
                if (null != activity) {
                    // Unlike the validation callback, this shows the server message with no
                    // fallback text.
                    activity.showDialog(ZelleEnrollmentSecurityCodeFragment.this.getString(R.string.dg_error_title), response.getMessage());
                }
            }
        }
    }
}
