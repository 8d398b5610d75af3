/*
 * Builds the add-payee screen: the first spinner picks a person or a business, and for a person
 * the second spinner picks how to pay. Each choice creates a matching AbstractPayee and attaches
 * child edit fragments for its fields. The options-menu import asks for contacts permission, opens
 * the contact picker and reads the picked contact's name, phones, nicknames, addresses and emails.
 * It either writes them straight into the payee or shows a selection dialog whose answer returns
 * through OnPayeeDetailSelected. Save copies every child fragment's field map into the payee,
 * wraps it in a type-specific update and runs a PayeeAddTask, and the callback finishes the
 * activity on success. The payee and fragmentList are shared by all of these paths, and import is
 * only offered once child fragments exist.
 */
package com.telvatra.godough.core.payments.payees;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughPermissionHandler;
import com.telvatra.godough.core.PermissionHelperImpl;
import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.AbstractPayeeUpdate;
import com.telvatra.godough.core.payments.model.PayeeBusiness;
import com.telvatra.godough.core.payments.model.PayeeBusinessAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByCheck;
import com.telvatra.godough.core.payments.model.PayeeByCheckAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByElectronic;
import com.telvatra.godough.core.payments.model.PayeeByElectronicAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeContactsAddress;
import com.telvatra.godough.core.payments.model.PayeeP2P;
import com.telvatra.godough.core.payments.model.PayeeP2PAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.payments.utils.FeatureSettings;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughSpinner;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.utils.JHALogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements PayeeContactSelectionInterface so the contact selection dialog can hand the user's
 * choices back to this fragment.
 */
public class PayeeAddFragment extends GoDoughFloatingActionButtonFragment  implements PayeeContactSelectionInterface {

	private RelativeLayout rootLayout;
	/**
	 * Read by both getPayByTypes and the second spinner's listener, so both see the same list
	 * layout for the email option.
	 */
	FeatureSettings featureSettings;
	/**
	 * Child edit fragments attached by addFragment. They are the only source of field values for
	 * validation, hasInput, hasAnyInput and submit, and whether the list is empty decides if the
	 * import menu item shows.
	 */
	private List<GoDoughFloatingActionButtonFragment> fragmentList;
	/**
	 * Positions in the first spinner's list, where position 0 is the "Select payee type"
	 * placeholder.
	 */
	private final int PAY_PERSON =1;
	private final int PAY_BUSINESS =2;
	/**
	 * The payee being built. It is null until a type is chosen and is replaced by a new instance
	 * on each type selection and by clearUserInput.
	 */
	private AbstractPayee abstractPayee;
	/**
	 * Positions in the second spinner's list, where position 0 is the placeholder. With email
	 * enabled the list is [select, check, email, direct], so 2 means email and 3 means direct.
	 * Without email it is [select, check, direct], so 2 means direct.
	 */
	private final int PAY_BY_OPTION_1 =1;
	private final int PAY_BY_OPTION_2 =2;
	private final int PAY_BY_OPTION_3 =3;

