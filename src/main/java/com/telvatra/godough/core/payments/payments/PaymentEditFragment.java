/*
 * Lets the user edit one scheduled bill payment. A loader fetches the payment detail for the id in
 * the host activity's intent and the form is filled from it. For one-time payments a second loader
 * fetches the allowed process dates, which a calendar dialog offers. Recurring payments instead
 * show a recurrence child fragment, whose rule comes back through onRecurrenceSet. Saving builds a
 * PaymentsEditPayment and runs PaymentEditTask; on an MFA redirect an MFA service check starts,
 * and processMFAResponse either opens the MFA screen or resubmits the stored payment.
 */
package com.telvatra.godough.core.payments.payments;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.android.commons.CalendarUtil;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.AbstractActivity.SerializableRunnable;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig.NavType;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.PaymentDetail;
import com.telvatra.godough.core.payments.model.PaymentFuture;
import com.telvatra.godough.core.payments.model.PaymentNoteInfo;
import com.telvatra.godough.core.payments.model.PaymentPaymentDate;
import com.telvatra.godough.core.payments.model.PaymentRecurringInfo;
import com.telvatra.godough.core.payments.model.PaymentsAccountsDates;
import com.telvatra.godough.core.payments.model.PaymentsEditPayment;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrence;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrenceFormatter;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrenceFragment;
import com.telvatra.godough.core.payments.utils.FeatureSettings;
import com.telvatra.godough.core.service.model.ServiceConfig;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil.ButtonInfo;
import com.telvatra.godough.core.util.DialogUtil.DialogParams;
import com.telvatra.godough.core.util.DialogUtil.OnDialogButtonClicked;
import com.telvatra.godough.core.util.DialogUtil.ViewCreator;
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
 * Edit screen for a single payment; it also acts as the listener for recurrence rules chosen in
 * its embedded PaymentRecurrenceFragment.
 */
public class PaymentEditFragment extends GoDoughFloatingActionButtonFragment implements PaymentRecurrenceFragment.OnRecurrenceSetListener {

	/**
	 * Intent extra key under which the host activity must supply the id of the payment to edit.
	 */
	public static final String PAYMENT_ID = "PAYMENT_ID";

	/**
	 * Read from the host activity's intent in onAttach and passed both to the detail loader and to
	 * the submitted edit request.
	 */
	private String paymentId;
	/**
	 * Fixed to "scheduled" in onAttach and handed to PaymentDetailLoader alongside the payment id.
	 */
	private String paymentTypeStr;
	private EditText paymentCheckMemo;
	private View checkMemoSection;
	private TextView paymentStatus;
	private TextView paymentDate;
	private FeatureDollarAmountEditText paymentAmount;
	private TextView paymentType;
	private EditText paymentInternalComment;
	private PaymentRecurrenceFragment recurrenceFrag;
	/**
	 * Last rule reported by the recurrence fragment; it stays null until the user sets one, and
	 * submitPayment then keeps the payment's existing recurring info.
	 */
	private String recurrenceRule;
	private TextView paymentSummary;
	protected PaymentEditTask submitTask;
	protected PaymentDeleteTask deleteTask;
	private LinearLayout paymentSummarySection;
	private TextView lblPaymentType;
	private TextView lblPaymentDate;
	private TextView payeeName;
	private TextView payeeType;
	/**
	 * Detail currently shown in the form; it is null until the payment loader completes, and
	 * setupData does nothing while it is null.
	 */
	private PaymentDetail paymentDetail;
	/**
	 * Detail as first loaded, kept for hasAnyInputChanged to compare the edited date and
	 * recurrence against.
	 */
	private PaymentDetail originalPaymentDetail;
	private ActionButton saveButton;
	/**
	 * Process dates returned by the dates loader; null or empty means no date can be picked and
	 * chooseProcessDate shows an error instead of the calendar.
	 */
	private List<PaymentPaymentDate> dateList;
	/**
	 * Calendar days taken from dateList, given to the date dialog so that only those days can be
	 * chosen.
	 */
	private List<Calendar> validDates;
	/**
	 * Currently chosen process date; null means no valid date is selected, which makes validation
	 * report "Date required".
	 */
	private GoDoughProcessDate processDate;
	/**
	 * Loader id for the process-dates loader, distinct from id 0 used by the payment detail loader
	 * so both can run in the activity's loader manager.
	 */
	private int LOADER_ID_DATES = 3;
	private PaymentsSettings paymentsSettings = PaymentsSettings.newInstance();

