/*
 * Shows the delivery channels for a two-factor code, lets the user pick one and asks the server to
 * send a code through it. On first view creation it hides the auth section and starts a loader for
 * the settings. The first non-empty result is kept in twoFactorSettings, and screenSetup builds
 * the radio group and buttons from it. Continue runs requestCode, which records the channel on
 * TwoFactorFragmentActivity and, on a successful response, has the activity switch to the code
 * entry fragment. The activity reuses one instance, so the kept settings let a later onCreateView
 * build the screen at once. resetSelection and onStart clear the earlier choice, and when no
 * channel exists a blocking dialog leads to logout or, from a feature, to tfaReset.
 */
package com.telvatra.godough.core.login.twofactor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.R;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequest;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequestResponse;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorDeliveryChannel;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;

public class TwoFactorFragment extends TwoFactorBaseFragement
{
	public static final String TAG = TwoFactorFragment.class.getSimpleName();

	private final static long serialVersionUID = 1L;
	private RadioGroup radioButtons;
	private ActionButton continueButton;
	private TwoFactorSettings twoFactorSettings;
	private RelativeLayout rootLayout;
	/**
	 * Set by resetSelection and consumed in onStart; it stays true until onStart finds the radio
	 * group, so the clear is applied on a later start if the view is not built yet.
	 */
	private boolean resetButtons = false;
	private LinearLayout authSection;
	/**
	 * Null means nothing is chosen; requestCode reads it without a null check, so continue must
	 * only be reachable once a channel is set.
	 */
	TwoFactorDeliveryChannel selectedtwoFactorDeliveryChannel;

