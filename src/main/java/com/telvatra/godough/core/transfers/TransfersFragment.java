/*
 * Runs a money-transfer form in which the user picks a source account, a destination that depends
 * on that source, an optional transfer type offered by the destination, an amount, a date and a
 * memo, and then submits. Source accounts come from a loader, and choosing one starts a task that
 * fetches its destinations; choosing a destination rebuilds the type list and moves the date up to
 * its earliest allowed day. After each change, updateSectionState enables every field only once
 * the fields before it are filled. Submission runs a task whose callback shows a confirmation or
 * an error. An MFA redirect error instead starts an MFA service check, whose reply either opens an
 * MFA screen or resubmits the same stored transfer.
 */
package com.telvatra.godough.core.transfers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.adapters.GoDoughAccountSpinnerArrayAdapter;
import com.telvatra.godough.core.adapters.GoDoughDateSpinnerArrayAdapter;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.service.model.ServiceConfig;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.tasks.GoDoughTaskCallback;
import com.telvatra.godough.core.transfers.model.Transfer;
import com.telvatra.godough.core.transfers.model.TransferOption;
import com.telvatra.godough.core.transfers.model.TransferToAccount;
import com.telvatra.godough.core.util.DateUtils;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.util.ThemeUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText;
import com.telvatra.android.widget.calendar.OnDateChosen;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TransfersFragment extends GoDoughFloatingActionButtonFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Loader id shared by initLoader and by restartLoader in transferAnother, so a fresh form
	 * reloads the same source account list through the same callbacks.
	 */
	private static final int LOADER_ID_FROM = 1;
	private Activity act;
	private Spinner transferFrom;
	private Spinner transferTo;
	private TransferOptionTypeAdapter typeAdapter;
	private FeatureDollarAmountEditText amountEditText;
	private Spinner dateSpinner;
	private ActionButton submitButton;
	/**
	 * Backing lists for the two account spinners; once built by the setup methods or the load
	 * callbacks, index 0 holds a placeholder title row, so real accounts start at position 1.
	 */
	private List<GoDoughAccount> accountFromList = new ArrayList<GoDoughAccount>();
	private List<TransferToAccount> accountToList = new ArrayList<TransferToAccount>();

	private GoDoughAccount fromAccount;
	/**
	 * Id of the source whose destinations were last requested; loadToAccounts compares against it
	 * to skip a repeat fetch, and the retry runnable nulls it to force one.
	 */
	private String fromAccountId;
	private TransferToAccount toAccount;
	private TransferOption paymentType;
	private Calendar transferDate;
	private Spinner paymentTypeSpinner;
	private GoDoughAccountSpinnerArrayAdapter<GoDoughAccount> fromAdapter;
	private GoDoughAccountSpinnerArrayAdapter<TransferToAccount> toAdapter;
	/**
	 * Earliest date the calendar dialog allows, set by checkTransferDate from the destination's
	 * first valid date or from the start of today.
	 */
	private Calendar calendarStartDate;
	public static final String ACCOUNT_NO_FROM_DATA = "ACCOUNT_NO_FROM_DATA";
	public static final String ACCOUNT_NO_TO_DATA = "ACCOUNT_NO_TO_DATA";
	private EditText memoEditText;
	private GoDoughLoaderCallback<List<GoDoughAccount>> fromCallbacks;
	private TextView transferToTv, typeTv, dateTv, memoTV, amountTv;
	private View typeSection;
	/**
	 * Both this field and the next hold this fragment once onCreateView runs; one is handed to the
	 * loader callback, the other is used by processMFAResponse to resubmit.
	 */
	private TransfersFragment transferFragment;
	private TransfersFragment fragment;
	private Transfer transfer;
	/**
	 * Non-null while a submission is pending; the callbacks null it once they run with an attached
	 * activity, and onCreateView and onStart read it to skip reloading and to replay a finished
	 * result.
	 */
	protected SubmitTransferTask submitTask;
    protected static final String ACTION_CHECK_MFA = "com.telvatra.godough.core.transfers.TransfersFragment.ACTION_CHECK_MFA";
	
	/**
	 * True from checkMFA until processMFAResponse or transferAnother; while set, onCreateView
	 * skips the loaders and onStart puts the progress dialog back up.
	 */
	private Boolean mfaTaskRunning = false;
	
	/**
	 * The flag is set before the MFA service starts, so a view recreated while the check is
	 * running does not restart the loaders; processMFAResponse clears it.
	 */
	private void checkMFA(){
		mfaTaskRunning = true;
        Intent intent = new Intent();
        intent.setClassName(GoDoughApp.getApp(), ServiceConfig.getServiceName(ServiceConfig.ServiceType.MFA));
        intent.setAction(ACTION_CHECK_MFA);
        getActivity().startService(intent);
	}
	
	private synchronized void chooseTransferDate()
	{
		// The tag lookup skips opening another calendar dialog while one under this tag is
		// attached, so repeated touch or key events on the date spinner do not stack dialogs.
		if(getFragmentManager().findFragmentByTag("SELECT_DIALOG") == null)
		{
			CalendarDialogFragmentV2 dialog = new CalendarDialogFragmentV2();
			dialog.setTitle("");
			if(transferDate != null) dialog.setSelectedDate(transferDate);
			// Without a prior checkTransferDate call the minimum is the current moment, including
			// the time of day.
			if(calendarStartDate == null)
				calendarStartDate = Calendar.getInstance();
			dialog.setMinimumDate(calendarStartDate);
			dialog.setWeekendSelectable(true);
			dialog.setOnDateChosen(new OnDateChosen()
			{
				@Override
				public void onDateChosen(Calendar date)
				{
					// The chosen date is cloned so later changes to the dialog's calendar cannot
					// alter the stored date; updateTransferDate then rebuilds the spinner and
					// refreshes field states.
					transferDate = (Calendar) date.clone();
					updateTransferDate();
					dialog.dismiss();
				}
			});
			dialog.show(getFragmentManager(), "SELECT_DIALOG");
		}
	}

	private void initLoaders()
	{
		showLoadingDialog();
		// The retry re-runs initLoaders through a new Handler post, so the reload happens on a
		// later message instead of inside the failing callback.
		AbstractActivity.SerializableRunnable retryRunnable = new AbstractActivity.SerializableRunnable()
		{
			@Override
			public void run()
			{
				new Handler().post(new Runnable()
				{
					
					@Override
					public void run()
					{
						initLoaders();
					}
				});
			}
		};
		fromCallbacks = new GoDoughLoaderCallback<List<GoDoughAccount>>(transferFragment, retryRunnable)
		{

			@Override
			public void onLoaderReset(Loader<List<GoDoughAccount>> loader)
			{
			}

			@Override
			public void onLoadComplete(Loader<List<GoDoughAccount>> loader, List<GoDoughAccount> accounts)
			{
				// The loader's list becomes the backing list, and the placeholder is inserted into
				// that same list object below.
				accountFromList = accounts;
				dismissLoadingDialog();
				updateTransferDate();
				if(accounts != null && !accounts.isEmpty())
				{
					// Skips the insert when the first entry already has the placeholder name, so a
					// list that was mutated on an earlier delivery does not get a second title row
					// and positions stay shifted by exactly one.
					if(!accountFromList.get(0).getName().equals(getString(R.string.transfers_choose_an_account)))
					{
						GoDoughAccount acct = new GoDoughAccount();
						acct.setName(getString(R.string.transfers_choose_an_account));
						accountFromList.add(0, acct);
					}
					fromAdapter.clear();
					fromAdapter.addAll(accountFromList);
					fromAdapter.notifyDataSetChanged();
					int position;
					// With a destination already chosen, the existing source is reselected by
					// adapter equality; with none, extraAccount decides the selection if set;
					// otherwise the placeholder stays shown.
					if(toAccount != null)
					{
						if(fromAccount == null)
							return;
						position = fromAdapter.getPosition(fromAccount);
					}
					else if(extraAccount == null)
						return;
					else
					{
						// A position of 0 means extraAccount matched no real entry, so the
						// not-found dialog is shown and item 0 is taken.
						position = getAccountPosition(extraAccount, accountFromList);
						if(position == 0)
							accountNotFoundDialog((AbstractActivity) getActivity(), "transfers", GoDoughApp.getUserSettings().getUserMenu().getTransfers().getText());
						fromAccount = fromAdapter.getItem(position);
					}
					// When this changes the selection, onItemSelected records the source for
					// positions above 0 and fetches its destinations.
					transferFrom.setSelection(position);
				}
				else
				{
					((GoDoughTransactionActivity) getActivity()).onNoData(ACCOUNT_NO_FROM_DATA);
				}
			}

			@Override
			public void onLoadError(Loader<List<GoDoughAccount>> loader, GoDoughException error)
			{
				// handleGeneralError reports the error, and the handled hook then closes the
				// progress dialog opened by initLoaders.
				handleGeneralError(error);
				onLoadErrorHandled(loader, error);
			}

			@Override
			public void onLoadErrorHandled(Loader<List<GoDoughAccount>> loader, GoDoughException error)
			{
				dismissLoadingDialog();
			}

			@Override
			public Loader<List<GoDoughAccount>> onCreateLoader(int id, Bundle args)
			{
				return new TransferFromAccountsLoader(getActivity());
			}
		};
		// initLoader reuses an existing loader with this id on the activity's loader manager and
		// can redeliver its last result, which is why onLoadComplete guards against a repeated
		// placeholder.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID_FROM, null, fromCallbacks);
	}

	/**
	 * Destinations are fetched only when the source id differs from the last request. Example:
	 * choosing A, then A again fetches once; choosing A, then B clears the destination and type
	 * and fetches for B, so choices made under A cannot be submitted with B.
	 */
	private void loadToAccounts(final GoDoughAccount tempFromAccount)
	{
		if(fromAccountId == null || !fromAccountId.equals(tempFromAccount.getId()))
		{
			transferTo.setSelection(0);
			toAccount = null;
			paymentType = null;
			// Runs after paymentType is nulled and toAccount is cleared, so the type section is
			// hidden.
			setupPaymentType();
			showLoadingDialog(getString(R.string.dg_loading_accounts));
			GetTransferToAccountsTask task = new GetTransferToAccountsTask(tempFromAccount,
					new ToAccountTaskCallback(this, new AbstractActivity.SerializableRunnable()
					{
						@Override
						public void run()
						{
							fromAccountId = null;
							loadToAccounts(tempFromAccount);
						}
					}));
			task.execute();
		}
		// Recorded whether or not a fetch started, so a second selection of the same source made
		// while the fetch is still running does not start another fetch.
		fromAccountId = tempFromAccount.getId();
	}

	/**
	 * Delivers the destination fetch back into this fragment's spinner and list.
	 */
	class ToAccountTaskCallback extends GoDoughTaskCallback<List<TransferToAccount>>
	{

		ToAccountTaskCallback(Fragment parentFragment, AbstractActivity.SerializableRunnable retryRunnable)
		{
			super(parentFragment, retryRunnable);
		}

		@Override
		public void onProgressUpdate(Integer progress)
		{

		}
		
		@Override
		public boolean onError(GoDoughException error){
			// The progress dialog is closed before any error dialog; a false result from the base
			// callback means it did not deal with the error, so a general error is shown, and true
			// is returned so the error counts as handled.
			dismissLoadingDialog();
			if(!super.onError(error))
			{
				showGeneralError(error);
			}
			return true;
		}

		@Override
		public void onSuccess(List<TransferToAccount> accounts)
		{
			dismissLoadingDialog();
			// An empty or null result tells the host activity there is no destination data;
			// otherwise a placeholder title is prepended and the adapter contents are replaced.
			accountToList = accounts;
			if(accounts == null || accounts.isEmpty())
			{
				((GoDoughTransactionActivity) getActivity()).onNoData(ACCOUNT_NO_TO_DATA);
			}
			else
			{
				TransferToAccount title = new TransferToAccount();
				title.setAccountAdapterName(getString(R.string.transfers_choose_an_account));
				accountToList.add(0, title);
				toAdapter.clear();
				toAdapter.addAll(accountToList);
				toAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Builds the adapter only once, keeping it across view recreation, with the placeholder passed
	 * both as the first item and as the title and with the first row hidden from the list; the
	 * spinner is re-bound on each call because it may be a new view.
	 */
	private void setupFromAccountAdapter()
	{
		if(fromAdapter == null)
		{
			GoDoughAccount title = new GoDoughAccount();
			title.setName(getString(R.string.transfers_choose_an_account));
			accountFromList = new ArrayList<GoDoughAccount>();
			accountFromList.add(title);
			fromAdapter = new GoDoughAccountSpinnerArrayAdapter<GoDoughAccount>(act, accountFromList, true, title);
			fromAdapter.setHideFirstRowInList(true);
		}
		transferFrom.setAdapter(fromAdapter);
	}

	/**
	 * Shows the type section only when the destination offers options, builds a new adapter over
	 * those options, and restores an earlier paymentType by position; otherwise it clears
	 * paymentType and hides the section, which removes the type from the field and submit checks.
	 */
	private void setupPaymentType()
	{
		if(toAccount != null && toAccount.hasTransferOptions())
		{
			typeSection.setVisibility(View.VISIBLE);
			List<TransferOption> options = toAccount.getTransferOptions();
			if (options != null)
            {
                // The options list belongs to toAccount and is changed in place, so this check
                // stops repeated calls from stacking placeholders.
                if (!options.get(0).getDescription().equals(getString(R.string.transfers_select_a_type)))
                {
                    TransferOption title = new TransferOption();
                    title.setDescription(getString(R.string.transfers_select_a_type));
                    options.add(0, title);
                }
                typeAdapter = new TransferOptionTypeAdapter(act, options, true);
                typeAdapter.setHideFirstRowInList(true);
                paymentTypeSpinner.setAdapter(typeAdapter);
            }
			if (paymentType != null){
				int position = typeAdapter.getPosition(paymentType);
				paymentTypeSpinner.setSelection(position);
			}
		}
		else
		{
			paymentType = null;
			typeSection.setVisibility(View.GONE);
		}
	}

	/**
	 * Like the source adapter, this is built only when toAdapter is null, which transferAnother
	 * uses to get a fresh one; a remembered toAccount is reselected by position.
	 */
	private void setupToAccountAdapter(){
		if(toAdapter == null){
			accountToList = new ArrayList<TransferToAccount>();
			String chooseAnAccount = getString(R.string.transfers_choose_an_account);
			TransferToAccount title = new TransferToAccount();
			title.setAccountAdapterName(chooseAnAccount);
			accountToList.add(title);
			toAdapter = new GoDoughAccountSpinnerArrayAdapter<TransferToAccount>(act, accountToList, true, title);
			toAdapter.setHideFirstRowInList(true);
		}
		transferTo.setAdapter(toAdapter);
		if (toAccount != null){
			int position = toAdapter.getPosition(toAccount);
			transferTo.setSelection(position);
		}
	}
	
	/**
	 * Enables fields in a chain. With the type section shown: type after destination, amount after
	 * type, and date after amount and type. Without it: amount after destination, and date after
	 * amount. Example: source and destination chosen, destination has options, no type yet, so
	 * amount, date and submit stay disabled.
	 */
	private void updateSectionState()
	{
		ThemeUtil.toggleViewState(fromAccount != null, transferTo, transferToTv);
		if(typeSection.getVisibility() == View.VISIBLE)
		{
			boolean enabled = toAccount != null;
			ThemeUtil.toggleViewState(enabled, typeTv, paymentTypeSpinner);
			ThemeUtil.toggleViewState(paymentType != null, amountTv, amountEditText);
			// Touch focusability follows the enabled state so a disabled amount field cannot take
			// focus by touch.
			amountEditText.setFocusableInTouchMode(paymentType != null);
			enabled = !TextUtils.isEmpty(amountEditText.getText().toString()) && paymentType != null;
			ThemeUtil.toggleViewState(enabled, dateTv, dateSpinner);
		}
		else
		{
			ThemeUtil.toggleViewState(toAccount != null, amountTv, amountEditText);
			amountEditText.setFocusableInTouchMode(toAccount != null);
			ThemeUtil.toggleViewState(!TextUtils.isEmpty(amountEditText.getText().toString()), dateTv, dateSpinner);
		}
		// The memo is enabled once a date and an amount exist, while its touch focusability
		// follows only the destination.
		ThemeUtil.toggleViewState(transferDate != null && !TextUtils.isEmpty(amountEditText.getText().toString()),memoTV, memoEditText);
		memoEditText.setFocusableInTouchMode(toAccount != null);

		// The visibility clause reduces to: section hidden, or a type chosen.
		ThemeUtil.toggleViewState(fromAccount != null
			&& toAccount != null
			&& !TextUtils.isEmpty(amountEditText.getText().toString()) 
			&& (typeSection.getVisibility() != View.VISIBLE
				|| (typeSection.getVisibility() == View.VISIBLE && paymentType != null)), submitButton);
	}

	/**
	 * Binds the views, wires the listeners, re-binds the adapters kept in fields, and either
	 * starts loading or, while an MFA check or submission is pending, only rebuilds the date
	 * spinner.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fragment = this;
		act = getActivity();
		View view = inflater.inflate(R.layout.transfers_fragment, container, false);
		transferFragment = this;
		amountTv = (TextView) view.findViewById(R.id.tv_amount);
		amountEditText = (FeatureDollarAmountEditText) view.findViewById(R.id.amount_edit);
		// Each amount edit re-runs the field chain, so date, memo and submit follow the amount
		// text.
		amountEditText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				updateSectionState();
			}
		});
		
		memoTV = (TextView) view.findViewById(R.id.tv_memo);
		memoEditText = (EditText) view.findViewById(R.id.memo_edit);

		transferFrom = (Spinner) view.findViewById(R.id.transfer_from);
		transferFrom.setOnItemSelectedListener(this);
		setupFromAccountAdapter();

		transferToTv = (TextView) view.findViewById(R.id.to_header_text);
		transferTo = (Spinner) view.findViewById(R.id.transfer_to);
		transferTo.setOnItemSelectedListener(this);

		typeSection = view.findViewById(R.id.type_section);
		typeTv = (TextView) view.findViewById(R.id.type_header_text);
		paymentTypeSpinner = (Spinner) view.findViewById(R.id.transfer_type);
		paymentTypeSpinner.setOnItemSelectedListener(this);

		dateTv = (TextView) view.findViewById(R.id.date_header_text);
		dateSpinner = (Spinner) view.findViewById(R.id.transfer_date);
		// A touch-down opens the calendar through onClick and consumes the event, so the spinner's
		// own dropdown never opens.
		dateSpinner.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
		        if(event.getAction() == MotionEvent.ACTION_DOWN)
		        {
		            onClick(view);
		            return true;
		        }
		        return false;
			}});
		// The D-pad center key opens the calendar the same way for non-touch navigation.
		dateSpinner.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View view, int i, KeyEvent keyevent)
            {
                if(KeyEvent.KEYCODE_DPAD_CENTER == i)
                {
                    onClick(view);
                    return true;
                } else
                {
                    return false;
                }
            }
        });
		submitButton = (ActionButton) view.findViewById(R.id.btn_transfer);
		submitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view)
			{
				// The Transfer snapshot is stored in a field so that MFA resubmission, the OK
				// result and the retry runnable all send the same transfer; the amount is in
				// cents.
				transfer = new Transfer(fromAccount, toAccount.getAccount(), paymentType, amountEditText.getCents(), transferDate, memoEditText.getText().toString());
				submitData();
			}});
		setupFromAccountAdapter();
		setupToAccountAdapter();
		setupPaymentType();
		
		// skip loading while an MFA check or a submit is in progress
		if(!mfaTaskRunning && submitTask == null){
			initLoaders();
		}else{
			updateTransferDate();
		}
		updateSectionState();
		return view;
	}

	/**
	 * A new date adapter is built on every call from the current transferDate, and the field chain
	 * is refreshed because the date gates the memo.
	 */
	private void updateTransferDate()
	{
		GoDoughDateSpinnerArrayAdapter adapter = new GoDoughDateSpinnerArrayAdapter(getActivity(),R.string.transfers_empty_string, transferDate);
		adapter.setEstimatedCalenderEnabled(false);
		dateSpinner.setAdapter(adapter);
		updateSectionState();
	}
	
	/**
	 * Formats the cutoff message through a string resource and styles the whole of it italic, in a
	 * smaller dimension and a 0.3-tinted primary text color, then puts the label and an asterisk
	 * line in front.
	 */
	public Spannable buildCutoffMessage(String cutoffMessage, String dateLabel){
		SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.transfers_astrix, cutoffMessage));
        int cutoffTierColor = ContextCompat.getColor(getContext(), R.color.primaryText);
        int cutoffTierTextColor = FormatUtil.tintColor(cutoffTierColor, 0.3f);
        ColorStateList fromTint = ColorStateList.valueOf(cutoffTierTextColor);
        builder.setSpan(new TextAppearanceSpan(null, Typeface.ITALIC, getResources().getDimensionPixelSize(R.dimen.transfers_cutoff_message_warning), fromTint, fromTint), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // Inserting at 0 shifts the existing span, and because it is exclusive at its start, the
        // inserted label stays unstyled.
        builder.insert(0, dateLabel + "*\n");
        
        return builder;
	}

	/**
	 * Dispatches by spinner id; position 0 is the placeholder, so only positions from 1 to below
	 * the adapter count are taken, and every path ends by refreshing the field chain.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent.getId() == transferTo.getId())
		{
			if (accountToList != null && position > 0 && position < toAdapter.getCount())
			{
				// Compared by reference: picking a different destination object clears the type,
				// while reselecting the same one keeps it.
				if (toAdapter.getItem(position) != toAccount)
					paymentType = null;
				toAccount = toAdapter.getItem(position);
				setupPaymentType();
				// A destination can set a later first valid date, so the stored date is clamped
				// forward here.
				checkTransferDate();
			}
		}
		else if (parent.getId() == transferFrom.getId())
		{
			if (position > 0 && position < fromAdapter.getCount())
			{
				fromAccount = fromAdapter.getItem(position);
				loadToAccounts(fromAccount);
				// A source change clears the destination in loadToAccounts, and checkTransferDate
				// then falls back to the start of today.
				checkTransferDate();
			}
		}
		else if (parent.getId() == paymentTypeSpinner.getId())
		{
			
			if (position > 0 && position < typeAdapter.getCount())
			{
				paymentType = typeAdapter.getItem(position);
			}
		}
		updateSectionState();
	}

	/**
	 * Example: with the destination's first valid day on the 10th, a stored date of the 8th
	 * becomes a clone of the 10th, while the 12th stays; with no destination, a date before the
	 * start of today is moved up to it.
	 */
	public void checkTransferDate()
	{
		calendarStartDate = toAccount != null && toAccount.getFirstValidTransferDate() != null ? toAccount.getFirstValidTransferDate() : defaultTransferDate();
		if (transferDate == null || transferDate.before(calendarStartDate))
			transferDate = (Calendar) calendarStartDate.clone();
		updateTransferDate();
	}

	public Calendar defaultTransferDate()
	{
		return DateUtils.setCalendarToDayStart(Calendar.getInstance());

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{

	}

	/**
	 * Only the source choice counts as entered data.
	 */
	public boolean formHasData()
	{
		return fromAccount != null;
	}

	@Override
	public void onClick(View v)
	{
		if(v == dateSpinner)
		{
			chooseTransferDate();
		}
	}
	
	/**
	 * Gives a serializable runnable that starts the MFA check when run.
	 */
	public AbstractActivity.SerializableRunnable getRunnable(){
		return new AbstractActivity.SerializableRunnable(){
			private static final long serialVersionUID = 1L;
			
			@Override
			public void run(){
				checkMFA();
			}
		};
	}

	/**
	 * Returns null when nothing is missing, otherwise the labels of the missing values; the type
	 * is required only when the destination offers options, and an amount of 0 cents or less
	 * fails.
	 */
	@Override
	protected ArrayList<String> getValidationString()
	{
		ArrayList<String> errors = new ArrayList<String>();
		if (fromAccount == null)
			errors.add("From GoDoughAccount");
		if (toAccount == null)
			errors.add("To GoDoughAccount");
		if (transferDate == null)
			errors.add("Transfer Date");
		if (toAccount != null && toAccount.hasTransferOptions() && paymentType == null)
			errors.add("Payment Type");
		if (amountEditText.getCents() <= 0)
			errors.add("Amount");
		if (errors.size() == 0)
			return null;
		else
			return errors;
	}

	/**
	 * Clears the MFA flag and the progress dialog, then either opens the MFA landing page with the
	 * service's extras copied onto it, whose result comes back under MFA_REDIRECT, or resubmits
	 * the stored transfer right away when the service reports no data.
	 */
	public void processMFAResponse(Intent intent) {
		mfaTaskRunning = false;
		dismissLoadingDialog();
		if(intent.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false) == true){
			Intent landingPage = FeatureNavigatorFascade.getSpecificLandingPage(null, NavigationConfig.NavType.MFA);
			landingPage.putExtras(intent);
			startActivityForResult(landingPage, MFA_REDIRECT);
		}else{
			fragment.submitData();
		}
	}
	
	/**
	 * Request code that onActivityResult matches for the MFA screen.
	 */
	public static final int MFA_REDIRECT = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == MFA_REDIRECT){
			// A passed MFA step resubmits the stored transfer; a cancel tells the host activity to
			// keep the entered fields.
			if(resultCode == Activity.RESULT_OK){
				submitData();
			}else if(resultCode == Activity.RESULT_CANCELED){
				// keep the entered fields
				((GoDoughTransactionActivity) getActivity()).setResetFields(false);
			}
		}
	}
	
	@Override
	public void onStart()
	{
		// A submission that finished while the fragment was stopped has its stored error or result
		// delivered to its callback now. Otherwise, while an MFA check runs or the task is still
		// pending, the transferring dialog is shown again; with neither, nothing happens.
		super.onStart();
		
		if(!mfaTaskRunning)
		{
			if(submitTask == null)
				return;
			if(submitTask.isCallbackComplete())
			{
				if(submitTask.hasError())
					submitTask.getCallback().onError(submitTask.getError());
				else
					submitTask.getCallback().onSuccess(submitTask.getResult());
				return;
			}
		}
		showLoadingDialog(getString(R.string.ellipse_transferring));
	}
	
	/**
	 * Each call creates a new callback and task for the stored transfer; the retry runnable calls
	 * back into this method, so a retry resends the same transfer.
	 */
	protected void submitData()
	{
		showLoadingDialog(getString(R.string.ellipse_transferring));
		TransferCallback callback = new TransferCallback(this, new AbstractActivity.SerializableRunnable()
		{
			
			@Override
			public void run()
			{
				submitData();
			}
		});
		submitTask = new SubmitTransferTask(transfer, callback);
		submitTask.execute();
	}
	
	private class TransferCallback extends GoDoughSubmitTaskCallback<Transfer>
	{

		TransferCallback(Fragment parentFragment, AbstractActivity.SerializableRunnable retryRunnable)
        {
	        super(parentFragment, retryRunnable);
        }

		@Override
        public void onProgressUpdate(Integer progress)
        {
        }

		/**
		 * The screen is updated and submitTask cleared only while an activity is attached.
		 */
		@Override
        public void onSuccess(final Transfer transfer)
        {
			TransfersFragmentActivity activity = (TransfersFragmentActivity) getActivity();
			dismissLoadingDialog();
			if(activity != null)
			{
	            if(!transfer.getStatus().isSuccessful()){
	                // A status message counts as missing when it is null, the literal text "null"
	                // or blank, and a generic failure string is shown in its place.
	                boolean statusMessageCheck = transfer.getStatus().getMessage() == null ||
	                		transfer.getStatus().getMessage().equals("null") ||
	                		transfer.getStatus().getMessage().trim().length() == 0;
	                String content = statusMessageCheck ?
	                  getResources().getString(R.string.transfer_failed_no_message_supplied) :
	                  transfer.getStatus().getMessage();
	                DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.dg_error_title), content );
	                activity.showDialog(dialogParams);
	            } else {
	                // On success, the confirmation screen gets one OK button and builds its view
	                // lazily through the ViewCreator.
	                List<DialogUtil.ButtonInfo> buttonInfos = new ArrayList<DialogUtil.ButtonInfo>();
	                buttonInfos.add(new DialogUtil.ButtonInfo(Activity.RESULT_OK, getString(R.string.btn_ok)));
	
	                DialogUtil.ViewCreator viewCreator = new DialogUtil.ViewCreator(){
	                    @Override
	                    public View createView()
	                    {
	                        // A throwaway RelativeLayout serves as the parent so the layout's
	                        // params are resolved without attaching the view.
	                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.transfers_submitted, new RelativeLayout(getActivity()), false);
	                        
	                        ((TextView)view.findViewById(R.id.confirm_number)).setText(transfer.getStatus().getConfirmationNumber());
	                        ((TextView)view.findViewById(R.id.transfer_from)).setText(transfer.getFromAccount().getName().trim());
	                        ((TextView)view.findViewById(R.id.transfer_to)).setText(transfer.getToAccount().getName().trim());
	                        ((TextView)view.findViewById(R.id.todays_date)).setText(FormatUtil.format(Calendar.getInstance()));
	                        ((TextView)view.findViewById(R.id.amount)).setText(FormatUtil.formatToDollar(transfer.getAmount()));
	                        ((TextView)view.findViewById(R.id.amount)).setTextColor(FormatUtil.amountColor(transfer.getAmount()));
	                        ((TextView)view.findViewById(R.id.memo)).setText(transfer.getMemo());
	                        ((TextView)view.findViewById(R.id.memo)).setText(transfer.getMemo());
	                        TextView transferDate = (TextView)view.findViewById(R.id.confirmation_transfer_date);
	                        View transferDateSection = view.findViewById(R.id.transfer_date_section);
	                        // The scheduled date row is shown only when the status carries a date.
	                        if(transfer.getStatus().getScheduledDate() != null){
	                        	transferDate.setText(FormatUtil.format(transfer.getStatus().getScheduledDate()));
	                        	transferDateSection.setVisibility(View.VISIBLE);
	                        } else {
	                        	transferDateSection.setVisibility(View.GONE);
	                        }
	                        // The cutoff note is built from the date label's current text, so the
	                        // label and the styled message share one TextView.
	                        if(!TextUtils.isEmpty(transfer.getStatus().getCutoffMessage())){
	                            TextView tv =  (TextView) view.findViewById(R.id.lbl_transfer_date);
	                            tv.setText(buildCutoffMessage(transfer.getStatus().getCutoffMessage(), tv.getText().toString()));
	                        }
	
	                        // With no transfer option, the whole type row is hidden.
	                        if(transfer.getTransferOption() == null){
	                            view.findViewById(R.id.type_section).setVisibility(View.GONE);
	                        }else{
	                            ((TextView)view.findViewById(R.id.transfer_type)).setText(transfer.getTransferOption().getDescription());
	                        }
	                        return view;
	                    }};
	                DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.transfers_title_transfer_confirmation), viewCreator, buttonInfos);
	                activity.showConfirmationScreen(R.id.layout, dialogParams);
	            }
				submitTask = null;
			}
        }

		@Override
		public boolean onError(GoDoughException error)
		{
			
			TransfersFragmentActivity activity = (TransfersFragmentActivity) getActivity();
			if (activity != null){
				// The message is upper-cased in the US locale so the enum lookup does not depend
				// on the device's case rules; an MFA redirect keeps the fields and starts the MFA
				// check with the progress dialog still up.
				if(error instanceof GoDoughRedirectException
						&& GoDoughRedirect.RedirectType.getEnum(error.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.MFA){
					// keep the entered fields
					activity.setResetFields(false);
					checkMFA();
				}else{
					dismissLoadingDialog();
					// Otherwise the dialog is closed, and an error dialog is shown only if the
					// base callback did not handle the error.
					if(!super.onError(error)){
		                DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.dg_error_title), error.getMessage());
		                activity.showDialog(dialogParams);
					}
				}
				submitTask = null;
			}
			// Reports every error as handled.
			return true;
		}

	}
	
	/**
	 * Resets every selection, field and list. toAdapter is nulled so setupToAccountAdapter builds
	 * a fresh one, while fromAdapter is kept and refilled when restartLoader discards the old
	 * loader and delivers fresh accounts to fromCallbacks, which initLoaders must have set.
	 */
	public void transferAnother()
	{
		mfaTaskRunning = false;
		extraAccount = null;
		fromAccount = null;
		toAdapter = null;
		toAccount = null;
		paymentType = null;
		transferDate = null;
		amountEditText.setText("");
		accountToList = new ArrayList<TransferToAccount>();
		accountFromList = new ArrayList<GoDoughAccount>();
		fromAccountId = null;
		memoEditText.setText("");
		// Runs after paymentType and toAccount are nulled, so the type section is hidden before
		// the field chain is refreshed.
		setupPaymentType();
		setupToAccountAdapter();
		setupFromAccountAdapter();
		updateTransferDate();
		updateSectionState();
		getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_FROM, null, fromCallbacks);
	}
}
