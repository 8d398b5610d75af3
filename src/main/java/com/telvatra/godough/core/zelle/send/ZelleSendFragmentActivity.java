/*
 * Runs the money-sending flow as a series of fragments in one container. On each resume it takes
 * the user profile from FeatureSettings, or loads and stores it first, and sends users who are not
 * enrolled or must accept terms to enrollment. Enrolled users start on recipient selection, or on
 * amount entry when the intent carries a recipient or a transaction. Child fragments call back
 * through OnSendWizard and OnRecipientSelected to move forward, and they read the chosen recipient
 * and payment models from this activity's getters. The back arrow pops the fragment back stack and
 * restores the matching title, and it finishes the activity when the stack is empty.
 */
package com.telvatra.godough.core.zelle.send;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.activity.ZelleActivityTabFragmentActivity;
import com.telvatra.godough.core.zelle.common.profile.ZelleUserProfileLoader;
import com.telvatra.godough.core.zelle.common.recipient.ZelleRecipientAddFragment;
import com.telvatra.godough.core.zelle.enrollment.ZelleEnrollmentFragmentActivity;
import com.telvatra.godough.core.zelle.model.ZelleActivity;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.model.ZelleRequestSend;
import com.telvatra.godough.core.zelle.model.ZelleSend;
import com.telvatra.godough.core.zelle.model.ZelleSendResponse;
import com.telvatra.godough.core.zelle.model.ZelleUserProfile;
import com.telvatra.godough.core.zelle.util.FeatureSettings;
import com.telvatra.godough.error.GoDoughException;

import java.util.HashMap;

