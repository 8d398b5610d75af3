package com.telvatra.godough.core.payments.payees;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.PayeeBusiness;
import com.telvatra.godough.core.payments.model.PayeeByCheck;
import com.telvatra.godough.core.payments.model.PayeeByElectronic;
import com.telvatra.godough.core.payments.model.PayeeFieldMap;
import com.telvatra.godough.core.payments.model.PayeeP2P;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.payments.payees.utils.PayeeUtils;
import com.telvatra.godough.core.payments.utils.FeatureSettings;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.IntentUtil;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Shows one payee's details and adds child fragments chosen by payee type. The payee id and type
 * come from the hosting activity's intent extras.
 */
public class PayeeDetailFragment extends GoDoughFragment {

	/**
	 * Init arg primary key for payment 
	 */
	public static final String PAYEE_ID  = "PAYMENT_ID";
	
	/**
	 * Init arg for AbstractPayee class
	 */
	public static final String PAYEE_TYPE  = "PAYMENT_TYPE";
	
	/**
	 * payee id
	 */
	private String payeeId;
	
	/**
	 * payee api type
	 */
	private String payeeApiTypeStr;

	/** 
	 * Data object representing the {@link AbstractPayee}
	 */
	private AbstractPayee abstractPayee;
	
	/**
	 * The icon for the type of payee
	 */
	private ImageView payeeTypeIcon;
	
	/**
	 * Favorite checkbox AND a proxy for 
	 * updating payee manually in prefs. 
	 */
	private CheckBox payeeFavorite;
	
	/**
	 * The name of the payee
	 */
	private TextView payeeName;
	
	/**
	 * The Payee's phone number
	 */
	private TextView payeePhoneNumber;
	
	/**
	 * phone number section view
	 */
	private View phoneSection;
	
	/**
	 * The payment method of the payee
	 */
	private TextView payeeType;
	
	/**
	 * the fragment container 
	 */
	LinearLayout layout;
	
	/**
	 * list of payee child fragments.
	 */
	private List<GoDoughFragment> fragmentList ;
	
