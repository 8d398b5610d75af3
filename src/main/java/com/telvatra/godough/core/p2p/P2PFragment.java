/*
 * Drives the pay-a-person form: accounts load first, then payees; choosing a payee loads its
 * payment dates; the submit button builds one P2PPayment and sends it. The accounts list keeps a
 * placeholder at index 0, and the payees list keeps two leading rows (select, add person), so the
 * loaders clear and refill only the entries after those rows. A payment whose reply or error asks
 * for MFA starts the MFA service. Its answer comes through processMFAResponse, which either opens
 * the MFA screen, whose OK result resends the same payment, or resends the payment at once.
 * Missing data is reported to the hosting GoDoughTransactionActivity through onNoData with a
 * MissingData value.
 */
package com.telvatra.godough.core.p2p;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.adapters.GoDoughAccountSpinnerArrayAdapter;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.p2p.model.P2PAccountsResponse;
import com.telvatra.godough.core.p2p.model.P2PPayee;
import com.telvatra.godough.core.p2p.model.P2PPayees;
import com.telvatra.godough.core.p2p.model.P2PPayment;
import com.telvatra.godough.core.p2p.model.P2PPaymentDate;
import com.telvatra.godough.core.p2p.model.P2PPaymentStatus;
import com.telvatra.godough.core.p2p.model.P2PSettings;
import com.telvatra.godough.core.service.model.ServiceConfig;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pay a person: the account to pay from, the payee (or a new person added on the spot), a date
 * from the payee's dates, amount and memo. A payment the server wants stepped up goes through MFA
 * and is sent again.
 */
public class P2PFragment extends GoDoughFloatingActionButtonFragment implements AdapterView.OnItemSelectedListener {
	private static final long serialVersionUID = 1L;

	/** What the screen lacks, for P2PFragmentActivity.onNoData. */
	public enum MissingData {
		PAYEE, PAY_FROM, PAYEE_NOT_SELECTED, DATES
	}

	protected static final String ACTION_CHECK_MFA = "com.telvatra.godough.core.p2p.P2PFragment.ACTION_CHECK_MFA";
	/**
	 * Request code for the MFA screen; onActivityResult matches on it to resend the payment.
	 */
	public static final int MFA_REDIRECT = 0;
	/**
	 * Loader ids are distinct so the accounts and payees loaders can be restarted without
	 * replacing each other.
	 */
	private static final int LOADER_ACCOUNTS = 0;
	private static final int LOADER_PAYEES = 1;
	/** Payee spinner rows: 0 is the hidden "select" row, 1 "add person", payees from 2. */
	private static final int ADD_PERSON_POSITION = 1;

	private Spinner fromSpinner, payeeSpinner, dateSpinner;
	private TextView dateLabel, deliveryDate;
	private FeatureDollarAmountEditText amountEditText;
	private EditText memoEditText;
	private ActionButton submitButton;

