/*
 * Lets the user edit an existing payee. It reads the payee id and type from the activity intent,
 * loads the payee through a loader, and then builds child sections for that payee type inside
 * R.id.edit_payee_details. The loaded payee is handed by reference to every section and is also
 * kept as the baseline for change detection. On save, each section's integer-keyed field values
 * are copied into the payee and wrapped in a typed update object. A background task sends the
 * update, and its callback reports the result and finishes the activity on success.
 */
package com.telvatra.godough.core.payments.payees;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.AbstractPayeeUpdate;
import com.telvatra.godough.core.payments.model.PayeeBusiness;
import com.telvatra.godough.core.payments.model.PayeeBusinessAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByCheck;
import com.telvatra.godough.core.payments.model.PayeeByCheckAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByElectronic;
import com.telvatra.godough.core.payments.model.PayeeByElectronicAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeP2P;
import com.telvatra.godough.core.payments.model.PayeeP2PAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayeeEditFragment extends GoDoughFloatingActionButtonFragment {

	/**
	 * Intent extra keys read in onAttach; PayeeEditFragmentActivity declares the same key strings.
	 */
	public static final String PAYEE_ID = "PAYMENT_ID";
	public static final String PAYEE_TYPE = "PAYMENT_TYPE";

	/**
	 * Starts as an empty typed payee built from the intent type, or null for an unrecognised type.
	 * It is replaced by the loaded payee, and submitPayee writes the field values into it.
	 */
	private AbstractPayee abstractPayee;
	private AbstractPayee originalAbstractPayee;
	private String payeeTypeStr;
	private String payeeId;
	private GoDoughAccount selectedAccount;
	protected PayeeEditTask submitTask;
	/**
	 * Sections added through addFragment, in the order they were added. This list is the only
	 * source read for submit, change detection and validation, and it is created in onCreate.
	 */
	private List<GoDoughFloatingActionButtonFragment> fragmentList;
	private View buttonSection;
	private ActionButton saveButton;

	private void addFragment(GoDoughFloatingActionButtonFragment editFragment,
			String tag) {

		// Don't add the fragment if it is already added
		Fragment existingFragment = getChildFragmentManager().findFragmentByTag(
				tag);
		if (existingFragment != null) {
			return;
		}

		getChildFragmentManager().beginTransaction()
				.add(R.id.edit_payee_details, editFragment, tag)
				.commitNowAllowingStateLoss();
		// Only a section that was actually added joins the list; an existing tag returns earlier
		// and leaves the list unchanged.
		fragmentList.add(editFragment);
	}

	/**
	 * Removes every child, including those restored after recreation, in one transaction and
	 * empties the list. setupUserData can then re-add the same tags, which addFragment would
	 * otherwise skip.
	 */
	private void clearPayeeChildFragments() {

		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// The loop only queues removals on the transaction, so the manager's list is not changed
		// while it is being iterated.
		for (Fragment fragment : fragmentManager.getFragments()) {
			transaction.remove(fragment);
		}
		transaction.commitNowAllowingStateLoss();
		fragmentManager.executePendingTransactions();
		fragmentList.clear();
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Returns the appropriate typed AbstractPayee based on the String
	 * payeeTypeStr that was passed in. Will return null if payeeTypeStr does not
	 * match any of the payees types
	 */
	private AbstractPayee getTypedPayee(String payeeTypeStr) {
		AbstractPayee payee = null;
		// Matching here ignores case, so "Company" yields a PayeeBusiness. A null type string
		// throws at toLowerCase.
		switch (payeeTypeStr.toLowerCase()) {
		case "company":
			payee = new PayeeBusiness();
			break;
		case "email":
			payee = new PayeeP2P();
			break;
		case "check":
			payee = new PayeeByCheck();
			break;
		case "electronic":
			payee = new PayeeByElectronic();
			break;
		default:
			break;
		}

		return payee;
	}

	/**
	 * Shows the loading dialog and starts loader 0 on the activity's loader manager. When the
	 * callback runs the runnable, initPayeeLoader is posted through a new Handler on the current
	 * thread's looper, so it runs only after the current call has returned.
	 */
	private void initPayeeLoader() {
		showLoadingDialog();

		AbstractActivity.SerializableRunnable runnable = new AbstractActivity.SerializableRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						initPayeeLoader();
					}
				});
			}
		};

		// Get payee detail
		GoDoughLoaderCallback<AbstractPayee> loaderCallback = new GoDoughLoaderCallback<AbstractPayee>(
				PayeeEditFragment.this, runnable) {

			@Override
			public Loader<AbstractPayee> onCreateLoader(int id, Bundle args) {
				return new PaymentPayeeDetailLoader(PayeeEditFragment.this.getActivity(), payeeId,
						payeeTypeStr);
			}

			@Override
			public void onLoadComplete(Loader<AbstractPayee> loader,
					AbstractPayee payee) {
				PayeeEditFragment.this.dismissLoadingDialog();
				// Both fields now refer to the same object. Anything later written into
				// abstractPayee, as submitPayee does, is also seen through originalAbstractPayee.
				originalAbstractPayee = payee;
				abstractPayee = payee;
				// Rebuilds every section from the loaded payee, so a repeated delivery replaces
				// the sections rather than adding to them.
				setupUserData();

			}

			@Override
			public void onLoaderReset(Loader<AbstractPayee> loader) {
			}

			@Override
			public void onLoadError(Loader<AbstractPayee> loader,
					GoDoughException e) {
				// The error is reported first, and then the shared dismissal in onLoadErrorHandled
				// runs.
				handleGeneralError(e);
				onLoadErrorHandled(loader, e);
			}

			@Override
			public void onLoadErrorHandled(Loader<AbstractPayee> loader,
					GoDoughException e) {
				PayeeEditFragment.this.dismissLoadingDialog();
			}

		};

		// If a loader with id 0 already exists, initLoader reuses it and redelivers its last
		// result instead of starting a new load. The activity also declares LOADER_ID_PAYEE as 0.
		getActivity().getSupportLoaderManager().initLoader(0, null,
				loaderCallback);
	}

	/**
	 * Returns the appropriate typed AbstractPayeeUpdate based on the String
	 * payeeType that was passed in. Will return null if payeeType does not
	 * match any of the payees types
	 */
	private AbstractPayeeUpdate newPayeeUpdate(String payeeType) {
		AbstractPayeeUpdate abstractPayeeUpdate = null;
		switch (payeeType) {
		case "company":
			abstractPayeeUpdate = new PayeeBusinessAddUpdate();
			break;
		case "email":
			abstractPayeeUpdate = new PayeeP2PAddUpdate();
			break;
		case "check":
			abstractPayeeUpdate = new PayeeByCheckAddUpdate();
			break;
		case "electronic":
			abstractPayeeUpdate = new PayeeByElectronicAddUpdate();
			break;
		default:
			break;
		}

		return abstractPayeeUpdate;
	}

	/**
	 * Clears the old sections first so their tags are free. It then adds the common section and
	 * the type-specific ones in display order: company gets address then to-account, email gets
	 * email with keyword editing off, check gets address, and electronic gets address then account
	 * and routing. An unmatched type gets only the common section.
	 */
	private void setupUserData() {

		clearPayeeChildFragments();

		PayeeEditCommonFragment commonFragment = new PayeeEditCommonFragment();
		commonFragment.setPayee(abstractPayee);
		commonFragment.setNewPayee(false);
		addFragment(commonFragment,
				PayeeEditCommonFragment.class.getSimpleName());

		// setup by payee type
		String payeeType = abstractPayee.getPayeeType();

		GoDoughFloatingActionButtonFragment fragment;
		switch (payeeType) {
		case "company":

			fragment = new PayeeEditAddressFragment();
			((PayeeEditAddressFragment) fragment).setPayee(abstractPayee);
			addFragment(fragment,
					PayeeEditAddressFragment.class.getSimpleName());

			fragment = new PayeeEditToAccountFragment();
			((PayeeEditToAccountFragment) fragment).setPayee(abstractPayee);
			addFragment(fragment,
					PayeeEditToAccountFragment.class.getSimpleName());

			break;
		case "email":
			fragment = new PayeeEditEmailFragment();
			((PayeeEditEmailFragment) fragment).setPayee(abstractPayee);
			((PayeeEditEmailFragment) fragment).setKeywordEnabled(false);
			addFragment(fragment, PayeeEditEmailFragment.class.getSimpleName());
			break;
		case "check":

			fragment = new PayeeEditAddressFragment();
			((PayeeEditAddressFragment) fragment).setPayee(abstractPayee);
			addFragment(fragment,
					PayeeEditAddressFragment.class.getSimpleName());
			break;
		case "electronic":

			fragment = new PayeeEditAddressFragment();
			((PayeeEditAddressFragment) fragment).setPayee(abstractPayee);
			addFragment(fragment,
					PayeeEditAddressFragment.class.getSimpleName());

			PayeeEditAccountRoutingFragment fragmentRouting = new PayeeEditAccountRoutingFragment();
			fragmentRouting.setPayee(abstractPayee);
			addFragment(fragmentRouting,
					PayeeEditAccountRoutingFragment.class.getSimpleName());
			break;

		}

		buttonSection.setVisibility(View.VISIBLE);
		// Save starts disabled in onCreateView; here its state is set from isInputComplete once
		// the sections exist.
		getContinueActionButton().setEnabled(isInputComplete());

	}

	/**
	 * Does nothing while abstractPayee is null. It merges every section's values into keys, where
	 * a later section overwrites an earlier one for the same key, and writes each value into the
	 * payee. Key 262144, if any section supplied it, becomes the pay-from account id on the
	 * update. The payee's pay-from info and key 1 are then cleared before sending.
	 */
	private void submitPayee() {
		if (abstractPayee != null) {

			HashMap<Integer, String> keys = new HashMap<Integer, String>();
			for (GoDoughFloatingActionButtonFragment fragment : fragmentList) {
				HashMap<Integer, String> newvalues = fragment
						.getFragmentFieldValues();
				keys.putAll(newvalues);

				Iterator<Map.Entry<Integer, String>> it = newvalues.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, String> pairs = it.next();
					abstractPayee.setValueForKey(pairs.getKey(),
							pairs.getValue());
				}
			}

			// newPayeeUpdate returns null for a type it does not list, and setPayee below would
			// then throw a NullPointerException.
			AbstractPayeeUpdate payeeUpdate = newPayeeUpdate(abstractPayee
					.getPayeeType());

			payeeUpdate.setPayee(abstractPayee);
			if (keys.containsKey(262144)) {
				payeeUpdate.setPayFromAccountId(keys
						.get(262144));
			}
			// The id comes from the intent, not from the loaded payee.
			payeeUpdate.setPayeeId(payeeId);
			payeeUpdate.getPayee().setPayFromAccountInfo(null);
			payeeUpdate.getPayee().setValueForKey(1, null);
			submitUpdate(payeeUpdate);
		}
	}

	@Override
	public ActionButton getContinueActionButton() {
		return saveButton;
	}

	/**
	 * Concatenates every section's messages in list order. It returns null rather than an empty
	 * list when no section reports any; one section with a single message gives a one-element
	 * list.
	 */
	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> validationList = new ArrayList<String>();
		for (GoDoughFloatingActionButtonFragment fragment : fragmentList) {
			if (fragment.getChildValidationString() != null) {
				validationList.addAll(fragment.getChildValidationString());
			}
		}

		return (validationList.size() == 0) ? null : validationList;

	}
	
	/**
	 * Returns true at the first section value that differs from the same key on
	 * originalAbstractPayee. Two nulls count as equal, and so does a null on-screen value against
	 * any stored value. For example, stored "A" against shown "B" is a change, and so is stored
	 * null against shown "".
	 */
	public boolean hasAnyInputChanged(){
		HashMap<Integer, String> keys = new HashMap<Integer, String>();
		for (GoDoughFloatingActionButtonFragment fragment : fragmentList) {
			HashMap<Integer, String> newvalues = fragment
					.getFragmentFieldValues();
			keys.putAll(newvalues);

			Iterator<Map.Entry<Integer, String>> it = newvalues.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, String> pairs = it.next();
				
				String origValue = (String) originalAbstractPayee.getValueForKey(pairs.getKey());
				String newValue = pairs.getValue();
				boolean match = false;
				if(origValue == null){
					if(newValue == null){
						match = true;
					}
				}else if(newValue != null){
					match = newValue.equals(origValue);
				}else{
					match = true;
				}
				if(!match){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Reads the id and type from the host activity's intent. It gives each payee field its own
	 * fresh empty object of that type until onLoadComplete replaces both with the loaded payee.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		payeeId = getActivity().getIntent().getStringExtra(PAYEE_ID);

		payeeTypeStr = getActivity().getIntent().getStringExtra(PAYEE_TYPE);
		abstractPayee = getTypedPayee(payeeTypeStr);
		originalAbstractPayee = getTypedPayee(payeeTypeStr);

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentList = new ArrayList<GoDoughFloatingActionButtonFragment>();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		LinearLayout editPayeesPanel = (LinearLayout) inflater.inflate(
				R.layout.payees_edit_fragment, container, false);

		buttonSection = editPayeesPanel
				.findViewById(R.id.payee_action_section);
		saveButton = editPayeesPanel
				.findViewById(R.id.btn_save_payee);
		// Stays disabled until setupUserData runs after the payee has loaded.
		saveButton.setEnabled(false);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				submitPayee();
			}
		});
		((ActionButton) editPayeesPanel.findViewById(R.id.btn_cancel_payee)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel finishes directly, without the unsaved-changes prompt the activity shows
				// for back and home.
				getActivity().finish();
			}
		});
		
		// A fresh start loads the payee. On recreation the buttons are shown, the restored
		// sections are removed and the payee is loaded again so the sections are rebuilt.
		if (savedInstanceState == null) {
			initPayeeLoader();
		} else {
			buttonSection.setVisibility(View.VISIBLE);
			clearPayeeChildFragments();
			initPayeeLoader();
		}

		return editPayeesPanel;

	}

	/**
	 * Shows the processing dialog and starts a new PayeeEditTask, kept in submitTask. When the
	 * callback runs its runnable, the same update object is submitted again.
	 */
	public void submitUpdate(final AbstractPayeeUpdate payeeUpdate) {
		showLoadingDialog(getString(R.string.ellipse_processing));

		PayeeEditCallback payeeEditCallback = new PayeeEditCallback(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				submitUpdate(payeeUpdate);
			}
		});

		submitTask = new PayeeEditTask(payeeUpdate, payeeEditCallback);
		submitTask.execute();
	}

	/**
	 * Both outcomes dismiss the loading dialog first. onError lets the base class handle the
	 * exception, shows the exception message only when the base returns false, and returns true in
	 * every case. A status that is not successful shows its message in a dialog and leaves the
	 * screen open.
	 */
	private class PayeeEditCallback extends GoDoughSubmitTaskCallback<PayeeStatus> {

		public PayeeEditCallback(Fragment frag, AbstractActivity.SerializableRunnable runnable) {
			super(frag, runnable);
		}

		@Override
		public boolean onError(GoDoughException exception) {
			PayeeEditFragment.this.dismissLoadingDialog();
			AbstractActivity activity = (AbstractActivity) PayeeEditFragment.this.getActivity();
			if (activity != null) {
				if(! super.onError(exception)){
					activity.showDialog(PayeeEditFragment.this.getString(R.string.dg_error_title),
							exception.getMessage());
				}
				submitTask = null;
			}
			return true;
		}

		@Override
		public void onProgressUpdate(Integer progress) {
		}

		@Override
		public void onSuccess(PayeeStatus payeeStatus) {
			PayeeEditFragment.this.dismissLoadingDialog();
			if (payeeStatus.isWasSuccessful()) {

				// display success and return
				if (PayeeEditFragment.this.getActivity() == null) return;
				Toast.makeText(PayeeEditFragment.this.getActivity(), "Payee details updated",
						Toast.LENGTH_LONG).show();
				submitTask = null;
				// The result must be set before finish for it to reach the caller.
				PayeeEditFragment.this.getActivity().setResult(Activity.RESULT_OK);
				PayeeEditFragment.this.getActivity().finish();
			} else {
				AbstractActivity activity = (AbstractActivity) PayeeEditFragment.this.getActivity();
				if (activity != null) {
					activity.showDialog(PayeeEditFragment.this.getString(R.string.dg_error_title),
							payeeStatus.getMessage());
				}
			}
		}
	}

}
