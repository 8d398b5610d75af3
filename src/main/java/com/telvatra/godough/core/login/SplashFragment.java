/*
 * Splash screen that shows its layout and, while visible, a progress dialog kept in the activity's
 * fragment manager under the SPLASH_PROGRESS_DIALOG tag. onStart adds the dialog when the fragment
 * is not hidden, and onHiddenChanged removes it once the fragment becomes hidden; both find it by
 * that shared tag. onCreateView records whether saved state exists, and onCreateAnimation reads
 * that flag to skip the fade-in once after a restore.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;
import com.telvatra.godough.utils.JHALogger;

public class SplashFragment extends GoDoughFragment {

    public static final String TAG = SplashFragment.class
            .getSimpleName();

    /**
     * Shared tag that lets showLoading add the dialog and dismissLoading find the same instance
     * later.
     */
    public static final String SPLASH_PROGRESS_DIALOG = "Splash_ProgressDialogFragment";
    /**
     * True only between a view created from saved state and the next animation request.
     */
    protected Boolean mIsRestoring;

    // Default constructor required
    public SplashFragment() {
    }

    /**
     * Does nothing when detached from an activity or when no dialog with the tag is present.
     */
    protected void dismissLoading() {
        if (getActivity() != null) {
            JHALogger.error("Dismiss Loading " + SPLASH_PROGRESS_DIALOG);
            FragmentManager fragMan = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fragMan
                    .findFragmentByTag(SPLASH_PROGRESS_DIALOG);
            if (fragment != null) {
                JHALogger.error("Dismiss Loading Remove " + SPLASH_PROGRESS_DIALOG);
                // Allowing state loss lets the removal go through even after the activity has
                // saved its state, which a plain commit would reject.
                fragMan.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The flag is cleared on first use, so only the first transition after a restore runs
        // without animation.
        if (mIsRestoring) {
            mIsRestoring = false;
            return null;
        } else {
            // Entering fades in; leaving uses the none animation.
            return AnimationUtils.loadAnimation(getContext(), enter ? R.anim.fade_in : R.anim.none);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A non-null bundle means the view is being recreated from saved state.
        mIsRestoring = savedInstanceState != null;
        return inflater.inflate(R.layout.splash_fragment, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dismissLoading();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment started while hidden shows no dialog; the hide callback only dismisses it.
        if (!isHidden()) {
            showLoading();
        }
    }

    private void showLoading() {
        dismissLoadingDialog();
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment
                .newInstance(getString(R.string.dg_loading), R.style.GoDoughSplashLoadingDialog);
        JHALogger.error("Show Loading " + SPLASH_PROGRESS_DIALOG);
        // The dialog object is built first, but it is only added while attached to an activity.
        if (getActivity() != null) {
            JHALogger.error("Display Loading " + SPLASH_PROGRESS_DIALOG);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(progressDialogFragment, SPLASH_PROGRESS_DIALOG)
                    .commitAllowingStateLoss();
        }
    }

}
