/*
 * Shows the details of one payment and lets the user edit or delete it. `onAttach` reads the
 * payment id and type from the host activity's intent. `onCreateView` binds the views, keeps the
 * root hidden and starts a loader. When the load completes, `setupData` fills and reveals the
 * views and the options menu is invalidated, so `onPrepareOptionsMenu` can hide edit or delete
 * based on the loaded data. Editing opens `PaymentEditFragmentActivity` with request code 1, and
 * an OK result reloads the payment. Deleting asks for confirmation, runs a `PaymentDeleteTask`,
 * and on success finishes the activity with `RESULT_OK`.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.PaymentDetail;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrence;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrenceFormatter;
import com.telvatra.godough.core.payments.utils.FeatureSettings;
import com.telvatra.godough.core.payments.utils.RecurrenceUtils;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DateUtils;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PaymentDetailFragment extends GoDoughFragment {
    /**
     * Inflated root layout; it stays invisible until `setupData` has real data to show.
     */
    LinearLayout rootLayout;

    /**
     * Read from intent extras in `onAttach`, and passed to the loader, the edit screen and the
     * delete task.
     */
    private String paymentId;
    /**
     * Compared exactly against "scheduled" to decide whether the edit/delete menu exists at all.
     */
    private String paymentTypeStr;
    /**
     * Null until the first load completes; `setupData` and `onPrepareOptionsMenu` check for null
     * before reading it.
     */
    private PaymentDetail paymentDetail;
    /**
     * Holds the running delete; the error callback clears it when the activity is still present.
     */
    protected PaymentDeleteTask deleteTask;

    private TextView payeeName;
    private TextView payeeType;
    private TextView paymentStatus;
    private TextView paymentDateLbl;
    private TextView paymentDate;
    private TextView paymentAmount;
    private TextView paymentCheckMemo;
    private TextView paymentType;
    private TextView paymentInternalComment;

    private TextView paymentRecurringDetail;
    private FrameLayout paymentRecurringSection;

    private View checkMemoSection;

    /**
     * Supplies the date label text and the business-user flag that hides the check memo.
     */
    private PaymentsSettings paymentsSettings = PaymentsSettings.newInstance();

    /**
     * Same string values as `PaymentDetailFragmentActivity`'s keys, so an intent built with either
     * set of constants is read correctly here.
     */
    public static final String PAYMENT_ID = "PAYMENT_ID";
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";

    /**
     * Shows the loading dialog, builds the callbacks, then registers them under
     * `LOADER_ID_PAYMENT` on the activity's loader manager. `initLoader` reuses an existing loader
     * with that id instead of creating a new one.
     */
    private void initPaymentLoader() {
        showLoadingDialog();

        // The callback is given this runnable; running it re-enters `initPaymentLoader` on a later
        // pass of the current thread's message loop, through a new `Handler`, rather than inline.
        AbstractActivity.SerializableRunnable runnable = new AbstractActivity.SerializableRunnable() {
            private static final long serialVersionUID = 1L;

            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initPaymentLoader();
                    }
                });
            }
        };

        // Stored in a field because `onActivityResult` later passes the same callbacks to
        // `restartLoader`.
        paymentCallbacks = new GoDoughLoaderCallback<PaymentDetail>(this, runnable) {
            @Override
            public Loader<PaymentDetail> onCreateLoader(int id, Bundle args) {
                // The loader captures the id and type as they are when it is created.
                return new PaymentDetailLoader(getActivity(), paymentId, paymentTypeStr);
            }

            @Override
            public void onLoadComplete(Loader<PaymentDetail> loader, PaymentDetail data) {
                // Order matters: store the data, fill the views, invalidate the menu so
                // `onPrepareOptionsMenu` runs again with data, then drop the dialog.
                paymentDetail = data;
                setupData();
                getActivity().invalidateOptionsMenu();
                dismissLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader<PaymentDetail> loader) {
            }

            @Override
            public void onLoadError(Loader<PaymentDetail> loader, GoDoughException error) {
                // General error handling runs first, then the same dialog dismissal as the
                // handled-error path.
                handleGeneralError(error);
                onLoadErrorHandled(loader, error);
            }

            @Override
            public void onLoadErrorHandled(Loader<PaymentDetail> loader, GoDoughException error) {
                dismissLoadingDialog();
            }
        };

        getActivity().getSupportLoaderManager().initLoader(PaymentDetailFragmentActivity.LOADER_ID_PAYMENT, null, paymentCallbacks);
    }

    GoDoughLoaderCallback<PaymentDetail> paymentCallbacks;

    /**
     * Does nothing when no data is loaded, so the root stays invisible.
     */
    private void setupData() {
        if (paymentDetail != null) {
            // The nickname wins when non-null; for example, a null nickname with the name "City
            // Water" shows "City Water".
            payeeName.setText(paymentDetail.getPayeeDetails().getPayeeNickname() != null ? paymentDetail.getPayeeDetails().getPayeeNickname() : paymentDetail.getPayeeDetails().getPayeeName());
            payeeType.setText(paymentDetail.getPayeeDetails().getPayeeType());
            paymentStatus.setText(paymentDetail.getPaymentStatus());
            paymentDate.setText(paymentDetail.getPaymentDateMDYFormatted());
            paymentAmount.setText(paymentDetail.getPaymentAmountFormatted());
            paymentAmount.setTextColor(FormatUtil.amountColor(paymentDetail.getPaymentAmount()));
            paymentType.setText(paymentDetail.getIsPaymentRecurring() ? R.string.lbl_payment_reoccuring : R.string.lbl_payment_one_time);

            if (paymentDetail.getIsPaymentRecurring()) {
                paymentRecurringSection.setVisibility(View.VISIBLE);
                PaymentRecurrence recurrence = new PaymentRecurrence();
                // Builds a fresh recurrence from the processed date and the recurring info, so the
                // formatter can produce the repeat text.
                RecurrenceUtils.copyRecurringInfoToRecurrence(paymentDetail.getPaymentDates().getProcessedDate(), paymentDetail.getPaymentRecurringInfo(), recurrence);

                String recurrenceFriendly = PaymentRecurrenceFormatter.getRepeatString(getActivity(), getResources(), recurrence, true);
                paymentRecurringDetail.setText(recurrenceFriendly);
            } else {
                paymentRecurringSection.setVisibility(View.GONE);
            }

            // `isShowCheckMemo` dereferences `paymentDetail`, which is non-null inside this block.
            if (isShowCheckMemo()) {
                checkMemoSection.setVisibility(View.VISIBLE);
                paymentCheckMemo.setText(paymentDetail.getPaymentNoteInfo().getCheckMemo());
            } else {
                checkMemoSection.setVisibility(View.GONE);
            }

            paymentInternalComment.setText(paymentDetail.getPaymentNoteInfo().getInternalComment());

            // Revealed only after every field is filled, so partly blank views are never shown.
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a processing dialog and starts the delete task. The callback's runnable calls this
     * method again with the same id and type.
     */
    public void deletePaymentById(final String paymentId, final String paymentType) {
        showLoadingDialog(getString(R.string.ellipse_processing));

        PaymentDeleteCallback callback = new PaymentDeleteCallback(PaymentDetailFragment.this, new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                deletePaymentById(paymentId, paymentType);
            }
        });

        deleteTask = new PaymentDeleteTask(callback, paymentId, paymentType);
        deleteTask.execute();
    }

    /**
     * Compares the payee type case-insensitively: "Check" becomes "CHECK" and matches. The memo
     * shows only for check payees when the user is not a business user.
     */
    public boolean isShowCheckMemo() {
        boolean paymentTypeIsCheck = paymentDetail.getPayeeDetails().getPayeeType().toUpperCase().equals("check".toUpperCase());
        return (!paymentsSettings.isIpayBusinessUser()) && paymentTypeIsCheck;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the edit launch in `onOptionsItemSelected`. `restartLoader` is needed
        // because `initLoader` would hand back the old result. Setting `RESULT_OK` passes the
        // change on to whoever opened this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            showLoadingDialog();
            getActivity().getSupportLoaderManager().restartLoader(PaymentDetailFragmentActivity.LOADER_ID_PAYMENT, null, paymentCallbacks);
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Read here so both values are set before `onCreateOptionsMenu` and `onCreateView` use
        // them.
        paymentId = getActivity().getIntent().getStringExtra(PAYMENT_ID);
        paymentTypeStr = getActivity().getIntent().getStringExtra(PAYMENT_TYPE);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Without this, the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only scheduled payments get the edit/delete menu. `onPrepareOptionsMenu` repeats this
        // check before looking up those items.
        if (paymentTypeStr.equals("scheduled")) {
            inflater.inflate(R.menu.action_bar_payment_details, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (LinearLayout) layoutInflater.inflate(R.layout.payments_details_fragment, container, false);
        rootLayout.setVisibility(View.INVISIBLE);
        payeeName = rootLayout.findViewById(R.id.payee_name);
        payeeType = rootLayout.findViewById(R.id.payee_type);
        paymentStatus = rootLayout.findViewById(R.id.payment_status);
        paymentDateLbl = rootLayout.findViewById(R.id.payment_date_lbl);

        // The date label text comes from settings, not from the layout.
        paymentDateLbl.setText(paymentsSettings.getBillPayUserDateLabelText());

        paymentDate = rootLayout.findViewById(R.id.payment_date);
        paymentAmount = rootLayout.findViewById(R.id.payment_amount);
        paymentType = rootLayout.findViewById(R.id.payment_type);
        paymentInternalComment = rootLayout.findViewById(R.id.payment_comment);
        paymentRecurringDetail = rootLayout.findViewById(R.id.payment_recurring_detail);
        paymentRecurringSection = rootLayout.findViewById(R.id.recurring_detail_section);

        checkMemoSection = rootLayout.findViewById(R.id.payments_check_memo_section);
        paymentCheckMemo = rootLayout.findViewById(R.id.payments_check_memo);

        // Started only after every view is bound, because `onLoadComplete` writes to them.
        initPaymentLoader();
        return rootLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_edit_payment) {
            Intent i = new Intent(GoDoughApp.getApp(), PaymentEditFragmentActivity.class);
            i.putExtra(PaymentEditFragmentActivity.PAYMENT_ID, paymentId);
            // The request code 1 is matched in `onActivityResult` to trigger the reload.
            startActivityForResult(i, 1);
            return true;
        }

        if (item.getItemId() == R.id.menu_delete_payment) {
            List<DialogUtil.ButtonInfo> buttonInfoList = new ArrayList<>();
            buttonInfoList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
            buttonInfoList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEUTRAL, getString(R.string.btn_cancel)));
            // The confirmation names the payee by its name, not its nickname.
            String message = getString(R.string.payment_are_you_sure_msg, paymentDetail.getPayeeDetails().getPayeeName());

            DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.are_you_sure_title), message, buttonInfoList);
            dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
                    // Only the positive button deletes; the neutral Cancel button just closes the
                    // dialog.
                    if (buttonInfo.getId() == DialogInterface.BUTTON_POSITIVE) {
                        deletePaymentById(paymentId, paymentTypeStr);
                    }
                }
            });

            // The host must be an `AbstractActivity` for this cast to succeed.
            AbstractActivity activity = (AbstractActivity) getActivity();
            activity.showDialog(dialogParams);
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Time is cleared to the start of today. A payment processed yesterday at 23:00 is before
        // today 00:00, so edit and delete are hidden. One processed today at 08:00 keeps them.
        Calendar calendar = DateUtils.setCalendarToDayStart(Calendar.getInstance());

        if (paymentTypeStr.equals("scheduled")) {
            if (paymentDetail != null) {
                if (paymentDetail.getPaymentDates() != null && paymentDetail.getPaymentDates().getProcessedDate().before(calendar)) {
                    menu.findItem(R.id.menu_delete_payment).setVisible(false);
                    menu.findItem(R.id.menu_edit_payment).setVisible(false);
                }

                MenuItem edit = menu.findItem(R.id.menu_edit_payment);
                FeatureSettings fSettings = new FeatureSettings();

                // For email payees, only edit is hidden when the email payment feature is off;
                // delete stays available.
                if (paymentDetail.getPayeeDetails().getPayeeType().toLowerCase().equals("email")) {
                    if (!fSettings.getPaymentsSettings().isEmailPaymentFeatureEnabled()) {
                        edit.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * An inner class, so it can dismiss the fragment's loading dialog and clear `deleteTask`
     * directly.
     */
    private class PaymentDeleteCallback extends GoDoughSubmitTaskCallback<PaymentsStatus> {

        public PaymentDeleteCallback(Fragment fragment, AbstractActivity.SerializableRunnable runnable) {
            super(fragment, runnable);
        }

        /**
         * Always reports the error as consumed. An error dialog with the exception message appears
         * only when the base callback did not handle the error.
         */
        @Override
        public boolean onError(GoDoughException exception) {
            dismissLoadingDialog();
            AbstractActivity activity = (AbstractActivity) getActivity();
            if (activity != null) {
                if (!super.onError(exception)) {
                    activity.showDialog(getString(R.string.dg_error_title), exception.getMessage());
                }
                deleteTask = null;
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Integer progress) {}

        @Override
        public void onSuccess(PaymentsStatus result) {
            dismissLoadingDialog();
            // On success the activity finishes with `RESULT_OK` so its caller can refresh. On
            // failure the server's message is shown and the screen stays open.
            if (result.isWasSuccessful()) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Payment Deleted", Toast.LENGTH_LONG).show();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    activity.showDialog(getString(R.string.dg_error_title), result.getMessage());
                }
            }
        }
    }
}