	/**
	 * Starts the settings loader; its retry runnable calls this method again.
	 */
	private void initSettings()
	{
	    TwoFactorSettingsCallback loaderCallback = new TwoFactorSettingsCallback(this,new AbstractActivity.SerializableRunnable(){

            @Override
            public void run()
            {

                // Posting defers the reload until the current callback has returned, instead of
                // restarting the loader from inside it.
                new Handler().post(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        initSettings();
                    }
                });
            }
	        
	    });
	    // Destroying first makes initLoader build a new loader and call onCreateLoader again,
	    // rather than reattaching to an existing loader with the same id and its earlier result.
	    getActivity().getSupportLoaderManager().destroyLoader(TwoFactorFragmentActivity.SETTINGS_LOADER);
	    getActivity().getSupportLoaderManager().initLoader(TwoFactorFragmentActivity.SETTINGS_LOADER, null, loaderCallback);
	}

	public static TwoFactorFragment newInstance()
	{
        TwoFactorFragment fragment = new TwoFactorFragment();        
        return fragment;
	}

	/**
	 * Shows the loading dialog, stores the chosen channel on the activity so later screens can
	 * read it, and runs the request task; the callback dismisses the dialog on success or error.
	 */
	private void requestCode()
	{
		showLoadingDialog();
		TwoFactorCodeRequest twoFactorCodeRequest = new TwoFactorCodeRequest(selectedtwoFactorDeliveryChannel.getChannelId());
		((TwoFactorFragmentActivity)getActivity()).setDeliveryMethod(selectedtwoFactorDeliveryChannel);
		// The retry repeats the whole request, so it reuses whatever channel is selected at retry
		// time.
		TwoFactorCodeRequestCallback callback = new TwoFactorCodeRequestCallback(this,new AbstractActivity.SerializableRunnable(){

            @Override
            public void run()
            {
                requestCode();
            }
        });
		TwoFactorCodeRequestTask loginTask = new TwoFactorCodeRequestTask(twoFactorCodeRequest, callback);
		loginTask.execute();
	}

	/**
	 * Needs twoFactorSettings to be non-null, because the radio group and the description text are
	 * built from it.
	 */
	private void screenSetup(View rootView)
	{
		radioButtons = (RadioGroup) rootView.findViewById(R.id.delivery_method_group);
		buildRadioButtonGroup(radioButtons, twoFactorSettings);
		// With no remembered channel, any checked button is cleared so the screen matches the null
		// selection.
		if(selectedtwoFactorDeliveryChannel == null)
			radioButtons.check(-1);

		radioButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			@SuppressLint("ResourceType")
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Clearing the group reports an id of -1, which is skipped here, so the stored
				// channel is not changed by a clear; onStart nulls it explicitly for that reason.
				if(checkedId > 0)
				{
					// The list index is the radio id minus 1001, so id 1001 picks channel 0 and id
					// 1003 picks channel 2; the group's button ids must follow that numbering.
					selectedtwoFactorDeliveryChannel = twoFactorSettings.getDeliveryChannels().get(checkedId - 1001);
					continueButton.setEnabled(isInputComplete());
				}
			}
		});

		continueButton = (ActionButton) rootView.findViewById(R.id.btn_continue);
		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				requestCode();
			}
		});
		// Sets the starting state from the current selection, which is disabled when no channel is
		// chosen.
		continueButton.setEnabled(isInputComplete());
		ActionButton actionButton = ((ActionButton) rootView.findViewById(R.id.btn_cancel));
		actionButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{		
				getActivity().onBackPressed();
			}
		});
		TextView haveCodeButton = (TextView) rootView.findViewById(R.id.btn_have_code);
		// Opens code entry with no channel and hasCode true, for a user who already holds a code.
		haveCodeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				((TwoFactorFragmentActivity) getActivity()).loadCodeEntryFragment(null, twoFactorSettings, true);
			}
		});
		// When started from a feature, the detail text is replaced by the description stored under
		// the CodeRequestTextFromPref key.
		if (isFromFeature()) {
            TextView text = (TextView) rootLayout.findViewById(R.id.tv_two_factor_detail);
            text.setText(twoFactorSettings.getDescriptions().get(TwoFactorSettings.CodeDetailText.CodeRequestTextFromPref.name()));
        }
		// Reveals the section hidden in onCreateView while the settings were loading.
		authSection.setVisibility(View.VISIBLE);
	}

	@Override
	public ActionButton getContinueActionButton()
	{
		return continueButton;
	}

	public TwoFactorDeliveryChannel getSelectedtwoFactorDeliveryChannel()
	{
		return selectedtwoFactorDeliveryChannel;
	}

	@Override
	protected ArrayList<String> getValidationString()
	{
		// Returns an empty list when a channel is chosen and one message when it is not.
		ArrayList<String> errorArray = new ArrayList<String>();
		if(selectedtwoFactorDeliveryChannel == null)
		{
			errorArray.add("please choose a delivery method");
		}
		return errorArray;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.two_factor_fragment, container, false);			
		if (isFromFeature()) {
			rootLayout.findViewById(R.id.two_factor_header).setVisibility(View.GONE);
		}

         if(getActivity() != null)
         {
             // Settings kept from an earlier view let the screen be built directly; otherwise the
             // section is hidden and the load starts.
             if(twoFactorSettings == null)
             {
                 authSection = (LinearLayout) rootLayout.findViewById(R.id.auth_section);
                 authSection.setVisibility(View.GONE);
                 initSettings();
             }else{
                 screenSetup(rootLayout);
             }
         }
		
		return rootLayout;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				if(getActivity() != null)
				{
					getActivity().onBackPressed();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Clears the radio group and the stored channel, then refreshes the continue button to
		// match the empty choice.
		if(resetButtons)
		{
			if(radioButtons != null)
			{
				radioButtons.clearCheck();
				selectedtwoFactorDeliveryChannel = null;
				resetButtons = false;
                if(continueButton != null)
                {
                    continueButton.setEnabled(isInputComplete());
                }					
			}
		}
	}

	public void resetSelection()
	{
		// Only sets the flag; the clear happens in the next onStart.
		resetButtons = true;
	}

	/**
	 * @param selectedtwoFactorDeliveryChannel
	 *            the selectedtwoFactorDeliveryChannel to set
	 */
	public void setSelectedtwoFactorDeliveryChannel(TwoFactorDeliveryChannel selectedtwoFactorDeliveryChannel)
	{
		this.selectedtwoFactorDeliveryChannel = selectedtwoFactorDeliveryChannel;
	}
	
	/**
	 * Shows the loading dialog and runs the reset task; a successful reset finishes the activity,
	 * and the retry repeats the reset.
	 */
	public void tfaReset() {
		showLoadingDialog();
		TwoFactorResetCallback loaderCallback = new TwoFactorResetCallback(this, new AbstractActivity.SerializableRunnable()
		{
			@Override
			public void run()
			{
				tfaReset();
			}
		});
		SubmitTFAResetTask loginTask = new SubmitTFAResetTask(loaderCallback);
		loginTask.execute();			
	}
	
	//////////////////////////////////////////
	// Inner classes for various functions. //
	//////////////////////////////////////////
	private class TwoFactorSettingsCallback extends GoDoughLoaderCallback<TwoFactorSettings> {
		
		public TwoFactorSettingsCallback(Fragment activity, AbstractActivity.SerializableRunnable retry) {
			super(activity, retry);
		}
		 
			@Override
			public Loader<TwoFactorSettings> onCreateLoader(int arg0, Bundle arg1) {
				// The dialog opened here is closed in onLoadComplete or onLoadError.
				showLoadingDialog();
				return new TwoFactorSettingsLoader(GoDoughApp.getApp());
			}
		
			@Override
			public void onLoadComplete(Loader<TwoFactorSettings> loader, TwoFactorSettings data) {
				if (getActivity() != null) {
					final AbstractActivity activity = (AbstractActivity) getActivity();
					// A null result and a result with zero channels are treated alike, since
					// neither leaves anything to choose.
					if (data != null && data.getDeliveryChannels().size() != 0) {
						// Only the first usable result is applied, so a later delivery does not
						// rebuild the screen.
						if(twoFactorSettings == null){
							twoFactorSettings = data;
							screenSetup(rootLayout);							
						}
					} else {						
						DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(
								getString(R.string.two_factor_authentication_header),
								getString(R.string.two_factor_no_auth, getString(R.string.fi_name)));
						dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {

							@Override
							public void onDialogButtonClicked(
									DialogUtil.ButtonInfo buttonData) {
								/**
								 * No delivery channel is available, so the user cannot proceed.
								 */
								showLoadingDialog(getString(R.string.dg_logging_out));
								// The dialog is non-cancelable, so its button is the only way
								// forward: a logout normally, or a reset when started from a
								// feature.
								if (!isFromFeature()) {
									activity.processLogout();

								} else {
									
									tfaReset();
								}
							}
						});
						activity.showNonCancelableDialog(dialogParams);
					}
					// Runs in both branches, so the loading dialog closes whether the screen was
					// built or the dialog was shown.
					dismissLoadingDialog();
				}
			}
		
			@Override
			public void onLoadError(Loader<TwoFactorSettings> loader, GoDoughException exception) {
				dismissLoadingDialog();
				final AbstractActivity activity = (AbstractActivity) getActivity();
				if (activity == null) {
					return;
				}
				// A 404 gets its own message dialog; every other error goes to the shared handler.
				if(exception.getErrorCode() == 404){
					activity.showDialog(getString(R.string.dg_error_title), getString(R.string.dg_404_message));
				}
				else{
					handleGeneralError(exception);	
				}	
			}
		
			/**
			 * Left empty, so an error that is already handled needs nothing more from this screen.
			 */
			@Override
			public void onLoadErrorHandled(Loader<TwoFactorSettings> loader, GoDoughException exception) {
			
			}
	}

