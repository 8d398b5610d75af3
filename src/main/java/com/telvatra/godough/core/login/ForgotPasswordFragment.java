/*
 * First step of the forgot-password flow: the user chooses to receive a reset by email or text
 * message, or says they already have a token. Continue hands the chosen label to the hosting
 * ForgotPasswordFragmentActivity and asks it to show the next fragment. setHaveTokenOption, called
 * before the view is built, decides whether the token choice is visible. Cancel finishes the
 * activity.
 */
package com.telvatra.godough.core.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;

public class ForgotPasswordFragment extends GoDoughFloatingActionButtonFragment {
	private static final long serialVersionUID = 1L;
	public static final String TAG = ForgotPasswordFragment.class.getSimpleName();

	/**
	 * These labels are the values passed to the activity's setDeliveryMethod.
	 */
	static final String SMS_DELIVERY = "Text message";
	
	static final String EMAIL_DELIVERY = "Email";
	static final String TOKEN_DELIVERY = "Already have Token";
	private ActionButton continueButton;
	RadioButton rbEmail;
	RadioButton rbSms;
	RadioButton rbToken;
	
	public ForgotPasswordFragment() {
		super();
	}
	
	public static ForgotPasswordFragment newInstance() {
		return new ForgotPasswordFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	
	/**
	 * Read only in onCreateView, so a change after the view exists takes effect only when the view
	 * is rebuilt.
	 */
	private boolean haveTokenOption = true;

	/**
	 * Checks email, then text message, and falls back to token. If no radio button is checked, the
	 * token label is sent.
	 */
	private void setDeliveryMethod() {
		if(rbEmail.isChecked())
			((ForgotPasswordFragmentActivity)getActivity()).setDeliveryMethod(EMAIL_DELIVERY);
		else if(rbSms.isChecked()) {
			((ForgotPasswordFragmentActivity)getActivity()).setDeliveryMethod(SMS_DELIVERY);
		} else
			((ForgotPasswordFragmentActivity)getActivity()).setDeliveryMethod(TOKEN_DELIVERY);
	}
	
	public void setHaveTokenOption(boolean canFillIn) {
		this.haveTokenOption = canFillIn;
	}
	

	@Override
	public ActionButton getContinueActionButton() {
		return continueButton;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout fragmentLayout = (RelativeLayout)  inflater.inflate(R.layout.forgot_password_fragment, container, false);
		
		rbEmail = (RadioButton)fragmentLayout.findViewById(R.id.radio_email);
		rbSms = (RadioButton)fragmentLayout.findViewById(R.id.radio_sms);
		rbToken = (RadioButton)fragmentLayout.findViewById(R.id.radio_token);
		// GONE also removes the token choice from the layout, not just from view.
		rbToken.setVisibility(haveTokenOption ? View.VISIBLE : View.GONE);
		
		continueButton = (ActionButton) fragmentLayout.findViewById(R.id.btn_continue);
		continueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDeliveryMethod();
				((ForgotPasswordFragmentActivity)getActivity()).showNextFragment();
			}
		});
		
		ActionButton cancelButton = (ActionButton)fragmentLayout.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		TextView contactUsButton = (TextView)fragmentLayout.findViewById(R.id.btn_contact_us);
		contactUsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent atUsIntent = new Intent(GoDoughApp.getApp(), ContactUsFragmentActivity.class);
				ForgotPasswordFragment.this.startActivity(atUsIntent);
			}
		});

		return fragmentLayout;
	}

	@Override
	protected ArrayList<String> getValidationString() {
		// Always empty, so this screen reports no validation messages.
		return new ArrayList<String>();
	}
}
