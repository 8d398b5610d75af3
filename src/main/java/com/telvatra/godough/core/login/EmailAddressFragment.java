/*
 * Login step where the user confirms or edits the e-mail address on file. The field is filled from
 * the retained email value or from the hosting EmailAddressFragmentActivity's EmailAddressData.
 * Continue validates the input and then runs SubmitEmailAddressTask, while Cancel runs
 * SubmitEmailCancelTask. Both show a loading dialog and use a LoginStepCallback whose retry calls
 * the same method again.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvatra.android.commons.StringUtil;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.EmailAddressData;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;

/**
 * Login step: the user confirms or updates the e-mail address on file, or postpones it.
 */
public class EmailAddressFragment extends GoDoughFloatingActionButtonFragment {

	private static final long serialVersionUID = 1L;

	public static final String TAG = EmailAddressFragment.class.getSimpleName();

	private EditText emailAddress;
	private ActionButton continueButton;
	/**
	 * Outlives view recreation because the fragment is retained. Once set, it takes precedence
	 * over the activity's data when the view is rebuilt.
	 */
	private String email;

	@Override
	public ActionButton getContinueActionButton() {
		return continueButton;
	}

	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> messages = new ArrayList<String>();
		if (!StringUtil.checkEmail(emailAddress.getText().toString().trim())) {
			messages.add("Email Address");
		}
		return messages;
	}

	/**
	 * Cancel postpones the update; the user goes on without changing the address.
	 */
	private void cancel() {
		showLoadingDialog(getString(R.string.dg_processing));
		// The retry runnable repeats the whole cancel, loading dialog included.
		new SubmitEmailCancelTask(new LoginStepCallback<Boolean>(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				cancel();
			}
		})).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the email field across configuration changes while the
		// views are inflated again.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.email_address_fragment, container, false);
		emailAddress = (EditText) view.findViewById(R.id.email_address);
		emailAddress.addTextChangedListener(continueTw);
		EmailAddressData data = ((EmailAddressFragmentActivity) getActivity()).getEmailAddressData();
		// The activity's address is used only when nothing was set here, so a value passed to
		// setEmailAddress is not overwritten.
		if (email == null && data != null) {
			email = data.getCustomerEmail();
		}
		if (email != null) {
			emailAddress.setText(email);
		}

		continueButton = (ActionButton) view.findViewById(R.id.btn_continue);
		continueButton.setEnabled(isInputComplete());
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On invalid input the keyboard is hidden and no request is sent.
				if (validInput(emailAddress)) {
					submitData();
				} else {
					hideKeyBoard();
				}
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		return view;
	}

	public void setEmailAddress(String email) {
		this.email = email;
		// Before onCreateView there is no field yet; the value is then applied from email when the
		// view is built.
		if (emailAddress != null) {
			emailAddress.setText(email);
		}
	}

	/**
	 * A refused address keeps the user here with the server's reason.
	 */
	private void submitData() {
		showLoadingDialog(getString(R.string.dg_processing));
		EmailAddressFragmentActivity activity = (EmailAddressFragmentActivity) getActivity();
		// The activity's existing data object is reused so that its other values go along with the
		// request; a new one is created only when the activity has none.
		EmailAddressData data = activity.getEmailAddressData() != null ? activity.getEmailAddressData() : new EmailAddressData();
		data.setCustomerEmail(emailAddress.getText().toString().trim());
		activity.setEmailAddressData(data);
		new SubmitEmailAddressTask(data, new LoginStepCallback<String>(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				submitData();
			}
		}) {
			@Override
			public void onSuccess(String message) {
				// A null message means the address was accepted and the flow continues. Any other
				// message is the server's reason, shown in an error dialog while the user stays on
				// this step, but only if the fragment is still attached.
				if (message == null) {
					super.onSuccess(null);
				} else if (getActivity() != null) {
					dismissLoadingDialog();
					((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), message);
				}
			}
		}).execute();
	}
}
