package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;

/**
 * Shows the masked to-account number of a payee.
 */
public class PayeeDetailToAccountFragment extends GoDoughFragment {
	
	/**
	 * The payee whose account number is shown
	 */
	private AbstractPayee abstractPayee;
	
	/**
	 * Every character of the account number is replaced by the leading characters of the mask
	 * string, so only its length shows. For example, an 8-character number shows the first 8 mask
	 * characters. The mask string must be at least as long as the number.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.payee_details_to_account_fragment, container, false);
		
		TextView toAccountNumber = (TextView) view.findViewById(R.id.payee_to_account_number);
		
		//get core account number
		StringBuilder toAccount = new StringBuilder((String) abstractPayee.getValueForKey(4096));
		
		//replace core with masking number
		toAccount.replace(0, toAccount.length(), getString(R.string.payee_number_mask).substring(0, toAccount.length()));
		
		//set view text with masked number
		toAccountNumber.setText(toAccount.toString());
		
		return view;
	}
	
	/**
	 * Must be called before the view is created, because onCreateView reads the payee.
	 */
	public void setPayee(AbstractPayee payee){
		abstractPayee = payee;
	}
}
