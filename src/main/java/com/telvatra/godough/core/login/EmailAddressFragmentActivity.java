/*
 * Shows the email-address screen. On first creation it adds the fragment and starts a loader that
 * fetches EmailAddressData. A successful result is pushed into the fragment and kept in the
 * activity, and the activity saves that data to its state bundle so a recreated activity skips
 * reloading. A loading dialog is shown before each load and dismissed after success or error. The
 * retry runnable handed to the callbacks calls loadData again, so emailAddressFragment must be
 * assigned before loadData runs.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.model.EmailAddressData;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.util.ThemeUtil;
import com.telvatra.godough.error.GoDoughException;

public class EmailAddressFragmentActivity extends AbstractLoginActivity {

    private class EmailAddressCallbacks extends GoDoughLoaderCallback<EmailAddressData> {

	private static final long serialVersionUID = 1L;

	public EmailAddressCallbacks(Fragment f, AbstractActivity.SerializableRunnable postDevice) {
	    super(f, postDevice);
	}

	/**
	 * Posts the dismissal to the thread's message queue instead of dismissing directly inside the
	 * loader callback.
	 */
	private void dismissDialog() {
	    Handler h = new Handler();
	    h.post(new Runnable() {

		@Override
		public void run() {
		    EmailAddressFragmentActivity.this.dismissLoadingDialog();
		}
	    });
	}

	@Override
	public Loader<EmailAddressData> onCreateLoader(int id, Bundle args) {
	    return new EmailAddressDataLoader(GoDoughApp.getApp());
	}

	@Override
	public void onLoadComplete(Loader<EmailAddressData> loader, EmailAddressData data) {
	    // The fragment gets only the customer email, but the whole object is kept for saving and
	    // for getEmailAddressData.
	    emailAddressFragment.setEmailAddress(data.getCustomerEmail());
	    emailAddressData = data;
	    dismissDialog();
	}

	@Override
	public void onLoadError(Loader<EmailAddressData> loader, GoDoughException exception) {
	    // After the general error handling, it reuses onLoadErrorHandled so both error paths
	    // dismiss the dialog the same way.
	    handleGeneralError(exception);
	    onLoadErrorHandled(loader, exception);
	}

	@Override
	public void onLoadErrorHandled(Loader<EmailAddressData> loader, GoDoughException exception) {
	    dismissDialog();
	}
    }

    private static final long serialVersionUID = 1L;

    /**
     * Bundle key under which the loaded data is saved and restored.
     */
    private static final String EMAIL_ADDRESS_DATA = "EAD";
    private EmailAddressFragment emailAddressFragment;
    private EmailAddressData emailAddressData;

    public EmailAddressData getEmailAddressData() {
	return emailAddressData;
    }

    @Override
    protected Fragment getTargetFragment() {
	return emailAddressFragment;
    }

    protected void loadData() {
	showLoadingDialog();
	// Retry action: reloads the data on the main thread
	EmailAddressCallbacks callback = new EmailAddressCallbacks(emailAddressFragment, new AbstractActivity.SerializableRunnable() {

	    private static final long serialVersionUID = 1L;

	    @Override
	    public void run() {
		Handler h = new Handler();
		h.post(new Runnable() {

		    @Override
		    public void run() {
			loadData();
		    }
		});
	    }
	});
	// Loader id 0 is shared by every call: the first call creates the loader, and later calls,
	// such as a retry, restart it so a fresh load runs with the new callbacks.
	@SuppressWarnings("deprecation")
	Loader<?> loader = this.getSupportLoaderManager().getLoader(0);
	if (loader == null) {
	    this.getSupportLoaderManager().initLoader(0, null, callback);
	} else {
	    this.getSupportLoaderManager().restartLoader(0, null, callback);
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.email_address_activity);
	this.getSupportActionBar().hide();
	ThemeUtil.updateAppBackgroundColorTile(findViewById(R.id.layout));
	if (savedInstanceState == null) {
	    emailAddressFragment = new EmailAddressFragment();
	    getSupportFragmentManager().beginTransaction().add(R.id.layout, emailAddressFragment, EmailAddressFragment.TAG).commit();
	    loadData();
	} else {
	    // On recreation the fragment is found by its tag instead of being added again, and data is
	    // reloaded only when none was saved.
	    emailAddressData = (EmailAddressData) savedInstanceState.getSerializable(EMAIL_ADDRESS_DATA);
	    emailAddressFragment = (EmailAddressFragment) getSupportFragmentManager().findFragmentByTag(EmailAddressFragment.TAG);
	    if (emailAddressData == null) {
		loadData();
	    }
	}
	this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	this.getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putSerializable(EMAIL_ADDRESS_DATA, emailAddressData);
    }

    public void setEmailAddressData(EmailAddressData ead) {
	this.emailAddressData = ead;
    }
}
