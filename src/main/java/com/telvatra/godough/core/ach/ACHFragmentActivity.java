package com.telvatra.godough.core.ach;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ach.model.ACH;

/**
 * Hosts the list of ACH batches (ACHFragment). A tapped batch opens its detail screen; a batch
 * initiated there (RESULT_OK) reloads the list.
 */
public class ACHFragmentActivity extends AbstractActivity implements ACHFragment.OnACHClicked {

	/**
	 * Intent extra: true makes the list reload each time it starts.
	 */
	public static final String RELOAD_LIST = "RELOAD_LIST";
	private static final int REQUEST_INITIATE = 1;
	private boolean reloadData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ach_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getAch().getText());
		if (savedInstanceState == null) {
			reloadData = getIntent().getBooleanExtra(RELOAD_LIST, false);
		} else {
			reloadData = savedInstanceState.getBoolean(RELOAD_LIST, false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(RELOAD_LIST, reloadData);
	}

	public boolean isReloadData() {
		return reloadData;
	}

	@Override
	public void onACHClicked(ACH ach) {
		Intent intent = new Intent(this, ACHDetailFragmentActivity.class);
		intent.putExtra(ACHDetailFragment.EXTRA_ACH, ach);
		startActivityForResult(intent, REQUEST_INITIATE);
	}

	/**
	 * The detail screen was started here, not by the fragment, so its result is passed on to the
	 * fragment, which reloads on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_INITIATE) {
			getTargetFragment().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.ach);
	}
}
