/*
 * Shows one ACH batch passed in the hosting intent and lets the user initiate it with an effective
 * date, a reset-to-zero choice and, when the batch allows it, an offset account. onCreateView
 * binds the header fields, wires the date spinner to a calendar dialog and starts a loader whose
 * callbacks replace the batch with its full detail and fill the offset spinner behind a
 * placeholder first row. Each selection runs updateSectionState, which gates the date spinner and
 * the initiate button. Initiating builds an ACHRequest and runs SubmitACHTask; ACHCallback shows a
 * confirmation or failure and clears the task, and onStart replays a result that arrived while no
 * activity was attached.
 */
package com.telvatra.godough.core.ach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.android.widget.calendar.DateComparator;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.ach.model.ACH;
import com.telvatra.godough.core.ach.model.ACHRequest;
import com.telvatra.godough.core.ach.model.ACHStatus;
import com.telvatra.godough.core.ach.model.OffsetAccount;
import com.telvatra.godough.core.adapters.GoDoughAccountSpinnerArrayAdapter;
import com.telvatra.godough.core.adapters.GoDoughDateSpinnerArrayAdapter;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.util.ThemeUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.android.widget.calendar.OnDateChosen;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * ACHDetailFragment displays ACHBatch data. The user will be able to submit requests on batches.
 * <p>
 * Requires a type of ACH that will be passed as an Extra item.
 * <p>
 * This class loads the ACH details through an ACHDetailLoader
 *
 */
