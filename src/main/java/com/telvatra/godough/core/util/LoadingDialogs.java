/*
 * Shows and removes progress dialog fragments on the held activity's fragment manager, finding
 * them by tag. Each show first removes any dialog already under the same tag, so repeated calls do
 * not stack copies. Every transaction uses commitAllowingStateLoss, so it does not throw after the
 * activity has saved its state. A null activity makes every method do nothing.
 */
package com.telvatra.godough.core.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;

public class LoadingDialogs {
    public static final String ERROR_DIALOG = "ErrorDialogFragment";
    public static final String PROGRESS_DIALOG = "ProgressDialogFragment";
    AbstractActivity act;

    public LoadingDialogs(AbstractActivity act) {
        this.act = act;
    }

    /**
     * Always uses PROGRESS_DIALOG as the tag, which is the tag the no-argument
     * dismissLoadingDialog removes.
     */
    private void showLoading(ProgressDialogFragment pdf) {
        dismissLoadingDialog();
        if(act != null) {
            act.getSupportFragmentManager().beginTransaction()
                    .disallowAddToBackStack()
                    .add(pdf, PROGRESS_DIALOG).commitAllowingStateLoss();
        }
    }

    public void dismissErrorDialog() {
        if (act != null) {
            FragmentManager fragmentManager = act.getSupportFragmentManager();
            // The error dialog is only looked up and removed here; nothing in this class adds it.
            DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag(ERROR_DIALOG);
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).disallowAddToBackStack().commitAllowingStateLoss();
            }
        }
    }

    public void dismissLoadingDialog() {
        dismissLoadingDialog(PROGRESS_DIALOG);
    }

    public void dismissLoadingDialog(String tag) {
        if (act != null) {
            FragmentManager fragmentManager = act.getSupportFragmentManager();
            // When no fragment has this tag, the call does nothing.
            DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .remove(fragment)
                        .disallowAddToBackStack()
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Unlike the showLoadingDialog variants, the caller picks the tag and must pass the same tag
     * to dismissLoadingDialog(String) to remove the dialog.
     */
    public void showLoading(String label, String tag) {
        dismissLoadingDialog(tag);
        if (act != null) {
            final FragmentManager fragmentManager = act.getSupportFragmentManager();
            final ProgressDialogFragment pdf = ProgressDialogFragment.newInstance(label);
            fragmentManager.beginTransaction()
                    .add(pdf, tag)
                    .disallowAddToBackStack()
                    .commitAllowingStateLoss();
        }
    }

    public void showLoadingDialog() {
        showLoading(ProgressDialogFragment.newInstance());
    }

    public void showLoadingDialog(String label) {
        showLoading(ProgressDialogFragment.newInstance(label));
    }
}