	private LinearLayout buttonSection;
	private LinearLayout prompt2Section;
	private GoDoughSpinnerArrayAdapter<String> prompt1Adapter;
	private GoDoughSpinner prompt1Spinner;
	private GoDoughSpinnerArrayAdapter<String> prompt2Adapter;
	private GoDoughSpinner prompt2Spinner;
	/**
	 * Results of the last contact pick. contactAddresses is kept so OnPayeeDetailSelected can map
	 * the chosen address label back to its structured parts.
	 */
	private ArrayList<String> phones;
	private ArrayList<String> nicknames;
	private ArrayList<PayeeContactsAddress> contactAddresses;
	private ArrayList<String> emails;
	private ActionButton saveButton;
	/**
	 * The running add task. It is set to null after success, or after an error while the activity
	 * is still present.
	 */
	protected PayeeAddTask submitTask;
	/**
	 * Request code that onActivityResult checks to recognise the contact picker's result.
	 */
	private static final int CONTACT_REQUEST = 9999;
	private final static int REQUEST_CONTACTS_PERMISSION_CODE = 200;
	private final static String CONTACTS_PERMISSION =
			"android.permission.READ_CONTACTS";
	/**
	 * Kept between the permission request in onOptionsItemSelected and onRequestPermissionsResult,
	 * and set to null once the picker has been launched.
	 */
	private GoDoughPermissionHandler gph;
	private boolean bFromContactActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		fragmentList = new ArrayList<>();
		featureSettings = new FeatureSettings();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.action_bar_payees_add, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.menu_payee_import);
		if(fragmentList.isEmpty()){
			item.setVisible(false);
		} else {
			item.setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.menu_payee_import) {
			gph = GoDoughPermissionHandler.newInstance( new PermissionHelperImpl(this), gph);
			if(!gph.isPermissionDialogOpen()) {
				if (gph.requestPermission(null, CONTACTS_PERMISSION, REQUEST_CONTACTS_PERMISSION_CODE)) {
					launchContactPicker();
					gph = null;
				}
			}
			return true;
		}
		// Returning false lets other menu items be handled elsewhere.
		return false;
	}
	private void launchContactPicker() {
		// The picked contact's URI comes back in onActivityResult under CONTACT_REQUEST.
		Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactIntent, CONTACT_REQUEST);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
	ViewGroup container, @Nullable Bundle savedInstanceState) {
		JHALogger.error("On Create Run");
		// Views and listeners are built when there is no saved state or no layout yet; otherwise
		// the rootLayout field is returned as it stands.
		if (rootLayout == null || savedInstanceState == null) {

			rootLayout = (RelativeLayout) inflater.inflate(R.layout.payments_payees_add_fragment, container, false);
			// Removes any child fragments left by an earlier instance, so the new layout starts
			// with no sections and the import item hidden.
			clearPayeeChildFragments();
			prompt2Section = rootLayout.findViewById(R.id.payee_question2_section);
			buttonSection = rootLayout.findViewById(R.id.button_section);
			prompt1Spinner = rootLayout.findViewById(R.id.payee_question1);
			// Position 0 is not handled, so re-selecting the placeholder changes nothing. For
			// Person, an existing pay-by choice keeps its payee and sections; without one, both
			// are dropped until a method is picked. For Business, the second spinner is reset to
			// 0, which its listener ignores, so the new business payee is not replaced.
			prompt1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					JHALogger.error("Prompt 1 Spinner Selected position " + i);
					switch(i) {
						case PAY_PERSON:
							prompt2Section.setVisibility(View.VISIBLE);
							if (prompt2Spinner.getSelectedItemPosition() > 0) {
								buttonSection.setVisibility(View.VISIBLE);
							} else {
								buttonSection.setVisibility(View.GONE);
								abstractPayee = null;
								clearPayeeChildFragments();
							}
							break;
						case PAY_BUSINESS:
							prompt2Section.setVisibility(View.GONE);
							prompt2Spinner.setSelection(0);
							buttonSection.setVisibility(View.VISIBLE);
							abstractPayee = new PayeeBusiness();
							JHALogger.error("Prompt 1 Run add Payee child fragments ");
							addPayeeChildFragments();
							break;
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> adapterView) { }
			});

			prompt2Spinner = rootLayout.findViewById(R.id.payee_question2);
			prompt2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					JHALogger.error("Prompt 2 Spinner Selected position " + i);
					// Position 0 is skipped, so returning to the placeholder keeps the current
					// payee and its sections.
					if (i > 0) {
						switch(i) {
							case PAY_BY_OPTION_1:
								abstractPayee = new PayeeByCheck();
								break;
							case PAY_BY_OPTION_2:
								// The email option only takes this slot when the feature is enabled
								if(featureSettings.getPaymentsSettings().isEmailPaymentFeatureEnabled()) {
									abstractPayee = new PayeeP2P();
								}else {
									abstractPayee = new PayeeByElectronic();
								}
								break;
							case PAY_BY_OPTION_3:
								abstractPayee = new PayeeByElectronic();
								break;
						}
						JHALogger.error("Prompt 2 Run add Payee child fragments ");
						addPayeeChildFragments();
						buttonSection.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> adapterView) { }
			});

			saveButton = rootLayout.findViewById(R.id.btn_save_payee);
			// Starts disabled and is exposed to the base class through getContinueActionButton.
			saveButton.setEnabled(false);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 submitPayee();
				}
			});

			ActionButton cancelButton = rootLayout.findViewById(R.id.btn_cancel_payee);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A confirmation dialog appears only when some child field holds text. The
					// positive button finishes the activity, and the neutral button just closes
					// the dialog.
					if (hasInput()) {
						List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
						buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes_cancel_btn)));
						buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEUTRAL, getString(R.string.btn_no)));
						String payeeName = (String) abstractPayee.getValueForKey(2);
						String cancelMsg = getString(R.string.cancel_msg);
						DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.cancel_title), cancelMsg, buttons);
						dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
							@Override
							public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
								if (buttonInfo.getId() == DialogInterface.BUTTON_POSITIVE) {
									getActivity().finish();
								}
							}
						});
						((AbstractActivity) getActivity()).showDialog(dialogParams);
					} else {
						getActivity().finish();
					}
				}
			});
			setupPromptAdapters();
		}
		return rootLayout;
	}

	/**
	 * While the flag is false, this swaps in an empty payee of the same type so values from an
	 * earlier import do not carry into a new one. An unknown type leaves the payee as it is. Child
	 * fragments keep the old object until setFragmentInputValues passes them the new one.
	 */
	private void clearUserInput() {
		if(!bFromContactActivity) {
			switch (abstractPayee.getPayeeType()) {
				case "company":
					abstractPayee = new PayeeBusiness();
					break;
				case "check":
					abstractPayee = new PayeeByCheck();
					break;
				case "electronic":
					abstractPayee = new PayeeByElectronic();
					break;
				case "email":
					abstractPayee = new PayeeP2P();
					break;
				default:
					return;
			}
		}
	}

	/**
	 * Each adapter is built once and reused, so later calls only reattach it. Hiding the first row
	 * keeps the placeholder out of the drop-down list.
	 */
	private void setupPromptAdapters() {
		ArrayList<String> list = null;

		if (prompt1Adapter == null) {
			list = new ArrayList<String>(Arrays.asList("Select payee type", "Person", "Business"));
			prompt1Adapter = new PayeeTypeArrayAdapter(getActivity(), list);
			prompt1Adapter.setHideFirstRowInList(true);
		}
		prompt1Spinner.setAdapter(prompt1Adapter);

		if (prompt2Adapter == null) {
			list = getPayByTypes();
			prompt2Adapter = new PayeeTypeArrayAdapter(getActivity(), list);
			prompt2Adapter.setHideFirstRowInList(true);
		}
		prompt2Spinner.setAdapter(prompt2Adapter);
	}

	/**
	 * The order here must match PAY_BY_OPTION_1..3 and the listener's email check, or a position
	 * would create the wrong payee type.
	 */
	private ArrayList<String> getPayByTypes() {
		ArrayList<String> list;
		list = new ArrayList<String>();
		list.add(getString(R.string.payments_pay_by_select));
		list.add(getString(R.string.payments_pay_by_check));
		if (featureSettings.getPaymentsSettings().isEmailPaymentFeatureEnabled()) {
			list.add(getString(R.string.payments_pay_by_email));
		}
		list.add(getString(R.string.payments_pay_by_direct));
		return list;
	}

	/**
	 * Clears first so that switching type replaces, rather than adds to, the sections. The common
	 * section is always added. Company gets address and to-account, check gets address, electronic
	 * gets address and account-routing, and email gets the email section. The menu refresh then
	 * shows the import item.
	 */
	private void addPayeeChildFragments() {

		clearPayeeChildFragments();
		JHALogger.error("Add PayeeChild Fragments Run");
		PayeeEditCommonFragment commonFragment = new PayeeEditCommonFragment();
		commonFragment.setPayee(abstractPayee);
		commonFragment.setNewPayee(true);
		addFragment(commonFragment, PayeeEditCommonFragment.class.getSimpleName(), R.id.payee_details_common);
		switch (abstractPayee.getPayeeType()) {
			case "company":
				PayeeEditAddressFragment payeeEditAddressFragment = new PayeeEditAddressFragment();
				payeeEditAddressFragment.setPayee(abstractPayee);
				addFragment(payeeEditAddressFragment, PayeeEditAddressFragment.class.getSimpleName(), R.id.payee_details_section_1);
				PayeeEditToAccountFragment payeeEditToAccountFragment = new PayeeEditToAccountFragment();
				payeeEditToAccountFragment.setPayee(abstractPayee);
				addFragment(payeeEditToAccountFragment, PayeeEditToAccountFragment.class.getSimpleName(), R.id.payee_details_section_2);
				break;
			case "check":
				payeeEditAddressFragment = new PayeeEditAddressFragment();
				payeeEditAddressFragment.setPayee(abstractPayee);
				addFragment(payeeEditAddressFragment, PayeeEditAddressFragment.class.getSimpleName(), R.id.payee_details_section_1);
				break;
			case "electronic":
				payeeEditAddressFragment = new PayeeEditAddressFragment();
				payeeEditAddressFragment.setPayee(abstractPayee);
				addFragment(payeeEditAddressFragment, PayeeEditAddressFragment.class.getSimpleName(), R.id.payee_details_section_1);
				PayeeEditAccountRoutingFragment payeeEditAccountRoutingFragment = new PayeeEditAccountRoutingFragment();
				payeeEditAccountRoutingFragment.setPayee(abstractPayee);
				addFragment(payeeEditAccountRoutingFragment, PayeeEditAccountRoutingFragment.class.getSimpleName(), R.id.payee_details_section_2);
				break;
			case "email":
				PayeeEditEmailFragment email = new PayeeEditEmailFragment();
				email.setPayee(abstractPayee);
				addFragment(email, PayeeEditEmailFragment.class.getSimpleName(), R.id.payee_details_section_1);
				break;
			default:
				break;
		}
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * The fragment is skipped when a fragment with the same tag is already attached. commitNow
	 * attaches it before it is added to fragmentList, so later reads see a live fragment. Allowing
	 * state loss avoids an exception when this runs after state was saved.
	 */
	private void addFragment(GoDoughFloatingActionButtonFragment fragment, String tag, int containerViewId) {
		FragmentManager childFragmentManager = getChildFragmentManager();
		if(childFragmentManager.findFragmentByTag(tag) == null) {
			childFragmentManager.beginTransaction().add(containerViewId, fragment, tag).commitNowAllowingStateLoss();
			fragmentList.add(fragment);
		}
	}

	/**
	 * Every child section is removed, including those restored after recreation, which have no
	 * payee. The list is emptied after the commit, and the menu refresh hides the import item.
	 */
	private void clearPayeeChildFragments() {
		// Removes every child fragment the manager holds, not only the ones in fragmentList, which
		// also covers fragments restored after recreation.
		FragmentManager childFragmentManager = getChildFragmentManager();
		FragmentTransaction childFragTrans = childFragmentManager.beginTransaction();
		for (Fragment f : childFragmentManager.getFragments()) {
			childFragTrans.remove(f);
		}
		childFragTrans.commitNowAllowingStateLoss();

		 childFragmentManager.executePendingTransactions();
		fragmentList.clear();
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public ActionButton getContinueActionButton() {
		return saveButton;
	}

	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> list = new ArrayList<>();
		for (GoDoughFloatingActionButtonFragment f : fragmentList) {
			if(f.getChildValidationString() != null)
				list.addAll(f.getChildValidationString());
		}
		return list.size() == 0 ? null : list;
	}

	/**
	 * Scans every field of every child and is true if any value is non-empty, so a single typed
	 * character is enough to trigger the cancel confirmation.
	 */
	private boolean hasInput() {
		boolean has = false;
		for (GoDoughFloatingActionButtonFragment f : fragmentList) {
			for(Map.Entry<Integer, String> e : f.getFragmentFieldValues().entrySet()){
				if(e.getValue() != null  && e.getValue().length() > 0){
					has = true;
				}
			}
		}
		return has;
	}

	public boolean hasAnyInput() {
		// Unlike hasInput, this is false when no payee is chosen, and it returns at the first
		// non-empty value.
		if (abstractPayee != null) {
			Map<Integer, String> fieldMap = new HashMap<>();
			for (GoDoughFloatingActionButtonFragment f : fragmentList) {
				HashMap<Integer, String> fMap = f.getFragmentFieldValues();
				fieldMap.putAll(fMap);
				for(Map.Entry<Integer, String> e : fMap.entrySet()){
					if(e.getValue() != null  && e.getValue().length() > 0){
						return true;
					}
				}
			}
		}
		return false;
	}

	private void submitPayee() {
		// Every child's values are written into the payee by key, and a later fragment in
		// fragmentList overrides an earlier one for the same key in fieldMap. The pay-from account
		// id moves onto the update. The payee's pay-from info and its key-1 value are then cleared
		// before submission.
		if (abstractPayee != null){
			Map<Integer, String> fieldMap = new HashMap<>();
			for (GoDoughFloatingActionButtonFragment f : fragmentList) {
				HashMap<Integer, String> fMap = f.getFragmentFieldValues();
				fieldMap.putAll(fMap);
				for(Map.Entry<Integer, String> e : fMap.entrySet()){
					abstractPayee.setValueForKey(e.getKey(), e.getValue());
				}
			}

			AbstractPayeeUpdate payeeUpdate = newPayeeUpdate(abstractPayee.getPayeeType());
			payeeUpdate.setPayee(abstractPayee);
			// 262144 holds the pay-from account id entered in the child fragments
			if(fieldMap.containsKey(262144))
				payeeUpdate.setPayFromAccountId(fieldMap.get(262144));
			payeeUpdate.getPayee().setPayFromAccountInfo(null);
			payeeUpdate.getPayee().setValueForKey(1, null);
			submitAdd(payeeUpdate);
		}
	}

	/**
	 * Uses the same four type strings as addPayeeChildFragments and clearUserInput. Any other type
	 * gives null.
	 */
	private AbstractPayeeUpdate newPayeeUpdate(String type) {
		AbstractPayeeUpdate payeeUpdate = null;
		switch (type) {
			case "company":
				payeeUpdate = new PayeeBusinessAddUpdate();
				break;
			case "check":
				payeeUpdate = new PayeeByCheckAddUpdate();
				break;
			case "electronic":
				payeeUpdate = new PayeeByElectronicAddUpdate();
				break;
			case "email":
				payeeUpdate = new PayeeP2PAddUpdate();
				break;
			default:
				return null;
		}
		return payeeUpdate;
	}

	public void submitAdd(Object payeeUpdate) {
		// The retry runnable calls submitAdd again with the same update, which shows the loading
		// dialog again and builds a fresh callback and task. Each retry therefore replaces
		// submitTask.
		final AbstractPayeeUpdate update = (AbstractPayeeUpdate) payeeUpdate;

		showLoadingDialog(getString(R.string.ellipse_processing));
		PayeeAddCallback callback = new PayeeAddCallback(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				submitAdd(update);
			}
		});
		submitTask = new PayeeAddTask(update, callback);
		submitTask.execute();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful picker result is handled; a cancelled pick leaves the payee untouched.
		if ((requestCode == CONTACT_REQUEST) && (resultCode == Activity.RESULT_OK)) {
			// Resets the payee before filling it. The contact's id is then read from this row by
			// each find method to query the phone, nickname, postal and email tables.
			clearUserInput();
			Uri result = data.getData();
			Cursor cursor = getActivity().getContentResolver().query(result, null, null, null, null);
			if (cursor.moveToFirst()) {
				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				// Payee field keys: 2 name, 4 nickname, 8 email, 64 phone
				abstractPayee.setValueForKey(2, name);
				phones = findPhoneNumbers(cursor);
				nicknames = findNickNames(cursor);
				contactAddresses = findAddresses(cursor);
				emails = findEmailAddresses(cursor);
				boolean isEmailPayee = "email".equalsIgnoreCase(abstractPayee.getPayeeType());
				// Auto-fill happens when each list has at most one entry. The address count is
				// ignored for email payees, and the email count is ignored for other types. For
				// example, a check payee with one phone and two emails still auto-fills and gets
				// the first email, and an email payee with two addresses gets the first address.
				// Otherwise the dialog offers every list.
				if ((phones.size() <= 1) && (nicknames.size() <= 1) && ((contactAddresses.size() <= 1) || isEmailPayee) && ((emails.size() <= 1) || !isEmailPayee)) {
					if (!nicknames.isEmpty()) {
						abstractPayee.setValueForKey(4, nicknames.get(0));
					}
					if (!phones.isEmpty()) {
						abstractPayee.setValueForKey(64, phones.get(0));
					}
					if (!contactAddresses.isEmpty()) {
						unpackFormattedAddress(contactAddresses.get(0));
					}
					if (!emails.isEmpty()) {
						abstractPayee.setValueForKey(8, emails.get(0));
					}
					// Pushes the filled payee into the child fragments so the new values show.
					setFragmentInputValues();
				} else {
					PayeeContactsSelectionDialogFragment nickNameDialog = new PayeeContactsSelectionDialogFragment();
					ArrayList<String> addressLabels = new ArrayList<>();
					for (PayeeContactsAddress address : contactAddresses) {
						addressLabels.add(address.getPayeeFormattedAddress());
					}
					nickNameDialog.setDetails(phones, nicknames, addressLabels, emails, isEmailPayee, this);
					nickNameDialog.show(getFragmentManager(), "SELECT_DIALOG");
				}
			}
			// Reached on both branches, so the contact cursor is closed whether or not a row was
			// found.
			cursor.close();
		}

	}

	// Address field keys: 128 street, 512 city, 1024 state, 2048 postal code
	private void unpackFormattedAddress(PayeeContactsAddress address){
		// The structured parts are used only when all four are non-null. Otherwise the formatted
		// address is parsed, for example "12 Main St, Springfield, IL 62704" gives street "12 Main
		// St", city "Springfield", state "IL" and postal code "62704". The first group is greedy,
		// so extra commas stay in the street. A non-matching string, such as one with a newline or
		// a nine-digit postal code, goes whole into the street key.
		if((address.getPayeeAddress1() !=null) && (address.getPayeeCity() != null) && (address.getPayeeStateCode() != null) &&	(address.getPayeePostalCode() != null)) {
			abstractPayee.setValueForKey(128, address.getPayeeAddress1());
			abstractPayee.setValueForKey(512, address.getPayeeCity());
			abstractPayee.setValueForKey(1024, address.getPayeeStateCode());
			abstractPayee.setValueForKey(2048, address.getPayeePostalCode());
		} else {
			String formatAddress = address.getPayeeFormattedAddress();
			Pattern p = Pattern.compile("(.*),(.*), ([A-Z]{2}) ([0-9]{5})");
			Matcher m = p.matcher(formatAddress);
			if(m.matches() && (m.groupCount() == 4)){
				abstractPayee.setValueForKey(128, m.group(1).trim());
				abstractPayee.setValueForKey(512, m.group(2).trim());
				abstractPayee.setValueForKey(1024, m.group(3).trim());
				abstractPayee.setValueForKey(2048, m.group(4).trim());
			} else {
				abstractPayee.setValueForKey(128, formatAddress);
			}
		}
	}

	private void setFragmentInputValues() {
		// Children are matched by simple class name, given the current payee object and told to
		// reload their fields. This matters after clearUserInput, because it may have replaced
		// that object.
		for (GoDoughFloatingActionButtonFragment fragment : fragmentList) {
			String classType = fragment.getClass().getSimpleName();
			if (classType.equals(PayeeEditCommonFragment.class.getSimpleName() )) {
				PayeeEditCommonFragment commonFragment = (PayeeEditCommonFragment) fragment;
				commonFragment.setPayee(abstractPayee);
				commonFragment.setupUserData();

			} else if (classType.equals(PayeeEditAddressFragment.class.getSimpleName() )) {
				PayeeEditAddressFragment addressFragment = (PayeeEditAddressFragment) fragment;
				addressFragment.setPayee(abstractPayee);
				addressFragment.setupUserData();

			} else if (classType.equals(PayeeEditToAccountFragment.class.getSimpleName() )) {
				PayeeEditToAccountFragment toAccountFragment = (PayeeEditToAccountFragment) fragment;
				toAccountFragment.setPayee(abstractPayee);
				toAccountFragment.setupUserData();

			} else if (classType.equals(PayeeEditAccountRoutingFragment.class.getSimpleName() )) {
				PayeeEditAccountRoutingFragment accountRoutingFragment = (PayeeEditAccountRoutingFragment) fragment;
				accountRoutingFragment.setPayee(abstractPayee);
				accountRoutingFragment.setupUserData();

			} else if (classType.equals(PayeeEditEmailFragment.class.getSimpleName() )) {
				PayeeEditEmailFragment emailFragment = (PayeeEditEmailFragment) fragment;
				emailFragment.setPayee(abstractPayee);
				emailFragment.setupUserData();

			}
		}
	}

	@Override
	public void OnPayeeDetailSelected(String NickName, String Phone, String Address, String Email) {
		if (NickName != null) {
			abstractPayee.setValueForKey(4, NickName);
		}
		if (Phone != null) {
			abstractPayee.setValueForKey(64, Phone);
		}
		if (Address != null) {
			for (PayeeContactsAddress addressinfo : contactAddresses) {
				String str = addressinfo.getPayeeFormattedAddress();
				if ((str != null) && str.equals(Address)) {
					unpackFormattedAddress(addressinfo);
				}
			}
		}
		if (Email != null) {
			abstractPayee.setValueForKey(8, Email);
		}
		setFragmentInputValues();
	}
	private ArrayList <String> findPhoneNumbers(Cursor cursor){
		// The contact id comes from the picked row's _ID column and is joined into the selection.
		// Null numbers are skipped, so the list size counts only real numbers.
		String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
		String[] projection = null;
		String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId ;
		String[] selectionArgs = null;
		String sortOrder = null;

		Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		final ArrayList<String> phoneNumbers = new ArrayList<>();
		while (phones.moveToNext()) {
			String phoneNumber = phones.
					getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			if(phoneNumber != null) {
				phoneNumbers.add(phoneNumber);
			}
		}
		phones.close();
		return phoneNumbers;
	}

	private ArrayList <String> findEmailAddresses(Cursor cursor){
		// Uses the same contact id lookup as findPhoneNumbers, but queries the email table and
		// takes its DATA column.
		String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
		String[] projection = null;
		String selection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId ;
		String[] selectionArgs = null;
		String sortOrder = null;

		Cursor emails = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		final ArrayList<String> emailAddresses = new ArrayList<>();
		while (emails.moveToNext()) {
			String emailId = emails.
					getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			if(emailId != null) {
				emailAddresses.add(emailId);
			}
		}
		emails.close();
		return emailAddresses;
	}

	private ArrayList <PayeeContactsAddress> findAddresses(Cursor cursor){
		// Each row keeps its formatted address plus street, city, region and postcode, and any of
		// these can be null. That is why unpackFormattedAddress checks them before use.
		String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization._ID));
		String[] projection = null;
		String selection = StructuredPostal.CONTACT_ID + " = " + contactId ;
		String[] selectionArgs = null;
		String sortOrder = null;

		Cursor addresses = getActivity().getContentResolver().query(StructuredPostal.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		ArrayList<PayeeContactsAddress> address = new ArrayList<>();
		while (addresses.moveToNext()) {

			PayeeContactsAddress contactAddress = new PayeeContactsAddress();
			@SuppressLint("Range") String addr = addresses.
					getString(addresses.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
			contactAddress.setPayeeFormattedAddress(addr);
			@SuppressLint("Range") String  street = addresses.getString(addresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
			contactAddress.setPayeeAddress1(street);
			@SuppressLint("Range") String  city = addresses.getString(addresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
			contactAddress.setPayeeCity(city);
			@SuppressLint("Range") String  region = addresses.getString(addresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
			contactAddress.setPayeeStateCode(region);
			@SuppressLint("Range") String  code = addresses.getString(addresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
			contactAddress.setPayeePostalCode(code);
			@SuppressLint("Range") String  formatted = addresses.getString(addresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));

			address.add(contactAddress);

		}
		addresses.close();
		return address;
	}

	private ArrayList <String> findNickNames(Cursor cursor){
		// Queries the general data table filtered by contact id and the nickname MIME type, passed
		// as bound arguments. Null nicknames are skipped.
		String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
		String[] projection = null;
		String selection =ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] selectionArgs = new String[]{String.valueOf(contactId), ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};
		String sortOrder = null;

		Cursor nickNames = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		final ArrayList<String> possibleNickNames = new ArrayList<>();
		while (nickNames.moveToNext()) {
			@SuppressLint("Range") String nickname = nickNames.
					getString(nickNames.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.DATA1));
			if(nickname != null) {
				possibleNickNames.add(nickname);
			}
		}
		nickNames.close();
		return possibleNickNames;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		if (requestCode == REQUEST_CONTACTS_PERMISSION_CODE) {
			// Empty arrays, as with an interrupted request, count as denied. gph is the handler
			// kept by onOptionsItemSelected, or a new one after recreation.
			if (gph == null) {
				gph = GoDoughPermissionHandler.newInstance(new PermissionHelperImpl(this), null);
			}
			if((permissions.length > 0) &&  (grantResults.length > 0)) {

				// Only the first result is checked. When the handler accepts it, the picker opens
				// and the handler is released.
				if(gph.handleRequestPermission(grantResults[0], getString(R.string.contact_permission_needed), false)) {
					launchContactPicker();
					gph = null;
				}
			} else {
				// Reports a denial so the handler can show the contact-permission message.
				gph.handleRequestPermission(PermissionChecker.PERMISSION_DENIED, getString(R.string.contact_permission_needed), false);
			}
		}
	}

	/**
	 * An inner class, so it reaches the enclosing fragment's activity, loading dialog and
	 * submitTask directly.
	 */
	private class PayeeAddCallback extends GoDoughSubmitTaskCallback<PayeeStatus> {

		public PayeeAddCallback(Fragment fragment, AbstractActivity.SerializableRunnable retryTask) {
			super(fragment, retryTask);
		}

		@Override
		public void onSuccess(PayeeStatus payeeStatus) {
			dismissLoadingDialog();
			if (payeeStatus.isWasSuccessful()) {
				if (getActivity() == null) return;
				Toast.makeText(getActivity(), "New Payee added",Toast.LENGTH_LONG).show();
				submitTask = null;
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			} else {
				AbstractActivity activity = (AbstractActivity)getActivity();
				if (activity != null) {
					activity.showDialog(getString(R.string.dg_error_title),payeeStatus.getMessage());
				}
			}
		}

		@Override
		public boolean onError(GoDoughException error) {
			dismissLoadingDialog();
			AbstractActivity activity = (AbstractActivity) getActivity();
			if (activity != null) {
				if (!super.onError(error)) {
					activity.showDialog(getString(R.string.dg_error_title), error.getMessage());
				}
				submitTask = null;
			}
			return true;
		}

		@Override
		public void onProgressUpdate(Integer progress) {

		}

	}

}
