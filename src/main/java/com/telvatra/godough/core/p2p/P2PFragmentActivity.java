package com.telvatra.godough.core.p2p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * View class that hosts the p2p payment fragment, in which the user
 * is notified when required data such as payees or dates is missing.<p>
 * 
 * This class sets its associated layout file as the view when <code>onCreate()</code>
 * is called.<p>
 * 
 * It also implements various methods of the <code>GoDoughTransactionActivity</code> class.
 * 
 */
public class P2PFragmentActivity extends GoDoughTransactionActivity{
	
	P2PFragment fragment;
	private static final long serialVersionUID = 1L; 
	
	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
	/** 
	* Method which sets the View that corresponds to the associated xml file with this class,
	* as well as initializes any internal objects that will be needed for the class to work properly
	*/
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The payment fragment is declared in this layout, so the layout must be set before the
		// lookup below, or the fragment comes back null.
		setContentView(R.layout.p2p_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getP2P().getText());
		getSupportActionBar().setHomeButtonEnabled(true);
		
		fragment = (P2PFragment) getSupportFragmentManager().findFragmentById(R.id.p2p);
		setTransactionFragment(fragment);
		
		// When the intent carries no account extra, null is passed on as the starting account.
		fragment.setFromAccount((GoDoughAccount)getIntent().getSerializableExtra(EXTRA_ACCOUNT));
		// MFA broadcasts arrive in processReceiverResponse, which hands them back to the fragment.
		setupReceiver(new String[]{"com.telvatra.godough.core.p2p.P2PFragment.ACTION_CHECK_MFA"}, null);
		
	}
	
	/** This method is overridden so that, when the user has begun to fill out the p2p
	 * transaction form, pressing back shows a warning dialog instead of leaving right away.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when no confirmation is showing and the form holds data; otherwise
		// normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isConfirmationShowing() && ((P2PFragment)getTargetFragment()).formHasData()) {
			showBackButtonWarningDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onNoData(Object type){
		// Only a missing payee selection gets its own title; every other case keeps the generic
		// error title.
		String title = getString(R.string.dg_error_title); 
		String msg;
		if (type == P2PFragment.MissingData.PAYEE_NOT_SELECTED) {
			msg = getString(R.string.p2p_lbl_no_payee_selected);
			title = getString(R.string.p2p_lbl_no_payee_selected_title);
		}else{
			// PAYEE and PAY_FROM share the no-payees message; any other value, null included, gets
			// the no-dates message.
			msg = getString(type == P2PFragment.MissingData.PAYEE || type == P2PFragment.MissingData.PAY_FROM ? R.string.p2p_lbl_no_payees : R.string.p2p_lbl_no_dates);
		}
		showDialog(title, msg);
	}
	
	public void showBackButtonWarningDialog() {
		List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
		buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.p2p_button_yes_cancel)));
		buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_NEGATIVE, getString(R.string.p2p_button_no)));
		
		DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.p2p_cancel_title), getString(R.string.p2p_message_cancel), buttons);
		params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
				switch(button.getId()){
					case Dialog.BUTTON_POSITIVE:	//Finish and then do nothing
						finish();
						break;
					default:	//return back to activity and do nothing
						break;
				}
			}
		});
		showDialog(params);
	}
	@Override
	public void processReceiverResponse(Intent intent) {
		fragment.processMFAResponse(intent);
	}
	
	@Override
	public AbstractActivity.SerializableRunnable getRunnable() {
		return fragment.getRunnable();
	}
	
	@Override
	public void resetFields() {
		// Clears the form for another payment by delegating to the fragment.
		fragment.payAnother();
	}
	
	@Override
	protected Fragment getTargetFragment() {
		return fragment;
	}
	
}
