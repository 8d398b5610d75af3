/*
 * Lets the user choose which registration accounts to enroll, then submits the enrollment.
 * onCreate reads the registration data from the fragment arguments and takes its account list.
 * onCreateView shows that list through RDAAccountListAdapter, which reports back through
 * accountSelected to enable or disable the continue button. Continue copies the previous
 * registration data with the selected accounts and runs SubmitRDARegistrationTask. The task is
 * kept in submitTask, so onStart can hand on a result that arrived while the fragment was stopped.
 */
package com.telvatra.godough.core.rda.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.rda.R;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.rda.model.RDARegistrationAccount;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationResponse;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;

public class RDARegistrationAccountSelectionFragment extends GoDoughFloatingActionButtonFragment implements RDAAccountListAdapter.OnAccountSelected { 

	public static final String TAG = RDARegistrationAccountSelectionFragment.class.getSimpleName();

	private static int ACCOUNTS_LOADER = 1000;

	private ListView list;
	private ArrayList<RDARegistrationAccount> accounts;
	private RecyclerView listView;
	private LinearLayoutManager layoutManager;
	private ActionButton continueButton;
	private View v;
	protected SubmitRDARegistrationTask submitTask;
	private boolean doInit = true;

	/**
	 * Bundle key that getInstance writes and onCreate reads back; the two must use the same key.
	 */
	private static final String USER_INFORMATION = "RDA_USER_INFORMATON";

	private RDAUserRegistrationData rdaUserRegistrationData;

	/**
	 * Sends the registration data through the arguments bundle rather than a field, so onCreate
	 * finds it again when the fragment is recreated.
	 */
	public static RDARegistrationAccountSelectionFragment getInstance(RDAUserRegistrationData userInformation) {
		RDARegistrationAccountSelectionFragment result = new RDARegistrationAccountSelectionFragment();
		Bundle args = new Bundle();
		args.putSerializable(USER_INFORMATION, userInformation);
		result.setArguments(args);
		return result;
	}

	/**
	 * Keeps the accounts whose isSelected flag is set, in list order. For example, with three
	 * accounts where only the second is checked, the result holds just that one. With none checked
	 * the result is empty, not null.
	 */
	private ArrayList<RDARegistrationAccount> getSelectedAccounts() {
		ArrayList<RDARegistrationAccount> result = new ArrayList<RDARegistrationAccount>();
		for (int i = 0; i < this.accounts.size(); i++){
			if (this.accounts.get(i).isSelected()) {
				result.add(this.accounts.get(i));
			}
		}		
		return result;
	}

	@Override
	public void accountSelected(boolean enableContinue) {
		// continueButton is assigned in onCreateView, so the adapter may only call this once the
		// view exists.
		continueButton.setEnabled(enableContinue);
	}

	@Override
	protected ArrayList<String> getValidationString() {
		return null;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was built by getInstance; without those arguments getArguments
		// returns null and this line fails.
		this.rdaUserRegistrationData = (RDAUserRegistrationData)getArguments().getSerializable(USER_INFORMATION);
		this.accounts = rdaUserRegistrationData.getAccounts();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.rda_account_selection_fragment,
				container, false);

		listView = (RecyclerView) v.findViewById(R.id.rda_accounts_list);
		layoutManager = new LinearLayoutManager(this.getActivity());
		listView.setLayoutManager(layoutManager);

		RDAAccountListAdapter adapter = new RDAAccountListAdapter(accounts, this);

		TextView emptyView = (TextView) v.findViewById(R.id.empty_view);
		if (accounts.size() != 0) {
			listView.setAdapter(adapter);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		continueButton = (ActionButton) v.findViewById(R.id.btn_continue);
		// The first button state comes from accounts that are already marked selected in the
		// passed data.
		continueButton.setEnabled(adapter.selectAccountCount() > 0);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitData();
			}
		});

		hideKeyBoard();
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Deliver the result of a task that finished while stopped, or keep showing progress while it runs
		if (this.submitTask != null) {
			if (this.submitTask.isCallbackComplete()) {
				if (this.submitTask.hasError()) {
					// Calls the callback directly, so a stored result is handled as if it had just
					// arrived. The callback clears submitTask only when an activity is attached.
					this.submitTask.getCallback().onError(this.submitTask.getError());
				} else {
					this.submitTask.getCallback().onSuccess(this.submitTask.getResult());
				}
			} else {
				showLoadingDialog(getString(R.string.dg_processing));
			}
		}
	}		

	protected void submitData() {		
		submitData(rdaUserRegistrationData);
	}
	
	/**
	 * Takes Object so the retry runnable can pass the info built here. A retry wraps that info
	 * again with the current selection.
	 */
	public void submitData(final Object previousArgument) {
		final RDAUserRegistrationData info = new RDAUserRegistrationData((RDAUserRegistrationData)previousArgument, 
				getSelectedAccounts());
		
		showLoadingDialog(getString(R.string.dg_processing));
		// The continue action resubmits the same info object, from which a new task and callback
		// are built.
		RDAEnrollmentCallback callback = new RDAEnrollmentCallback(this, new AbstractActivity.SerializableRunnable() {

			@Override
			public void run() {
				submitData(info);
			}
			
		});
		// Stored before execute so that onStart can find a task that is still running or has
		// finished.
		this.submitTask = new SubmitRDARegistrationTask(info, callback);
		this.submitTask.execute();
	}

	private class RDAEnrollmentCallback extends RDARedirectTaskCallback<RDAUserRegistrationResponse> {

		public RDAEnrollmentCallback(Fragment fragment,
				AbstractActivity.SerializableRunnable continueAction) {
			super(fragment, continueAction);
		}

		@Override
		public void onProgressUpdate(Integer progress) {
		}

		@Override
		public void onSuccess(RDAUserRegistrationResponse response) {
			RDARegistrationAccountSelectionFragment.this.dismissLoadingDialog();
			RDARegistrationFragmentActivity activity = (RDARegistrationFragmentActivity)RDARegistrationAccountSelectionFragment.this.getActivity();
			if (activity != null) {
				if (response.isSuccess()) {	
					// Only the exact status "EnrolledEnabled" counts as enabled for the
					// confirmation screen.
					boolean enabled = response.getStatus().equals("EnrolledEnabled");
					activity.buildConfirmation(response.getVelocity(), response.getMessage(), enabled);
				} else {
					launchMessageFragment(new RDAMessage(1, 
							response.getMessage(), RDARegistrationAccountSelectionFragment.this.getString(R.string.rda_enrollment_error_title)));
				}
				// Cleared only while attached; if the activity was gone, the task stays so the
				// next onStart can deliver the result.
				submitTask = null;
			}			
		}

		@Override 
		public boolean onError(GoDoughException error) {
			RDARegistrationAccountSelectionFragment.this.dismissLoadingDialog();
			RDARegistrationFragmentActivity activity = (RDARegistrationFragmentActivity)RDARegistrationAccountSelectionFragment.this.getActivity();
			if (activity != null) {
				// super.onError decides whether the base callback handled the error; the generic
				// dialog appears only when it did not.
				if (!super.onError(error)) {
					activity.showDialog(RDARegistrationAccountSelectionFragment.this.getString(R.string.dg_error_title), error.getMessage());
				}
				submitTask = null;
			}
			return true;
		}
	}

}
