/*
 * Final review step of the send flow. It reads the recipient, amount and mode from the host
 * ZelleSendFragmentActivity, shows a summary, and passes the prepared payment back through
 * OnSendWizard.onSend. When zelleActivity is null it sends a ZelleSend to a chosen recipient;
 * otherwise it answers a payment request with ZelleRequestSend and the request's user token. A
 * first payment to a recipient needs confirmation in a dialog, and the cancel menu item asks
 * before finishing the activity. The host activity is cast to both ZelleSendFragmentActivity and
 * OnSendWizard without checks, so it must implement both.
 */
package com.telvatra.godough.core.zelle.send;

import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleActivity;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.model.ZelleRequestSend;
import com.telvatra.godough.core.zelle.model.ZelleSend;
import com.telvatra.godough.core.zelle.util.TextDrawable;

import java.util.ArrayList;
import java.util.List;

public class ZelleSendReviewFragment extends GoDoughFloatingActionButtonFragment {
    public static final String TAG = ZelleSendReviewFragment.class.getSimpleName();
    /**
     * Recipient type, matched case-insensitively, that picks the email wording in the
     * first-payment dialog; every other type gets the mobile-number wording.
     */
    static final String EMAIL_DELIVERY = "email";

    ActionButton sendBtn;
    TextView sendTiming;
    EditText sendNote;
    ZelleRecipient zelleRecipient;
    String zelleRecipientName;
    ZelleSend zelleSend;

    ZelleActivity zelleActivity;
    ZelleRequestSend zelleRequestSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or other fragments, so only the cancel
        // item from this menu shows.
        menu.clear();

        inflater.inflate(R.menu.zelle_actionbar_cancel, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The super result is ignored; only menu_cancel is consumed here, and every other item
        // returns false.
        super.onOptionsItemSelected(item);
        
        if (item.getItemId() == R.id.menu_cancel) {
            showVerificationDialog();
            return true;
        }
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.zelle_review_send);

        View view = inflater.inflate(R.layout.zelle_review_send, parent, false);

        // State is read from the activity each time the view is built, so the screen reflects the
        // activity's current values.
        zelleRecipient = ((ZelleSendFragmentActivity) getActivity()).getZelleRecipient();
        zelleSend = ((ZelleSendFragmentActivity) getActivity()).getZelleSend();
        
        zelleRecipientName = ((ZelleSendFragmentActivity) getActivity()).getSendToName();
        zelleActivity = ((ZelleSendFragmentActivity) getActivity()).getZelleActivity();
        zelleRequestSend = ((ZelleSendFragmentActivity) getActivity()).getZelleRequestSend();

        String paymentAmount;

        // The amount comes from zelleSend when present, otherwise from zelleRequestSend, so one of
        // the two must be non-null when this view is created.
        if(zelleSend != null) {
            paymentAmount = FormatUtil.formatToDollar(zelleSend.getPaymentAmount());
        } else {
            paymentAmount = FormatUtil.formatToDollar(zelleRequestSend.getPaymentAmount());
        }

        TextView sendLbl = (TextView) view.findViewById(R.id.send_lbl);
        sendLbl.setText(getString(R.string.zelle_send_amount, paymentAmount));

        ImageView receipientImage = (ImageView) view.findViewById(R.id.recipient_image);

        // zelleRecipientName must be non-null here. An empty name leaves the image view with its
        // layout default instead of a 100 by 100 round initials badge.
        if(!zelleRecipientName.isEmpty()) {
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .width(100)
                    .height(100)
                    .bold()
                    .endConfig()
                    .buildRound(TextDrawable.buildInitials(zelleRecipientName), ContextCompat.getColor(getContext(), R.color.userProfileCircle));

            receipientImage.setImageDrawable(drawable);
        }

        TextView toLbl = (TextView) view.findViewById(R.id.to_lbl);
        toLbl.setText(getString(R.string.zelle_send_to, zelleRecipientName));

        TextView sendToAlias = (TextView) view.findViewById(R.id.zelle_send_to_alias);
        String recipient;

        // A regular send shows the chosen recipient's key; when answering a request, the request's
        // user token is shown instead.
        if (zelleActivity == null) {
            recipient = zelleRecipient.getKey();
        } else {
            recipient = zelleActivity.getPaymentRequestUserToken();
        }

