/*
 * Hosts a password-reset wizard that swaps fragments inside R.id.layout, moving through a fixed
 * table of five steps keyed by position. A plain launch starts at step 1. A launch carrying an
 * action and a data URI reads the URI's "code" query parameter as the reset token and starts at
 * step 3, loading Settings through a loader first when GoDoughApp has none. Hosted fragments call
 * showNextFragment, showPrevFragment, showFirstFragment and showTokenFragment to move between
 * steps, and share the delivery method, reset token and user id through the getters and setters.
 * currentFragIndex and deliveryMethod are saved in the instance-state Bundle so navigation resumes
 * at the same step after recreation.
 */
package com.telvatra.godough.core.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.error.GoDoughException;

import java.util.HashMap;

public class ForgotPasswordFragmentActivity extends AbstractLoginActivity {
    private static final long serialVersionUID = 1L;

    /**
     * Keys are wizard positions held in currentFragIndex. The navigation methods tag each fragment
     * with its class's simple name, so they can find and remove the fragment on screen for the
     * current position.
     */
    static HashMap<Integer, Class<?>> fpFlow;

    static {
        fpFlow = new HashMap<>();
        fpFlow.put(1, ForgotPasswordFragment.class);
        fpFlow.put(2, ForgotPasswordRequestFragment.class);
        fpFlow.put(3, ForgotPasswordTempFragment.class);
        fpFlow.put(4, ForgotPasswordChallengeFragment.class);
        fpFlow.put(5, ForgotPasswordChangeFragment.class);
    }

    public static final String TAG = ForgotPasswordFragmentActivity.class
            .getSimpleName();

    private Uri launchUri;
    /**
     * Position in fpFlow of the fragment on screen; it starts at 1 and is saved and restored under
     * CURRENT_FRAG_INDEX.
     */
    private Integer currentFragIndex = 1;
    private Fragment currentFragment;
    /**
     * Compared against "Email", "Text message" and "Already have Token"; the last one makes
     * navigation skip step 2 in both directions.
     */
    private String deliveryMethod;
    private String resetToken;
    private String userid;

    public static final String CURRENT_FRAG_INDEX = "CURRENT_FRAG_INDEX";
    public static final String SELECTED_DELIVERY = "SELECTED_DELIVERY";
    public static final String USERID = "LOGIN_USERID";

    private static final int SETTINGS_LOADER = 10;