private class TwoFactorResetCallback extends GoDoughSubmitTaskCallback<Boolean> {
	
	public TwoFactorResetCallback(Fragment activity, AbstractActivity.SerializableRunnable retry) {
		super(activity, retry);
	}

	@Override
	public void onProgressUpdate(Integer progressUpdate) {
		
	}

	@Override
	public void onSuccess(Boolean settings) {
		if (getActivity() != null) {
			// Success closes the whole two-factor activity, whatever Boolean the task returns.
			getActivity().finish();
		}
	}

	@Override
	public boolean onError(GoDoughException exception)
	{
		dismissLoadingDialog();
		final AbstractActivity activity = (AbstractActivity) getActivity();
	
		if (activity != null)
		{
			// The base handler gets the first chance; only when it returns false is the exception
			// message shown in a plain error dialog.
			if(!super.onError(exception)){
					activity.showDialog(getString(R.string.dg_error_title), exception.getMessage());
			}
		}
		// Returns true in every case, including when the activity is gone.
		return true;
	}
	
}

private class TwoFactorCodeRequestCallback extends GoDoughSubmitTaskCallback<TwoFactorCodeRequestResponse> {
	
	public TwoFactorCodeRequestCallback(Fragment activity, AbstractActivity.SerializableRunnable retry) {
		super(activity, retry);
	}
	
	@Override
	public void onProgressUpdate(Integer progressUpdate) {
		
	}

	@Override
	public void onSuccess(TwoFactorCodeRequestResponse response) {
		if (getActivity() != null) {
			dismissLoadingDialog();
			TwoFactorFragmentActivity activity = (TwoFactorFragmentActivity) getActivity();

			// A call that completes but reports failure shows the server message and stays on this
			// screen; success opens code entry with the chosen channel and hasCode false.
			if (response.isSuccess()) {
				activity.loadCodeEntryFragment(selectedtwoFactorDeliveryChannel, twoFactorSettings, false);
			} else {
				activity.showDialog(getString(R.string.error), response.getMessage());
			}
		}

	}

	@Override
	public boolean onError(GoDoughException exception)
	{
		dismissLoadingDialog();
		final AbstractActivity activity = (AbstractActivity) getActivity();
	
		if (activity != null)
		{
			if(!super.onError(exception)){
					activity.showDialog(getString(R.string.dg_error_title), exception.getMessage());
			}
		}
		return true;
	}
	
}
}
