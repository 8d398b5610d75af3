/*
 * Builds and submits a form that schedules a bill payment to one payee. The form takes a pay-from
 * account, an amount, a process date from a server-supplied list, an optional recurrence rule, an
 * internal comment and, for check payees, a check memo. onCreate reads the payee from the
 * arguments, and onCreateView wires the views and starts a loader that fills the account spinner
 * and the valid dates. submitPayment wraps the form in a PaymentsAddPayment and runs
 * PaymentAddTask. An MFA redirect error starts the MFA service; processMFAResponse then either
 * opens an MFA screen for result or resubmits. The fields newPayment, submitTask and
 * mfaTaskRunning carry state between these steps, and onStart replays a finished task's outcome.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.telvatra.android.commons.CalendarUtil;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.adapters.GoDoughAccountSpinnerArrayAdapter;
import com.telvatra.godough.core.adapters.GoDoughDateSpinnerArrayAdapter;
import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.PaymentFuture;
import com.telvatra.godough.core.payments.model.PaymentNoteInfo;
import com.telvatra.godough.core.payments.model.PaymentPaymentDate;
import com.telvatra.godough.core.payments.model.PaymentsAccountsDates;
import com.telvatra.godough.core.payments.model.PaymentsAddPayment;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrence;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrenceFormatter;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrenceFragment;
import com.telvatra.godough.core.service.model.ServiceConfig;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText;
import com.telvatra.android.widget.calendar.OnDateChosen;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click, spinner-selection and recurrence listener. The fields below hold view
 * references set in onCreateView and form state read at submission.
 */
