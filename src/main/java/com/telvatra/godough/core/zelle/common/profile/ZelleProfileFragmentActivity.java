/*
 * Hosts the Zelle profile flow in R.id.layout. In edit mode it starts with ZelleProfileFragment,
 * and otherwise with ZelleProfileAliasFragment. As OnProfileWizard it answers the fragments'
 * requests to add an alias, create a token or send a verification code. requestVerificationCode
 * sends a one-time password through ZelleOTPSenderTask and, on success, starts the security-code
 * activity for result with SECURITYVERIFICATION; onActivityResult then reloads the list, finishes,
 * or moves to the send screen. currentFragment tracks the fragment last shown and is the fragment
 * handed to request callbacks.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.enrollment.ZelleEnrollmentSecurityCodeFragmentActivity;
import com.telvatra.godough.core.zelle.enrollment.ZelleOTPSenderTask;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordSender;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.send.ZelleSendFragmentActivity;
import com.telvatra.godough.core.zelle.util.FeatureSettings;
import com.telvatra.godough.error.GoDoughException;

public class ZelleProfileFragmentActivity extends AbstractActivity implements OnProfileWizard {

    public static final String EDITMODE = "EDITMODE";
    public static final int SECURITYVERIFICATION = 2;

    private boolean editMode = false;
    /**
     * Fragment last placed in or restored from R.id.layout. getTargetFragment returns it, and
     * requestVerificationCode hands it to its callback.
     */
    private Fragment currentFragment;
    private ZelleProfileFragment profileFragment;
    private ZelleOTPSenderTask submitTask;
    /**
     * Kept as a field so onSuccess can pass the same request object to the security-code activity.
     */
    ZelleOnetimePasswordSender zelleOnetimePasswordSender;

    @Override
    protected Fragment getTargetFragment() {
        return currentFragment;
    }

    /**
     * Handles only SECURITYVERIFICATION results, and only codes of 1 or more. In edit mode, code 2
     * reloads the token list and stays open; 3 finishes; 4 clears the stored profile, opens the
     * send screen and finishes; any other code returns without finishing. Outside edit mode, every
     * code of 1 or more is passed back to the caller, and then the activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SECURITYVERIFICATION)
        {
            if(resultCode>=1) {
                if(editMode)
                {
                    switch (resultCode) {
                        case 3:

                            break;
                        case 2:
                            onTokenAdded();
                            return;
                        case 4:
                            FeatureSettings.removeZelleUserProfile();
                            Intent intent =
                                    new Intent(ZelleProfileFragmentActivity.this,ZelleSendFragmentActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            return;

                    }
                }
                else
                {
                    // Outside edit mode the verification result is forwarded unchanged to whoever
                    // started this activity.
                    setResult(resultCode);
                }

                //User has gone through enrollment
                finish();
            }

        }
    }

    /**
     * Replaces the current fragment with the alias-add screen and puts it on the back stack, so
     * Back returns to the previous screen.
     */
    @Override
    public void onAddAlias() {
        ZelleProfileAliasAddFragment enrollEmailFragment = new ZelleProfileAliasAddFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.layout, enrollEmailFragment, ZelleProfileAliasAddFragment.TAG);
        ft.addToBackStack(ZelleProfileAliasAddFragment.TAG);
        ft.commit();
        currentFragment = enrollEmailFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already in place while the base class's onCreate
        // runs.
        setShowArrowOnToolbar(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.zelle_fragment_activity);


        // Edit mode comes from the launching intent and defaults to false when the extra is
        // absent.
        if (getIntent().hasExtra(EDITMODE)) {
            editMode = getIntent().getBooleanExtra(EDITMODE,false);
        }

        // After a restore the fragment manager has already re-added the fragments, so they are
        // looked up by tag and container rather than added again. profileFragment stays null if no
        // profile fragment was restored.
        if (savedInstanceState != null) {
            profileFragment = (ZelleProfileFragment) getSupportFragmentManager().findFragmentByTag(ZelleProfileFragment.TAG);
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.layout);
        }
        else if(editMode)
        {
            profileFragment = new ZelleProfileFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout, profileFragment, ZelleProfileFragment.TAG).commit();
            currentFragment = profileFragment;
        }
        else
        {
            ZelleProfileAliasFragment aliasFragment = new ZelleProfileAliasFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout, aliasFragment, ZelleProfileAliasFragment.TAG).commit();
            currentFragment = aliasFragment;
        }
    }

    /**
     * Clears the stored Zelle user profile, then shows the alias screen on the back stack.
     */
    @Override
    public void onCreateProfileToken() {

        FeatureSettings.removeZelleUserProfile();

        ZelleProfileAliasFragment enrollEmailFragment = new ZelleProfileAliasFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.layout, enrollEmailFragment, ZelleProfileAliasFragment.TAG);
        ft.addToBackStack(ZelleProfileAliasFragment.TAG);
        ft.commit();
        currentFragment = enrollEmailFragment;
    }

    /**
     * Only in edit mode: pops the alias screen to return to the token list, resets the title and
     * reloads the tokens. Outside edit mode it does nothing.
     */
    @Override
    public void onTokenAdded() {

        if(editMode) {
            getSupportFragmentManager().popBackStack();
            setTitle(R.string.zelle_my_info);

            if(profileFragment!=null)
            {
                profileFragment.getEnrolledTokens();
            }
        }
    }

    /**
     * Shows the processing dialog and sends a one-time password to the alias. The retry runnable
     * calls this method again with the same alias.
     */
    @Override
    public void requestVerificationCode(final String alias) {
        showLoadingDialog(getString(R.string.zelle_ellipse_processing));
        ZelleVerificationRequestCallback callback = new ZelleVerificationRequestCallback(currentFragment, new SerializableRunnable() {

            @Override
            public void run() {
                requestVerificationCode(alias);
            }
        });

        zelleOnetimePasswordSender = new ZelleOnetimePasswordSender();
        zelleOnetimePasswordSender.setKey(alias);
        // After trimming, every non-digit is dropped; exactly 10 digits and no '@' means phone. So
        // "(555) 123-4567" becomes "5551234567", which is PHONE, while "+1 555 123 4567" keeps 11
        // digits and counts as EMAIL.
        boolean isNumber = (alias.trim().replaceAll("[^0-9]", "").length() == 10) && !alias.contains("@");
        zelleOnetimePasswordSender.setType(isNumber ? ZelleRecipient.RecipientType.PHONE.getTypeName() : ZelleRecipient.RecipientType.EMAIL.getTypeName());
        submitTask = new ZelleOTPSenderTask(zelleOnetimePasswordSender, callback);
        submitTask.execute();
    }

    private class ZelleVerificationRequestCallback extends GoDoughSubmitTaskCallback<ZellePostResponse> {

        public ZelleVerificationRequestCallback(Fragment fragment, SerializableRunnable postSubmit) {
            super(fragment, postSubmit);

        }


        /**
         * Shows a generic error dialog only if the base class did not handle the error, clears
         * submitTask and always returns true.
         */
        @Override
        public boolean onError(GoDoughException e) {
            dismissLoadingDialog();
            if (!super.onError(e)) {
                DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.dg_error_title), e.getMessage());
                showDialog(params);
            }
            submitTask = null;
            return true;
        }


        @Override
        public void onProgressUpdate(Integer i) {

        }

        /**
         * Only a successful response moves on to code entry; the sender object travels in the
         * "VERIFICATION" extra, and the result comes back to onActivityResult.
         */
        @Override
        public void onSuccess(ZellePostResponse response) {
            dismissLoadingDialog();
            if (response.isSuccess()) {
                submitTask = null;
                Intent intent = new Intent(ZelleProfileFragmentActivity.this, ZelleEnrollmentSecurityCodeFragmentActivity.class);
                intent.putExtra("VERIFICATION",zelleOnetimePasswordSender);
                startActivityForResult(intent, SECURITYVERIFICATION);
            } else {
                showDialog(getString(R.string.dg_error_title), response.getMessage());
            }
        }

    }
}
