package com.telvatra.godough.core.login;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity.SerializableRunnable;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.MFARecollect;
import com.telvatra.godough.error.GoDoughException;

/**
 * An abstract Fragment that adds functionality to submit MFA questions and answers.  {@link RecollectMFATask} will be used
 * to submit the data.  The onStart method is overridden to check if any async calls are running.
 *
 */
public abstract class MFARecollectAbstractFragment extends GoDoughFloatingActionButtonFragment {
	
	public static final String MFA_COLLECT_DATA = "MFA_COLLECT_DATA";

	private MFARecollect mfaRecollect;
	
	private RecollectMFATask mfaRecollectTask;
	
	/**
	 * @return the {@link MFARecollect} object. This will also try to obtain the MFARecollect object from the Fragment arguments
	 * @see #setMfaRecollect(MFARecollect)
	 */
	public MFARecollect getMfaRecollect() {
		// Lookup order is the setter's value, then the MFA_COLLECT_DATA argument, then a new empty
		// MFARecollect. The result is never null.
		if (mfaRecollect == null) {
			if (getArguments() != null) {
				mfaRecollect = (MFARecollect) getArguments().getSerializable(MFA_COLLECT_DATA);
			}
			if (mfaRecollect == null) {
				mfaRecollect = new MFARecollect();
			}
		}
		return mfaRecollect;
		
	}
	
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onStart() {
		super.onStart();
		// A running task gets a new callback bound to this instance, with a retry that does
		// nothing. A finished task has its result replayed through a callback without retry.
		if (mfaRecollectTask != null) {
			if (!mfaRecollectTask.isCallbackComplete()) {
				showLoadingDialog(getString(R.string.dg_processing));
				MFATaskCallback callback = new MFATaskCallback(this, new SerializableRunnable(){
					public void run() {
						
					}
				});
				mfaRecollectTask.setCallback(callback);
			} else {
				MFATaskCallback callback = new MFATaskCallback(this, null);
				if (mfaRecollectTask.hasError()) {
					callback.onError(mfaRecollectTask.getError());
				} else {
					callback.onSuccess(mfaRecollectTask.getResult());
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public void processMFA() {
		showLoadingDialog(getString(R.string.dg_processing));
		MFATaskCallback callback = new MFATaskCallback(this, new SerializableRunnable(){
			private static final long serialVersionUID = 1L;

			public void run() {
				processMFA();
			}
		});
		// Submits the field as it stands. It is filled only by setMfaRecollect or an earlier
		// getMfaRecollect call.
		mfaRecollectTask = new RecollectMFATask(mfaRecollect, callback);
		mfaRecollectTask.execute();
	}
	
	/**
	 * Sets the Model object that will be used. If a Model object is set using this method, then any arguments will be ignored.
	 * @param mfaRecollect the mfaRecollect to set
	 * @see #MFA_COLLECT_DATA
	 */
	public void setMfaRecollect(MFARecollect mfaRecollect) {
		this.mfaRecollect = mfaRecollect;
	}

	/**
	 * Handles success and failure for processing submitted MFA Questions.
	 *
	 */
	private class MFATaskCallback extends GoDoughLoginTaskCallback<String> {

		private static final long serialVersionUID = 1L;

		public MFATaskCallback(Fragment frag, SerializableRunnable retryTask) {
			super(frag, retryTask);
		}

		@Override
		public boolean onError(GoDoughException e) {
			dismissLoadingDialog();
			// Always reports handled. The general error is shown only when the login callback did
			// not handle it.
			if (!super.onError(e)) {
				//Specific Exception handling
				showGeneralError(e);
			}
			return true;
		}

		@Override
		public void onProgressUpdate(Integer progress) {}

	}
}