public class PaymentAddFragment extends GoDoughFloatingActionButtonFragment
		implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		PaymentRecurrenceFragment.OnRecurrenceSetListener {
	public static final String TAG = PaymentAddFragment.class.getSimpleName();

	/**
	 * Key under which getInstance stores the payee and onCreate reads it back; both sides use this
	 * constant, so its value only has to match itself.
	 */
	private static final String PAYEE_INFORMATION = "PAYEE_INFORMATON";

	/**
	 * Self-reference set in onCreate; processMFAResponse resubmits through it.
	 */
	private PaymentAddFragment paymentAddFragment;
	private TextView paymentDateLbl;

	private RelativeLayout layout_2;

	private Spinner accountsSpinner;

	private FeatureDollarAmountEditText paymentAmount;

	private Spinner paymentDateSpinner;

	private Switch paymentRecurring;

	private EditText paymentInternalComment;

	private EditText paymentCheckMemo;

	/**
	 * Action placed on the intent that checkMFA sends to the MFA service.
	 */
	protected static final String ACTION_CHECK_MFA = PaymentAddFragment.class.getSimpleName() + ".ACTION_CHECK_MFA";

	/**
	 * Request code used when processMFAResponse opens the MFA screen; onActivityResult matches it
	 * to resubmit or keep the fields.
	 */
	public static final int MFA_REDIRECT = 100;

	private PaymentRecurrenceFragment recurrenceFrag;

	private TextView paymentSummary;

	private ActionButton submitButton;

	private ActionButton resetButton;

	/**
	 * Null until a real account is chosen or preselected; onItemSelected never assigns the
	 * position 0 placeholder, so null yields "Account required".
	 */
	private GoDoughAccount selectedAccount;

	/**
	 * The chosen entry from dateList; null before any choice, after a reset, or when the picked
	 * day matches no entry.
	 */
	private GoDoughProcessDate paymentDate;

	/**
	 * Rule text received in onRecurrenceSet; it is parsed only while the recurring switch is on
	 * and the text is non-empty.
	 */
	private String recurrenceRule;

	private BillPayPayees payee;

	private List<GoDoughAccount> accountList;

	private GoDoughSpinnerArrayAdapter<GoDoughAccount> accountAdapter;

	private List<PaymentPaymentDate> dateList;

	/**
	 * Processed dates of dateList, handed to the calendar dialog to limit selectable days; rebuilt
	 * only when the loader returns a non-empty date list.
	 */
	private List<Calendar> validDates;

	private PaymentsSettings paymentsSettings = PaymentsSettings.newInstance();

	/**
	 * Passed to the activity's LoaderManager; initLoader with an id that already has a loader
	 * reuses it rather than starting a second load.
	 */
	private int LOADER_ID_ACCOUNTS = 2;

	/**
	 * Latest submission task; onStart replays its outcome if complete, and both callback paths
	 * null it once delivered.
	 */
	protected PaymentAddTask submitTask;

	/**
	 * Payment built by submitPayment, kept so the MFA paths resubmit the same object and the
	 * confirmation view can read its amount, comment, memo and date.
	 */
	PaymentsAddPayment newPayment;

	/**
	 * True from checkMFA until processMFAResponse; while set, onStart only shows the processing
	 * dialog.
	 */
	private Boolean mfaTaskRunning = false;

	/**
	 * Sets the in-flight flag before starting the service, so an onStart that occurs meanwhile
	 * skips replaying submitTask.
	 */
	private void checkMFA() {
		mfaTaskRunning = true;
		Intent intent = new Intent();
		intent.setClassName(GoDoughApp.getApp(), ServiceConfig.getServiceName(ServiceConfig.ServiceType.MFA));
		intent.setAction(ACTION_CHECK_MFA);
		getActivity().startService(intent);
	}

	/**
	 * Opens the date picker only when dates are loaded; the SELECT_DIALOG tag lookup skips
	 * creating another dialog while one is attached.
	 */
	private synchronized void chooseProcessDate() {

		final CalendarDialogFragmentV2 dialog;

		// With no dates loaded there is nothing to choose, so an error dialog replaces the picker.
		if (dateList == null || dateList.isEmpty()) {
			((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title),
					getString(R.string.lbl_no_dates));
			return;
		}

		else if (getFragmentManager().findFragmentByTag("SELECT_DIALOG") == null) {

			dialog = new CalendarDialogFragmentV2();

			dialog.setTitle(getString(R.string.select_date));

			if (paymentDate != null)
				dialog.setSelectedDate(paymentDate.getProcessedDate());

			// The earliest selectable day is now, and validDates narrows the choice further to
			// server-provided days.
			dialog.setMinimumDate(Calendar.getInstance());
			dialog.setValidDates(validDates);
			dialog.setOnDateChosen(new OnDateChosen() {

				@Override
				public void onDateChosen(Calendar cal) {
					// Cleared first so that a day matching no entry leaves no date; e.g. if cal
					// falls on the same day as the second entry, paymentDate becomes that entry
					// and the loop stops.
					paymentDate = null;
					if (dateList != null && !dateList.isEmpty()) {
						for (GoDoughProcessDate day : dateList) {
							if (CalendarUtil.isSameDay(day.getProcessedDate(), cal)) {
								paymentDate = day;
								break;
							}
						}
					}
					// Rebuilds the date spinner, re-evaluates the submit button and refreshes the
					// recurrence summary for the new start date.
					updateBillPayPaymentDate();
					dialog.dismiss();
				}
			});

			dialog.show(getFragmentManager(), "SELECT_DIALOG");
		}
	}

	/**
	 * The payee travels in the arguments bundle, which the framework keeps across fragment
	 * re-creation; onCreate reads it back under PAYEE_INFORMATION.
	 */
	public static PaymentAddFragment getInstance(BillPayPayees payeeInfo) {
		PaymentAddFragment fragment = new PaymentAddFragment();
		Bundle args = new Bundle();
		args.putSerializable(PAYEE_INFORMATION, payeeInfo);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Shows a loading dialog and attaches a callback to loader LOADER_ID_ACCOUNTS. The retry
	 * runnable given to the callback re-posts initLoader through a Handler, so a retry reruns the
	 * whole load, dialog included.
	 */
	private void initLoader() {

		showLoadingDialog("Loading...");

		AbstractActivity.SerializableRunnable runnable = new AbstractActivity.SerializableRunnable() {

			// A generic runnable that just retries the whole process.
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				Handler handler = new Handler();
				final Runnable r = new Runnable() {
					public void run() {
						initLoader();
					}
				};

				// Posting defers the retry until the current message is handled instead of
				// re-entering initLoader from inside run.
				handler.post(r);
			}

		};

		GoDoughLoaderCallback<PaymentsAccountsDates> loaderCallback = new GoDoughLoaderCallback<PaymentsAccountsDates>(this,
				runnable) {

			@Override
			public void onLoadComplete(Loader<PaymentsAccountsDates> loader, PaymentsAccountsDates data) {

				dismissLoadingDialog();

				initialize(data);
			}

			private void initialize(PaymentsAccountsDates data) {

				// Copied so that inserting the placeholder does not alter the list held by data.
				accountList = new ArrayList<GoDoughAccount>(data.getBillPayAccounts());
				GoDoughAccount selectAccount = new GoDoughAccount();
				selectAccount.setAccountAdapterName(getString(R.string.lbl_select_account));
				// The placeholder at index 0 keeps real accounts at positions 1 and up, matching
				// the hidden first row and the position > 0 check in onItemSelected.
				accountList.add(0, selectAccount);
				accountAdapter.setHideFirstRowInList(true);
				accountAdapter.clear();
				accountAdapter.addAll(accountList);

				accountAdapter.notifyDataSetChanged();
				int selectedPosition = 0;
				// A size above 1 means at least one real account besides the placeholder. A
				// returned position of 0 means extraAccount was not found, so the not-found dialog
				// shows and the placeholder row stays selected.
				if (extraAccount != null && accountList.size() > 1) {
					// We have an extra account
					selectedPosition = getAccountPosition(extraAccount, accountList);
					if (selectedPosition == 0) {
						accountNotFoundDialog((AbstractActivity) getActivity(), "payments",
								GoDoughApp.getUserSettings().getUserMenu().getPayments().getText());
					}
					accountsSpinner.setSelection(selectedPosition);
					selectedAccount = accountAdapter.getItem(selectedPosition);

				} else if (data.getPayFromAccountId() != null && accountList.size() > 1) {
					// There might be account information on the client
					selectedPosition = getAccountPositionById(data.getPayFromAccountId(), accountList);

					// Otherwise the server's payFromAccountId preselects the account; e.g. if
					// getAccountPositionById returns 3, spinner row 3 and its account are
					// selected.
					accountsSpinner.setSelection(selectedPosition);
					selectedAccount = accountAdapter.getItem(selectedPosition);
				}
				// A null or empty list leaves validDates as it was, and chooseProcessDate then
				// shows the no-dates error.
				dateList = data.getPaymentPaymentDates();
				if (dateList != null && !dateList.isEmpty()) {
					// Refreshes the spinner and submit button now that dates exist; the loop below
					// must finish before the calendar can use validDates.
					updateBillPayPaymentDate();

					// create the Cal list for validation.
					validDates = new ArrayList<Calendar>(dateList.size());
					for (GoDoughProcessDate day : dateList)
						validDates.add(day.getProcessedDate());
				}
			}

			@Override
			public void onLoadError(Loader<PaymentsAccountsDates> loader, GoDoughException error) {
				// General error handling runs first, then onLoadErrorHandled dismisses the loading
				// dialog.
				handleGeneralError(error);
				onLoadErrorHandled(loader, error);
			}

			@Override
			public void onLoadErrorHandled(Loader<PaymentsAccountsDates> loader, GoDoughException error) {
				dismissLoadingDialog();
			}

			@Override
			public Loader<PaymentsAccountsDates> onCreateLoader(int id, Bundle args) {
				// Loads by payee id and bill pay type, so payee must already be set by onCreate.
				return new PaymentsAccountsDatesLoader(PaymentAddFragment.this.getActivity(), payee.getId(),
						payee.getBillPayType());
			}

			@Override
			public void onLoaderReset(Loader<PaymentsAccountsDates> arg0) {
				// nothing
			}
		};
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID_ACCOUNTS, null, loaderCallback);
	}

	/**
	 * Compares the payee's bill pay type with "check" ignoring case, so "CHECK" or "Check" also
	 * match; getBillPayType must not be null. The memo appears only for non-iPay-business users
	 * paying a check payee.
	 */
	private boolean isShowCheckMemo() {

		boolean isPayeeBillPayTypeEqualsCheck = payee.getBillPayType().toLowerCase().equals("check".toLowerCase());

		return !paymentsSettings.isIpayBusinessUser() && isPayeeBillPayTypeEqualsCheck;
	}

	/**
	 * Returns the form to its empty state. selectedAccount is cleared directly because selecting
	 * row 0 never reaches the assignment in onItemSelected.
	 */
	private void resetFields() {

		selectedAccount = null;
		accountsSpinner.setSelection(0);

		paymentAmount.setText("");

		paymentDate = null;
		// Rebuilds the date spinner with no date, which also re-evaluates the submit button.
		updateBillPayPaymentDate();

		// Unchecking fires the switch listener only if it was checked, hiding the recurrence
		// editor; the summary is then set to the one-time text.
		paymentRecurring.setChecked(false);
		paymentInternalComment.setText("");
		paymentCheckMemo.setText("");
		paymentSummary.setText(getString(R.string.lbl_payment_one_time));
	}

	/**
	 * When recurring with a non-empty rule, it parses the rule against the payment date, or today
	 * if none, and shows the formatted repeat text. When recurring without a rule it leaves the
	 * summary unchanged.
	 */
	private void setRecurrenceSummary() {
		if (paymentRecurring.isChecked()) {
			if (recurrenceRule != null && recurrenceRule.length() > 0) {
				PaymentRecurrence pr = new PaymentRecurrence();
				Calendar today = Calendar.getInstance();
				pr.setStartDate((paymentDate != null) && (paymentDate.getProcessedDate() != null)
						? paymentDate.getProcessedDate() : today);
				pr.parse(recurrenceRule);
				String result = PaymentRecurrenceFormatter.getRepeatString(getActivity(), getResources(), pr, true);
				paymentSummary.setText(result);
			}
		} else
			paymentSummary.setText(getString(R.string.does_not_repeat));
	}

	/**
	 * The adapter is created once and reused when the view is rebuilt; only the spinner is
	 * re-bound each time.
	 */
	private void setupAdapters() {

		if (accountAdapter == null) {
			accountList = new ArrayList<GoDoughAccount>();
			GoDoughAccount selectAccount = new GoDoughAccount();
			selectAccount.setName(getString(R.string.lbl_select_account));
			accountAdapter = new GoDoughAccountSpinnerArrayAdapter<GoDoughAccount>(getActivity(), accountList, true,
					selectAccount);
			accountAdapter.setHideFirstRowInList(true);
		}
		accountsSpinner.setAdapter(accountAdapter);
	}

	/**
	 * Builds the payment from the form and submits it. selectedAccount and paymentDate must be
	 * set, since both are dereferenced here.
	 */
	private void submitPayment() {

		PaymentFuture scheduledPayments = new PaymentFuture();

		scheduledPayments.setPayeeId(payee.getId());
		scheduledPayments.setPayFromAccountId(selectedAccount.getId());
		scheduledPayments.setPaymentDate(paymentDate.getProcessedDate());
		// Amount is sent as getCents returns it.
		scheduledPayments.setPaymentAmount(paymentAmount.getCents());

		PaymentNoteInfo noteInfo = new PaymentNoteInfo();
		noteInfo.setInternalComment(paymentInternalComment.getText().toString());
		// The memo is sent only when the memo section applies; otherwise null, even if text was
		// typed.
		noteInfo.setCheckMemo(isShowCheckMemo() ? paymentCheckMemo.getText().toString() : null );
		scheduledPayments.setPaymentNoteInfo(noteInfo);

		newPayment = new PaymentsAddPayment();
		newPayment.setScheduledPayment(scheduledPayments);

		scheduledPayments.setIsPaymentRecurring(paymentRecurring.isChecked());

		// Recurring info is attached only with a non-empty rule; the recurring flag above is still
		// set from the switch either way.
		if (paymentRecurring.isChecked()) {
			if (recurrenceRule != null && recurrenceRule.length() > 0) {
				PaymentRecurrence pr = new PaymentRecurrence();
				pr.setStartDate(paymentDate.getProcessedDate());
				pr.parse(recurrenceRule);
				scheduledPayments.setRecurringInfo(
						PaymentRecurrenceFormatter.getRecurrenceInfo(getActivity(), getResources(), pr));
			}
		}

		submitData(newPayment);

	}

	/**
	 * Creates a fresh date adapter showing paymentDate or the select prompt, then recomputes the
	 * submit button and the recurrence summary.
	 */
	private void updateBillPayPaymentDate() {
		GoDoughDateSpinnerArrayAdapter dateAdapter = new GoDoughDateSpinnerArrayAdapter(this.getActivity(),
				R.string.select_date, paymentDate);

		dateAdapter.setEstimatedCalenderEnabled(paymentsSettings.isBillPayEstimatedArrivalCalendarEnabled());
		dateAdapter.setEstimatedCalendarLabel(paymentsSettings.getBillPayDeliveryDateLabelText());
		paymentDateSpinner.setAdapter(dateAdapter);
		getContinueActionButton().setEnabled(isInputComplete());

		// Update the recurrence summary.
		if (recurrenceFrag != null) {
			// The recurrence editor only gets a new start date when one exists;
			// setRecurrenceSummary below falls back to today.
			if (paymentDate != null) {
				recurrenceFrag.setStartDate(paymentDate.getProcessedDate());
				recurrenceFrag.updateSummary();
				recurrenceFrag.updateDialog();
			}
		}
		setRecurrenceSummary();
	}

	@Override
	public ActionButton getContinueActionButton() {
		return this.submitButton;
	}

	/**
	 * Retry hook that reruns the MFA check rather than the submission.
	 */
	public AbstractActivity.SerializableRunnable getRunnable() {

		return new AbstractActivity.SerializableRunnable() {

			// Re-runs the MFA check.
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {

				checkMFA();
			}

		};
	}

	/**
	 * Returns null when account, amount and date are all present, otherwise messages in that
	 * order; e.g. an empty form yields three entries.
	 */
	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> list = new ArrayList<String>();

		if (selectedAccount == null) {
			list.add("Account required");
		}

		// Only empty text counts as missing; any non-empty text passes here.
		if (paymentAmount.getText() == null || paymentAmount.getText().length() == 0) {
			list.add("Amount required");
		}

		if (paymentDate == null) {
			list.add("Date required");
		}

		if (list.size() == 0) {
			return null;
		} else {
			return list;
		}
	}

	/**
	 * Handles the MFA screen's result: OK resubmits the stored newPayment, cancel tells the
	 * activity to keep the fields, and other codes do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MFA_REDIRECT) {
			if (resultCode == Activity.RESULT_OK) {
				showLoadingDialog(getString(R.string.ellipse_processing));
				submitData(newPayment);

			} else if (resultCode == Activity.RESULT_CANCELED) {
				((GoDoughTransactionActivity) getActivity()).setResetFields(false);

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the date spinner is routed here, from the touch and key listeners below, so it
		// opens the calendar instead of a dropdown.
		if (v == paymentDateSpinner) {
			chooseProcessDate();
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must come from getInstance; payee is used by onCreateView, the loader and the
		// confirmation view.
		payee = (BillPayPayees) getArguments().getSerializable(PAYEE_INFORMATION);
		this.setHasOptionsMenu(true);
		paymentAddFragment = this;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		layout_2 = (RelativeLayout) inflater.inflate(R.layout.payments_new_payment_fragment, container, false);
		TextView payeeName = (TextView) layout_2.findViewById(R.id.payee_name);
		// Shows the nickname when present, else the name.
		payeeName.setText(payee.getNickname() != null ? payee.getNickname() : payee.getName());

		paymentAmount = (FeatureDollarAmountEditText) layout_2.findViewById(R.id.amount_edit);
		paymentAmount.addTextChangedListener(continueTw);

		// The recurrence editor is a child fragment declared in the layout; it is hidden at once
		// and shown only while the switch is on. commitAllowingStateLoss avoids the exception a
		// commit after state saving would raise.
		recurrenceFrag = (PaymentRecurrenceFragment) getChildFragmentManager()
				.findFragmentById(R.id.recurrence_fragment);

		recurrenceFrag.setOnRecurrenceSetListener(this);
		getChildFragmentManager().beginTransaction().hide(recurrenceFrag).commitAllowingStateLoss();

		paymentRecurring = (Switch) layout_2.findViewById(R.id.recurring_checkbox);

		// Toggling shows or hides the recurrence editor and switches the date label between start
		// date and payment date.
		paymentRecurring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				if (isChecked) {
					ft.show(recurrenceFrag).commitAllowingStateLoss();
					recurrenceFrag.updateSummary();

				} else {
					ft.hide(recurrenceFrag).commitAllowingStateLoss();
					paymentSummary.setText(getString(R.string.does_not_repeat));
				}
				paymentDateLbl.setText(isChecked ? R.string.lbl_payment_start_date : R.string.lbl_payment_date);
				
			}
		});

		accountsSpinner = (Spinner) layout_2.findViewById(R.id.payment_from_accounts);

		accountsSpinner.setOnItemSelectedListener(this);
		setupAdapters();

		paymentDateLbl = (TextView) layout_2.findViewById(R.id.payment_date_lbl);

		// The label follows the switch's current state.
		paymentDateLbl.setText(paymentRecurring.isChecked() ? R.string.lbl_payment_start_date : R.string.lbl_payment_date);
		paymentDateSpinner = (Spinner) layout_2.findViewById(R.id.payment_date);
		
		// ACTION_DOWN is consumed and routed to onClick so the spinner's own dropdown never opens;
		// other touch events pass through.
		paymentDateSpinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					onClick(v);
					return true;
				}
				return false;
			}
		});
		
		// D-pad center does the same for key navigation; other keys pass through.
		paymentDateSpinner.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch(keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
						onClick(v);
						return true;
					default:
						return false;
				}
			}
		});
				
		paymentInternalComment = (EditText) layout_2.findViewById(R.id.payment_comment);

		paymentCheckMemo = (EditText) layout_2.findViewById(R.id.payments_check_memo);

		final View paymentsCheckMemoSection =  layout_2.findViewById(R.id.payments_check_memo_section);

		// Memo section visibility follows the same rule used at submission.
		if (isShowCheckMemo())
			paymentsCheckMemoSection.setVisibility(View.VISIBLE);
		else
			paymentsCheckMemoSection.setVisibility(View.GONE);

		paymentSummary = (TextView) layout_2.findViewById(R.id.payment_summary);

		submitButton = (ActionButton) layout_2.findViewById(R.id.btn_submit_payment);
		// Starts disabled; updateBillPayPaymentDate and onItemSelected re-evaluate it.
		submitButton.setEnabled(false);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPayment();

			}
		});
		resetButton = (ActionButton) layout_2.findViewById(R.id.btn_reset_payment);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetFields();
			}
		});

		// First pass runs with no date, before the loader supplies dates and accounts.
		updateBillPayPaymentDate();
		initLoader();
		return layout_2;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 is the placeholder and is ignored, so choosing it keeps any earlier
		// selection; the upper bound rejects positions past the adapter's end.
		if (position > 0 && position < accountAdapter.getCount()) {
			selectedAccount = this.accountAdapter.getItem(position);
			getContinueActionButton().setEnabled(isInputComplete());
		}
		

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Stores the rule for submission and refreshes the summary text.
	 */
	@Override
	public void onRecurrenceSet(String rrule) {
		recurrenceRule = rrule;
		setRecurrenceSummary();
	}

	/**
	 * With no MFA in flight, a completed task has its outcome replayed through its callback, which
	 * clears submitTask; no task means nothing to do. A running task or an MFA check in flight
	 * shows the processing dialog.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (!mfaTaskRunning) {
			if (submitTask == null)
				return;

			else {
				if (submitTask.isCallbackComplete()) {
					if (submitTask.hasError())
						submitTask.getCallback().onError(submitTask.getError());
					else
						submitTask.getCallback().onSuccess(submitTask.getResult());
					return;
				}
			}
		}
		showLoadingDialog(getString(R.string.ellipse_processing));
	}

	/**
	 * Clears the in-flight flag. When the result carries SERVICE_RESULT_HAS_DATA, the MFA landing
	 * page opens for result with all extras copied; otherwise the same payment is resubmitted at
	 * once.
	 */
	public void processMFAResponse(Intent data) {
		mfaTaskRunning = false;
		boolean hasData = data.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false);
		if (hasData) {
			Intent mfaIntent = FeatureNavigatorFascade.getSpecificLandingPage(null, NavigationConfig.NavType.MFA);
			mfaIntent.putExtras(data);
			startActivityForResult(mfaIntent, MFA_REDIRECT);
			dismissLoadingDialog();
		} else {
			paymentAddFragment.submitData(newPayment);
		}
	}

	/**
	 * Each call builds a new callback whose retry reruns submitData with the same payment. The
	 * task is stored before it executes so onStart can find it.
	 */
	public void submitData(PaymentsAddPayment mPayment) {
		showLoadingDialog(getString(R.string.ellipse_processing));
		PaymentAddCallback callback = new PaymentAddCallback(this, new AbstractActivity.SerializableRunnable() {

			@Override
			public void run() {
				submitData(mPayment);
			}
		});
		submitTask = new PaymentAddTask(mPayment, callback);
		submitTask.execute();
	}

	/**
	 * Routes the submission outcome to MFA, error dialogs or the confirmation screen.
	 */
	private class PaymentAddCallback extends GoDoughSubmitTaskCallback<PaymentsStatus> {
		public PaymentAddCallback(Fragment fragment, AbstractActivity.SerializableRunnable runnable) {
			super(fragment, runnable);
		}

		@Override
		public void onProgressUpdate(Integer percent) {
		}

		/**
		 * Always returns true. A null activity means the fragment is detached and nothing is
		 * shown. An MFA redirect, matched on the upper-cased message, keeps the fields, leaves the
		 * loading dialog up and starts the MFA check; other errors go to super.onError first and
		 * show a dialog only if it returns false.
		 */
		@Override
		public boolean onError(GoDoughException error) {

			PaymentAddFragmentActivity paymentActivity = (PaymentAddFragmentActivity) PaymentAddFragment.this.getActivity();
			if (paymentActivity == null) {
				return true;
			}
			if (error instanceof GoDoughRedirectException && GoDoughRedirect.RedirectType.getEnum(
					error.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.MFA) {
				paymentActivity.setResetFields(false);
				checkMFA();
			} else {
				dismissLoadingDialog();
				if (!super.onError(error)) {
					paymentActivity.showDialog(
							new DialogUtil.DialogParams(getString(R.string.dg_error_title), error.getMessage()));
				}
			}
			// Cleared in both branches so onStart does not replay this error.
			submitTask = null;

			return true;
		}

		@Override
		public void onSuccess(PaymentsStatus result) {
			dismissLoadingDialog();
			// submitTask is cleared once any status is delivered, so onStart does not deliver it
			// again.
			submitTask = null;
			// An unsuccessful status shows the server's message as an error instead of the
			// confirmation.
			if (result.isWasSuccessful()) {
				showSubmissionConfirmation(result);
			} else {

				AbstractActivity activity = (AbstractActivity) PaymentAddFragment.this.getActivity();
				if (activity != null) {
					activity.showDialog(getString(R.string.dg_error_title), result.getMessage());
				}
			}

		}

		/**
		 * Shows a one-button confirmation built lazily through a ViewCreator: confirmation number,
		 * payee, account, amount, comment, memo when applicable, today's submit date and the
		 * scheduled date.
		 */
		public void showSubmissionConfirmation(final PaymentsStatus paymentStatus) {

			GoDoughTransactionActivity confirmationActivity = (GoDoughTransactionActivity) PaymentAddFragment.this.getActivity();
			if (confirmationActivity != null) {

				List<DialogUtil.ButtonInfo> buttonList = new ArrayList<DialogUtil.ButtonInfo>();
				buttonList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE,
						getString(R.string.btn_ok)));

				DialogUtil.ViewCreator viewCreator = new DialogUtil.ViewCreator() {

					@Override
					public View createView() {

						// Inflates against a throwaway parent without attaching, so the view gets
						// layout parameters but stays detached.
						View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.payment_submitted,
								new RelativeLayout(PaymentAddFragment.this.getActivity()), false);

						((TextView) dialogView.findViewById(R.id.confirm_number)).setText(paymentStatus.getPaymentId());
						((TextView) dialogView.findViewById(R.id.payee))
								.setText(payee.getNickname() != null ? payee.getNickname() : payee.getName());
						((TextView) dialogView.findViewById(R.id.account)).setText(selectedAccount.getName());
						((TextView) dialogView.findViewById(R.id.amount)).setText(FormatUtil.formatToDollar(newPayment.getScheduledPayment().getPaymentAmount()));
						((TextView) dialogView.findViewById(R.id.comment)).setText(newPayment.getScheduledPayment().getPaymentNoteInfo().getInternalComment());


					// Memo visibility mirrors the form: it is shown and filled only when
					// isShowCheckMemo holds.
					final View paymentsCheckMemoSection = dialogView.findViewById(R.id.payments_check_memo_section);

						if(isShowCheckMemo()) {
							paymentsCheckMemoSection.setVisibility(View.VISIBLE);
							((TextView) dialogView.findViewById(R.id.payments_check_memo)).setText(newPayment.getScheduledPayment().getPaymentNoteInfo().getCheckMemo());
						}
						else
							paymentsCheckMemoSection.setVisibility(View.GONE);

						((TextView) dialogView.findViewById(R.id.submit_date))
								.setText(FormatUtil.format(Calendar.getInstance()));

						((TextView) dialogView.findViewById(R.id.lbl_scheduled_date))
								.setText(paymentsSettings.getBillPayUserDateLabelText());

						((TextView) dialogView.findViewById(R.id.scheduled_date))
								.setText(FormatUtil.format(newPayment.getScheduledPayment().getPaymentDate()));

						return dialogView;
					}
				};

				DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.payments_title_payment_confirmation),
						viewCreator, buttonList);
				confirmationActivity.showConfirmationScreen(R.id.layout, dialogParams);
			}
		}
	}

}