	/**
	 * Task to handle deleting of payee requests.
	 */
	protected PayeeDeleteTask deleteTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the edit and delete items from onCreateOptionsMenu never appear.
		setHasOptionsMenu(true);
		// Holds the children added by addFragment, so that a reload can remove them before adding
		// new ones.
		fragmentList = new ArrayList<GoDoughFragment>();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one the edit action passes to startActivityForResult. Only a
		// successful edit triggers a reload.
		if(resultCode == Activity.RESULT_OK && requestCode == 1) {
			showLoadingDialog();
			// restartLoader rather than initLoader, so the cached result is discarded and the
			// edited payee is fetched again.
			getActivity().getSupportLoaderManager().restartLoader(PayeeDetailFragmentActivity.LOADER_ID_PAYEE, null, payeeCallbacks);
			
			// make sure to tell payee list activity to 
			// update its list if we update a payee 
			getActivity().setResult(Activity.RESULT_OK);
		}
	}
	
	@Override
	public void onAttach(Context context) {
		
		super.onAttach(context);
		
		// the payee to show is passed in through the activity's intent
		//get payee id 
		payeeId = getActivity().getIntent().getStringExtra(PAYEE_ID);
		
		//get payee type
		payeeApiTypeStr = getActivity().getIntent().getStringExtra(PAYEE_TYPE);
		
		// With no payee id, nothing is set here and abstractPayee stays null until the loader
		// delivers data.
		if (null != payeeId){
			//init the main payee type 
			AbstractPayee pay = null;
			
			// Matching is case-insensitive. An unknown type returns early and leaves abstractPayee
			// unset.
			switch (payeeApiTypeStr.toLowerCase()){
				case "company":
					pay = new PayeeBusiness();
					break;
				case "check":
					pay = new PayeeByCheck();
					break;
				case "electronic":
					pay = new PayeeByElectronic();
					break;
				case "email":
					pay = new PayeeP2P();
					break;
				default:
					//do nothing...
					return;
			}
			
			abstractPayee = pay;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		//get the main linear layout container. 
		layout = (LinearLayout) inflater.inflate(R.layout.payments_payees_details_fragment, container, false);
		
		//hide until data is loaded.
		layout.setVisibility(View.INVISIBLE);

		//get views
		payeeTypeIcon = (ImageView) layout.findViewById(R.id.payee_type_icon);
		payeeFavorite = (CheckBox) layout.findViewById(R.id.payee_favorite_checkbox);
		// Each click writes the favorite state at once. RESULT_OK lets the list screen know it
		// should refresh.
		payeeFavorite.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayeeUtils.updateAbstractPayeeFavorites(abstractPayee, payeeFavorite.isChecked());
				
				//let parent activity know that we updated favorites and it should refresh list
				getActivity().setResult(Activity.RESULT_OK);
			}
		});
		
		payeeName = (TextView) layout.findViewById(R.id.payee_name);
		// The tag is the field key that setFieldValue reads. Key 2 is only used when key 4 is
		// empty.
		payeeName.setTag(Integer.valueOf(2));

		payeeType = (TextView) layout.findViewById(R.id.payee_method);
		payeePhoneNumber = (TextView) layout.findViewById(R.id.payee_phone_number);
		// Key 64 is read both by setFieldValue and by the tap-to-call handler in setupUserData.
		payeePhoneNumber.setTag(Integer.valueOf(64));
		// Formats the number as its text is set.
		payeePhoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		phoneSection = layout.findViewById(R.id.payee_phone_number_section);

		// Start loading the detail data.
		clearPayeeChildFragments();
		initPayeeLoader();
		
		return layout;
	}

	/**
	 * Initializes the payee loader callbacks
	 */
	GoDoughLoaderCallback<AbstractPayee> payeeCallbacks;
	/**
	 * Every completion path, success or error, dismisses the loading dialog shown here.
	 */
	private void initPayeeLoader() {
		showLoadingDialog();
		
		// Retry action handed to the loader callback. It posts to a Handler so that
		// initPayeeLoader runs on a later turn of the current thread's message loop, not inside
		// the callback.
		final AbstractActivity.SerializableRunnable r = new AbstractActivity.SerializableRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void run() {
				(new Handler()).post(new Runnable() {
					@Override
					public void run() {
						initPayeeLoader();
					}
				});
			}
		};

		// Replaced on each call, so restartLoader in onActivityResult always uses the latest
		// callbacks.
		payeeCallbacks = new GoDoughLoaderCallback<AbstractPayee>(this, r){
			@Override
			public Loader<AbstractPayee> onCreateLoader(int arg0, Bundle arg1) {
				// The loader uses the id and type held in the fields when it is created.
				return new PaymentPayeeDetailLoader(PayeeDetailFragment.this.getActivity(), payeeId, payeeApiTypeStr);
			}
			
			@Override
			public void onLoadComplete(Loader<AbstractPayee> loader, AbstractPayee data) {
				// Replaces the placeholder instance made in onAttach.
				abstractPayee = data;
				setupUserData();
				PayeeDetailFragment.this.dismissLoadingDialog();
			}

			@Override
			public void onLoadError(Loader<AbstractPayee> loader, GoDoughException ex) {
				this.handleGeneralError(ex);
				// The general handler runs first, then the dialog is dismissed the same way as in
				// onLoadErrorHandled.
				this.onLoadErrorHandled(loader, ex);
			}

			@Override
			public void onLoadErrorHandled(Loader<AbstractPayee> loader, GoDoughException ex) {
				PayeeDetailFragment.this.dismissLoadingDialog();
			}

			@Override
			public void onLoaderReset(Loader<AbstractPayee> loader) {}
		};
		// initLoader reuses an existing loader with this id and redelivers its last result instead
		// of loading again.
		getActivity().getSupportLoaderManager().initLoader(PayeeDetailFragmentActivity.LOADER_ID_PAYEE, null, payeeCallbacks);
	}
	
	private void setFieldValue(TextView tv){
		// Text is set only when the payee reports the key. Otherwise the view keeps its current
		// text.
		if (abstractPayee.isFieldInList((Integer) tv.getTag())) {
			tv.setText((String) abstractPayee.getValueForKey((Integer) tv.getTag()));
		}
	}
	
	/**
	 * Fills the view fields with the payee's name, phone number, payment
	 * method and favorite state, and adds the child fragments for the payee type.
	 */
	private void setupUserData() {
		// A null result leaves the layout invisible.
		if (abstractPayee == null) {
			return;
		}
			
		// Try to populate the payee name from the payee
		String payeeName = (String) abstractPayee.getValueForKey(4);
		// Key 4 wins when it is non-empty. Otherwise the view's tag key, 2, is used.
		if ((payeeName != null) && !payeeName.isEmpty()) {
			this.payeeName.setText(payeeName);
		} else {
			setFieldValue(this.payeeName);
		}
		setFieldValue(this.payeePhoneNumber);
		
		// Key 64 is read at click time, so the call goes to the number of the payee currently
		// loaded.
		phoneSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.callNumber(getActivity(), (String) abstractPayee.getValueForKey(64));
			}
		});

		// Types with no entry in payeeMethodStrings show an empty method label.
		payeeType.setText(
		PayeeFieldMap.payeeMethodStrings
		.containsKey(payeeApiTypeStr.toLowerCase())? getString(
		PayeeFieldMap.payeeMethodStrings.get(
		payeeApiTypeStr.toLowerCase())): ""); 

		// Only company payees change the icon; the others keep the layout's default.
		if ("company".equalsIgnoreCase(payeeApiTypeStr))
			payeeTypeIcon.setImageResource(R.drawable.ic_business_black_24dp);

		TreeSet<String> favorites = PayeeUtils.getFavoritesFromPrefs(GoDoughApp.getApp());
		// If no favorites are stored, the checkbox keeps its current state.
		if (null != favorites && null != payeeId)
			payeeFavorite.setChecked(favorites.contains(payeeId));

		// drop the child fragments of an earlier load before adding new ones
		clearPayeeChildFragments();
		
		// Company payees get address and to-account. Check payees get address only. Email payees
		// get email. Electronic payees get address and account routing.
		GoDoughFragment payeeTypeFragment = null;
		GoDoughFragment accountRoutingFragment = null;
		switch (payeeApiTypeStr.toLowerCase()){
			case "company":
				payeeTypeFragment = new PayeeDetailAddressFragment();
				((PayeeDetailAddressFragment) payeeTypeFragment).setPayee(abstractPayee);
				addFragment(payeeTypeFragment, PayeeDetailAddressFragment.class.getSimpleName());
				accountRoutingFragment = new PayeeDetailToAccountFragment();
				((PayeeDetailToAccountFragment) accountRoutingFragment).setPayee(abstractPayee);
				addFragment(accountRoutingFragment, PayeeDetailToAccountFragment.class.getSimpleName());
				break;
			case "check":
				payeeTypeFragment = new PayeeDetailAddressFragment();
				((PayeeDetailAddressFragment) payeeTypeFragment).setPayee(abstractPayee);
				addFragment(payeeTypeFragment, PayeeDetailAddressFragment.class.getSimpleName());
				break;
			case "email":
				payeeTypeFragment = new PayeeDetailEmailFragment();
				((PayeeDetailEmailFragment) payeeTypeFragment).setPayee(abstractPayee);
				addFragment(payeeTypeFragment, PayeeDetailEmailFragment.class.getSimpleName());
				break;
			case "electronic":
				payeeTypeFragment = new PayeeDetailAddressFragment();
				((PayeeDetailAddressFragment) payeeTypeFragment).setPayee(abstractPayee);
				addFragment(payeeTypeFragment, PayeeDetailAddressFragment.class.getSimpleName());
				accountRoutingFragment = new PayeeDetailAccountRoutingFragment();
				((PayeeDetailAccountRoutingFragment) accountRoutingFragment).setPayee(abstractPayee);
				addFragment(accountRoutingFragment, PayeeDetailAccountRoutingFragment.class.getSimpleName());
				break;
			default:
				//do nothing...
				break;
		}
		
		layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adds a fragment with given tag to the fragment manager.
	 * 
	 * @param frag - the fragment to add
	 * @param tag - the tag to use with the fragment
	 */
	private void addFragment(GoDoughFragment frag, String tag) {

		FragmentManager fragManager = getChildFragmentManager();

		// A tag that is already attached is neither added again nor tracked, so one tag never
		// appears twice.
		if (fragManager.findFragmentByTag(tag) == null) {

			FragmentTransaction trans = getChildFragmentManager().beginTransaction();

			// Committed at once so that the next findFragmentByTag sees it. Allowing state loss
			// keeps the commit from throwing after the activity state is saved.
			trans.add(R.id.payee_details, frag, tag).commitNowAllowingStateLoss();

			fragmentList.add(frag);
		}
	}
	
	/**
	 * Clears the payee fragments appropriately from the page.
	 */
	private void clearPayeeChildFragments() {

		FragmentManager fragManager = getChildFragmentManager();
		FragmentTransaction tran =  fragManager.beginTransaction();

		// remove all fragments from transaction, also those restored without a payee after recreation
		for(Fragment frag : fragManager.getFragments()){
			tran.remove(frag);	
		}
		// Removal must finish before addFragment checks tags. Otherwise an old child with the same
		// tag would block the new one.
		tran.commitNowAllowingStateLoss();
		fragManager.executePendingTransactions();

		// at this point the transaction has completed - so the child fragments
		// are all removed - so we clear the child fragments from our list.
		fragmentList.clear();
	}

	
	/**
	 * handle edit and delete menu item clicks 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		// Request code 1 is what onActivityResult matches to reload the payee.
		if (item.getItemId() == R.id.menu_edit_payees) {
			Intent edit = new Intent(GoDoughApp.getApp(), PayeeEditFragmentActivity.class);
			edit.putExtra(PayeeDetailFragmentActivity.PAYEE_ID, payeeId);
			edit.putExtra(PayeeDetailFragmentActivity.PAYEE_TYPE, payeeApiTypeStr);
			startActivityForResult(edit, 1);
			return true;
		} else if (item.getItemId() == R.id.menu_delete_payees) {
			List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
			buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok)));
			buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_NEUTRAL, getString(R.string.btn_cancel)));
			// The dialog names the payee by key 4 and falls back to key 2 only when key 4 is null.
			// An empty key-4 value is still used.
			String nickname = (String) abstractPayee.getValueForKey(4);
			String name = (String) abstractPayee.getValueForKey(2);
			
			DialogUtil.DialogParams p = new DialogUtil.DialogParams(getString(R.string.are_you_sure_title), 
					getString(R.string.are_you_sure_msg, nickname == null ? name : nickname), buttons);
			p.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
				@Override
				public void onDialogButtonClicked(DialogUtil.ButtonInfo bi) {
					// Only OK deletes; Cancel just closes the dialog.
					if (bi.getId() == Dialog.BUTTON_POSITIVE) {
						deletePayeeById(payeeId, payeeApiTypeStr);
					}
				}
			});
			((AbstractActivity) getActivity()).showDialog(p);
			return true;
		}
		return false;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.action_bar_payees_details, menu);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

      MenuItem editItem = menu.findItem(R.id.menu_edit_payees);

		FeatureSettings featureSettings = new FeatureSettings();

      // Edit is hidden for email payees while the email payment feature is off.
      if (payeeApiTypeStr.toLowerCase().equals("email") && !featureSettings.getPaymentsSettings().isEmailPaymentFeatureEnabled())
      {
         editItem.setVisible(false);
      }
	}
	
	/**
	 * Delete payee callback
	 */
	private class PayeeDeleteCallback extends GoDoughSubmitTaskCallback<PayeeStatus> {
		public PayeeDeleteCallback(Fragment fragment, AbstractActivity.SerializableRunnable restartRunner) {
			super(fragment, restartRunner);
		}

		@Override
		public void onSuccess(final PayeeStatus result) {
			PayeeDetailFragment.this.dismissLoadingDialog();
			// A completed request can still report failure. In that case the server message is
			// shown and the screen stays open.
			if (result.isWasSuccessful()) {
				Activity host = PayeeDetailFragment.this.getActivity();
				if (host != null) {
					Toast.makeText(host, "Payee Deleted", Toast.LENGTH_LONG).show();
					
					// tell the caller the payee was removed and close this screen
					host.setResult(Activity.RESULT_OK);
					host.finish();
				}
			} else {
				AbstractActivity activity = (AbstractActivity) PayeeDetailFragment.this.getActivity();
				if (activity != null) {
					activity.showDialog(PayeeDetailFragment.this.getString(R.string.dg_error_title), result.getMessage());
				}
			}
			
		}

		@Override
		public boolean onError(GoDoughException error) {
			PayeeDetailFragment.this.dismissLoadingDialog();
			AbstractActivity activity = (AbstractActivity) PayeeDetailFragment.this.getActivity();
			if (activity != null) {
				boolean handled = super.onError(error);
				if (!handled) {
					activity.showDialog(PayeeDetailFragment.this.getString(R.string.dg_error_title), error.getMessage());
				}

				// deleteTask is cleared only while an activity is attached.
				deleteTask = null;
			}
			// Always reports the error as handled.
			return true;
		}

		@Override
		public void onProgressUpdate(Integer value) {

		}

	}

	/**
	 * Performs the actual work to delete a payee
	 * 
	 * @param id - the unique number of the record
	 * @param payeeType - the api type of the payee
	 */
	public void deletePayeeById(final String id, final String payeeType) {
		// Start loading indicator
		showLoadingDialog(getString(R.string.ellipse_processing));
		
		// create a task to execute callbacks back to
		final PayeeDeleteCallback cb = new PayeeDeleteCallback(this, new AbstractActivity.SerializableRunnable() {
			// A retry reruns the whole delete: a new loading dialog and a new task.
			@Override
			public void run() {
				deletePayeeById(id, payeeType);
			}
		});

		// execute the task
		deleteTask = new PayeeDeleteTask(cb, id, payeeType);
		// Each call replaces deleteTask with a fresh task.
		deleteTask.execute();	
	}
	
}
