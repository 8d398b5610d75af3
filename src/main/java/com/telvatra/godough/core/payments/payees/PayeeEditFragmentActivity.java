/*
 * Hosts the payee edit screen and guards leaving it. Back and the toolbar home arrow first ask the
 * edit fragment in R.id.bill_pay_edit_payees whether any input changed. If it did, a
 * non-cancelable Yes/No dialog appears, and only Yes finishes the activity. With no changes, back
 * falls through to default handling and home finishes directly.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class PayeeEditFragmentActivity extends AbstractActivity {

    public static String PAYEE_ID = "PAYMENT_ID";
    public static String PAYEE_TYPE = "PAYMENT_TYPE";
    public static final int LOADER_ID_PAYEE = 0;
    public static final int LOADER_ID_ACCOUNTS = 1;

    /**
     * Returns true when the prompt was shown, which tells callers not to leave yet; No closes the
     * dialog and the user stays on the screen. The cast requires that container to hold a
     * PayeeEditFragment.
     */
    private boolean editPayeeCancelDialog(){
        if(((PayeeEditFragment)getTargetFragment()).hasAnyInputChanged()){
            List<DialogUtil.ButtonInfo> buttonInfoList = new ArrayList<>();
	    	buttonInfoList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE,getString(R.string.btn_yes)));
			buttonInfoList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEUTRAL,getString(R.string.btn_no)));
            DialogUtil.DialogParams paramsDupamount = new DialogUtil.DialogParams(
                    getString(R.string.payee_edit_cancel_title),
                    getString(R.string.payee_edit_cancel_msg),
                    buttonInfoList);

            paramsDupamount.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked(){
				@Override
				public void onDialogButtonClicked(DialogUtil.ButtonInfo bi) {
					if(bi.getId() == DialogInterface.BUTTON_POSITIVE){
						finish();
					}
				}
            });
            this.showNonCancelableDialog(paramsDupamount);
            return true;
        }
    	return false;
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.bill_pay_edit_payees);
    }
    
    @Override
    public void onBackPressed() {
    	if(!editPayeeCancelDialog()){
    		super.onBackPressed();
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set ahead of super.onCreate. onOptionsItemSelected handles home only while
        // showBackArrowOnToolbar is true.
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payments_payees_edit_activity);
		getSupportActionBar().setTitle(R.string.payee_edit_title);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(showBackArrowOnToolbar()){
	    	switch (item.getItemId()) {
	        case android.R.id.home:
	           if(!editPayeeCancelDialog()){
	        		finish();
	        	}
	           break;
	    	}
    	}
		// Reports every item as handled, whether or not it matched, so no item is passed on to
		// other handlers.
		return true;
	}

}