	protected static final String ACTION_CHECK_MFA = PaymentEditFragment.class.getSimpleName() + ".ACTION_CHECK_MFA";
	/**
	 * True from the moment checkMFA starts the MFA service until processMFAResponse runs; while
	 * set, onStart shows the processing dialog instead of replaying a task result.
	 */
	private Boolean mfaTaskRunning = false;
	/**
	 * Edit request built by submitPayment; it is kept so it can be resubmitted after MFA and read
	 * by the confirmation view.
	 */
	PaymentsEditPayment updatePayment;
	/**
	 * Detail loader callbacks, kept so onActivityResult can restart loader 0 with the same
	 * callbacks.
	 */
	GoDoughLoaderCallback<PaymentDetail> paymentCallbacks;
	/**
	 * Request code for the MFA activity started from processMFAResponse; a RESULT_OK answer
	 * resubmits updatePayment.
	 */
	public static final int MFA_REDIRECT = 0;
	/**
	 * Reference to this fragment, set in onCreate and used by processMFAResponse to resubmit.
	 */
	private PaymentEditFragment paymentEditFragment;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Requires the host activity's intent to carry PAYMENT_ID; a missing extra leaves
		// paymentId null.
		paymentId = getActivity().getIntent().getStringExtra(PAYMENT_ID);
		paymentTypeStr = "scheduled";
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paymentEditFragment = this;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflate, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		int layoutId = R.layout.payment_edit_fragment;
		LinearLayout paymentEditFragmentRoot = (LinearLayout) inflate.inflate(layoutId, container, false);

		payeeName = (TextView) paymentEditFragmentRoot.findViewById(R.id.payee_name);
		payeeType = (TextView) paymentEditFragmentRoot.findViewById(R.id.payee_type);
		paymentStatus = (TextView) paymentEditFragmentRoot.findViewById(R.id.payment_status);

		lblPaymentDate = (TextView) paymentEditFragmentRoot.findViewById(R.id.lbl_payment_date);
		lblPaymentDate.setText(paymentsSettings.getBillPayUserDateLabelText());

		paymentDate = (TextView) paymentEditFragmentRoot.findViewById(R.id.payment_date);

		paymentAmount = (FeatureDollarAmountEditText) paymentEditFragmentRoot.findViewById(R.id.amount_edit);
		paymentAmount.addTextChangedListener(continueTw);

		lblPaymentType = (TextView) paymentEditFragmentRoot.findViewById(R.id.lbl_payment_type);
		paymentType = (TextView) paymentEditFragmentRoot.findViewById(R.id.payment_type);

		// The recurrence fragment is declared in the layout and found through the child fragment
		// manager; it starts hidden and setupData shows it only for recurring payments.
		recurrenceFrag = (PaymentRecurrenceFragment) getChildFragmentManager().findFragmentById(R.id.recurrence_fragment);
		recurrenceFrag.setOnRecurrenceSetListener(this);
		getChildFragmentManager().beginTransaction().hide(recurrenceFrag).commitAllowingStateLoss();

		paymentSummary = (TextView) paymentEditFragmentRoot.findViewById(R.id.payment_summary);
		paymentSummarySection = (LinearLayout) paymentEditFragmentRoot.findViewById(R.id.payment_summary_section);
		checkMemoSection = paymentEditFragmentRoot.findViewById(R.id.payments_check_memo_section);
		paymentCheckMemo = (EditText) checkMemoSection.findViewById(R.id.payments_check_memo);

		paymentInternalComment = (EditText) paymentEditFragmentRoot.findViewById(R.id.payment_comment);