public class ZelleSendFragmentActivity extends AbstractActivity implements OnSendWizard,
        OnRecipientSelected {

    public static final String RECIPIENT_EXTRA = "recipient";
    public static final String TRANSACTION_EXTRA = "transaction";
    public static final String NOTE_EXTRA = "note";
    /**
     * Maps each fragment tag to its title resource, so popSendStack can restore the title of the
     * screen it returns to. Every back stack name this class pushes is one of these keys.
     */
    private static HashMap<String, Integer> fragmentTitle = new HashMap<>();
    public static final int ADD_RECIPIENT = 20;
    private ZelleRequestSend zelleRequestSend;
    private ZelleSend zelleSend;
    private ZelleSendResponse zelleSendResponse;
    private ZelleActivity zelleActivity;
    private ZelleRecipient zelleRecipient;
    public static final int LOADER_SETTINGS = 412;
    private Fragment dummyFragment;
    private Fragment currentFragment;

    static {
        fragmentTitle.put(ZelleSendSelectRecipientFragment.TAG, R.string.zelle_send_money_with);
        fragmentTitle.put(ZelleRecipientAddFragment.TAG, R.string.zelle_add_recipient);
        fragmentTitle.put(ZelleSendEnterAmountFragment.TAG, R.string.zelle_enter_amount);
        fragmentTitle.put(ZelleSendReviewFragment.TAG, R.string.zelle_review_send);
        fragmentTitle.put(ZelleSendProcessingFragment.TAG, R.string.zelle_processing_payment);
    }


    /**
     * Shows a loading dialog and starts loader LOADER_SETTINGS to fetch the user profile. On
     * success the loader's callback caches the profile and builds the UI.
     */
    private void initSettingsLoader() {
        showLoadingDialog(getString(R.string.dg_loading));
        // A retry from the loader callback posts initSettingsLoader to a Handler, so it runs on a
        // later pass of the message loop rather than inside the callback.
        SerializableRunnable retryRunnable = new SerializableRunnable() {
            private static final long serialVersionUID = 1L;

            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initSettingsLoader();
                    }
                });
            }
        };

        // Uses dummyFragment as the fragment that hosts the callback.
        GoDoughLoaderCallback<ZelleUserProfile> callback = new GoDoughLoaderCallback<ZelleUserProfile>(dummyFragment, retryRunnable) {
            private static final long serialVersionUID = 1L;

            @Override
            public Loader<ZelleUserProfile> onCreateLoader(int id, Bundle args) {
                return new ZelleUserProfileLoader(ZelleSendFragmentActivity.this);
            }

            @Override
            public void onLoadComplete(Loader<ZelleUserProfile> loader,
                                       ZelleUserProfile data) {
                dismissLoadingDialog();
                // Caching the profile lets a later onResume call setupUI directly without loading
                // again.
                FeatureSettings.storeZelleUserProfile(data);
                setupUI(data);
            }

            @Override
            public void onLoadError(
                    Loader<ZelleUserProfile> loader,
                    GoDoughException exception) {
                // After the general error handling, onLoadErrorHandled dismisses the loading
                // dialog.
                handleGeneralError(exception);
                onLoadErrorHandled(loader, exception);
            }

            @Override
            public void onLoadErrorHandled(
                    Loader<ZelleUserProfile> loader,
                    GoDoughException exception) {
                dismissLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader<ZelleUserProfile> loader) {
            }
        };
        getSupportLoaderManager().initLoader(LOADER_SETTINGS, null, callback);

    }

    /**
     * Does nothing when currentFragment is already set, for example after the view is recreated or
     * on a repeat resume, so onResume never stacks a second first screen.
     */
    private void setupUI(ZelleUserProfile data) {
        if (!data.isEnrolled() || data.isRequestTerms()) {
            Intent zelleEnrollment = new Intent(ZelleSendFragmentActivity.this, ZelleEnrollmentFragmentActivity.class);
            // The extra holds this activity's class.
            zelleEnrollment.putExtra("STARTONENROLLED", ZelleSendFragmentActivity.class);
            startActivity(zelleEnrollment);
            finish();
        } else if(currentFragment == null) {
            // A recipient extra takes precedence over a transaction extra. Either one skips
            // recipient selection and goes straight to amount entry.
            if (getIntent().hasExtra(ZelleSendFragmentActivity.RECIPIENT_EXTRA)) {
                zelleRecipient = (ZelleRecipient) getIntent().getSerializableExtra(ZelleSendFragmentActivity.RECIPIENT_EXTRA);
            } else if (getIntent().hasExtra(ZelleSendFragmentActivity.TRANSACTION_EXTRA)) {
                zelleActivity = (ZelleActivity) getIntent().getSerializableExtra(ZelleSendFragmentActivity.TRANSACTION_EXTRA);
            } else {
                showRecipientSelection();
                return;
            }
            showEnterAmount();
        }
    }

    /**
     * Adds the fragment instead of replacing one, and pushes no back stack entry, so back from
     * this first screen finishes the activity. commitAllowingStateLoss does not throw when it runs
     * from a loader callback after the state has been saved.
     */
    private void showEnterAmount() {
        setTitle(R.string.zelle_send_money_with);
        FragmentTransaction createFragmentTransaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new ZelleSendEnterAmountFragment();
        FragmentTransaction transaction = createFragmentTransaction.add(R.id.layout, currentFragment, ZelleSendEnterAmountFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Before the first payment to a recipient, shows a reminder that names the link type. The type
     * is the email address when recipient.getType() equals "email" in any case, and the mobile
     * number otherwise. Next goes on to amount entry, and Cancel leaves the selection screen in
     * place.
     */
    private void showFirstPaymentAlertDialog(final ZelleRecipient recipient) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.ic_info_black);
        builder.setTitle(R.string.zelle_reminder);

        String linkType = getString(recipient.getType().equalsIgnoreCase("email") ?
                R.string.zelle_email_address :
                R.string.zelle_mobile_number);
        builder.setMessage(getString(R.string.zelle_first_payment_reminder, linkType));
        builder.setPositiveButton(GoDoughApp.getApp().getString(R.string.zelle_btn_next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                advanceToEnterAmount(recipient);
            }
        });
        builder.setNegativeButton(GoDoughApp.getApp().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing.
            }
        });

        builder.create().show();
    }

    private void showRecipientSelection() {
        setTitle(R.string.zelle_send_money_with);
        currentFragment = new ZelleSendSelectRecipientFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout, currentFragment, ZelleSendSelectRecipientFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Also the positive action of the first-payment dialog. The back stack entry is named with the
     * selection tag, so popping it restores the title zelle_send_money_with.
     */
    public void advanceToEnterAmount(final ZelleRecipient recipient) {
        zelleRecipient = recipient;

        // Go to the enter amount fragment
        Fragment fragment = new ZelleSendEnterAmountFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout, fragment, ZelleSendEnterAmountFragment.TAG);
        fragmentTransaction.addToBackStack(ZelleSendSelectRecipientFragment.TAG);
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    /**
     * Used for display purposes, gets the name of the person we are sending money to.
     */
    public String getSendToName() {
        if (zelleActivity != null) {
            return zelleActivity.getUserName();
        } else {
            return zelleRecipient.getName();
        }
    }

    @Override
    protected Fragment getTargetFragment() {
        return currentFragment;
    }

    public ZelleActivity getZelleActivity() {
        return zelleActivity;
    }

    public ZelleRecipient getZelleRecipient() {
        return zelleRecipient;
    }

    public ZelleRequestSend getZelleRequestSend() {
        return zelleRequestSend;
    }

    public ZelleSend getZelleSend() {
        return zelleSend;
    }

    public ZelleSendResponse getZelleSendResponse() {
        return zelleSendResponse;
    }

    @Override
    public void onAddRecipient() {
        Fragment fragment = new ZelleRecipientAddFragment();

        // set flag that lets us know that this fragment was loaded from send flow
        ((ZelleRecipientAddFragment) fragment).setSendFlowActive(true);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout, fragment, ZelleRecipientAddFragment.TAG);
        fragmentTransaction.addToBackStack(ZelleSendSelectRecipientFragment.TAG);
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate.
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zelle_fragment_activity);
        setTitle(R.string.zelle_registered);

        // dummyFragment hosts the profile loader callback. currentFragment picks up a fragment
        // already in the container after recreation, and that makes setupUI skip building the
        // first screen.
        dummyFragment = getSupportFragmentManager().findFragmentById(R.id.dummy);
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.layout);
    }

    @Override
    public void onDone() {
        // Opens the activity tab screen and closes the send flow.
        startActivityAndFinish(ZelleActivityTabFragmentActivity.class);
    }

    @Override
    public void onOptionItemHomeSelected() {
        popSendStack();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ZelleUserProfile userProfile = FeatureSettings.getZelleUserProfile();
        if (userProfile != null) {
            setupUI(userProfile);
        } else {
            initSettingsLoader();
        }
    }

    /**
     * Stores the request so the review and processing fragments can read it through
     * getZelleRequestSend. Back from review pops the entry named with the amount tag, which
     * restores the title zelle_enter_amount.
     */
    @Override
    public void onReview(ZelleRequestSend zelleRequestSend) {
        this.zelleRequestSend = zelleRequestSend;
        Fragment fragment = new ZelleSendReviewFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout, fragment, ZelleSendReviewFragment.TAG);
        fragmentTransaction.addToBackStack(ZelleSendEnterAmountFragment.TAG);
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    /**
     * Same as the other overload, but for a ZelleSend read through getZelleSend.
     */
    @Override
    public void onReview(ZelleSend zelleSend) {
        this.zelleSend = zelleSend;
        Fragment fragment = new ZelleSendReviewFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout, fragment, ZelleSendReviewFragment.TAG);
        fragmentTransaction.addToBackStack(ZelleSendEnterAmountFragment.TAG);
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    @Override
    public void onSelected(final ZelleRecipient recipient) {
        // First-time recipients see the reminder dialog before amount entry, and others go
        // straight on.
        if (recipient.isFirstTimePayment()) {
            showFirstPaymentAlertDialog(recipient);
        } else {
            advanceToEnterAmount(recipient);
        }
    }

    @Override
    public void onSend(ZelleRequestSend zelleRequestSend) {
        this.zelleRequestSend = zelleRequestSend;
        getSupportFragmentManager();
        // Rebuilds the options menu as processing starts.
        invalidateOptionsMenu();
        Fragment fragment = new ZelleSendProcessingFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout, fragment, ZelleSendProcessingFragment.TAG);
        // The entry is named with the review tag, so an error popped from processing returns to
        // review with its title.
        fragmentTransaction.addToBackStack(ZelleSendReviewFragment.TAG);
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    @Override
    public void onSend(ZelleSend zelleSend) {
        this.zelleSend = zelleSend;
        getSupportFragmentManager();
        invalidateOptionsMenu();
        Fragment fragment = new ZelleSendProcessingFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout, fragment, ZelleSendProcessingFragment.TAG);
        fragmentTransaction.addToBackStack(ZelleSendReviewFragment.TAG);
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    @Override
    public void onSent(ZelleSendResponse zelleSendResponse) {
        // Replaces the processing screen without adding a back stack entry, so the sent screen
        // cannot be reached again with back.
        this.zelleSendResponse = zelleSendResponse;

        Fragment fragmentSent = new ZelleSentFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout, fragmentSent, ZelleSentFragment.TAG);
        fragmentTransaction.commit();
        currentFragment = fragmentSent;
    }

    /**
     * Reads the name of the top back stack entry before popping it, because that name is the tag
     * of the screen being returned to. For example, after onReview the top name is the amount tag,
     * so the title becomes zelle_enter_amount. It also turns navigation back on, which the
     * processing screen turns off. With no entries it finishes the activity.
     */
    public void popSendStack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        int tileResource;
        if (count > 0) {
            String tag = getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
            getSupportFragmentManager().popBackStack();
            tileResource = fragmentTitle.get(tag);
            setTitle(tileResource);
            setActionBarNavigationOn(true);
        } else {
            finish();
        }
    }
}
