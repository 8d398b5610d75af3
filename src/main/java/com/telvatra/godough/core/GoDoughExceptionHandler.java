/*
 * Turns a GoDoughException raised in a fragment into UI on the fragment's hosting
 * AbstractActivity: dialogs, a no-network dialog holding a runnable, or navigation.
 * processException is the entry point. Non-redirect exceptions go to handleOtherExceptions.
 * Redirect exceptions are offered first to an optional caller callback. If it declines, they are
 * mapped from their message to a RedirectType for handleRedirectExceptions. Each method returns
 * true when it acted and false otherwise.
 */
package com.telvatra.godough.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.launch.SplashActivity;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.error.GoDoughApiUnavailableException;
import com.telvatra.godough.error.GoDoughCredentialsException;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughExitAppException;
import com.telvatra.godough.error.GoDoughNoNetworkException;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoDoughExceptionHandler {
	/**
	 * Asked for its activity on every call rather than cached. Once the fragment has no activity,
	 * each handler returns false without acting.
	 */
	private Fragment fragment;
	/**
	 * Used only by the no-network branch, which puts it in the dialog's bundle.
	 */
	private final AbstractActivity.SerializableRunnable serializedRunnable;
	/**
	 * Written by processException before dispatch. The default redirect dialog reads its message
	 * from here, because the GoDoughRedirect it receives carries only the type.
	 */
	private GoDoughException goDoughException;

	public GoDoughExceptionHandler(Fragment fragType, AbstractActivity.SerializableRunnable serializedRunnable) {
		this.fragment = fragType;
		this.serializedRunnable = serializedRunnable;
	}

	/**
	 * Returning true claims a redirect exception. processException then reports it handled without
	 * showing anything itself.
	 */
	public interface FeatureExceptionHandlerCallBack {
		public boolean handleExceptions(AbstractActivity act, GoDoughRedirectException redirectExcep);
	}

	/**
	 * Returns false, leaving the exception to the caller, when there is no activity. It also
	 * returns false when the exception is none of the API-unavailable, credentials, exit-app or
	 * no-network kinds.
	 */
	private boolean handleOtherExceptions(GoDoughException pe) {
		final AbstractActivity act = (AbstractActivity) fragment.getActivity();
		if (act != null) {
			String message = pe.getMessage();
			// A 401 shows its dialog with an empty message instead of the exception text.
			if(pe.getErrorCode() == 401) {
				message = "";
			}
			DialogUtil.DialogParams params = null;
			if (pe instanceof GoDoughApiUnavailableException) {
				List<DialogUtil.ButtonInfo> list = new ArrayList<DialogUtil.ButtonInfo>();
				list.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, act.getString(R.string.btn_ok)));
				params = new DialogUtil.DialogParams(act.getString(R.string.dg_no_api_title), message, list);
				// An activity that handles dialog clicks itself gets the click. When neither branch
				// applies, the dialog has no click handler.
				if (act instanceof DialogUtil.OnDialogButtonClicked) {
					params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {

						@Override
						public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonClicked) {
							((DialogUtil.OnDialogButtonClicked) act).onDialogButtonClicked(buttonClicked);
						}
					});
				}
				else if (GoDoughApp.getUserSettings() != null) {
					params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
						@Override
						public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonClicked) {
							act.gotoLandingPage();
						}
					});
				}
			}
			else if (pe instanceof GoDoughCredentialsException || pe instanceof GoDoughExitAppException) {
				// On a credentials 403 that is not blocked, OK returns to the landing page. Everything else
				// shows the general redirect dialog.
				if (pe instanceof GoDoughCredentialsException && pe.getErrorCode() == 403 && !((GoDoughCredentialsException) pe).isBlocked()) {
					List<DialogUtil.ButtonInfo> list = new ArrayList<DialogUtil.ButtonInfo>();
					list.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, act.getString(R.string.btn_ok)));
					params = new DialogUtil.DialogParams(act.getString(R.string.warning), message, list);
					params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
						@Override
						public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonClicked) {
							act.gotoLandingPage();
						}
					});
				}
				else {
					// The activity shows this dialog itself, so the method returns here instead of
					// reaching the shared showDialog call below.
					act.showGeneralErrorRedirectDialog(5032, message);
					return true;
				}
			}
			else if (pe instanceof GoDoughNoNetworkException) {
				Bundle bundle = new Bundle();
				// Passes the constructor's runnable to the no-network dialog under this bundle
				// key.
				bundle.putSerializable("BUNDLE_RETRY_RUNNABLE", serializedRunnable);
				act.showNoNetworkDialog(bundle);
				return true;
			}
			else {
				return false;
			}
			
			// Reached only from the API-unavailable and credentials-403 branches, and each of them
			// has built params.
			act.showDialog(params);
			return true;
		}
		return false;
	}

	/**
	 * HOME and USERSETTINGS navigate at once. OFFLINE and every other type build a dialog that is
	 * shown at the end. Returns false only when the fragment has no activity.
	 */
	private boolean handleRedirectExceptions(GoDoughRedirect ex) {
		final AbstractActivity act = (AbstractActivity) fragment.getActivity();
		if (act != null) {
			DialogUtil.DialogParams params = null;

			switch (ex.getRedirect()) {
			case OFFLINE:
				List<DialogUtil.ButtonInfo> list = new ArrayList<DialogUtil.ButtonInfo>();
				list.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, act.getString(R.string.btn_exit)));
				list.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, act.getString(R.string.btn_continue)));
				params = new DialogUtil.DialogParams(act.getString(R.string.dg_offline_title),
						act.getString(R.string.dg_offline_message), list);
				params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
					@Override
					public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonClicked) {
						// Continue returns to the landing page. Exit starts SplashActivity with
						// CLEAR_TOP and EXTRA_FINISH set, then finishes this activity.
						switch (buttonClicked.getId()) {
						case DialogInterface.BUTTON_NEGATIVE:
							act.gotoLandingPage();
							return;
						case DialogInterface.BUTTON_POSITIVE:
							Intent intent = new Intent(GoDoughApp.getApp(), SplashActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("EXTRA_FINISH", true);
							act.startActivity(intent);
							act.finish();
							break;
						}
					}
				});
				break;
			case HOME:
				act.gotoLandingPage();
				return true;
			case USERSETTINGS:
				// Hands the offline message from the user settings to the landing page.
				act.gotoLandingPage(GoDoughApp.getUserSettings().getOfflineMessage());
				return true;
			default:
				// Reuses the list variable declared under OFFLINE, because all cases of a switch
				// share one scope. It is freshly assigned here, so OFFLINE need not have run.
				list = new ArrayList<DialogUtil.ButtonInfo>();
				list.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, act.getString(R.string.btn_ok)));
				params = new DialogUtil.DialogParams(act.getString(R.string.dg_error_title), goDoughException.getMessage(), list);
				params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
					@Override
					public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonClicked) {
						switch (buttonClicked.getId()) {
						// OK closes the current activity.
						case DialogInterface.BUTTON_POSITIVE:
							act.finish();
							break;
						}
					}
				});
			}
			act.showDialog(params);
			return true;
		}
		return false;
	}

	public boolean processException(final FeatureExceptionHandlerCallBack caller, GoDoughException pe) {
		// Stored first so that the default redirect dialog can read its message.
		goDoughException = pe;
		final AbstractActivity act = (AbstractActivity) fragment.getActivity();
		if (act != null) {
			if (!(pe instanceof GoDoughRedirectException)) {
				return handleOtherExceptions(pe);
			}
			else if (caller == null || !caller.handleExceptions(act, (GoDoughRedirectException) pe)) {
				// The message is upper-cased with Locale.US before the enum lookup, so "home"
				// becomes "HOME" whatever the device locale.
				return handleRedirectExceptions(new GoDoughRedirect(GoDoughRedirect.RedirectType.getEnum(pe.getMessage().toUpperCase(Locale.US))));
			}
			// The caller's callback has handled the redirect.
			return true;
		}
		return false;
	}

	/**
	 * Handles the exception with the generic handling defined here. Use the
	 * other overload to let a caller handle redirect exceptions first.
	 */
	public boolean processException(GoDoughException pe) {
		return processException(null, pe);
	}
}
