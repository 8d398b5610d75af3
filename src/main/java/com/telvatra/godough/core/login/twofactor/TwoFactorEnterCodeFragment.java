/*
 * Screen where the user types a two-factor code and submits it for checking. Before display, the
 * host sets hasCode, the delivery channel and, through configure, the settings. onCreateView uses
 * these to show a channel picker, a plain description, or a shortcut to the email or messaging
 * app. Continue builds a TwoFactorCodeCheck and runs TwoFactorTokenCheckTask, whose callback
 * either continues login or finishes the activity for a feature launch. onStart applies the flags
 * set by configure and replays a task result that arrived while detached.
 */
package com.telvatra.godough.core.login.twofactor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.GoDoughLoginTaskCallback;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.login.R;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheck;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorDeliveryChannel;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.error.GoDoughAPIStatusException;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class TwoFactorEnterCodeFragment extends TwoFactorBaseFragement {

	public static final String TAG = TwoFactorEnterCodeFragment.class.getSimpleName();
	public static final String TWO_FACTOR_METHOD = TAG + ".TWO_FACTOR_METHOD";

	/**
	 * Comes from configure; its channel list backs both the radio buttons and the checked-id
	 * lookup.
	 */
	private TwoFactorSettings twoFactorSettings;
	/**
	 * After setDeliveryMethod this is never null, because a null input becomes a NONE placeholder.
	 * onCreateView and submitTokenCheck dereference it without checks.
	 */
	private TwoFactorDeliveryChannel selectedDeliveryMethod;

	/**
	 * Held while a check runs so onStart can replay a result that the callback could not deliver.
	 * It is cleared once a result is handled with an activity present.
	 */
	private TwoFactorTokenCheckTask task;

	private EditText codeEntry;
	private boolean hasCode;
	/**
	 * Set by configure only when hasCode is true; consumed once in onStart to clear the radio
	 * selection.
	 */
	private boolean resetRadioGroup = false;
	private RadioGroup radioButtons;
	/**
	 * Set by configure and consumed once in onStart to empty the code field.
	 */
	private boolean wipeCode = false;

	ActionButton continueBtn;

	public TwoFactorEnterCodeFragment()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.two_factor_enter_code_fragment, container, false);
		if(isFromFeature()) {
			view.findViewById(R.id.two_factor_header).setVisibility(View.GONE);
		}

		final TextView descText = (TextView) view.findViewById(R.id.token_entry_desc);

		final View openAppSection = view.findViewById(R.id.open_app_section);

		final View channelSection = view.findViewById(R.id.channel_section);

		channelSection.setVisibility(View.GONE);

		// This branch is taken when hasCode is true or when the channel is neither EMAIL nor TEXT,
		// including the NONE placeholder. Only email and text channels get the open-app shortcut.
		if(hasCode || (!selectedDeliveryMethod.isDeliveryChannel(TwoFactorDeliveryChannel.DeliveryChannel.EMAIL) && !selectedDeliveryMethod.isDeliveryChannel(TwoFactorDeliveryChannel.DeliveryChannel.TEXT))) {

			openAppSection.setVisibility(View.GONE);
			descText.setText(R.string.two_factor_please_tell_us);

			if (hasCode) {
				
				channelSection.setVisibility(View.VISIBLE);
				
				radioButtons = (RadioGroup) view.findViewById(R.id.delivery_method_group);
	
				buildRadioButtonGroup(radioButtons, twoFactorSettings);
	
				radioButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@SuppressLint("ResourceType")
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
	
						// Only positive ids map to a channel; clearCheck reports -1. Example: the
						// second channel has id 1002, and 1002 - 1001 gives index 1.
						if (checkedId > 0) {
							// checkedId is the RadioButton selected
							selectedDeliveryMethod = (twoFactorSettings.getDeliveryChannels().get(checkedId - BASE_ID));
							continueBtn.setEnabled(isInputComplete());
						}
					}
				});
			}else{
				descText.setText(getString(R.string.two_factor_code_none_desc));
			}
	
		} else {
						
			openAppSection.setVisibility(View.VISIBLE);
			
			descText.setText(getString(R.string.two_factor_code_desc, selectedDeliveryMethod.getChannelType().toLowerCase()));
			
			final TextView openAppPrompt = (TextView) view.findViewById(R.id.open_app_prompt);
			
			ImageView openAppIcon = (ImageView) view.findViewById(R.id.open_app_icon);
			
			openAppIcon.setImageResource(selectedDeliveryMethod.isDeliveryChannel(TwoFactorDeliveryChannel.DeliveryChannel.EMAIL) ? R.drawable.ic_email_black_24dp : R.drawable.ic_message_white_24dp);
			
			openAppPrompt.setText(getString(R.string.two_factor_open_app_prompt, selectedDeliveryMethod.getChannelType().toLowerCase()));
			
			openAppSection.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Store the method on the Feature level. We'll need it after we open another app and come back
					GoDoughApp.storeFeatureSetting(TWO_FACTOR_METHOD, selectedDeliveryMethod);
					
					Intent intent = new Intent(Intent.ACTION_MAIN);
					
					// Email channels open an email-app category; the only other channel reaching
					// here is TEXT, which opens messaging.
					intent.addCategory(selectedDeliveryMethod.isDeliveryChannel(TwoFactorDeliveryChannel.DeliveryChannel.EMAIL) ? Intent.CATEGORY_APP_EMAIL : Intent.CATEGORY_APP_MESSAGING);
	
					// The chooser lets the user pick among installed apps of that category.
					startActivity(Intent.createChooser(intent, getString(R.string.login_choose_client_title, selectedDeliveryMethod.getChannelType().toLowerCase())));				    
				}
			});
		}
				
		final TextView anotherPasscodeButton = (TextView) view.findViewById(R.id.btn_another_passcode);
		anotherPasscodeButton.setVisibility(View.VISIBLE);

		anotherPasscodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TwoFactorFragmentActivity activity =
						(TwoFactorFragmentActivity) getActivity();
				activity.loadCodeRequestFragment(true);
			}
		});

		codeEntry = (EditText) view.findViewById(R.id.token_entry);
		codeEntry.addTextChangedListener(continueTw);

		continueBtn = (ActionButton) view.findViewById(R.id.btn_continue);
		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onContinueClicked();
			}
		});
		// continueBtn is assigned here, after the radio listener was registered; the listener
		// reads it only when a selection later changes.
		continueBtn.setEnabled(isInputComplete());

		ActionButton cancelBtn = (ActionButton) view.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Handle back-stack
				getActivity().onBackPressed();
			}
		});

		return view;
	}

	@Override
	protected ArrayList<String> getValidationString() {

		// An error arises only when hasCode is true and the channel id is null, for example the
		// NONE placeholder before any radio choice.
		ArrayList<String> errorList = new ArrayList<>();

		// We only build a validation error if we have codes, otherwise we should have something
		// like an image of an arrow or just plain text 'Open the app to enter your code below'
		if(hasCode){

			if (selectedDeliveryMethod.getChannelId() == null) {
				errorList.add("Need Delivery Method");
			}
		}

		return errorList;

	}

	protected void onContinueClicked()
	{
		submitData();
	}

	protected void submitData()
	{
		submitTokenCheck();
	}

	@Override
	public ActionButton getContinueActionButton() {
		return continueBtn;
	}

	private void submitTokenCheck() {

		showLoadingDialog();

		// The code is trimmed. The request type is PREF_ENROLL for a feature launch and CHALLENGE
		// during login.
		TwoFactorCodeCheck twoFactorCodeCheck = new TwoFactorCodeCheck(codeEntry.getText().toString().trim(), selectedDeliveryMethod.getChannelId(), isFromFeature() ? TwoFactorSettings.CodeRequestType.PREF_ENROLL : TwoFactorSettings.CodeRequestType.CHALLENGE);

		// The runnable re-runs submitTokenCheck with whatever code and channel are current when it
		// is invoked.
		TwoFactorTokenCheckCallback callback = new TwoFactorTokenCheckCallback(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				submitTokenCheck();
			}
		});

		task = new TwoFactorTokenCheckTask(twoFactorCodeCheck, callback);
		task.execute();
	}

	private class TwoFactorTokenCheckCallback extends GoDoughLoginTaskCallback<String> {

		public TwoFactorTokenCheckCallback(Fragment frag, AbstractActivity.SerializableRunnable asyncTask) {
			super(frag, asyncTask);
		}

		@Override
		public void onProgressUpdate(Integer percent) {
		}

		@Override
		public void onSuccess(String result) {
			// A null activity means the fragment is detached; task is then kept so onStart can
			// replay this result.
			AbstractActivity activity = (AbstractActivity) getActivity();

			if (activity != null) {

				dismissLoadingDialog();

				if (! isFromFeature()) {
					// During login, the parent GoDoughLoginTaskCallback decides the next step.
					super.onSuccess(result);
				} else {
					// Work here is done and we must return to launch activity
					activity.finish();
				}

				task = null;

			}
		}

		@Override
		public boolean onError(GoDoughException exception) {

			final AbstractActivity activity = (AbstractActivity) getActivity();

			if (activity != null) {

				// Cleared first so onStart will not replay this error again.
				task = null;

				// API status errors show their message with one OK button that returns to login.
				// Other errors go to the parent handler first, and only when it returns false is a
				// plain error dialog shown.
				if(exception instanceof GoDoughAPIStatusException)
				{
					List<DialogUtil.ButtonInfo> buttonInfoList = new ArrayList<>();
					buttonInfoList.add(new DialogUtil.ButtonInfo(-1, getString(R.string.btn_ok)));
					DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.dg_error_title), exception.getMessage(), buttonInfoList);

					params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
						@Override
						public void onDialogButtonClicked(DialogUtil.ButtonInfo btnSelected) {
							Intent intent = new Intent(GoDoughApp.getApp(), LoginFragmentActivity.class);
							// If a login activity is already in the task, the activities above it
							// are removed.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});

					activity.showDialog(params);
				}else if(!super.onError(exception)){
					activity.showDialog(getString(R.string.dg_error_title), exception.getMessage());
				}

			}
			
			// Reports the error as handled in every case, even when detached.
			return true;
		}
	}

	public void setHasCode(boolean hasCode)
	{
		this.hasCode = hasCode;
	}

	public boolean isHasCode() {
		return hasCode;
	}

	/**
	 * The null case is replaced by a NONE channel with an empty masked name and a null id.
	 */
	public void setDeliveryMethod(TwoFactorDeliveryChannel deliveryMethod) {
		this.selectedDeliveryMethod = deliveryMethod;

		// need to create an Anonymous channelId
		if(deliveryMethod == null) {
			selectedDeliveryMethod = new TwoFactorDeliveryChannel();
			selectedDeliveryMethod.setChannelType(TwoFactorDeliveryChannel.DeliveryChannel.NONE.name());
			selectedDeliveryMethod.setMaskedName("");
			selectedDeliveryMethod.setId(null);
		}
	}

	public TwoFactorDeliveryChannel getDeliveryMethod() {
		return selectedDeliveryMethod;
	}

	/**
	 * setHasCode must come before configure for resetRadioGroup to be set; both flags take effect
	 * on the next onStart.
	 */
	public void configure(final TwoFactorSettings tfaSettings) {
		this.twoFactorSettings = tfaSettings;
		wipeCode = true;
		if (hasCode) {
			resetRadioGroup = true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (wipeCode) {
			codeEntry.setText("");
			wipeCode = false;
		}

		if (resetRadioGroup) {
			// radioButtons is assigned only when hasCode is true, matching the only case where
			// resetRadioGroup is set.
			radioButtons.clearCheck();
			resetRadioGroup = false;
		}

		if (task != null) {

			// A task that finished while detached has its stored result or error delivered now. A
			// task still running gets its loading dialog shown again.
			if (task.isCallbackComplete()) {
				if (task.hasError()) {
					task.getCallback().onError(task.getError());
				} else {
					task.getCallback().onSuccess(task.getResult());
				}
			} else {
				showLoadingDialog();
			}
		}
	}
}