	private final List<GoDoughAccount> accounts = new ArrayList<GoDoughAccount>();
	private final List<P2PPayee> payees = new ArrayList<P2PPayee>();
	/**
	 * dates and dateNames stay index-aligned: dateNames feeds the date spinner, and dates holds
	 * the objects read at the same position.
	 */
	private final List<P2PPaymentDate> dates = new ArrayList<P2PPaymentDate>();
	private final List<String> dateNames = new ArrayList<String>();
	private GoDoughAccountSpinnerArrayAdapter<GoDoughAccount> fromAdapter;
	private P2PPayeeArrayAdapter<P2PPayee> payeeAdapter;
	private ArrayAdapter<String> dateAdapter;
	private P2PSettings settings;
	/**
	 * The payee whose dates were loaded last; null until one is chosen.
	 */
	private P2PPayee payee;
	/**
	 * Built once per submit and kept, so retries and MFA resends send the same payment.
	 */
	private P2PPayment payment;
	/**
	 * Set while the MFA service is checking and cleared when its answer arrives.
	 */
	private boolean mfaTaskRunning;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.p2p_fragment, container, false);
		fromSpinner = (Spinner) view.findViewById(R.id.p2p_from_account);
		payeeSpinner = (Spinner) view.findViewById(R.id.p2p_payee);
		dateSpinner = (Spinner) view.findViewById(R.id.p2p_date);
		dateLabel = (TextView) view.findViewById(R.id.p2p_date_label);
		deliveryDate = (TextView) view.findViewById(R.id.p2p_delivery_date);
		amountEditText = (FeatureDollarAmountEditText) view.findViewById(R.id.p2p_amount);
		memoEditText = (EditText) view.findViewById(R.id.p2p_memo);
		submitButton = (ActionButton) view.findViewById(R.id.p2p_submit);

		// Placeholder row that fills index 0 of accounts; setHideFirstRowInList keeps it out of
		// the dropdown.
		GoDoughAccount selectAccount = new GoDoughAccount();
		selectAccount.setAccountAdapterName(getString(R.string.p2p_lbl_select_account));
		fromAdapter = new GoDoughAccountSpinnerArrayAdapter<GoDoughAccount>(getActivity(), accounts, selectAccount);
		fromAdapter.setHideFirstRowInList(true);
		fromSpinner.setAdapter(fromAdapter);
		P2PPayee addPerson = new P2PPayee();
		addPerson.setNickname(getString(R.string.p2p_lbl_select_payee));
		payeeAdapter = new P2PPayeeArrayAdapter<P2PPayee>(getActivity(), payees, addPerson, R.layout.spinner_item_1_line_dropdown,
				R.layout.spinner_item_1_line_selected_color_state_alpha);
		payeeSpinner.setAdapter(payeeAdapter);
		dateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_1_line_selected, R.id.text1, dateNames);
		dateAdapter.setDropDownViewResource(R.layout.spinner_item_1_line_dropdown);
		dateSpinner.setAdapter(dateAdapter);
		fromSpinner.setOnItemSelectedListener(this);
		payeeSpinner.setOnItemSelectedListener(this);
		dateSpinner.setOnItemSelectedListener(this);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unchosen payee is reported through onNoData before validation runs, so the
				// user gets that message instead of the generic missing-fields list.
				if (payee == null) {
					((GoDoughTransactionActivity) getActivity()).onNoData(MissingData.PAYEE_NOT_SELECTED);
				} else if (validInput(v)) {
					// The date is read by the spinner's position from dates, which is
					// index-aligned with dateNames.
					payment = new P2PPayment(payee, getFromAccount(), dates.get(dateSpinner.getSelectedItemPosition()).getProcessedDate(),
							amountEditText.getCents(), memoEditText.getText().toString());
					submitData();
				}
			}
		});
		loadData();
		return view;
	}

	/** Loads the form again (accounts, then payees) once the current callback has returned. */
	private AbstractActivity.SerializableRunnable retry() {
		return new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				// Posting defers loadData until the failing callback has returned, so the loader
				// is not restarted from inside its own callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						loadData();
					}
				});
			}
		};
	}

	private void loadData() {
		showLoadingDialog();
		// restartLoader rather than initLoader, so a retry or payAnother fetches fresh data
		// instead of getting the cached result.
		LoaderManager.getInstance(this).restartLoader(LOADER_ACCOUNTS, null, new GoDoughLoaderCallback<P2PAccountsResponse>(this, retry()) {
			@Override
			public Loader<P2PAccountsResponse> onCreateLoader(int id, Bundle args) {
				return new P2PAccountsLoader(getActivity());
			}

			@Override
			public void onLoadComplete(Loader<P2PAccountsResponse> loader, P2PAccountsResponse data) {
				// settings may be null; the date label and updateDeliveryDate both check for that.
				settings = data.getP2PSettings();
				// Only entries after the placeholder are replaced, so a reload does not duplicate
				// accounts. A size of 1 afterwards means the server returned no accounts.
				accounts.subList(1, accounts.size()).clear();
				accounts.addAll(data.getP2PAccounts());
				fromAdapter.notifyDataSetChanged();
				if (accounts.size() == 1) {
					dismissLoadingDialog();
					((GoDoughTransactionActivity) getActivity()).onNoData(MissingData.PAY_FROM);
					return;
				}
				// When extraAccount is set, the account with the same id is preselected; the loop
				// is skipped when it is null.
				for (int i = 1; extraAccount != null && i < accounts.size(); i++) {
					if (accounts.get(i).getId().equals(extraAccount.getId())) {
						fromSpinner.setSelection(i);
					}
				}
				if (settings != null && settings.getP2PUserDateLabelText() != null) {
					dateLabel.setText(settings.getP2PUserDateLabelText());
				}
				// Payees load only after accounts succeed, and the loading dialog shown by
				// loadData stays up until the payees callback dismisses it.
				loadPayees();
			}

			@Override
			public void onLoadError(Loader<P2PAccountsResponse> loader, GoDoughException error) {
				handleGeneralError(error);
				onLoadErrorHandled(loader, error);
			}

			@Override
			public void onLoadErrorHandled(Loader<P2PAccountsResponse> loader, GoDoughException error) {
				dismissLoadingDialog();
			}
		});
	}

	private void loadPayees() {
		LoaderManager.getInstance(this).restartLoader(LOADER_PAYEES, null, new GoDoughLoaderCallback<P2PPayees>(this, retry()) {
			@Override
			public Loader<P2PPayees> onCreateLoader(int id, Bundle args) {
				return new P2PPayeesLoader(getActivity());
			}

			@Override
			public void onLoadComplete(Loader<P2PPayees> loader, P2PPayees data) {
				dismissLoadingDialog();
				// Keeps the select and add-person rows. A size of 2 after the refill means there
				// are no payees.
				payees.subList(2, payees.size()).clear();
				payees.addAll(data.getP2PPayees());
				payeeAdapter.notifyDataSetChanged();
				if (payees.size() == 2) {
					((GoDoughTransactionActivity) getActivity()).onNoData(MissingData.PAYEE);
				}
			}

			@Override
			public void onLoadError(Loader<P2PPayees> loader, GoDoughException error) {
				handleGeneralError(error);
				onLoadErrorHandled(loader, error);
			}

			@Override
			public void onLoadErrorHandled(Loader<P2PPayees> loader, GoDoughException error) {
				dismissLoadingDialog();
			}
		});
	}

	/** The payee's dates; none → the no-dates message. */
	private void loadDates(final P2PPayee forPayee) {
		showLoadingDialog();
		// On retry the dates are requested again for the same payee that was asked for first.
		new GetPaymentDatesTask(forPayee, new GoDoughSubmitTaskCallback<List<P2PPaymentDate>>(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				loadDates(forPayee);
			}
		}) {
			@Override
			public void onProgressUpdate(Integer percent) {
			}

			@Override
			public void onSuccess(List<P2PPaymentDate> result) {
				dismissLoadingDialog();
				// A reply for a payee the user has since left is dropped, so a slow answer cannot
				// overwrite the dates of the current payee.
				if (forPayee != payee) {
					return;
				}
				dates.clear();
				dateNames.clear();
				// A null result is handled like an empty list and leads to the DATES no-data
				// message.
				for (P2PPaymentDate date : result == null ? new ArrayList<P2PPaymentDate>() : result) {
					dates.add(date);
					dateNames.add(date.getProcessedDateFormatted());
				}
				dateAdapter.notifyDataSetChanged();
				updateDeliveryDate();
				if (dates.isEmpty() && getActivity() != null) {
					((GoDoughTransactionActivity) getActivity()).onNoData(MissingData.DATES);
				}
			}

			@Override
			public boolean onError(GoDoughException ex) {
				dismissLoadingDialog();
				return super.onError(ex);
			}
		}).execute();
	}

	private void updateDeliveryDate() {
		// The arrival date shows only when settings enable the estimated-arrival calendar and
		// there is at least one date.
		boolean show = settings != null && settings.isP2PEstimatedArrivalCalendarEnabled() && !dates.isEmpty();
		deliveryDate.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			String label = settings.getP2PDeliveryDateLabelText() == null ? "" : settings.getP2PDeliveryDateLabelText() + " ";
			// Math.max guards against a -1 position, which the spinner reports while nothing is
			// selected, e.g. just after its data changes; the first date is used then.
			deliveryDate.setText(label + dates.get(Math.max(dateSpinner.getSelectedItemPosition(), 0)).getDeliveredDateFormatted());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == payeeSpinner) {
			if (position == ADD_PERSON_POSITION) {
				// Selection returns to the current payee, or to row 0 if there is none, so the
				// add-person row never stays selected and picking it again later still counts as a
				// change.
				payeeSpinner.setSelection(payee == null ? 0 : payees.indexOf(payee));
				showAddPersonDialog();
			} else if (position > ADD_PERSON_POSITION && payees.get(position) != payee) {
				payee = payees.get(position);
				dates.clear();
				dateNames.clear();
				dateAdapter.notifyDataSetChanged();
				loadDates(payee);
			}
		} else if (parent == dateSpinner) {
			updateDeliveryDate();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private GoDoughAccount getFromAccount() {
		// Position 0 is the placeholder, so it gives null, which getValidationString reports as
		// the missing pay-from field.
		return fromSpinner.getSelectedItemPosition() > 0 ? accounts.get(fromSpinner.getSelectedItemPosition()) : null;
	}

	/** Name, e-mail and keyword of the person to add; the server checks them. */
	private void showAddPersonDialog() {
		final View form = LayoutInflater.from(getActivity()).inflate(R.layout.p2p_add_person_dialog, new RelativeLayout(getActivity()), false);
		new AlertDialog.Builder(getActivity()).setTitle(R.string.p2p_title_add_person).setView(form)
				.setNegativeButton(R.string.btn_cancel, null)
				.setPositiveButton(R.string.p2p_button_add, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The id is null for a new person; the entered fields are trimmed and sent
						// without local checks.
						addPerson(new P2PPayee(null, text(form, R.id.p2p_first_name), text(form, R.id.p2p_last_name),
								text(form, R.id.p2p_email), text(form, R.id.p2p_keyword)));
					}
				}).show();
	}

	private static String text(View form, int id) {
		return ((EditText) form.findViewById(id)).getText().toString().trim();
	}

	private void addPerson(final P2PPayee person) {
		showLoadingDialog(getString(R.string.dg_processing));
		new SubmitP2PAddPayeeTask(person, new GoDoughSubmitTaskCallback<P2PPayee>(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				addPerson(person);
			}
		}) {
			@Override
			public void onProgressUpdate(Integer percent) {
			}

			@Override
			public void onSuccess(P2PPayee added) {
				dismissLoadingDialog();
				if (getActivity() == null) {
					return;
				}
				// A refused add keeps the dialog closed and shows the server's message; the payee
				// list is left unchanged.
				if (!added.getAddPayeeStatus().getWasSuccessful()) {
					((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), added.getAddPayeeStatus().getMessage());
					return;
				}
				payees.add(added);
				payeeAdapter.notifyDataSetChanged();
				// Selecting the new last row fires onItemSelected, which makes it the payee and
				// loads its dates.
				payeeSpinner.setSelection(payees.size() - 1);
			}

			@Override
			public boolean onError(GoDoughException ex) {
				dismissLoadingDialog();
				return super.onError(ex);
			}
		}).execute();
	}

	private void checkMFA() {
		// The loading dialog from submitData is left up while the service runs; processMFAResponse
		// dismisses it.
		mfaTaskRunning = true;
		Intent intent = new Intent();
		intent.setClassName(GoDoughApp.getApp(), ServiceConfig.getServiceName(ServiceConfig.ServiceType.MFA));
		intent.setAction(ACTION_CHECK_MFA);
		getActivity().startService(intent);
	}

	/**
	 * Gives a runnable that starts the MFA check again.
	 */
	public AbstractActivity.SerializableRunnable getRunnable() {
		return new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				checkMFA();
			}
		};
	}

	/**
	 * The MFA service's answer: a challenge opens the MFA screen, whose result comes back in
	 * onActivityResult; no challenge sends the payment again.
	 */
	public void processMFAResponse(Intent intent) {
		mfaTaskRunning = false;
		dismissLoadingDialog();
		// A true SERVICE_RESULT_HAS_DATA extra means the user must answer a challenge, so all the
		// service's extras go to the MFA landing page.
		if (intent.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false)) {
			Intent landingPage = FeatureNavigatorFascade.getSpecificLandingPage(null, NavigationConfig.NavType.MFA);
			landingPage.putExtras(intent);
			startActivityForResult(landingPage, MFA_REDIRECT);
		} else {
			submitData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MFA_REDIRECT) {
			((GoDoughTransactionActivity) getActivity()).setResetFields(false);
			// Only RESULT_OK resends. Any other result leaves the form filled and the payment
			// unsent.
			if (resultCode == Activity.RESULT_OK) {
				submitData();
			}
		}
	}

	private void submitData() {
		showLoadingDialog(getString(R.string.p2p_ellipse_paying));
		// The retry runnable resends the same stored payment field.
		new SubmitP2PPaymentTask(payment, new PaymentCallback(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				submitData();
			}
		})).execute();
	}

	private class PaymentCallback extends GoDoughSubmitTaskCallback<P2PPayment> {
		PaymentCallback(Fragment fragment, AbstractActivity.SerializableRunnable retry) {
			super(fragment, retry);
		}

		@Override
		public void onProgressUpdate(Integer percent) {
		}

		@Override
		public void onSuccess(final P2PPayment result) {
			final P2PFragmentActivity activity = (P2PFragmentActivity) getActivity();
			if (activity == null) {
				return;
			}
			P2PPaymentStatus status = result.getP2PPaymentStatus();
			// An MFA redirect in the status returns before dismissLoadingDialog, so the dialog
			// spans the MFA check too.
			if (status.getRedirect() == P2PPaymentStatus.Redirect.MFA) {
				activity.setResetFields(false);
				checkMFA();
				return;
			}
			dismissLoadingDialog();
			// A blocked status or a SPLASH redirect logs the user out; a payment that was not made
			// shows the server's message; otherwise the confirmation screen appears.
			if (status.isBlocked() || status.getRedirect() == P2PPaymentStatus.Redirect.SPLASH) {
				activity.processLogout();
			} else if (!status.isWasPersonPaid()) {
				activity.showDialog(getString(R.string.dg_error_title), status.getMessage());
			} else {
				List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
				buttons.add(new DialogUtil.ButtonInfo(Activity.RESULT_OK, getString(R.string.p2p_button_pay_another)));
				DialogUtil.ViewCreator viewCreator = new DialogUtil.ViewCreator() {
					@Override
					public View createView() {
						// Apart from the confirmation number, the confirmation shows the fields of
						// the payment that was sent, not those of the reply.
						View view = LayoutInflater.from(activity).inflate(R.layout.p2p_submitted, new RelativeLayout(activity), false);
						((TextView) view.findViewById(R.id.p2p_confirmation_number)).setText(result.getP2PPaymentStatus().getConfirmationNumber());
						((TextView) view.findViewById(R.id.p2p_confirm_payee)).setText(payment.getPayee().getNickname());
						((TextView) view.findViewById(R.id.p2p_confirm_from)).setText(payment.getAccount().getName());
						((TextView) view.findViewById(R.id.p2p_confirm_date)).setText(FormatUtil.format(payment.getPaymentDate()));
						((TextView) view.findViewById(R.id.p2p_confirm_amount)).setText(FormatUtil.formatToDollar(payment.getAmount()));
						((TextView) view.findViewById(R.id.p2p_confirm_memo)).setText(payment.getMemo());
						return view;
					}
				};
				activity.showConfirmationScreen(R.id.layout, new DialogUtil.DialogParams(getString(R.string.p2p_title_person_paid),
						viewCreator, buttons), getString(R.string.p2p_button_pay_another), getString(R.string.p2p_button_done));
			}
		}

		@Override
		public boolean onError(GoDoughException error) {
			P2PFragmentActivity activity = (P2PFragmentActivity) getActivity();
			// A redirect error whose message uppercases to MFA takes the same MFA path as a
			// redirect status; Locale.US keeps the uppercasing independent of the device language.
			if (activity != null && error instanceof GoDoughRedirectException
					&& GoDoughRedirect.RedirectType.getEnum(error.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.MFA) {
				activity.setResetFields(false);
				checkMFA();
				return true;
			}
			dismissLoadingDialog();
			// When the base callback does not handle the error, its message is shown in an error
			// dialog. true is returned in every case.
			if (activity != null && !super.onError(error)) {
				activity.showDialog(getString(R.string.dg_error_title), error.getMessage());
			}
			return true;
		}
	}

	/** True once a payee, an amount or a memo has been entered. */
	public boolean formHasData() {
		return payee != null || amountEditText.getCents() > 0 || !TextUtils.isEmpty(memoEditText.getText());
	}

	/** Clears payee, date, amount and memo for another payment and reloads the form; the account stays. */
	public void payAnother() {
		payee = null;
		payment = null;
		dates.clear();
		dateNames.clear();
		dateAdapter.notifyDataSetChanged();
		// Row 0 is not above the add-person position, so this selection does not trigger a dates
		// load.
		payeeSpinner.setSelection(0);
		amountEditText.setText("");
		memoEditText.setText("");
		updateDeliveryDate();
		// Accounts and payees are fetched again; the from-account selection is not reset here.
		loadData();
	}

	@Override
	protected ArrayList<String> getValidationString() {
		// Each missing field adds its label; an amount of zero or less counts as missing.
		ArrayList<String> errors = new ArrayList<String>();
		if (getFromAccount() == null) {
			errors.add(getString(R.string.p2p_lbl_pay_from));
		}
		if (payee == null) {
			errors.add(getString(R.string.p2p_lbl_payee));
		}
		if (dates.isEmpty()) {
			errors.add(getString(R.string.p2p_lbl_date));
		}
		if (amountEditText.getCents() <= 0) {
			errors.add(getString(R.string.p2p_lbl_amount));
		}
		// null when nothing is missing, otherwise the labels of the missing fields.
		return errors.isEmpty() ? null : errors;
	}
}
