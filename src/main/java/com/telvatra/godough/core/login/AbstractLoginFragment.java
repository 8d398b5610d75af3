/*
 * Builds and runs a login screen that signs users in either with an ID and password or with a
 * biometric token, and restarts the login activity when settings or biometric state change.
 * onCreateView inflates the layout, and setupFISpecificSettings then either shows only a progress
 * bar or calls setupLoginFields, which wires the fields, the remember-me checkbox, forgot
 * password, the biometric controls and contact us. Both the login button and the biometric
 * helper's continue callback lead to onLoginClicked, which builds Credentials and starts an
 * AuthenticationTask whose LoginCallback reports back. The task is kept in authTask so onStart can
 * replay a result the fragment missed while stopped. Subclasses supply the locations fields and
 * the marketing link.
 */
package com.telvatra.godough.core.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.Credentials;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.prefmenu.biometric.BiometricFeature;
import com.telvatra.godough.core.prefmenu.biometric.BiometricLoginHelper;
import com.telvatra.godough.core.prefmenu.biometric.BiometricUtils;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.core.util.StorageBundle.SecureDataHelper;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.environment.fisettings.FISettingsFascade;
import com.telvatra.godough.error.GoDoughCredentialsException;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for Login
 */
@SuppressWarnings("all")
public abstract class AbstractLoginFragment extends GoDoughFloatingActionButtonFragment implements BiometricLoginHelper.BiometricLoginHelperResults {
    public static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * set section visibility enum
     */
    protected final static int SHOW_NONE = 0;
    /**
     * set section visibility enum
     */
    protected final static int SHOW_LOGIN = 1;

    /**
     * Threshold compared with the logo drawable's intrinsic height in pixels; any logo shorter
     * than this is replaced by the app icon.
     */
    private final static int SMALLEST_LOGO_ALLOWED = 40;

    /**
     * Intent extra key for the notification redirect destination
     */
    public final static String INTENT_DESTINATION = "destination";
    /**
     * Request code for the environment settings screen.
     */
    public static final int REQ_CODE_ENV_SETTINGS = 2;

    /**
     * True when the "DATA5" preference exists at onCreate or showLoginPrompt, or after
     * switchToBiometric. Cleared after a 403 credentials error; biometricLogin only prompts while
     * it is true.
     */
    protected Boolean biometricLoginActive;
    protected ViewGroup layout;
    protected EditText userId;
    protected EditText password;
    /**
     * Null until setupLoginFields runs, so getContinueActionButton and the password Done handler
     * depend on the login fields having been set up.
     */
    private ActionButton login;
    private BiometricLoginHelper biometricScanHelper;
    private CheckBox swRememberMe;
    /**
     * Set in onCreateView from whether a saved state exists, and consumed once by
     * onCreateAnimation.
     */
    protected Boolean mIsRestoring;
    /**
     * Held between onLoginClicked and the callback so onStart can reattach to a task that finished
     * while the fragment was stopped; both callback paths reset it to null.
     */
    protected AuthenticationTask authTask;

    @Override
    public ActionButton getContinueActionButton() {
        return login;
    }

    /**
     * Returns null when both trimmed fields have text, otherwise one message per empty field. For
     * example, a user ID of three spaces and a filled password trim to "" and "abc", giving the
     * list ["ID Missing"].
     */
    @Override
    protected ArrayList<String> getValidationString() {
        if (password.getText().toString().trim().length() > 0
                && userId.getText().toString().trim().length() > 0)
            return null;
        else {
            ArrayList<String> vArrya = new ArrayList<>();
            if (userId.getText().toString().trim().length() == 0)
                vArrya.add("ID Missing");
            if (password.getText().toString().trim().length() == 0)
                vArrya.add("Password Missing");
            return vArrya;
        }
    }

