/*
 * Gives each fragment the host activity's loading dialogs; every call wraps whatever getActivity()
 * returns at that moment, so the host must be an AbstractActivity and the fragment attached.
 */
package com.telvatra.godough.core;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.util.LoadingDialogs;

/**
 * Base of the app's fragments: loading dialogs shown on the host activity.
 */
public abstract class GoDoughFragment extends Fragment {

	private LoadingDialogs loadingDialogs() {
		return new LoadingDialogs((AbstractActivity) getActivity());
	}

	public void showLoadingDialog() {
		loadingDialogs().showLoadingDialog();
	}

	public void showLoadingDialog(String label) {
		loadingDialogs().showLoadingDialog(label);
	}

	public void dismissLoadingDialog() {
		loadingDialogs().dismissLoadingDialog();
	}

	public void dismissLoadingDialog(String tag) {
		loadingDialogs().dismissLoadingDialog(tag);
	}
}
