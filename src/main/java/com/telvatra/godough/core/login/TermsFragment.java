/*
 * Shows the terms and conditions as HTML in a web view and lets the user continue only after
 * ticking the agree box. The hosting activity must be a TermsAndConditionsFragmentActivity that
 * also implements OnTermsAccepted and OnCancelTerms, because the code casts getActivity() to each
 * of these. The terms are taken from the activity when the view is built, or pushed in later
 * through setData. Continue runs validation before calling termsAccepted, while Cancel and the
 * back key both call cancelTerms(true).
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughWebView;

import java.util.ArrayList;

/**
 * Presents the terms and conditions that the user has to accept before continuing.
 */
public class TermsFragment extends GoDoughFloatingActionButtonFragment
{
	private static final long serialVersionUID = 1L;

	/**
	 * Callback interface that denotes to the implementing activity that the user accepted the terms and conditions.
	 */
	public interface OnTermsAccepted
	{
		void termsAccepted();
	}

	public static final String TAG = TermsFragment.class.getSimpleName();

	private GoDoughWebView terms;
	private CheckBox agreeCheck;
	ActionButton continueBtn;

	@Override
	protected ArrayList<String> getValidationString()
	{
		// An empty list means the input passes; the single message is added only while the box is
		// unchecked.
		ArrayList<String> validationMessages = new ArrayList<String>();

		if (!agreeCheck.isChecked())
		{
			validationMessages.add("You must agree to the terms in order to continue.");
		}

		return validationMessages;
	}

	protected void onContinueClicked()
	{
		// The activity is told of acceptance only when validInput passes.
		if(validInput(agreeCheck))
		{
			submitData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps this fragment and its fields across activity recreation,
		// such as a rotation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v;
		v = inflater.inflate(R.layout.terms_fragment, container, false);

		terms = (GoDoughWebView) v.findViewById(R.id.terms);
		// With both settings off, the page is laid out at the web view's own width rather than
		// zoomed out to fit a wide page.
		terms.getSettings().setLoadWithOverviewMode(false);
		terms.getSettings().setUseWideViewPort(false);
		agreeCheck = (CheckBox) v.findViewById(R.id.agree_checkbox);
		agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				// Continue tracks the checkbox, so it is enabled exactly while the box is ticked.
				continueBtn.setEnabled(b);
			}
		});

		// If the activity already holds the terms, they are shown now; otherwise setData has to be
		// called later, and only after this method has assigned terms and agreeCheck.
		if( ((TermsAndConditionsFragmentActivity) this.getActivity()).getTermsAndConditions() != null )
		{
			setData(((TermsAndConditionsFragmentActivity) this.getActivity()).getTermsAndConditions());
		}

		v.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Acting only on key release gives one cancel per back press, and returning false
				// leaves the event to its default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				{
					((OnCancelTerms) getActivity()).cancelTerms(true);
				}

				return false;
			}
		});

		continueBtn = (ActionButton)v.findViewById(R.id.btn_continue);
		// Continue starts disabled until the box is first ticked.
		continueBtn.setEnabled(false);
		continueBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onContinueClicked();
			}
		});

		ActionButton cancelButton = (ActionButton) v.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				((OnCancelTerms) TermsFragment.this.getActivity()).cancelTerms(true);
			}
		});

		return v;
	}

	public void setData(String termsAndConditions)
	{
		this.agreeCheck.setEnabled(true);
		// The string is rendered as UTF-8 HTML with no base URL, so relative links have nothing to
		// resolve against.
		this.terms.loadDataWithBaseURL(null, termsAndConditions, "text/html", "UTF-8", null);
		this.terms.invalidate();
	}

	protected void submitData()
	{
		((OnTermsAccepted) getActivity()).termsAccepted();
	}
}