    /**
     * Adds the first fragment rather than replacing one. Without a reset token this is step 1;
     * with one it is step 3, and the index is set to 3 so later navigation starts from the right
     * place. commitAllowingStateLoss keeps the commit from throwing if state has already been
     * saved, which matters because this also runs from the loader's completion callback.
     */
    private void chooseStartingFragment() {
        if (resetToken == null) {
            currentFragment = new ForgotPasswordFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout, currentFragment, ForgotPasswordFragment.TAG).commitAllowingStateLoss();
        } else {
            currentFragment = new ForgotPasswordTempFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout, currentFragment, ForgotPasswordTempFragment.TAG).commitAllowingStateLoss();
            currentFragIndex = 3;
        }
    }

    /**
     * Starts or reattaches to loader SETTINGS_LOADER, and SettingsCallbacks finishes the launch
     * once it completes. The retry runnable posts a fresh initSettings call through a Handler, so
     * the retry runs on a later message. When this is called from onCreate, currentFragment is
     * still null because no fragment has been chosen yet.
     */
    private void initSettings() {
        SettingsCallbacks settingsLoaderCallback = new SettingsCallbacks(
                getTargetFragment(),
                new AbstractActivity.SerializableRunnable() {
                    @Override
                    public void run() {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                initSettings();
                            }
                        });
                    }
                }
        );
        getSupportLoaderManager().initLoader(SETTINGS_LOADER, null, settingsLoaderCallback);
    }


    /**
     * Requires launchUri to be non-null. A URI without "code" leaves resetToken null, so
     * chooseStartingFragment falls back to step 1. The delivery method comes from a feature
     * setting stored earlier, or defaults to "Already have Token". Removing the setting means it
     * is used once: a later link with no fresh setting gets the default.
     */
    private void processLaunchIntent() {
        resetToken = launchUri.getQueryParameter("code");
        String retrievedMethod = (String) GoDoughApp.retrieveFeatureSettings(ForgotPasswordTempFragment.FORGOT_PASSWORD_METHOD);
        deliveryMethod = retrievedMethod != null ? retrievedMethod : "Already have Token";

        GoDoughApp.removeFeatureSetting(ForgotPasswordTempFragment.FORGOT_PASSWORD_METHOD);
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public String getResetToken() {
        return resetToken;
    }

    @Override
    protected Fragment getTargetFragment() {
        return currentFragment;
    }

    public String getUserid() {
        return userid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);

        Intent launchIntent = getIntent();
        String action = launchIntent.getAction();
        launchUri = launchIntent.getData();

        // A launch without both an action and data is an ordinary launch. On recreation only the
        // index and delivery method are restored, because the FragmentManager re-adds the fragment
        // that was on screen.
        if (action == null || launchUri == null) {
            Bundle extras = launchIntent.getExtras();
            if (extras != null && extras.getString(USERID) != null) {
                userid = extras.getString(USERID);
            }

            if (savedInstanceState != null) {
                currentFragIndex = savedInstanceState.getInt(CURRENT_FRAG_INDEX, 1);
                // "Email" is used when the key is absent from the Bundle.
                deliveryMethod = savedInstanceState.getString(SELECTED_DELIVERY, "Email");
            } else {
                chooseStartingFragment();
            }
        } // If the settings are not loaded yet we should grab them first
        else if (GoDoughApp.getSettings() == null) {
            initSettings();
        } else if (savedInstanceState != null) {
            // The token is re-read from the URI, but the feature setting is not, because
            // processLaunchIntent already removed it on the first pass.
            resetToken = launchUri.getQueryParameter("code");
            currentFragIndex = savedInstanceState.getInt(CURRENT_FRAG_INDEX, 1);
            deliveryMethod = savedInstanceState.getString(SELECTED_DELIVERY, "Email");
        } else {
            processLaunchIntent();
            chooseStartingFragment();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        launchUri = intent.getData();

        // Intents lacking an action or data are ignored. When Settings are missing, the loader
        // path adds a starting fragment on completion; otherwise the wizard jumps straight to step
        // 3 from whatever step is showing.
        if (action != null && launchUri != null) {
            if (GoDoughApp.getSettings() == null) {
                initSettings();
            } else {
                processLaunchIntent();
                showTokenFragment();
            }
        }
    }

    @Override
    protected void onNullUserMenu() {
        // Intentionally left blank
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_FRAG_INDEX, currentFragIndex);
        outState.putString(SELECTED_DELIVERY, deliveryMethod);
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setResetToken(String resetToken) {
        this.resetToken = resetToken;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Returns to step 1 from any step: it removes the fragment tagged for the current index and
     * adds a new ForgotPasswordFragment.
     */
    public void showFirstFragment() {
        Class<?> currentClass = fpFlow.get(currentFragIndex);

        ForgotPasswordFragment newFragment = ForgotPasswordFragment
                .newInstance();
        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(currentClass.getSimpleName())).add(
                R.id.layout, newFragment, ForgotPasswordFragment.class.getSimpleName()).commit();
        // commit() only schedules the transaction, so this setter runs before the new fragment
        // builds its views.
        newFragment.setHaveTokenOption(false);
        currentFragIndex = 1;

        PrefHandler prefHandler = new PrefHandler(GoDoughApp.getApp());
        // The stored user id is cleared when remember-me is enabled but not checked, so later
        // steps don't prefill it.
        if (prefHandler.getPreference("REMEMBER_ME_ENABLED", false) && !prefHandler.getPreference("REMEMBER_ME_CHECKED", false)) {
            setUserid(null);
        }
    }

    /**
     * Moves forward one step, or two from step 1 when the delivery method is "Already have Token";
     * for example 1 becomes 3, skipping the request step. The next fragment is built by reflection
     * through its no-argument constructor and tagged with its simple name.
     */
    public void showNextFragment() {
        try {

            Class<?> currentClass = fpFlow.get(currentFragIndex);

            // getDeliveryMethod() must be non-null here, or equals throws.
            if (currentFragIndex == 1 && getDeliveryMethod().equals("Already have Token")) {
                currentFragIndex = currentFragIndex + 1;
            }

            currentFragIndex = currentFragIndex + 1;
            Class<?> nextClass = fpFlow.get(currentFragIndex);
            Fragment nextFragment = (Fragment) nextClass.newInstance();

            getSupportFragmentManager().findFragmentByTag(currentClass.getSimpleName());

            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(currentClass.getSimpleName())).add(
                    R.id.layout, nextFragment, nextClass.getSimpleName()).commit();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens PasswordChangeHelpFragmentActivity with the settings as the "PASSWORD_RESET_DATA"
     * extra. This activity is not finished, so the wizard remains underneath.
     */
    public void showPasswordChangeHelp(CredentialsChangeSettings credentialsChangeSettings) {
        Intent passwordChangeHelpIntent = new Intent(getApplicationContext(),
                PasswordChangeHelpFragmentActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("PASSWORD_RESET_DATA", credentialsChangeSettings);

        passwordChangeHelpIntent.putExtras(extras);
        startActivity(passwordChangeHelpIntent);
    }

    /**
     * Mirrors showNextFragment: from step 3 with "Already have Token" it goes back to step 1;
     * otherwise it goes back one step.
     */
    public void showPrevFragment() {
        try {

            Class<?> currentClass = fpFlow.get(currentFragIndex);

            if (currentFragIndex == 3 && getDeliveryMethod().equals("Already have Token")) {
                currentFragIndex = currentFragIndex - 1;
            }

            currentFragIndex = currentFragIndex - 1;
            Class<?> nextClass = fpFlow.get(currentFragIndex);
            Fragment nextFragment = (Fragment) nextClass.newInstance();

            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(currentClass.getSimpleName())).add(
                    R.id.layout, nextFragment, nextClass.getSimpleName()).commit();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps to step 3 from whatever step is showing. onNewIntent uses this when a token link
     * arrives while the wizard is already open.
     */
    public void showTokenFragment() {
        Class<?> currentClass = fpFlow.get(currentFragIndex);

        ForgotPasswordTempFragment newFragment = ForgotPasswordTempFragment
                .newInstance();
        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(currentClass.getSimpleName())).add(
                R.id.layout, newFragment, ForgotPasswordTempFragment.class.getSimpleName()).commit();

        currentFragIndex = 3;
    }

    private class SettingsCallbacks extends GoDoughLoaderCallback<Settings> {

        public SettingsCallbacks(Fragment callingFragment, AbstractActivity.SerializableRunnable retryRunnable) {
            super(callingFragment, retryRunnable);
        }

        @Override
        public Loader<Settings> onCreateLoader(int id, Bundle args) {
            // The loading dialog opens when the loader is created, and both onLoadComplete and
            // onLoadError dismiss it.
            ForgotPasswordFragmentActivity.this.showLoadingDialog();
            return new SettingsLoader(GoDoughApp.getApp());
        }

        @Override
        public void onLoadComplete(Loader<Settings> loader, Settings data) {
            // Settings are stored before the starting fragment is chosen, because later steps read
            // GoDoughApp.getSettings(); ForgotPasswordRequestFragment, for example, reads the
            // user-name label from it.
            GoDoughApp.setSettings(data);
            processLaunchIntent();
            chooseStartingFragment();
            ForgotPasswordFragmentActivity.this.dismissLoadingDialog();
        }

        @Override
        public void onLoadError(Loader<Settings> loader, GoDoughException ex) {
            ForgotPasswordFragmentActivity.this.dismissLoadingDialog();
            // A 404 error code gets its own dialog; every other error goes to handleGeneralError.
            if (ex.getErrorCode() == 404) {
                ForgotPasswordFragmentActivity.this.showDialog(ForgotPasswordFragmentActivity.this.getString(R.string.dg_error_title),
                        ForgotPasswordFragmentActivity.this.getString(R.string.dg_404_message));
            } else {
                handleGeneralError(ex);
            }
        }

        @Override
        public void onLoadErrorHandled(Loader<Settings> loader, GoDoughException ex) {
        }

    }
}