		saveButton = (ActionButton) paymentEditFragmentRoot.findViewById(R.id.btn_save_payment);
		// Save stays disabled until updatePaymentDate re-evaluates isInputComplete; continueTw,
		// attached to the amount field above, is the other hook tied to the continue button.
		saveButton.setEnabled(false);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitPayment();
			}
		});

		ActionButton cancelButton = (ActionButton) paymentEditFragmentRoot.findViewById(R.id.btn_cancel_payment);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		// On a fresh start the payment is loaded; on re-creation the form is refilled from
		// paymentDetail, which does nothing if that field is null.
		if (savedInstanceState == null) {
			initPaymentLoader();
		} else {
			setupData();
		}

		return paymentEditFragmentRoot;
	}

	private void checkMFA() {
		// The flag must be set before the service starts so that an onStart arriving before the
		// response shows the processing dialog rather than replaying the task.
		mfaTaskRunning = true;
		Intent checkRequired = new Intent();
		// Starts the MFA service by class name with ACTION_CHECK_MFA; its answer is delivered to
		// processMFAResponse.
		checkRequired.setClassName(GoDoughApp.getApp(), ServiceConfig.getServiceName(ServiceConfig.ServiceType.MFA));
		checkRequired.setAction(PaymentEditFragment.ACTION_CHECK_MFA);
		getActivity().startService(checkRequired);
	}

	private void setRecurrenceSummary() {
		// A null or empty rule leaves the summary text unchanged.
		if (recurrenceRule != null && recurrenceRule.length() > 0) {
			PaymentRecurrence rec = new PaymentRecurrence();
			Calendar date = Calendar.getInstance();
			// The recurrence starts at the payment's processed date when one exists, otherwise at
			// the current time.
			if (paymentDate != null && paymentDetail.getPaymentDates().getProcessedDate() != null) {
				date = paymentDetail.getPaymentDates().getProcessedDate();
			}
			rec.setStartDate(date);
			rec.parse(recurrenceRule);
			String s = PaymentRecurrenceFormatter.getRepeatString(getActivity(), getResources(), rec, true);
			paymentSummary.setText(s);
		}
	}

	/**
	 * Synchronized, and together with the "SELECT_DIALOG" tag lookup below it keeps a quick double
	 * tap from opening two calendar dialogs.
	 */
	private synchronized void chooseProcessDate() {

		if (dateList == null || dateList.isEmpty()) {
			((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), getString(R.string.lbl_no_dates));
			return;
		}

		Fragment f = getFragmentManager().findFragmentByTag("SELECT_DIALOG");
		if (f == null) {
			final CalendarDialogFragmentV2 dialog = new CalendarDialogFragmentV2();
			dialog.setTitle(getString(R.string.select_date));

			if (processDate != null) {
				dialog.setSelectedDate(processDate.getProcessedDate());
			}
			// Days before today cannot be picked, and of the later days only those in validDates
			// are offered.
			dialog.setMinimumDate(Calendar.getInstance());
			dialog.setValidDates(validDates);
			dialog.setOnDateChosen(new OnDateChosen() {

				@Override
				public void onDateChosen(Calendar toSet) {
					// The chosen day is matched against dateList by calendar day, so processDate
					// becomes that list's entry, carrying its own formatted text. If no entry
					// matches, processDate stays null and the label reverts to the select-date
					// prompt.
					processDate = null;
					if (dateList != null) {
						for (GoDoughProcessDate date : dateList) {
							if (CalendarUtil.isSameDay(date.getProcessedDate(), toSet)) {
								processDate = date;
								break;
							}
						}
					}

					updatePaymentDate();
					dialog.dismiss();
				}
			});
			dialog.show(getFragmentManager(), "SELECT_DIALOG");
		}
	}

	private void setupData() {
		if (paymentDetail != null) {
			// The nickname is shown when present, otherwise the payee name.
			payeeName.setText(paymentDetail.getPayeeDetails().getPayeeNickname() != null ? paymentDetail.getPayeeDetails().getPayeeNickname() : paymentDetail.getPayeeDetails().getPayeeName());
			payeeType.setText(paymentDetail.getPayeeDetails().getPayeeType());
			paymentStatus.setText(paymentDetail.getPaymentStatus());
			paymentDate.setText(paymentDetail.getPaymentDateMDYFormatted());
			// Seeds processDate from the loaded payment so validation passes before the user picks
			// a new date.
			processDate = paymentDetail.getPaymentDates();

			// Recurring payments grey out the date, since their schedule is edited through the
			// recurrence fragment. Only one-time payments load process dates and make the date
			// tappable.
			if (paymentDetail.getIsPaymentRecurring()) {
				paymentDate.setTextColor(getResources().getColor(R.color.inactiveText));
				lblPaymentDate.setTextColor(getResources().getColor(R.color.inactiveText));
				lblPaymentType.setTextColor(getResources().getColor(R.color.primaryText));
				paymentType.setTextColor(getResources().getColor(R.color.primaryText));
				getChildFragmentManager().beginTransaction().show(recurrenceFrag).commitAllowingStateLoss();
				paymentSummarySection.setVisibility(View.VISIBLE);
			} else {
				initDatesLoader();
				paymentDate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseProcessDate();
					}
				});
			}

			// Memo section appears only when isShowCheckMemo holds, that is for a check payee and
			// a user who is not an iPay business user.
			if (isShowCheckMemo() == true) {
				checkMemoSection.setVisibility(View.VISIBLE);
				paymentCheckMemo.setText(paymentDetail.getPaymentNoteInfo().getCheckMemo());
			} else {
				checkMemoSection.setVisibility(View.GONE);
			}
			paymentAmount.setText(paymentDetail.getPaymentAmountFormatted());
			paymentType.setText(paymentDetail.getIsPaymentRecurring() ? R.string.lbl_payment_reoccuring : R.string.lbl_payment_one_time);
			paymentInternalComment.setText(paymentDetail.getPaymentNoteInfo().getInternalComment());
		}
	}

	@Override
	public ActionButton getContinueActionButton() {
		return saveButton;
	}

	private void initDatesLoader() {
		showLoadingDialog("Loading...");

		// Retry action handed to the loader callback; it reruns initDatesLoader through a new
		// Handler post, so the retry happens in a later message on this thread rather than inside
		// the caller.
		SerializableRunnable runnable = new SerializableRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						initDatesLoader();
					}
				});

			}
		};

		GoDoughLoaderCallback<PaymentsAccountsDates> callback = new GoDoughLoaderCallback<PaymentsAccountsDates>(this, runnable) {

			@Override
			public Loader<PaymentsAccountsDates> onCreateLoader(int id, Bundle args) {
				// The dates depend on the payee, so paymentDetail must be loaded before this
				// loader is created; setupData is the only caller and runs after it is.
				return new PaymentsAccountsDatesLoader(getActivity(), paymentDetail.getPayeeId(), null);
			}

			@Override
			public void onLoadComplete(Loader<PaymentsAccountsDates> arg0, PaymentsAccountsDates data) {
				dismissLoadingDialog();
				dateList = data.getPaymentPaymentDates();

				// With no dates returned, the label and validDates stay as they were and tapping
				// the date shows the no-dates error.
				if (dateList == null || dateList.isEmpty()) {
					return;
				}

				// Refreshes the label and the save button's enabled state for the current
				// processDate now that dates are known.
				updatePaymentDate();
				validDates = new ArrayList<Calendar>(dateList.size());
				for (GoDoughProcessDate date : dateList) {
					validDates.add(date.getProcessedDate());
				}
			}

			@Override
			public void onLoaderReset(Loader<PaymentsAccountsDates> arg0) {

			}

			@Override
			public void onLoadError(Loader<PaymentsAccountsDates> loader, GoDoughException ex) {
				// The general error handler runs first, then the handled hook removes the loading
				// dialog.
				this.handleGeneralError(ex);
				this.onLoadErrorHandled(loader, ex);
			}

			@Override
			public void onLoadErrorHandled(Loader<PaymentsAccountsDates> loader, GoDoughException ex) {
				dismissLoadingDialog();
			}
		};

		// initLoader reuses an existing loader with this id if one exists, so a repeat call does
		// not necessarily fetch again.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID_DATES, null, callback);
	}

	private void updatePaymentDate() {
		// Shows the chosen date's formatted text, or the select-date prompt when processDate is
		// null, then re-enables save only if the input is complete.
		paymentDate.setText(processDate != null ? processDate.getProcessedDateFormatted() : getString(R.string.select_date));
		getContinueActionButton().setEnabled(isInputComplete());
	}

	private void initRecurrenceData() {
		if (recurrenceFrag != null) {
			// Only recurring payments get their start date and recurring info pushed into the
			// recurrence fragment.
			if (paymentDetail.getIsPaymentRecurring()) {
				recurrenceFrag.setStartDate(paymentDetail.getPaymentDates().getProcessedDate());
				recurrenceFrag.setRecurrenceModel(paymentDetail.getPaymentRecurringInfo());
			}
		}
	}

	private void initPaymentLoader() {
		showLoadingDialog();

		SerializableRunnable runnable = new SerializableRunnable() {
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

		// Detail callbacks; their retry runnable reruns initPaymentLoader through a Handler post,
		// as with the dates loader.
		paymentCallbacks = new GoDoughLoaderCallback<PaymentDetail>(this, runnable) {

			@Override
			public Loader<PaymentDetail> onCreateLoader(int id, Bundle args) {
				return new PaymentDetailLoader(getActivity(), paymentId, paymentTypeStr);
			}

			@Override
			public void onLoadComplete(Loader<PaymentDetail> arg0, PaymentDetail data) {
				// Both fields get the same loaded object; setupData then fills the form and
				// initRecurrenceData must follow it so the recurrence fragment is set only after
				// the form has its data.
				originalPaymentDetail = data;
				paymentDetail = data;

				setupData();
				initRecurrenceData();

				getActivity().invalidateOptionsMenu();
				dismissLoadingDialog();

				// When email payments are disabled and the payee type is "email" in any letter
				// case, a non-cancelable dialog is shown whose OK closes the activity.
				if (new FeatureSettings().getPaymentsSettings().isEmailPaymentFeatureEnabled() == false && data.getPayeeDetails().getPayeeType().toLowerCase().equals("email")) {
					showNoEmailPayeesDialog();
				}
			}

			@Override
			public void onLoaderReset(Loader<PaymentDetail> arg0) {

			}

			@Override
			public void onLoadError(Loader<PaymentDetail> loader, GoDoughException ex) {
				this.handleGeneralError(ex);
				this.onLoadErrorHandled(loader, ex);
			}

			@Override
			public void onLoadErrorHandled(Loader<PaymentDetail> loader, GoDoughException ex) {
				dismissLoadingDialog();
			}
		};

		getActivity().getSupportLoaderManager().initLoader(0, null, paymentCallbacks);
	}

	private boolean isShowCheckMemo() {
		// Case-insensitive match of the payee type against "check", done by upper-casing both
		// sides.
		boolean showCheckMemo = paymentDetail.getPayeeDetails().getPayeeType().toUpperCase().equals("check".toUpperCase());
		if (paymentsSettings.isIpayBusinessUser() == true || showCheckMemo == false) {
			return false;
		}
		return true;
	}

	private void showNoEmailPayeesDialog() {
		List<ButtonInfo> buttons1 = new ArrayList<ButtonInfo>();
		buttons1.add(new ButtonInfo(Dialog.BUTTON_POSITIVE, getString(com.telvatra.godough.core.R.string.btn_ok)));
		DialogParams params1 = new DialogParams(getString(com.telvatra.godough.core.payments.R.string.payments_no_email_payess_dialog), buttons1);
		params1.setOnDialogButtonClick(new OnDialogButtonClicked() {

			@Override
			public void onDialogButtonClicked(ButtonInfo button) {
				switch (button.getId()) {
					case Dialog.BUTTON_POSITIVE:
						// Finishing the activity is the only way out, because the dialog is
						// non-cancelable and has a single OK button.
						getActivity().finish();
						break;
				}
			}
		});

		((AbstractActivity) getActivity()).showNonCancelableDialog(params1);
	}

	public void processMFAResponse(Intent intent) {
		// Clears the flag before anything else so later onStart calls fall back to task replay.
		mfaTaskRunning = false;
		dismissLoadingDialog();
		// When the service reports that it has data, MFA is needed: its extras are forwarded to
		// the MFA landing page, whose result arrives in onActivityResult under MFA_REDIRECT.
		// Otherwise the stored request is submitted again at once.
		if (intent.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false) == true) {
			Intent mfaIntent = FeatureNavigatorFascade.getSpecificLandingPage(null, NavType.MFA);
			mfaIntent.putExtras(intent);
			startActivityForResult(mfaIntent, MFA_REDIRECT);
		} else {
			paymentEditFragment.submitData(updatePayment);
		}
	}

	@Override
	public void onRecurrenceSet(String rule) {
		// Stores the rule for submitPayment and hasAnyInputChanged, then refreshes the summary
		// text.
		recurrenceRule = rule;
		setRecurrenceSummary();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After MFA, RESULT_OK resubmits the same stored request, and RESULT_CANCELED tells the
		// transaction activity not to reset its fields.
		if (requestCode == MFA_REDIRECT) {
			if (resultCode == RESULT_OK) {
				submitData(updatePayment);
			} else if (resultCode == RESULT_CANCELED) {
				((GoDoughTransactionActivity) getActivity()).setResetFields(false);
			}
		} else if (resultCode == RESULT_OK && requestCode == 1) {
			getActivity().getSupportLoaderManager().restartLoader(0, null, paymentCallbacks);
			getActivity().setResult(RESULT_OK);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Outside an MFA check, a null submitTask means nothing is pending and no dialog is shown.
		if (!mfaTaskRunning) {
			if (this.submitTask == null) {
				return;
			}
			//The task could have finished while you are away
			if (this.submitTask.isCallbackComplete()) {
				// A finished task's stored error or result is fed to its callback now, since it
				// may have completed while the fragment was stopped.
				if (this.submitTask.hasError()) {
					submitTask.getCallback().onError(submitTask.getError());
				} else {
					submitTask.getCallback().onSuccess(submitTask.getResult());
				}
				return;
			}
		}
		// Reached while MFA is running or the submit task is still in flight, so the processing
		// dialog is put back up.
		showLoadingDialog(getString(R.string.ellipse_processing));
	}

	private class PaymentEditCallback extends GoDoughSubmitTaskCallback<PaymentsStatus> {

		public PaymentEditCallback(Fragment fragment, SerializableRunnable runnable) {
			super(fragment, runnable);
		}

		@Override
		public boolean onError(GoDoughException ex) {
			// Always returns true, so callers treat every error as handled here.
			boolean result = true;
			PaymentEditFragmentActivity activity = (PaymentEditFragmentActivity) getActivity();

			if (activity != null) {
				// A redirect exception whose message, upper-cased in the US locale, maps to the
				// MFA redirect type starts the MFA check and keeps the loading dialog up. Any
				// other error dismisses it and shows the message only if the base callback did not
				// handle it.
				if ((ex instanceof GoDoughRedirectException) == true && GoDoughRedirect.RedirectType.getEnum(ex.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.MFA) {
					activity.setResetFields(false);
					checkMFA();
				} else {
					dismissLoadingDialog();

					if (!super.onError(ex)) {
						activity.showDialog(new DialogParams(getString(R.string.dg_error_title), ex.getMessage()));
					}
				}
				// submitTask is cleared only when the activity is still attached.
				submitTask = null;
			}

			return result;
		}

		@Override
		public void onSuccess(PaymentsStatus paymentUpdateStatus) {
			dismissLoadingDialog();
			// A completed call can still report failure, in which case the server's message is
			// shown in an error dialog instead of the confirmation.
			if (paymentUpdateStatus.isWasSuccessful()) {
				// submitTask is cleared so onStart does not replay this result.
				submitTask = null;
				showSubmissionConfirmation(paymentUpdateStatus);
			} else {
				submitTask = null;
				AbstractActivity activity = ((AbstractActivity) getActivity());

				if (activity != null) {
					activity.showDialog(getString(R.string.dg_error_title), paymentUpdateStatus.getMessage());
				}

			}

		}

		@Override
		public void onProgressUpdate(Integer progress) {

		}

		/**
		 * Shows the confirmation inside the activity's R.id.layout container, with a view built
		 * lazily by the ViewCreator from updatePayment and paymentDetail.
		 */
		public void showSubmissionConfirmation(PaymentsStatus paymentUpdateStatus) {
			GoDoughTransactionActivity activity = (GoDoughTransactionActivity) getActivity();
			if (activity != null) {
				List<ButtonInfo> buttons = new ArrayList<ButtonInfo>();
				buttons.add(new ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok)));
				ViewCreator confirmView = new ViewCreator() {

					@Override
					public View createView() {
						final View confirmPayment = LayoutInflater.from(getContext()).inflate(R.layout.payment_submitted, new RelativeLayout(getActivity()), false);

						TextView tv = (TextView) confirmPayment.findViewById(R.id.confirm_number);
						// The confirmation number shown is the id of the edited payment from the
						// submitted request.
						tv.setText(updatePayment.getPaymentId());

						tv = (TextView) confirmPayment.findViewById(R.id.payee);
						tv.setText(paymentDetail.getPayeeDetails().getPayeeNickname() != null
								? paymentDetail.getPayeeDetails().getPayeeNickname()
								: paymentDetail.getPayeeDetails().getPayeeName());

						tv = (TextView) confirmPayment.findViewById(R.id.account);
						tv.setText(paymentDetail.getPayFromAccountInfo().getAccount().getName());

						tv = (TextView) confirmPayment.findViewById(R.id.amount);
						tv.setText(FormatUtil.formatToDollar(updatePayment.getScheduledPayment().getPaymentAmount()));

						tv = (TextView) confirmPayment.findViewById(R.id.comment);
						tv.setText(updatePayment.getScheduledPayment().getPaymentNoteInfo().getInternalComment());

						View memoSectionConfirmation = confirmPayment.findViewById(R.id.payments_check_memo_section);
						if (isShowCheckMemo() == true) {
							memoSectionConfirmation.setVisibility(View.VISIBLE);
							TextView checkMemoConfirmation = (TextView) confirmPayment.findViewById(R.id.payments_check_memo);
							checkMemoConfirmation.setText(updatePayment.getScheduledPayment().getPaymentNoteInfo().getCheckMemo());
						} else {
							memoSectionConfirmation.setVisibility(View.GONE);
						}

						tv = (TextView) confirmPayment.findViewById(R.id.submit_date);
						// The submission date is the device's current time when the view is built.
						tv.setText(FormatUtil.format(Calendar.getInstance()));

						tv = (TextView) confirmPayment.findViewById(R.id.lbl_scheduled_date);
						tv.setText(paymentsSettings.getBillPayUserDateLabelText());

						tv = (TextView) confirmPayment.findViewById(R.id.scheduled_date);
						tv.setText(FormatUtil.format(updatePayment.getScheduledPayment().getPaymentDate()));

						return confirmPayment;
					}
				};

				DialogParams confirmParams = new DialogParams(getString(R.string.payments_title_payment_confirmation), confirmView, buttons);
				activity.showConfirmationScreen(R.id.layout, confirmParams);
			}
		}
	}

	public SerializableRunnable getRunnable() {
		// Returned runnable starts the MFA service check each time it runs.
		SerializableRunnable mSerializableRunnable = new SerializableRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				checkMFA();
			}
		};

		return mSerializableRunnable;
	}

	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> validationString = new ArrayList<String>();
		// Example: an empty amount with a null processDate yields ["Amount required", "Date
		// required"] and sets error text on both fields.
		boolean isEmptyAmount = paymentAmount.getText() == null || paymentAmount.getText().length() == 0;

		if (isEmptyAmount) {
			validationString.add("Amount required");
		}
		paymentAmount.setError(isEmptyAmount ? getString(R.string.payments_warning_amount) : null);

		boolean isEmptyDate = processDate == null;
		if (isEmptyDate) {
			validationString.add("Date required");
		}
		paymentDate.setError(isEmptyDate ? getString(R.string.payments_warning_date) : null);

		// Null, not an empty list, means there are no validation errors.
		return (validationString.size() == 0) ? null : validationString;
	}

	public void submitData(PaymentsEditPayment mPayment) {
		// The loading dialog stays until the callback dismisses it or an MFA redirect takes over.
		showLoadingDialog(getString(R.string.ellipse_processing));

		// The callback's retry action resubmits the same request object.
		PaymentEditCallback callback = new PaymentEditCallback(this, new SerializableRunnable() {

			@Override
			public void run() {
				submitData(mPayment);
			}
		});

		// Kept in a field so onStart can replay its result, and cleared by the callback once the
		// outcome has been shown.
		submitTask = new PaymentEditTask(callback, mPayment);
		submitTask.execute();
	}

	private void submitPayment() {
		PaymentFuture scheduledPayment = new PaymentFuture();
		// Requires a non-null processDate; the date label and validation both steer the user to
		// choose one first.
		scheduledPayment.setPaymentDate(processDate.getProcessedDate());
		scheduledPayment.setPaymentAmount(paymentAmount.getCents());

		PaymentNoteInfo paymentNoteInfo = paymentDetail.getPaymentNoteInfo();
		// The memo is sent only when the memo section is shown; otherwise it is set to null.
		paymentNoteInfo.setCheckMemo(isShowCheckMemo() ? paymentCheckMemo.getText().toString() : null);
		paymentNoteInfo.setInternalComment(paymentInternalComment.getText().toString());
		scheduledPayment.setPaymentNoteInfo(paymentNoteInfo);

		// if repeat summary field has been edited, build new payment rec info object from recurrenceRule-- else use existing payment detail rec info.
		PaymentRecurringInfo recurringInfo;
		// A recurring payment with a new rule gets recurring info rebuilt from that rule, starting
		// at the payment's processed date. Otherwise the loaded recurring info is sent unchanged.
		if (paymentDetail.getIsPaymentRecurring() && recurrenceRule != null) {
			PaymentRecurrence rec = new PaymentRecurrence();
			rec.setStartDate(paymentDetail.getPaymentDates().getProcessedDate());
			rec.parse(recurrenceRule);

			recurringInfo = PaymentRecurrenceFormatter.getRecurrenceInfo(getActivity(), getResources(), rec);
		} else {
			recurringInfo = paymentDetail.getPaymentRecurringInfo();
		}

		scheduledPayment.setRecurringInfo(recurringInfo);
		// Account, payee and recurring flag are copied from the loaded detail because the form
		// does not edit them.
		scheduledPayment.setPayFromAccountId(paymentDetail.getPayFromAccountInfo().getAccount().getId());
		scheduledPayment.setPayeeId(paymentDetail.getPayeeId());
		scheduledPayment.setIsPaymentRecurring(paymentDetail.getIsPaymentRecurring());

		// Stored in a field before submission so an MFA retry and the confirmation view can reuse
		// it.
		updatePayment = new PaymentsEditPayment();
		updatePayment.setPaymentId(paymentId);
		updatePayment.setScheduledPayment(scheduledPayment);

		submitData(updatePayment);
	}

	public boolean hasAnyInputChanged() {
		// Any change to the date, the amount in cents or the internal comment counts as a change
		// before the recurrence check is reached.
		boolean isDifferent = processDate.getProcessedDate().equals(originalPaymentDetail.getPaymentDates().getProcessedDate()) == false
				|| paymentAmount.getCents() != paymentDetail.getPaymentAmount()
				|| paymentDetail.getPaymentNoteInfo().getInternalComment().equals(paymentInternalComment.getText().toString()) == false;
		if (isDifferent == true) {
			return true;
		}

		// For recurring payments, the original recurrence is rebuilt from the original recurring
		// info and the new one is parsed from recurrenceRule. The result is whether the two
		// differ.
		if (paymentDetail.getIsPaymentRecurring() == true) {
			PaymentRecurrence originalRec = new PaymentRecurrence();
			originalRec.setStartDate(originalPaymentDetail.getPaymentDates().getProcessedDate());
			recurrenceFrag.copyRecurringInfoToRecurrence(originalPaymentDetail.getPaymentRecurringInfo(), originalRec);

			PaymentRecurrence newRec = new PaymentRecurrence();
			newRec.setStartDate(paymentDetail.getPaymentDates().getProcessedDate());
			newRec.parse(recurrenceRule);

			isDifferent = !newRec.equals(originalRec);
		}

		return isDifferent;
	}
}