public class ACHDetailFragment extends GoDoughFloatingActionButtonFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Key to be used to store the ACH for this GoDoughFragment
     */
    public static final String EXTRA_ACH = "EXTRA_ACH";
    private static final long serialVersionUID = 1L;
    /**
     * Kept until its callback has run with an activity attached, so onStart can replay a finished
     * result or restore the progress dialog.
     */
    protected SubmitACHTask submitTask;
    /**
     * The ACH object for this page
     */
    private ACH ach = new ACH();
    /**
     * Built once per initiate tap and reused by retries, so a retry resends the same values.
     */
    private ACHRequest req;
    /**
     * The date selected in the spinner
     */
    private Calendar achDate;
    protected GoDoughAccountSpinnerArrayAdapter<OffsetAccount> accountAdapter;
    /**
     * Offset list from the loaded detail, with a placeholder account at index 0; null until the
     * detail loads with at least one offset account.
     */
    private List<OffsetAccount> offsetAccounts;
    /**
     * Stays null until a real (non-placeholder) row is selected.
     */
    private OffsetAccount offsetAccount;

    private Spinner dateSpinner;
    private TextView dateTv;
    private Switch resetToZeroSwitch;
    private Spinner offsetAccountSpinner;
    private LinearLayout offsetSection;
    ActionButton initiateButton;

    /**
     * Indicates the pre-init error has been displayed for the ACH object, so don't ever display
     * it again.
     * <p>
     * True to indicate it has been displayed, otherwise this property is set to false
     */
    private boolean preInitErrorDisplayed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retrieve the passed ACH for subsequent information.
        ach = (ACH) getActivity().getIntent().getSerializableExtra(EXTRA_ACH);


        @SuppressLint("InflateParams") ScrollView sw = (ScrollView) inflater.inflate(R.layout.ach_detail_fragment, container, false);
        offsetSection = (LinearLayout) sw.findViewById(R.id.offset_account_section);

        TextView header = (TextView) sw.findViewById(R.id.header);
        TextView companyName = (TextView) sw.findViewById(R.id.company_name);
        TextView code = (TextView) sw.findViewById(R.id.code);
        TextView amountDebit = (TextView) sw.findViewById(R.id.debit_amount);
        TextView amountCredit = (TextView) sw.findViewById(R.id.credit_amount);

        header.setText(ach.getName());
        companyName.setText(ach.getCompanyName());
        code.setText(ach.getCode());
        amountDebit.setText(ach.getTotalDebitsFormatted());
        amountDebit.setTextColor(FormatUtil.amountColor(ach.getTotalDebits()));
        amountCredit.setText(ach.getTotalCreditsFormatted());
        amountCredit.setTextColor(FormatUtil.amountColor(ach.getTotalCredits()));

        dateTv = (TextView) sw.findViewById(R.id.date_value_label);
        dateSpinner = (Spinner) sw.findViewById(R.id.date_value);
        resetToZeroSwitch = (Switch) sw.findViewById(R.id.amount_switch);
        offsetAccountSpinner = (Spinner) sw.findViewById(R.id.offset_value);
        // The fragment itself receives offset selections through onItemSelected.
        offsetAccountSpinner.setOnItemSelectedListener(this);

        // Every touch event, not just a tap, calls chooseEffectiveDate, and returning true stops
        // the spinner from opening its own list; the tag check there keeps this to one dialog.
        dateSpinner.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                chooseEffectiveDate();
                return true;
            }
        });

        dateSpinner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the D-pad center key opens the calendar; other keys return false and keep
                // their default handling.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        chooseEffectiveDate();
                        return true;
                }
                return false;
            }
        });

        // Runs after offsetSection and dateSpinner are bound, since initACHSettings and
        // updateEffectiveDate use them.
        initACHSettings();
        updateEffectiveDate();
        loadData();

        // Create initiate action button
        initiateButton = (ActionButton) sw.findViewById(R.id.btn_initiate);
        initiateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validInput(v)) {
                    // Clearing req makes each tap build a new request from the current form
                    // values, unlike the retry path, which reuses it.
                    req = null;
                    submitData();
                }
            }
        });

        // Must run after initiateButton is bound, because updateSectionState toggles that button.
        updateSectionState();

        return sw;

    }

    /**
     * True when an offset account has been picked from a loaded list or a date has been chosen;
     * the reset switch is not counted.
     */
    public boolean formHasData() {
        if (offsetAccounts != null && offsetAccount != null) {
            return true;
        }

        if (achDate != null) {
            return true;
        }

        return false;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> msgs = new ArrayList<String>();
        if (ach.isOffsetAllowed()) {
            if (offsetAccount == null) {
                msgs.add("No Offset Account selected");
            }
        }
        if (achDate == null) {
            msgs.add(getString(R.string.ach_lbl_effective_date_3) + " Required");
        }
        return msgs.size() == 0 ? null : msgs;
    }

    /**
     * Opens at most one calendar at a time; an existing dialog tagged SELECT_DIALOG blocks a
     * second one. None opens while the batch has no effective dates (its detail has not loaded).
     */
    private synchronized void chooseEffectiveDate() {
        if (getFragmentManager().findFragmentByTag("SELECT_DIALOG") == null && ach.getEffectiveDates() != null
                && !ach.getEffectiveDates().isEmpty()) {
            final CalendarDialogFragmentV2 dialog = new CalendarDialogFragmentV2();

            dialog.setTitle(getString(R.string.ach_lbl_effective_date_3));

            if (achDate != null) {
                dialog.setSelectedDate(achDate);
            }

            // Display a calendar limited to the valid effective dates
            Collections.sort(ach.getEffectiveDates(), new DateComparator());
            Calendar minDate = ach.getEffectiveDates().get(0) != null ?
                    ach.getEffectiveDates().get(0) : Calendar.getInstance();
            dialog.setMinimumDate(minDate);
            dialog.setValidDates(ach.getEffectiveDates());

            dialog.setOnDateChosen(new OnDateChosen() {
                @Override
                public void onDateChosen(Calendar aDate) {
                    // Stores the date, rebuilds the spinner to display it and re-evaluates which
                    // controls are enabled.
                    achDate = aDate;
                    updateEffectiveDate();
                    updateSectionState();
                    dialog.dismiss();
                }

            });
            dialog.show(getFragmentManager(), "SELECT_DIALOG");
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == offsetAccountSpinner.getId()) {
            // Position 0 is the placeholder and is ignored, so selecting it again keeps any
            // earlier choice. The upper bound uses the batch's list, which is the same list
            // offsetAccounts refers to, placeholder included.
            if (position > 0 && position < ach.getOffsetAccounts().size()) {
                offsetAccount = accountAdapter.getItem(position);
            }
        }

        // Runs for any selection, including ignored positions.
        updateSectionState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    protected void submitData() {
        // A request is built only when none exists, so the retry runnable below resubmits the
        // identical request.
        if (req == null) {
            req = new ACHRequest();
            req.setBatchId(ach.getId());
            req.setEffectiveDate(achDate);
            req.setResetAmountToZero(resetToZeroSwitch.isChecked());
            if (ach.isOffsetAllowed()) {
                // Reads offsetAccount directly, so an offset-allowed batch needs an account chosen
                // before this point.
                req.setOffsetAccountNumber(offsetAccount.getAccountNumber());
                req.setOffsetAccountType(offsetAccount.getAccountType());
            }
        }

        showLoadingDialog(getString(R.string.dg_processing));

        ACHCallback listener = new ACHCallback(this, new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                submitData();
            }
        });

        // A new task runs for each submit and is kept in the field so onStart can reach it after a
        // configuration change.
        submitTask = new SubmitACHTask(req, listener);
        submitTask.execute();
    }


    /**
     * Closes the activity's info dialog only while the fragment is attached.
     */
    private void dismissPreInitErrorDialog() {
        if(getActivity() != null){
            ((AbstractActivity) getActivity()).dismissInfoDialog();
        }
    }

    /**
     * Runs at creation and again after each load, so visibility follows the freshest batch data;
     * the pre-init error still appears at most once because of preInitErrorDisplayed.
     */
    private void initACHSettings() {
        if (ach.isOffsetAllowed()) {
            offsetSection.setVisibility(View.VISIBLE);
        } else {
            offsetSection.setVisibility(View.GONE);
        }

        if (!ach.isPreInitSuccess()) {
            showPreInitErrorDialog(ach.getPreInitMessage());
        }

    }

    /**
     * Shows the loading dialog before the load starts; the loader callbacks dismiss it on success
     * or error.
     */
    private void loadData() {
        showLoadingDialog();

        ACHDetailLoaderCallbacks loaderCallbacks = new ACHDetailLoaderCallbacks(this,
                new AbstractActivity.SerializableRunnable() {
                    @Override
                    public void run() {
                        // Retry is posted to the main thread's queue, so loadData runs on a later
                        // turn instead of inside the callback that requested it.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                loadData();
                            }
                        });
                    }
                });

        // Uses loader id 0 on the activity's loader manager, so an existing loader with that id is
        // reused and its result redelivered instead of starting a new load.
        getActivity().getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    /**
     * Displays the pre-init error for the ACH. The error is only displayed once.
     *
     * @param message the message to be displayed
     */
    private void showPreInitErrorDialog(String message) {
        if (!preInitErrorDisplayed) {
            // The flag is set before any dialog shows, so a second call, for example after the
            // detail load, returns immediately.
            preInitErrorDisplayed = true;

            dismissPreInitErrorDialog();

            if (getActivity() != null) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), 
                        message);
            }
        } 
    }

    @Override
    public void onStart() {
        super.onStart();

        // When the task finished while no activity was attached, ACHCallback left submitTask set,
        // and the stored result or error is delivered to the callback here. A task still running
        // only gets its progress dialog shown again.
        if(submitTask != null){
            if (submitTask.isCallbackComplete()) {
                if (submitTask.hasError()) {
                    submitTask.getCallback().onError(submitTask.getError());
                } else {
                    submitTask.getCallback().onSuccess(submitTask.getResult());
                }
            } else {
                showLoadingDialog(getString(R.string.dg_processing));
            }
        }
    }
    
    /**
     * ACHDetailLoaderCallbacks uses an ACHDetailLoader to get the ACH data to display on the
     * screen and fills the offset account spinner.
     */
    private class ACHDetailLoaderCallbacks extends GoDoughLoaderCallback<ACH> {
        private static final long serialVersionUID = 1L;

        ACHDetailLoaderCallbacks(Fragment context, AbstractActivity.SerializableRunnable retryRunnable) {
            super(context, retryRunnable);
        }

        @Override
        public Loader<ACH> onCreateLoader(int id, Bundle args) {
            // Loads by the id of the batch currently held, which is the one taken from the intent.
            return new ACHDetailLoader(ach.getId(), ACHDetailFragment.this.getActivity());
        }

        @Override
        public void onLoadComplete(Loader<ACH> loader, ACH record) {
            // From here on the effective dates, offset flag and offset list come from the loaded
            // record.
            ach = record;
            ACHDetailFragment.this.dismissLoadingDialog();
            initACHSettings();

            if (ach.getOffsetAccounts() != null && ach.getOffsetAccounts().size() > 0) {
                offsetAccounts = ach.getOffsetAccounts();

                // The placeholder is inserted only if the first row isn't already one, because the
                // insert changes the record's own list. A list [A, B] becomes [placeholder, A, B],
                // and a redelivery of that same record leaves it unchanged.
                if (!offsetAccounts.get(0).getPseudoName().equals(ACHDetailFragment.this.getString(R.string.ach_choose_a_account))) {
                    OffsetAccount accountHolder = new OffsetAccount();
                    accountHolder.setPseudoName(ACHDetailFragment.this.getString(R.string.ach_choose_a_account));
                    offsetAccounts.add(0, accountHolder);
                }
                
                // One adapter is created and reused across loads; its first (placeholder) row is
                // hidden from the dropdown.
                if (accountAdapter == null) {
                    accountAdapter = new GoDoughAccountSpinnerArrayAdapter<OffsetAccount>(
                            ACHDetailFragment.this.getActivity(), new ArrayList<OffsetAccount>(), null);
                    accountAdapter.setHideFirstRowInList(true);
                }
                offsetAccountSpinner.setAdapter(accountAdapter);

                // Cleared before refilling, so repeated loads never duplicate rows.
                accountAdapter.clear();

                accountAdapter.addAll(offsetAccounts);
                accountAdapter.notifyDataSetChanged();

                // Restores the account chosen before a reload by looking up its position in the
                // refilled adapter.
                if(offsetAccount != null){
                    int pos = accountAdapter.getPosition(offsetAccount);
                    offsetAccountSpinner.setSelection(pos);

                }
            }
        }

        @Override
        public void onLoadError(Loader<ACH> loader, GoDoughException e) {
            handleGeneralError(e);
            // After the general error handling, the handled hook dismisses the loading dialog.
            onLoadErrorHandled(loader, e);
        }

        @Override
        public void onLoadErrorHandled(Loader<ACH> loader, GoDoughException e) {
            ACHDetailFragment.this.dismissLoadingDialog();
        }
    }

    private class ACHCallback extends GoDoughSubmitTaskCallback<ACHStatus> {
        private static final long serialVersionUID = 1L;

        ACHCallback(Fragment context, AbstractActivity.SerializableRunnable retryRunnable) {
            super(context, retryRunnable);
        }

        @Override
        public void onProgressUpdate(Integer values) {
        }

        @Override
        public void onSuccess(final ACHStatus result) {
            ACHDetailFragment.this.dismissLoadingDialog();

            //Activity is null if the task returns when view is no longer present
            //This can occur if the screen is rotated while this is processing
            //If so just swallow the result.
            ACHDetailFragmentActivity activity = (ACHDetailFragmentActivity) ACHDetailFragment.this.getActivity();
            if(activity != null){
                // A batch the server initiated gets the confirmation screen; otherwise the server
                // message is shown in a failure dialog.
                if (result.isWasBatchInitiated()) {
                    List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
                    buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, ACHDetailFragment.this.getString(R.string.btn_ok)));

                    // Pass a success result code back to the calling activity
                    ACHDetailFragment.this.getActivity().setResult(Activity.RESULT_OK, ACHDetailFragment.this.getActivity().getIntent());
                    DialogUtil.ViewCreator viewCreator = new DialogUtil.ViewCreator() {

                        @Override
                        public View createView() {
                            View confirmView = frag.getLayoutInflater(null).inflate(
                                    R.layout.ach_submitted, new RelativeLayout(ACHDetailFragment.this.getActivity()), false);

                            TextView selectedAch = (TextView) confirmView.findViewById(R.id.ach_company_name);
                            selectedAch.setText(ach.getCompanyName());

                            TextView confirmNumber = (TextView) confirmView.findViewById(R.id.confirm_number);
                            confirmNumber.setText(result.getConfirmationNumber());

                            TextView achName = (TextView) confirmView.findViewById(R.id.ach_name);
                            achName.setText(ach.getName());


                            // The offset row appears only when an account was chosen; otherwise
                            // the whole section is hidden.
                            if(offsetAccount != null){
                                TextView offsetName = (TextView) confirmView.findViewById(R.id.ach_offset_account);
                                offsetName.setText(offsetAccount.getPseudoName());
                            } else {
                                View offsetSection = confirmView.findViewById(R.id.ach_offset_account_section);
                                offsetSection.setVisibility(View.GONE);
                            }


                            TextView effectiveDate = (TextView) confirmView.findViewById(R.id.ach_effective_date);
                            effectiveDate.setText(FormatUtil.format(achDate));

                            TextView msg = (TextView) confirmView.findViewById(R.id.ach_message);
                            msg.setText(result.getMessage());

                            return confirmView;
                        }
                    };

                    // Title text is filled in with the ACH menu label from the user settings.
                    String dg_payment_confirmation = ACHDetailFragment.this.getString(R.string.ach_title_payment_confirmation,
                            GoDoughApp.getUserSettings().getUserMenu().getAch().getText());

                    DialogUtil.DialogParams params = new DialogUtil.DialogParams(dg_payment_confirmation, viewCreator, buttons);
                    activity.showConfirmationScreen(R.id.layout, params);
                } else {
                    activity.showDialog(ACHDetailFragment.this.getString(R.string.title_ach_failed), result.getMessage());
                }
                // Cleared only while an activity is attached; otherwise the task is kept for
                // onStart to replay.
                ACHDetailFragment.this.submitTask = null;
            }

        }

        @Override
        public boolean onError(GoDoughException e) {
            ACHDetailFragment.this.dismissLoadingDialog();

            //Activity is null if the task returns when view is no longer present
            //This can occur if the screen is rotated while this is processing
            //If so just swallow the result.
            ACHDetailFragmentActivity activity = (ACHDetailFragmentActivity) ACHDetailFragment.this.getActivity();
            if (activity != null) {
                // The error dialog is shown only when the base handler returns false.
                if (!super.onError(e)) {
                    activity.showDialog(ACHDetailFragment.this.getString(R.string.dg_error_title), e.getMessage());
                }

                //Clear the task so the request can be executed again.
                ACHDetailFragment.this.submitTask = null;
            }

            // Always reports the error as handled, with or without an attached activity.
            return true;
        }
    }

    /**
     * A new adapter is built on each call, showing the chosen date, or the select-a-date prompt
     * when achDate is null.
     */
    private void updateEffectiveDate() {
        GoDoughDateSpinnerArrayAdapter adapter = new GoDoughDateSpinnerArrayAdapter(getActivity(), R.string.ach_select_a_date, achDate);
        adapter.setEstimatedCalenderEnabled(false);
        dateSpinner.setAdapter(adapter);
    }

    private void updateSectionState() {
        // isOffsetMissing stays true until offset accounts have loaded; after that, the date
        // spinner and its label are enabled only once an offset account is picked.
        boolean isOffsetMissing = offsetAccounts == null || offsetAccounts.size() < 0;

        if (!isOffsetMissing) {
            ThemeUtil.toggleViewState(offsetAccount != null, dateSpinner);
            dateTv.setEnabled((offsetAccount != null));
        }

        // Both branches require achDate, so the expression is true exactly when a date has been
        // chosen, whatever the offset state.
        boolean canInitiate = !isOffsetMissing && achDate != null || achDate != null;
        ThemeUtil.toggleViewState(canInitiate, initiateButton);
    }

}
