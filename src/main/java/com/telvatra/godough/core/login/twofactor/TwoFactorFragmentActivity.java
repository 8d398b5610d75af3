/*
 * Hosts the two-factor flow by swapping one container between the channel-choice fragment and the
 * code-entry fragment, keeping one instance of each so their state survives the swaps.
 * currentFragment records which one is shown, and onBackPressed uses its tag to decide between
 * going back to channel choice, a reset, a warning dialog or a logout. fromFeature, read from the
 * intent action at creation, picks between the toolbar arrow and title and the hidden action bar.
 */
package com.telvatra.godough.core.login.twofactor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telvatra.godough.core.login.AbstractLoginActivity;
import com.telvatra.godough.core.login.R;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorDeliveryChannel;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.util.DialogUtil;

import java.util.ArrayList;

public class TwoFactorFragmentActivity extends AbstractLoginActivity  {
    public static final String TAG = TwoFactorFragmentActivity.class.getSimpleName();
    /**
     * Loader id used by TwoFactorFragment for its settings loader.
     */
    public static final int SETTINGS_LOADER = 10;
    /**
     * Intent action that marks the flow as started from a feature, not from login.
     */
    public static final String TFA_FROM_FEATURE = TwoFactorFragmentActivity.class.getCanonicalName()+".TFA_FROM_FEATURE";

	private Fragment currentFragment;
	private TwoFactorEnterCodeFragment twoFactorEnterCodeFragment;
	private TwoFactorFragment twoFactorFragment;
	public TwoFactorDeliveryChannel deliveryMethod;
	private boolean fromFeature = false;
	/**
	 * Returns the channel stored by TwoFactorFragment.requestCode.
	 */
	public TwoFactorDeliveryChannel getDeliveryMethod() {
		return deliveryMethod;
	}

	@Override
	protected Fragment getTargetFragment() {
		return currentFragment;
	}

	/**
	 * Configures the cached code-entry fragment before the replace, so it already has the channel,
	 * settings and hasCode flag when its view is built.
	 */
	public void loadCodeEntryFragment(TwoFactorDeliveryChannel deliveryMethod, TwoFactorSettings settings, boolean hasCode)
	{
		if(twoFactorEnterCodeFragment == null)
		{
			twoFactorEnterCodeFragment = new TwoFactorEnterCodeFragment();
		}
		twoFactorEnterCodeFragment.setDeliveryMethod(deliveryMethod);
		twoFactorEnterCodeFragment.configure(settings);
		twoFactorEnterCodeFragment.setHasCode(hasCode);
		currentFragment = twoFactorEnterCodeFragment;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Neither swap is put on the back stack, so back navigation goes only through
		// onBackPressed.
		ft.disallowAddToBackStack();
		ft.replace(R.id.layout, twoFactorEnterCodeFragment, TwoFactorEnterCodeFragment.TAG)
				.commit();
	}

	/**
	 * Reuses the cached fragment so it keeps its loaded settings; passing true clears the earlier
	 * channel choice on its next start.
	 */
	public void loadCodeRequestFragment(boolean resetSelection) {
		if(twoFactorFragment == null)
		{
			twoFactorFragment = new TwoFactorFragment();
		}
		currentFragment = twoFactorFragment;
        if(resetSelection)
        {
            twoFactorFragment.resetSelection();
        }
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.disallowAddToBackStack();
        ft.replace(R.id.layout, twoFactorFragment, TwoFactorFragment.TAG)
                .commit();
	}

	@Override
	public void onBackPressed() {
		// The tags compared here are the ones given in the replace calls, so each swap must keep
		// using these TAG values.
		if (currentFragment.getTag() != null && currentFragment.getTag().equals(TwoFactorEnterCodeFragment.TAG)) {
			loadCodeRequestFragment(true);
		} else if (currentFragment.getTag() != null && currentFragment.getTag().equals(TwoFactorFragment.TAG)) {
			
			// From a feature, back resets two-factor; otherwise the user must confirm a logout.
			if(fromFeature){
                ((TwoFactorFragment)currentFragment).tfaReset();
            }else {
                showBackButtonWarningDialog();
            }
		} else {
			showLoadingDialog(getString(R.string.dg_logging_out));
			processLogout();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent without an action leaves fromFeature false.
		if (getIntent().getAction() != null) {
			fromFeature = getIntent().getAction().equalsIgnoreCase(TFA_FROM_FEATURE);
		}
		if(fromFeature)
			setShowArrowOnToolbar(true);
		setContentView(R.layout.two_factor_activity);
		// On a fresh start the choice screen is loaded; after recreation the restored fragment is
		// found by container id, and the cached fragment fields start null, so the next load
		// builds new instances.
		if (savedInstanceState == null) {
			loadCodeRequestFragment(false);
		} else {
			currentFragment = getSupportFragmentManager().findFragmentById(R.id.layout);
		}
		if (!fromFeature) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().hide();
		} else {
			setTitle(R.string.two_factor_title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without adding items.
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	protected void onNullUserMenu()
	{
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);

	}

	public void setDeliveryMethod(TwoFactorDeliveryChannel deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}
	
	public void showBackButtonWarningDialog()	{
		
		ArrayList<DialogUtil.ButtonInfo> buttonData = new ArrayList<DialogUtil.ButtonInfo>();
		buttonData.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok)));
		buttonData.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel)));
		DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.two_factor_back_button_title), getString(R.string.two_factor_back_button_text),buttonData);
		dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {

			private final static long serialVersionUID = 1L;

			@Override
			public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonData) {
				// Only the positive button logs out; the negative one just closes the dialog.
				if(buttonData.getId()==Dialog.BUTTON_POSITIVE) {
					showLoadingDialog(getString(R.string.dg_logging_out));
					processLogout();
				}
			}
		});
		showDialog(dialogParams);
	}
}