    /**
     * Relaunches the login activity with CLEAR_TOP and the RESTART_APP extra, then finishes the
     * current activity so no old instance remains with stale settings.
     */
    private void restartApp(){
        //reset app with new branding settings
        Intent i = new Intent(GoDoughApp.getApp(), LoginFragmentActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //put the RESTART flag so this activity handles its own "rest"
        i.putExtra("RESTART_APP", true);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * The message arrives through the errorCode parameter and becomes the dialog body. Because the
     * dialog is non-cancelable, the only way out is the continue button, which restarts the app.
     */
    private void showBiometricDialog(String errorCode) {
        List<DialogUtil.ButtonInfo> params = new ArrayList<>();
        params.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.btn_continue)));
        DialogUtil.DialogParams dialog = new DialogUtil.DialogParams(getContext().getString(R.string.dg_error_title), errorCode, params);
        dialog.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
            @Override
            public void onDialogButtonClicked(DialogUtil.ButtonInfo clickedButton) {
                if (clickedButton.getId() == DialogInterface.BUTTON_POSITIVE) {
                    restartApp();
                }
            }
        });
        ((AbstractActivity) getActivity()).showNonCancelableDialog(dialog);
    }

    /**
     * REST task callback.
     */
    private class LoginCallback extends GoDoughLoginTaskCallback<String> {
        /**
         * Passes the fragment and the retry runnable built in onLoginClicked to the base login
         * callback.
         */
        LoginCallback(Fragment frag, AbstractActivity.SerializableRunnable runnable) {
            super(frag, runnable);
        }

        @Override
        public void onProgressUpdate(Integer progress) {
        }

        /**
         * Returns true in every branch, so the error counts as handled once this method has run.
         */
        @Override
        public boolean onError(GoDoughException e) {
            AbstractLoginFragment.this.dismissLoadingDialog();
            // A 403 credentials error while biometric login was active wipes the biometric keys
            // and turns the flag off, so the next attempt falls back to ID and password.
            if (e instanceof GoDoughCredentialsException && e.getErrorCode() == 403) {
                if (biometricLoginActive) {
                    BiometricUtils.wipeBiometricKeys();
                    biometricLoginActive = false;
                }
                showLoginFailedDialog(e.getMessage());
            } else if (!super.onError(e)) {
                showGeneralError(e);
            }

            // Cleared so a later onStart does not replay this error.
            AbstractLoginFragment.this.authTask = null;
            return true;
        }

        @Override
        public void onSuccess(String s) {
            AbstractLoginFragment.this.dismissLoadingDialog();
            if (s == null) {
                super.onSuccess(null);
            } else {
                showLoginFailedDialog(s);
            }
            AbstractLoginFragment.this.authTask = null;
        }
    }

    /**
     * Show Login failed with message
     *
     * @param message error message
     */
    private void showLoginFailedDialog(String message) {
        dismissLoadingDialog();
        // Closing the dialog with any button shows the keyboard and moves focus back to the user
        // ID field.
        DialogUtil.DialogParams dialog = new DialogUtil.DialogParams(getString(R.string.dg_login_failed_title), message);
        dialog.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
            @Override
            public void onDialogButtonClicked(DialogUtil.ButtonInfo clickedButton) {
                showKeyBoard();
            }
        });
        ((AbstractActivity) getActivity()).showDialog(dialog);
    }

    /**
     * Show progress dialog with default message
     */
    private void showProgressDialog() {
        showLoadingDialog(getString(R.string.dg_logging_in));
    }

    /**
     * Starts the biometric login prompt when biometric login is available and set up
     */
    public void biometricLogin() {
        // All four checks must pass before a prompt appears: device support, the active flag, the
        // setting being enabled, and enrollment.
        if (BiometricUtils.doesDeviceSupportBiometricLogin(getContext()) && biometricLoginActive && BiometricUtils.isBiometricLoginEnabledByFI() &&
                BiometricUtils.isBiometricLoginEnrolled()) {
            String biometricTitle = getString(R.string.login_welcome_back);
            PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
            // Even when the checks above pass, no prompt is shown unless the "DATA5" preference is
            // stored.
            String key = pref.getPreference("DATA5", null);
            if (key != null) {
                SecureDataHelper sdh = new SecureDataHelper();
                try {
                    // If the "DATA6" bytes exist, they are decoded as UTF-8 and put into a
                    // personalised title. Any read or decode exception is printed and the generic
                    // welcome title stays.
                    byte[] value = sdh.getValueFromStorageBundle("DATA6");
                    if (value != null) {
                        String shortName = new String(value, "UTF-8");
                        biometricTitle = getString(R.string.login_welcome_back_with_name, shortName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cancel label is formatted with the short password label from settings, so it
                // tells the user how to sign in instead.
                biometricScanHelper.setCancelButton(getString(R.string.login_with_id_password,
                        GoDoughApp.getSettings().getShortPasswordLabel()));
                biometricScanHelper.setDialogTitle(biometricTitle);
                biometricScanHelper.setDialogSubtitle(getString(R.string.biometric_please_login));
                // Starts the prompt; the helper reports back through onBiometricContinue,
                // onBiometricError or onBiometricFailed.
                biometricScanHelper.process();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the redirect destination from the launching intent, or 0 when the extra is
        // absent.
        GoDoughApp.setNotificationRedirect(getActivity().getIntent().getIntExtra(INTENT_DESTINATION, 0));
        PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
        String key = pref.getPreference("DATA5", null);
        biometricLoginActive = key != null ? true : false;
        // This fragment acts both as the helper's host and as the receiver of its result
        // callbacks.
        biometricScanHelper = new BiometricLoginHelper(this, this, "MODE_AUTH",
                getString(R.string.btn_cancel));
    }

    @Override
    public void onStart() {
        super.onStart();

        /* if the system pauses the app, it may cut our background task from executing onSuccess, onError,
		   etc.. If that happens, then we have to "pick back up" where we left off
		   we do this by keeping a handle to the ASYNC task so we can grab it, and attach ourselves to
		   it again to get the results of the task */
        if (authTask != null) {
            // A finished task gets its error or result delivered again to the same callback. A
            // task still running only brings the loading dialog back, and its callback finishes
            // later.
            if (authTask.isCallbackComplete()) {
                if (authTask.hasError())
                    authTask.getCallback().onError(authTask.getError());
                else
                    authTask.getCallback().onSuccess(authTask.getResult());
            } else {
                showLoadingDialog(getString(R.string.dg_logging_in));
            }
        }
    }

    /**
     * Returning null skips the slide animation.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When rotating the screen, a new view is created and layered on top of the old view in the ActivityFragment
        // In order to properly clean up the old fragment the only way I could find was to with an Animation
        // The resonance is on the next onCreate call of the fragment cancel the Animation as the rotate is complete
        if (mIsRestoring) {
            // Reset so that only the first animation after a recreated view is skipped; later
            // transitions slide normally.
            mIsRestoring = false;
            return null;
        }

        Context context = getContext();
        if (enter) {
            return AnimationUtils.loadAnimation(context, R.anim.slide_up_in);
        } else {
            return AnimationUtils.loadAnimation(context, R.anim.slide_up_out);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before onCreateAnimation runs for this view so a restored view appears
        // without the slide animation.
        mIsRestoring = savedInstanceState != null;

        layout = (ViewGroup) inflater.inflate(R.layout.login_fragment, container,
                false);

        // Runs before the logo check below; the logo view also serves as the settings button.
        updateSettingsButton(layout);

        //check if our logo is super small, if so (meaning it's the default one), set it to the user-facing icon
        ImageView logo = (ImageView) layout.findViewById(R.id.logo_login);
        if (logo.getDrawable().getIntrinsicHeight() < SMALLEST_LOGO_ALLOWED ) {
            //set the user-facing icon and scale at a certain size
            logo.setImageResource(R.mipmap.fi_icon);
            // Converts 80 dp to pixels for the current screen density; at a density of 2.0 this
            // gives 160 pixels for both height and width.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    80, getResources().getDisplayMetrics());
            logo.getLayoutParams().height = pixels;
            logo.getLayoutParams().width = pixels;
            logo.requestLayout();
        }

        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key finishes the host activity but returns false, so the event still
                // passes on to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return false;
                }
                return false;
            }

        });

        // Runs after inflation because setupFISpecificSettings does nothing while layout is null.
        setupFISpecificSettings();
        displayMarketingLink(layout);

        return layout;
    }

    /**
     * On key down method
     *
     * @param arg0 key code
     * @param arg1 key event
     * @return {@link Boolean}
     */
    public boolean onKeydown(int arg0, KeyEvent arg1) {
        // Always returns false, so no key is consumed here.
        return false;
    }

    /**
     * Handle locations button clicked
     */
    public void onLocationClicked() {
        startActivity(FeatureNavigatorFascade.getLaunchPage(NavigationConfig.NavType.LOCATIONS, (AbstractActivity) getActivity()));
    }

    /**
     * Handle login button clicked
     *
     * @param token biometric token, or null for a user ID and password login
     */
    public void onLoginClicked(final String token) {
        // Credentials start with an empty user name and password plus the FI number and shared
        // secret; one of the two branches below fills in the rest.
        final FISettingsFascade fiSettings = new FISettingsFascade(GoDoughApp.getApp());
        Credentials cred = new Credentials("", "", fiSettings.getFINumber(),
                fiSettings.getFISharedSecret(), false);
        // A non-null token takes the biometric path and ignores the text fields entirely.
        if (token != null) {
            cred.setToken(token);
            // biometric login
            GoDoughApp.getAuthenticationMethod().setCurrentAuthMethod(4);
        } else {
            // With either field blank, this returns silently without a dialog or a task.
            if (userId.getText().toString().trim().length() == 0
                    || password.getText().toString().trim().length() == 0)
                return;

            String login = userId.getText().toString().trim();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A non-focusable user ID field holds masked text, so the real ID is read from
                // "DATA2" instead. If that read fails, the masked text is sent as it is.
                if (!userId.isFocusable()) {
                    try {
                        SecureDataHelper sdh = new SecureDataHelper();
                        byte[] value = sdh.getValueFromStorageBundle("DATA2");
                        login = new String(value, "UTF-8");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            cred.setUserName(login.trim());
            cred.setPassword(password.getText().toString().trim());

            // The remember-me flag is taken from the checkbox, which setupLoginFields must have
            // assigned beforehand.
            cred.setRememberMe(swRememberMe.isChecked());
            // 2 = remember me login, 1 = user ID and password login
            GoDoughApp.getAuthenticationMethod().setCurrentAuthMethod(
                    (swRememberMe.isChecked()) ? 2 : 1);

        }

        // Show an loading dialog
        showProgressDialog();
        // Repeats this same login with the same token; it is handed to LoginCallback's base class
        // with this fragment.
        AbstractActivity.SerializableRunnable runnable = new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                onLoginClicked(token);
            }
        };
        // Replaces any earlier task reference, so only the latest attempt can be replayed in
        // onStart.
        authTask = new AuthenticationTask(cred, new LoginCallback(this, runnable));
        authTask.execute();
    }

    @Override
    public void onBiometricContinue(String username) {
        // The string from the biometric helper is passed to onLoginClicked as the token, so it
        // takes the token path.
        onLoginClicked(username);
    }

    @Override
    public void onBiometricError(int errorCode, String message, boolean modal) {
        // Non-modal errors are dropped here; modal ones get the dialog that restarts the app.
        if (modal) {
            showBiometricDialog(message);
        }
    }

    @Override
    public void onBiometricFailed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set section visibility
     *
     * @param section section to show
     */
    protected void setSectionVisiblity(int section) {
        View sectionPrompt = layout.findViewById(R.id.login_prompt_section);
        View progressBar = layout.findViewById(R.id.login_progress_bar);
        sectionPrompt.setVisibility(section == SHOW_LOGIN ? View.VISIBLE : View.GONE);
        if (progressBar != null) {
            progressBar.setVisibility(section == SHOW_NONE ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Initialize the biometric button.
     */
    public void setupBiometricUI() {
        ImageView btnBiometricLogin = (ImageView) layout.findViewById(R.id.show_biometric_login);
        CheckBox cbBiometricLogin = (CheckBox) layout.findViewById(R.id.use_biometric_checkbox);
        View swBiometricSection = layout.findViewById(R.id.biometric_switch_section);
        /* create the checkbox that determines if we want to auth with biometrics or not
        -- only if we don't have biometrics setup... otherwise we'll do that flow first
        */
        if (!BiometricUtils.isBiometricLoginEnabledByFI() || !BiometricUtils.doesDeviceSupportBiometricLogin(getContext())) {
            btnBiometricLogin.setVisibility(View.GONE);
            swBiometricSection.setVisibility(View.GONE);
        } else if (!BiometricUtils.isBiometricLoginEnrolled()) {
            swBiometricSection.setVisibility(View.VISIBLE);
            cbBiometricLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only records the choice; nothing is enrolled here.
                    BiometricFeature.storeBiometricLoginSetupSetting(isChecked);
                }
            });
            btnBiometricLogin.setVisibility(View.GONE);
        } else {
            // Inside the enrolled branch, this repeats the support and enrollment checks before
            // wiring the button that calls switchToBiometric.
            if (BiometricUtils.doesDeviceSupportBiometricLogin(getContext()) &&
                    BiometricUtils.isBiometricLoginEnrolled()) {
                swBiometricSection.setVisibility(View.GONE);
                btnBiometricLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToBiometric();
                    }
                });
            }
            // Called whether or not the inner check passed; biometricLogin does its own checks.
            biometricLogin();
        }
    }

    /**
     * Skipped while layout is null. Without settings only the progress bar is visible; with
     * settings the fields are wired.
     */
    protected void setupFISpecificSettings() {
        if (layout != null) {
            if (!GoDoughApp.hasSettings()) {
                setSectionVisiblity(SHOW_NONE);
            } else {
                setSectionVisiblity(SHOW_LOGIN);
                setupLoginFields();
            }
        }
    }

    /**
     * Draw the locations section if locations is supported.
     */
    public abstract void setupLocationsFields();

    /**
     * Set up login screen fields.
     */
    protected void setupLoginFields() {
        // Setup User ID...
        userId = (EditText) layout.findViewById(R.id.etxtUserId);
        // The visible-password variation plus no suggestions keep the ID readable while stopping
        // the keyboard from suggesting or correcting it.
        userId.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Both fields share the inherited watcher continueTw, which is expected to update the
        // login button as text changes.
        userId.addTextChangedListener(continueTw);

        // Setup Password
        password = (EditText) layout.findViewById(R.id.etxtPwd);
        password.addTextChangedListener(continueTw);
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits only when the login button is enabled. Returning true consumes
                // every editor action on the password field.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (login.isEnabled())
                        onLoginClicked(null);
                }
                return true;
            }

        });

        // Setup ActionButton...
        login = (ActionButton) layout.findViewById(R.id.btn_login);
        // The initial state comes from the inherited isInputComplete check.
        login.setEnabled(isInputComplete());
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClicked(null);
            }
        });

        View rememberMe = layout.findViewById(R.id.remember_mem_btn_info);
        // Custom labels from settings replace the layout hints only when they are non-null.
        if (GoDoughApp.getSettings().getUserNameLabel() != null) {
            userId.setHint(GoDoughApp.getSettings().getUserNameLabel());
        }

        if (GoDoughApp.getSettings().getPasswordLabel() != null) {
            password.setHint(GoDoughApp.getSettings().getPasswordLabel());
        }

        //hide remember me below API 18
        swRememberMe = (CheckBox) layout.findViewById(R.id.remember_me_checkbox);
        PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
        boolean rememberMeEnabled = pref.getPreference("REMEMBER_ME_ENABLED", false);
        // Remember-me stays hidden unless the "REMEMBER_ME_ENABLED" preference is true and the
        // device runs API 18 or newer; this matches the SDK check in onLoginClicked that reads the
        // stored ID.
        if (!rememberMeEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View lblRememberMe = layout.findViewById(R.id.remember_me_label);
            View lnrRememberMe = layout.findViewById(R.id.remember_me_checkbox_section);
            lnrRememberMe.setVisibility(View.GONE);
            lblRememberMe.setVisibility(View.GONE);
            rememberMe.setVisibility(View.GONE);
            swRememberMe.setVisibility(View.GONE);
        } else {
            //initialize the checkbox based off "remember me"
            swRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking while the ID field is locked removes "DATA2" and unlocks an empty
                    // field. The checked state is written to "REMEMBER_ME_CHECKED" in every case.
                    if (!isChecked && !userId.isFocusable()) {
                        //if this remember stuff is off, then remove the data
                        SecureDataHelper sdh = new SecureDataHelper();
                        sdh.removeValue("DATA2");
                        userId.setText("");
                        userId.setEnabled(true);
                        userId.setFocusable(true);
                        userId.setFocusableInTouchMode(true);
                    }
                    PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
                    pref.setPreference("REMEMBER_ME_CHECKED", isChecked);
                }
            });

            // The info button opens a warning dialog filled in with the configured user name and
            // password labels.
            rememberMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbstractActivity) getActivity()).showDialog(getString(R.string.remember_me_dlg_title),
                            getString(R.string.remember_me_dlg_warning, GoDoughApp.getSettings().getUserNameLabel(),
                                    GoDoughApp.getSettings().getPasswordLabel()));
                }
            });
            PrefHandler pref1 = new PrefHandler(GoDoughApp.getApp());
            if (pref1.getPreference("REMEMBER_ME_CHECKED", false)) {
                //if we have this checked on login screen setup, then we need to mark it and
                //show the masked user ID
                try {
                    SecureDataHelper sdh = new SecureDataHelper();
                    // Setting the checkbox here fires the listener above, which writes true back
                    // to "REMEMBER_ME_CHECKED" and, because the box is checked, removes nothing.
                    swRememberMe.setChecked(true);
                    byte[] value = sdh.getValueFromStorageBundle("DATA2");
                    //only mask and lock the field when a stored user ID exists
                    if (value != null) {
                        String retDecrypt = new String(value, "UTF-8");
                        // Keeps at most the first three characters, so "abcdef" becomes "abc" and
                        // "ab" stays "ab". That prefix goes into the masked ID string before the
                        // field is locked.
                        retDecrypt = retDecrypt.substring(0, Math.min(3, retDecrypt.length()));

                        userId.setText(getString(R.string.masked_id, retDecrypt));
                        userId.setFocusable(false);
                        userId.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The button label comes from the login menu name in settings.
        login.setText(GoDoughApp.getSettings().getLoginMenuName());
        // Must run after the fields above are set, since subclasses draw their locations section
        // into the same layout.
        setupLocationsFields();
        TextView btnForgotPwd = (TextView) layout.findViewById(R.id.btn_forgot_password);
        //check if settings says we can go to forgot password before we show the button
        if (GoDoughApp.getSettings() != null && GoDoughApp.getSettings().isPasswordResetEnabled()) {
            btnForgotPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoDoughApp.getApp(), ForgotPasswordFragmentActivity.class);
                    // With remember-me checked, the stored "DATA2" ID is trimmed and sent as
                    // "LOGIN_USERID". If reading it throws, for example because nothing is stored,
                    // the screen opens without the extra.
                    if (swRememberMe.isChecked()) {
                        try {
                            SecureDataHelper sdh = new SecureDataHelper();
                            byte[] value = sdh.getValueFromStorageBundle("DATA2");
                            String retDecrypt = new String(value, "UTF-8").trim();
                            intent.putExtra("LOGIN_USERID", retDecrypt);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    startActivity(intent);
                }

            });
            btnForgotPwd.setVisibility(View.VISIBLE);
        } else {
            btnForgotPwd.setVisibility(View.GONE);
        }
        //set up our biometric stuff
        setupBiometricUI();
        //always show contact us
        updateContactUs();

    }

    /**
     * Show soft keyboard
     */
    public void showKeyBoard() {
        // Toggles the soft keyboard with SHOW_IMPLICIT, then focuses the user ID field and puts
        // the cursor after its last character.
        InputMethodManager tInputMethodManager = (InputMethodManager) GoDoughApp.getApp().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        tInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        this.userId.requestFocus();
        this.userId.setSelection(this.userId.getText().length());
    }

    //biometric login is active when the biometric key preference is stored
    public boolean isBiometricLoginActive() {
        // Reads the preference fresh each time and does not change biometricLoginActive.
        PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
        String key = pref.getPreference("DATA5", null);
        if (key != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Show login prompt
     */
    public void showLoginPrompt() {
        // Refreshes the flag from the stored preference before rebuilding the fields, so the
        // biometric controls match the current state.
        biometricLoginActive = isBiometricLoginActive();
        setupFISpecificSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the environment settings screen, including a cancel, triggers the
        // restart.
        if (requestCode == REQ_CODE_ENV_SETTINGS) {
        	/*
        	 * The reason we're using a restartApp() instead of actually
        	 * "reloading" the settings is we risk having a bad state with
        	 * our settings. This is not very user friendly because they
        	 * have to login twice, but it's much more bullet proof.
        	 */
            restartApp();
        }
    }

    protected void switchToBiometric() {
        // Forces the flag on so the biometricLogin checks pass even after a 403 turned it off; the
        // "DATA5" preference must still exist for a prompt to appear.
        biometricLoginActive = true;
        biometricLogin();
    }

    /*
    we should always inform our users how to contact customer support for any issues
 */
    protected void updateContactUs() {
        // Contact us is wired and shown on every call, unlike forgot password, which depends on
        // settings.
        TextView btnContactUs = (TextView) layout.findViewById(R.id.btn_contact_us);
        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoDoughApp.getApp(), ContactUsFragmentActivity.class);
                startActivity(intent);
            }
        });
        btnContactUs.setVisibility(View.VISIBLE);
    }

    protected void updateSettingsButton(View v) {
        final FISettingsFascade fisettings = new FISettingsFascade(GoDoughApp.getApp());
        // The logo becomes the settings button only when a branding intent exists for this
        // package. The intent is fetched again on each click, and request code 2 equals
        // REQ_CODE_ENV_SETTINGS, so returning from it restarts the app.
        Intent brandingDialog = fisettings.getBrandingIntent(GoDoughApp.getApp().getPackageName());
        if (brandingDialog != null) {
            final View settingsButton = v.findViewById(R.id.logo_login);
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(fisettings.getBrandingIntent(GoDoughApp.getApp().getPackageName()), 2);
                }
            });
        }
    }

    /**
     * Determine weather or not to build the action link, if yes then show and build it.
     *
     * @param layout
     */
    public abstract void displayMarketingLink(View layout);

    /**
     * Build the action link (marketing link) and place it on the given view.
     *
     * @param marketingLink
     * @return True if and only if the actionLink was build and displayed.
     */
    @SuppressWarnings("deprecation")
    public boolean buildActionLink(TextView marketingLink) {
         /* Feature Switch */
        if ( ! getResources().getBoolean(R.bool.pre_login_action_enabled)
                || ! GoDoughApp.getSettings().isMarketingLinkEnabled()) {
            return false;
        }

        Spanned spanned = null;
        /* Text */
        if (GoDoughApp.getSettings().getMarketingLinkText() == null ||
                GoDoughApp.getSettings().getMarketingLinkText().trim().length() <= 0) {
            return false;
        }

        /* Url */
        if (GoDoughApp.getSettings().getMarketingLinkUrl() == null ||
                GoDoughApp.getSettings().getMarketingLinkUrl().trim().length() == 0) {
            spanned = new SpannedString(GoDoughApp.getSettings().getMarketingLinkText());
        } else {
            final String html = "<a href=\"%1$s\">%2$s</a>";
            if (GoDoughApp.getSettings().getMarketingLinkUrl().toLowerCase().startsWith("http://") ||
                    GoDoughApp.getSettings().getMarketingLinkUrl().toLowerCase().startsWith("https://")) {

                // Fills the anchor template with the URL as href and the text as the link label.
                String text = String.format(html, GoDoughApp.getSettings().getMarketingLinkUrl(), GoDoughApp.getSettings().getMarketingLinkText());
                // API 24 and newer use the mode flag version of fromHtml; older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(text);
                }
                // Without LinkMovementMethod the anchor would display but not respond to taps; it
                // is set only in the linked case.
                marketingLink.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                spanned = new SpannedString(GoDoughApp.getSettings().getMarketingLinkText());
            }
        }

        /* Display link */
        if (spanned != null) {
            marketingLink.setText(spanned);
            return true;
        } else {
            return false;
        }
    }



}