        // if it is a phone number, it needs to be formatted and can only use number characters (after removing extra characters)
        String recipientWithNumbersOnly = recipient.trim().replaceAll("[^0-9]", "");
        // Phone detection counts digits only. "(555) 123-4567" strips to "5551234567", which has
        // 10 digits, so the original string is formatted. "+1 555 123 4567" strips to 11 digits
        // and is shown unchanged.
        boolean isRecipientPhoneNumber = recipientWithNumbersOnly.length() == 10;

        if (isRecipientPhoneNumber) {
            recipient = PhoneNumberUtils.formatNumber(recipient);
        }
        sendToAlias.setText(getString(R.string.zelle_send_at, recipient));

        sendNote = (EditText) view.findViewById(R.id.send_note);
        // A note passed in the launching intent under the "note" extra is prefilled and can still
        // be edited.
        if (getActivity().getIntent().hasExtra("note")) {
            String note = getActivity().getIntent().getStringExtra("note");
            sendNote.setText(note);
        }

        sendTiming = (TextView) view.findViewById(R.id.zelle_send_review_timing);
        // The timing line is hidden when there is no recipient object or its timing text is null
        // or empty.
        if (zelleRecipient == null || zelleRecipient.getTimingLanguage() == null || zelleRecipient.getTimingLanguage().isEmpty()) {
            sendTiming.setVisibility(View.GONE);
        } else {
            sendTiming.setText(zelleRecipient.getTimingLanguage());
        }

        sendBtn = (ActionButton) view.findViewById(R.id.btn_continue);
        sendBtn.setText(getString(R.string.zelle_send_amount, paymentAmount));
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first-payment confirmation applies only when a recipient object exists;
                // request mode without one sends directly.
                if(zelleRecipient != null && zelleRecipient.isFirstTimePayment()) {
                    showFirstPaymentDialog();
                } else {
                    sendPayment();
                }
            }
        });

        hideKeyBoard();
        return view;
    }

    /**
     * Copies the note field into whichever model matches the mode just before handing it to the
     * activity, so edits made up to the tap are included.
     */
    private void sendPayment() {
        if (zelleActivity == null) {
            zelleSend.setNote(sendNote.getText().toString());
            ((OnSendWizard) getActivity()).onSend(zelleSend);
        } else {
            zelleRequestSend.setNote(sendNote.getText().toString());
            ((OnSendWizard) getActivity()).onSend(zelleRequestSend);
        }
    }

    /**
     * Asks for confirmation before a first payment. OK sends; any other button finishes the whole
     * activity and abandons the send. zelleRecipient and its type must be non-null here. The
     * message uses the recipient's first name in send mode and the display name in request mode.
     */
    private void showFirstPaymentDialog() {
        List<DialogUtil.ButtonInfo> btnList = new ArrayList<>();
        btnList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
        btnList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel)));
        String recipientType;

        if (zelleRecipient.getType().equalsIgnoreCase(EMAIL_DELIVERY)) {
            recipientType = getString(R.string.zelle_email_address);
        } else {
            recipientType = getString(R.string.zelle_mobile_number);
        }

        String name;

        if (zelleActivity == null) {
            name = zelleRecipient.getFirstName();
        } else {
            name = zelleRecipientName;
        }

        DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.zelle_are_you_sure_title),
                                                getString(R.string.zelle_first_payment_msg, recipientType, name),
                                                btnList);
        params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
            @Override
            public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
                if (button.getId() == DialogInterface.BUTTON_POSITIVE ) {
                    sendPayment();
                } else {
                    getActivity().finish();
                }
            }
        });
        final ZelleSendFragmentActivity activity = (ZelleSendFragmentActivity) getActivity();
        activity.showDialog(params);
    }

    /**
     * Confirms cancelling from the menu. Only OK finishes the activity; the other button just
     * closes the dialog and leaves the review in place.
     */
    private void showVerificationDialog() {
        List<DialogUtil.ButtonInfo> btnList = new ArrayList<>();
        btnList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
        btnList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel)));
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.zelle_are_you_sure_title),
                                                getString(R.string.zelle_cancel_msg, zelleRecipientName), btnList);
        params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked(){
            @Override
            public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
                if (button.getId() == DialogInterface.BUTTON_POSITIVE) {
                    getActivity().finish();
                }
            }
        });
        final ZelleSendFragmentActivity activity = (ZelleSendFragmentActivity) getActivity();
        activity.showDialog(params);
    }

    @Override
    public ActionButton getContinueActionButton() {
        return sendBtn;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        // Returns null rather than a list of messages, so this screen gives the base class no
        // validation strings.
        return null;
    }

}
