/*
 * Runs the remote check deposit screen: capture the front and back check images, pick an account,
 * enter an amount, then submit. Images come back from the MiSnap capture activity in
 * onActivityResult and are saved in GoDoughCheck's shared store. reloadThumbnails then reads them
 * back and calls updateSectionState, which unlocks the account spinner only when both images
 * exist, and the amount only once an account is also chosen. Accounts arrive through a
 * LoaderManager callback that puts a "select account" placeholder at position 0. submitData runs a
 * SubmitDepositTask, whose DepositCallback shows a confirmation or an error; onStart re-delivers a
 * result that finished while the fragment was stopped.
 */
package com.telvatra.godough.core.rda;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telvatra.android.commons.StringUtil;
import com.telvatra.android.widget.quickactionmenu.ActionItem;
import com.telvatra.android.widget.quickactionmenu.QuickAction;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.rda.model.Deposit;
import com.telvatra.godough.core.rda.model.DepositAccount;
import com.telvatra.godough.core.rda.model.GoDoughCheck;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.rda.model.RDAVelocity;
import com.telvatra.godough.core.rda.registration.RDACheckRegistration;
import com.telvatra.godough.core.rda.registration.RDAMessageFragmentActivity;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.util.Prefs;
import com.telvatra.godough.core.util.ThemeUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;
import com.miteksystems.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositCheckFragment extends GoDoughFloatingActionButtonFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, RDACheckRegistration.CheckRDARegistrationCallback {
    /**
     * Request code for the deposit information screen. onActivityResult reloads thumbnails for it
     * just as it does for the camera's request code 3.
     */
    public static final int INFO_VIEW = 5;
    private View view;
    private Bitmap frontCheckBitmap = null;
    private Bitmap backCheckBitmap = null;
    /**
     * Which side the next camera capture, rotation or view action applies to. onClick sets it from
     * the tapped view before any menu is shown.
     */
    private int checkFace = GoDoughCheck.CHECK_IMAGE_REAR;

    /**
     * Kept in a field rather than a local so onStart can re-deliver a result that completed while
     * the fragment was stopped; DepositCallback clears it once handled.
     */
    protected SubmitDepositTask submitTask;

    private TextView frontTextView;
    private TextView backTextView;
    private ImageView ivFrontThumbnail;
    private ImageView ivBackThumbnail;
    private ActionButton depositButton;
    private View frontPanel;
    private View backPanel;

    private Spinner accountSpinner;
    private TextView accountSpinnerTV;
    private FeatureDollarAmountEditText amountEditText;
    private TextView amountTv;

    private DepositAccount depositAccount;
    private List<DepositAccount> depositAccounts;
    private RDAGodoughAccountAdapter toAdapter;
    private static final String ACCOUNT_SPINNER = "ACCOUNT_SPINNER";
    /**
     * Spinner position restored from saved state in onCreateView; it is applied once and then
     * reset to 0.
     */
    public int accountPosition = 0;

    private static final int ACTION_ID_CANCEL = -1;
    private static final int ACTION_ID_CAMERA = 1;
    private static final int ACTION_ID_VIEW = 2;
    private static final int ACTION_ID_ROTATE_LEFT = 3;
    private static final int ACTION_ID_ROTATE_RIGHT = 4;

    private Intent cameraIntent;

    private RDAVelocity velocity;
    private RdaSettings rDASettings;

    public enum NavigateTo {
        DEPOSIT_STATUS,
        VIEW_FRONT,
        VIEW_BACK,
        FINISH
    }

    public interface OnFragmentNavigate {
        public void onFragmentNavigate(NavigateTo id);
    }

    /**
     * Resets every piece of image state: stored images, thumbnails and cached bitmaps. It shows
     * both "tap to capture" prompts again, because updateImagePrompt only ever hides them. It also
     * clears the stored RDA serial ID and the RDA settings.
     */
    private void cleanUpImages() {
        GoDoughCheck.clearCheckImages();
        ivFrontThumbnail.setImageBitmap(null);
        ivBackThumbnail.setImageBitmap(null);
        frontTextView.setVisibility(View.VISIBLE);
        backTextView.setVisibility(View.VISIBLE);

        if (frontCheckBitmap != null) {
            frontCheckBitmap = null;
        }

        if (backCheckBitmap != null) {
            backCheckBitmap = null;
        }
        new Prefs(GoDoughApp.getApp()).setRDASerialID(null);
        new RDAFeature().removeRDASettings();
    }

    /**
     * Records the face first so later menu actions target the same side. The result itself is
     * routed by the document type echoed back in the MIBI data, not by checkFace.
     */
    private void grabCameraImage(int face) {
        checkFace = face;
        String type = "";
        if (face == GoDoughCheck.CHECK_IMAGE_REAR) {
            type = "CheckBack";
        } else {
            type = "CheckFront";
        }

        // Set required MiSnap Job Settings
        JSONObject misnapParameters = null;
        try {
            misnapParameters = new JSONObject();

            misnapParameters.put("MiSnapAllowScreenshots", 1);

            // Document type depends on the side of the check being scanned (front or back)
            misnapParameters.put("MiSnapDocumentType", type);
            misnapParameters.put("MiSnapFocusMode", 3);

            // Set initial time MiSnap waits for focus before automatically taking picture
            misnapParameters.put("MiSnapForcedFocusDelay", 10000);

            // Set Capture Mode
            misnapParameters.put("MiSnapCaptureMode", 2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Kick off MiSnap workflow
        Intent intent = new Intent(getActivity(), MiSnapWorkflowActivity_UX2.class);
        intent.putExtra("misnap.miteksystems.com.JobSettings", misnapParameters.toString());
        // Request code 3 is the value onActivityResult matches as the camera result.
        startActivityForResult(intent, 3);

    }

    /**
     * Shows the form and configures the options menu and velocity message, then starts the account
     * loader. It runs from onCreateView when the user is EnrolledEnabled, and again from
     * runOnSuccess after registration.
     */
    private void loadData() {
        view.setVisibility(View.VISIBLE);

        velocity = GoDoughApp.getUserSettings().getRdaVerificationStatusResponse().getVelocity();
        // The info menu is offered only when there are terms to show or the velocity data is
        // valid; invalidateOptionsMenu forces the menu to be rebuilt with that choice.
        setHasOptionsMenu(GoDoughApp.getUserSettings().getRdaVerificationStatusResponse().isHasTerms() || (velocity != null && velocity.isVelocityValid()));
        getActivity().invalidateOptionsMenu();

        View vView = view.findViewById(R.id.velocity_message_section);
        if ((velocity != null) && (!TextUtils.isEmpty(velocity.getRdaSoftMessage()))) {
            vView.setVisibility(View.VISIBLE);
            GoDoughWebView mWebView = (GoDoughWebView) view.findViewById(R.id.message);
            if (!TextUtils.isEmpty(velocity.getRdaSoftMessage())) {
                mWebView.setVisibility(View.VISIBLE);
                mWebView.getSettings().setLoadWithOverviewMode(false);
                mWebView.getSettings().setUseWideViewPort(false);
                mWebView.loadDataWithBaseURL(null, velocity.getCompressesHTMLOutput(getActivity()), "text/html", "UTF-8", null);
            } else {
                mWebView.setVisibility(View.GONE);
            }
        } else {
            vView.setVisibility(View.GONE);
        }

        showLoadingDialog();

        // Create the account callback with runnable
        DepositAccountCallback callback = new DepositAccountCallback(this, new AbstractActivity.SerializableRunnable() {
            public void run() {
                new Handler().post(new Runnable() {
                    public void run() {
                        loadData();
                    }
                });
            }
        });
        LoaderManager mgr = getActivity().getSupportLoaderManager();
        // initLoader reuses an existing loader with id 0 rather than creating a new one, so
        // returning to this screen does not refetch accounts needlessly.
        mgr.initLoader(0, null, callback);
    }

    private class DepositAccountCallback extends GoDoughLoaderCallback<List<DepositAccount>> {

        public DepositAccountCallback(Fragment frag, AbstractActivity.SerializableRunnable runnable) {
            super(frag, runnable);
        }

        @Override
        public Loader<List<DepositAccount>> onCreateLoader(int id, Bundle args) {
            return new DepositAccountsLoader(getActivity());
        }

        @Override
        public void onLoadComplete(Loader<List<DepositAccount>> loader, List<DepositAccount> accounts) {
            dismissLoadingDialog();

            if ((accounts == null) || (accounts.isEmpty())) {
                ((GoDoughTransactionActivity) getActivity()).onNoData(null);
                return;
            }

            depositAccounts.clear();
            depositAccounts.addAll(accounts);

            DepositAccount defaultAccount = new DepositAccount();
            defaultAccount.setAccountAdapterName(getString(R.string.lbl_select_account));
            depositAccounts.add(0, defaultAccount);

            toAdapter.notifyDataSetChanged();

            // For a preselected account, a name that matches no account or more than one gives
            // position 0. In that case the user gets the not-found dialog and no account is set.
            // The local accountPosition shadows the field of the same name.
            if (extraAccount != null) {
                int accountPosition = getDepositAccountStartsWith(extraAccount.getName(), depositAccounts);
                if (accountPosition == 0) {
                    accountNotFoundDialog((AbstractActivity) getActivity(), "deposits", GoDoughApp.getUserSettings().getUserMenu().getRda().getText());
                    depositAccount = null;
                } else {
                    depositAccount = toAdapter.getItem(accountPosition);
                }
                accountSpinner.setSelection(accountPosition);
            }
        }

        @Override
        public void onLoadError(Loader<List<DepositAccount>> loader, GoDoughException ex) {
            if (ex instanceof GoDoughFeatureDisabledException) {
                RDAMessage msg = new RDAMessage(1, ex.getMessage());
                msg.setStatus("FEATURE_DISABLED_LOCAL");
                Intent intent = new Intent(GoDoughApp.getApp(), RDAMessageFragmentActivity.class);
                intent.putExtra("EXTRA_USER_STATUS_RESPONSE", msg);
                if (getActivity() != null) {
                    startActivity(intent);
                    getActivity().finish();
                }
            } else {
                handleGeneralError(ex);
                onLoadErrorHandled(loader, ex);
            }
        }

        @Override
        public void onLoadErrorHandled(Loader<List<DepositAccount>> loader, GoDoughException ex) {
            dismissLoadingDialog();
        }

    }

    /**
     * Reuses the in-memory bitmaps only when both are present. If either is missing, it reloads
     * both from the image store, which also refreshes section state.
     */
    private void reloadCheckBitmaps() {
        if ((frontCheckBitmap == null) || (backCheckBitmap == null)) {
            reloadThumbnails();
            return;
        }

        ivFrontThumbnail.setImageBitmap(frontCheckBitmap);
        ivBackThumbnail.setImageBitmap(backCheckBitmap);
        updateImagePrompt();
    }

    private void resetFocus() {
        if (frontPanel != null)
            frontPanel.requestFocus();
    }

    /**
     * Saves the rotated image for the current face in the store first. It then rotates the cached
     * bitmap the same way, so the thumbnail matches without a reload. The direction is -90 for
     * left and 90 for right.
     */
    private void rotateCheckImage(int direction) {
        RotateAndSaveCheck.save(checkFace, direction);
        if (checkFace == GoDoughCheck.CHECK_IMAGE_FRONT) {
            frontCheckBitmap = RotateAndSaveCheck.rotate(frontCheckBitmap, direction);
            ivFrontThumbnail.setImageBitmap(frontCheckBitmap);
        } else if (checkFace == GoDoughCheck.CHECK_IMAGE_REAR) {
            backCheckBitmap = RotateAndSaveCheck.rotate(backCheckBitmap, direction);
            ivBackThumbnail.setImageBitmap(backCheckBitmap);
        }
    }

    /**
     * The adapter is built only once per fragment instance, so a recreated view reuses the same
     * list and adapter. The placeholder row is hidden from the dropdown but stays at position 0.
     */
    private void setupAccounts() {
        if (toAdapter == null) {
            depositAccounts.clear();
            DepositAccount account = new DepositAccount();
            account.setAccountAdapterName(getString(R.string.lbl_select_account));
            depositAccounts.add(account);
            toAdapter = new RDAGodoughAccountAdapter(getActivity(), depositAccounts, true, account);
            toAdapter.setHideFirstRowInList(true);
        }
        accountSpinner.setAdapter(toAdapter);
    }

    /**
     * With no stored image for the current face, this goes straight to the camera. Otherwise it
     * offers retake, view and rotate. The test treats checkFace + 1 as that face's bit in the
     * checkImagesExists value, where updateImagePrompt reads 1 as front and 2 as back.
     */
    private void showImageMenu(View view) {
        if ((GoDoughCheck.checkImagesExists() & (checkFace + 1)) != (checkFace + 1)) {
            grabCameraImage(checkFace);
        } else {
            ActionItem cameraItem = new ActionItem(ACTION_ID_CAMERA, getString(R.string.btn_action_retake_image), getResources()
                    .getDrawable(R.drawable.ic_camera_alt_white));
            ActionItem viewItem = new ActionItem(ACTION_ID_VIEW, getString(R.string.btn_action_view_image), getResources().getDrawable(
                    R.drawable.ic_camera_roll_white));
            ActionItem leftRotate = new ActionItem(ACTION_ID_ROTATE_LEFT, getString(R.string.btn_action_rotate_left), getResources().getDrawable(
                    R.drawable.ic_rotate_left_white));
            ActionItem rightRotate = new ActionItem(ACTION_ID_ROTATE_RIGHT, getString(R.string.btn_action_rotate_right), getResources().getDrawable(
                    R.drawable.ic_rotate_right_white));

            QuickAction imageMenu = new QuickAction(getActivity(), true);
            imageMenu.addActionItem(cameraItem);
            imageMenu.addActionItem(viewItem);
            imageMenu.addActionItem(leftRotate);
            imageMenu.addActionItem(rightRotate);
            // The cancel id -1 matches none of the branches below, so dismissing the menu does
            // nothing.
            imageMenu.sendDismissNotification(ACTION_ID_CANCEL);

            imageMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onQuickActionClick(QuickAction source, int position, int actionId) {
                    if (actionId == ACTION_ID_CAMERA) {
                        grabCameraImage(checkFace);
                    } else if (actionId == ACTION_ID_VIEW) {
                        showImageViewer();
                    } else if (actionId == ACTION_ID_ROTATE_LEFT) {
                        rotateCheckImage(-90);
                    } else if (actionId == ACTION_ID_ROTATE_RIGHT) {
                        rotateCheckImage(90);
                    }
                }
            });

            imageMenu.show(view);
        }
    }

    private void showImageViewer() {
        // The host activity must implement OnFragmentNavigate; the cast throws ClassCastException
        // otherwise.
        OnFragmentNavigate mCallback = (OnFragmentNavigate) getActivity();
        if (checkFace == GoDoughCheck.CHECK_IMAGE_FRONT) {
            mCallback.onFragmentNavigate(NavigateTo.VIEW_FRONT);
        } else {
            mCallback.onFragmentNavigate(NavigateTo.VIEW_BACK);
        }
    }

    private void updateAccount() {
        if (depositAccount == null)
            accountSpinner.setSelection(0);
    }

    /**
     * checkImagesExists is read as a bitmask: 1 means front only, 2 back only, 3 both. A prompt is
     * only ever hidden here; cleanUpImages is what shows it again.
     */
    private void updateImagePrompt() {
        int face = GoDoughCheck.checkImagesExists();
        if ((face == 1) || (face == 3))
            frontTextView.setVisibility(View.GONE);
        if ((face == 2) || (face == 3))
            backTextView.setVisibility(View.GONE);
    }

    /**
     * Enforces the capture-then-account-then-amount order. For example, with both images stored
     * (value 3) but no account, the spinner is enabled while the amount field stays disabled and
     * unfocusable.
     */
    private void updateSectionState() {
        // account
        ThemeUtil.toggleViewState(GoDoughCheck.checkImagesExists() == 3, accountSpinner, accountSpinnerTV);

        // amount
        ThemeUtil.toggleViewState((depositAccount != null) && (GoDoughCheck.checkImagesExists() == 3), amountEditText, amountTv);
        amountEditText.setFocusableInTouchMode((depositAccount != null) && (GoDoughCheck.checkImagesExists() == 3));

        // button
        ThemeUtil.toggleViewState(isInputComplete(), depositButton);
    }

    /**
     * Clearing the amount text fires the amount TextWatcher, which calls updateSectionState and
     * relocks the sections.
     */
    public void depositAnother() {
        cleanUpImages();
        extraAccount = null;
        depositAccount = null;
        amountEditText.setText("");
        updateAccount();
        resetFocus();
        depositButton.setEnabled(false);
    }

    public long getCheckAmount() {
        return amountEditText.getCents();
    }

    @Override
    public ActionButton getContinueActionButton() {
        return depositButton;
    }

    public DepositAccount getDepositAccount() {
        return depositAccount;
    }

    /**
     * Returns the index of the last exact name match, or 0 (the placeholder) when the name is null
     * or nothing matches. For example, "A" in [placeholder, "A", "B", "A"] gives 3.
     */
    public int getDepositAccountPositionByName(String toName, List<DepositAccount> accounts) {
        int type = 0;
        if (toName != null) {
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).getName() != null && accounts.get(i).getName().equals(toName)) {
                    type = i;
                }
            }
        }
        return type;
    }

    /**
     * Accepts only a unique prefix match on the trimmed name; no match or several matches give 0.
     * For example, " Checking" against [placeholder, "Checking 1", "Savings", "Checking 2"] first
     * takes 1, then the second hit sets doublemark, so the result is 0.
     */
    public int getDepositAccountStartsWith(String name, List<DepositAccount> accounts) {
        int type = 0;
        boolean doublemark = false;
        if (name != null) {
            name = name.trim();
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).getName() != null && accounts.get(i).getName().startsWith(name)) {
                    if (type == 0)
                        type = i;
                    else
                        doublemark = true;
                }
            }
        }
        if (doublemark)
            type = 0;
        return type;
    }

    /**
     * Picks the plural form and formats it with the same count converted to an int.
     */
    public String getDepositPlural(Long count) {
        int times = getLongAsInt(count.longValue());
        return getResources().getQuantityString(R.plurals.deposits, times, times);
    }

    /**
     * intValue keeps only the low 32 bits, so 4294967297 becomes 1.
     */
    public int getLongAsInt(long ilong) {
        return new Long(ilong).intValue();
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> list = new ArrayList<String>();
        if (GoDoughCheck.checkImagesExists() != 3) {
            list.add("Both front and back check images");
        }
        if (depositAccount == null) {
            list.add(getString(R.string.lbl_deposit_to_account));
        }
        if (amountEditText.getCents() <= 0) {
            list.add(getString(R.string.lbl_check_amount));
        }
        return list.size() == 0 ? null : list;
    }

    /**
     * True as soon as any single input exists: at least one image, a chosen account, or a positive
     * amount.
     */
    public boolean hasInput() {
        if (GoDoughCheck.checkImagesExists() != 0)
            return true;
        if (depositAccount != null)
            return true;
        if (amountEditText.getCents() > 0)
            return true;
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera result
        if (requestCode == 3) {
            if (resultCode != Activity.RESULT_OK)
                return;
            Bundle bundle = data.getExtras();
            String resultCodeB = bundle.getString("com.miteksystems.misnap.ResultCode");
            switch (resultCodeB) {
                case "SuccessStillCamera":
                case "SuccessVideo":
                    String mibiData = bundle.getString("com.miteksystems.misnap.MIBI_DATA");
                    byte[] docImage = data.getByteArrayExtra("com.miteksystems.misnap.PICTURE");
                    try {
                        JSONObject misnapMibiData = new JSONObject(mibiData);
                        if (misnapMibiData.has("Parameters")) {
                            JSONObject settings = misnapMibiData.getJSONObject("Parameters");
                            String docType = settings.getString("MiSnapDocumentType");
                            if ("CheckFront".equals(docType)) {
                                GoDoughCheck.saveCheckImage(GoDoughCheck.CHECK_IMAGE_FRONT, docImage);
                            } else if ("CheckBack".equals(docType)) {
                                GoDoughCheck.saveCheckImage(GoDoughCheck.CHECK_IMAGE_REAR, docImage);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            default:
                return;
            }
        } else if (requestCode != INFO_VIEW) {
            // Only the camera and the info screen results are handled
            return;
        }

        ((DepositCheckFragmentActivity) getActivity()).setResetFields(false);
        reloadThumbnails();
        return;
    }

    @Override
    public void onClick(View v) {
        // The menu is always anchored on the thumbnail of the chosen side, whichever of that
        // side's views was tapped.
        if ((v == frontTextView) || (v == ivFrontThumbnail) || (v == frontPanel)) {
            checkFace = GoDoughCheck.CHECK_IMAGE_FRONT;
            showImageMenu(ivFrontThumbnail);
        } else if ((v == backTextView) || (v == ivBackThumbnail) || (v == backPanel)) {
            checkFace = GoDoughCheck.CHECK_IMAGE_REAR;
            showImageMenu(ivBackThumbnail);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        frontCheckBitmap = null;
        backCheckBitmap = null;
        // The account list is created here, not in onCreateView, so it lives as long as the
        // adapter that setupAccounts builds around it.
        depositAccounts = new ArrayList<DepositAccount>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.deposit_info, menu);
        // The custom action view consumes clicks itself, so its listener forwards them to
        // onOptionsItemSelected by hand.
        final MenuItem info = menu.findItem(R.id.menu_info);
        info.setActionView(R.layout.info_icon_action);
        RelativeLayout infoRL = (RelativeLayout) MenuItemCompat.getActionView(info);
        infoRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(info);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the saved spinner value, which onSaveInstanceState stored as the selected
            // item id, as a long. It is narrowed to an int position here.
            accountPosition = (int) savedInstanceState.getLong(ACCOUNT_SPINNER, 0);
        }

        view = inflater.inflate(R.layout.deposit_check_fragment, container, false);

        rDASettings = RdaSettings.getInstance(getActivity());
        amountEditText = (FeatureDollarAmountEditText) view.findViewById(R.id.amount_edit);
        // Two watchers run on each amount change: the inherited continueTw and the one below that
        // refreshes section gating.
        amountEditText.addTextChangedListener(continueTw);

        amountTv = (TextView) view.findViewById(R.id.tv_amount);
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSectionState();
            }
        });

        accountSpinner = (Spinner) view.findViewById(R.id.accountSpinner);
        accountSpinner.setOnItemSelectedListener(this);
        accountSpinnerTV = (TextView) view.findViewById(R.id.tv_depositTo);
        setupAccounts();

        frontTextView = (TextView) view.findViewById(R.id.check_front);
        backTextView = (TextView) view.findViewById(R.id.check_back);

        frontPanel = view.findViewById(R.id.front_panel);
        backPanel = view.findViewById(R.id.back_panel);

        ivFrontThumbnail = (ImageView) view.findViewById(R.id.check_front_thumbnail);
        ivBackThumbnail = (ImageView) view.findViewById(R.id.check_back_thumbnail);

        ivFrontThumbnail.setOnClickListener(this);
        ivBackThumbnail.setOnClickListener(this);

        frontTextView.setOnClickListener(this);
        backTextView.setOnClickListener(this);

        // Wraps any focus listener the widget already had, so it keeps getting focus events.
        final View.OnFocusChangeListener listener = amountEditText.getOnFocusChangeListener();
        amountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null)
                    listener.onFocusChange(v, hasFocus);
            }
        });

        if (GoDoughApp.getUserSettings().getRdaVerificationStatusResponse() != null) {
            if (savedInstanceState != null) {
                accountSpinner.setSelection(accountPosition);
                accountPosition = 0;
            }
        }

        depositButton = (ActionButton) view.findViewById(R.id.btn_deposit);
        depositButton.setEnabled(false);
        // submitData runs only after validInput accepts the form.
        depositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validInput(view)) {
                    submitData();
                }
            }
        });

        ActionButton depositAnother = (ActionButton) view.findViewById(R.id.btn_reset);
        depositAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                depositAnother();
            }
        });

        // Accounts are loaded here only for the EnrolledEnabled status; otherwise loading waits
        // for runOnSuccess.
        if ((GoDoughApp.getUserSettings().getRdaVerificationStatusResponse() != null)
                && (GoDoughApp.getUserSettings().getRdaVerificationStatusResponse().getStatus().equals("EnrolledEnabled"))) {
            loadData();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (getActivity() == null || getActivity().isFinishing()) {
            cleanUpImages();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == accountSpinner.getId()) {
            if (position > 0 && position < depositAccounts.size()) {
                depositAccount = depositAccounts.get(position);
                depositButton.setEnabled(isInputComplete());
                updateSectionState();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_info) {
            Intent infoScreen = new Intent(getActivity(), RDADepositInformationFragmentActivity.class);
            startActivityForResult(infoScreen, INFO_VIEW);
            return true;
        }
        super.onOptionsItemSelected(item);
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(ACCOUNT_SPINNER, accountSpinner.getSelectedItemId());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-deliver a finished deposit result, or show progress while it is still running
        if (submitTask != null) {
            if (submitTask.isCallbackComplete()) {
                if (submitTask.hasError()) {
                    submitTask.getCallback().onError(submitTask.getError());
                } else {
                    submitTask.getCallback().onSuccess(submitTask.getResult());
                }
                // Returns without reloading bitmaps, since the success or error handler takes over
                // the screen.
                return;
            } else
                showLoadingDialog(getString(R.string.ellipse_depositing_check));
        }

        reloadCheckBitmaps();
    }

    /**
     * Replaces a thumbnail only when the store returns an image, so a missing image leaves the
     * current thumbnail as it is. It then reapplies section gating and prompts from the stored
     * state.
     */
    public void reloadThumbnails() {
        // Reload front check image
        frontCheckBitmap = GoDoughCheck.getCheckImage(getActivity(), true, GoDoughCheck.CHECK_IMAGE_FRONT);
        if (frontCheckBitmap != null) {
            ivFrontThumbnail.setImageBitmap(frontCheckBitmap);
        }
        // Reload back check image
        backCheckBitmap = GoDoughCheck.getCheckImage(getActivity(), true, GoDoughCheck.CHECK_IMAGE_REAR);
        if (backCheckBitmap != null) {
            ivBackThumbnail.setImageBitmap(backCheckBitmap);
        }
        updateSectionState();
        updateImagePrompt();
    }

    @Override
    public void runOnSuccess() {
        loadData();
    }

    protected void submitData() {
        // The deposit is built from the current account, the amount in cents and the image bytes
        // read from the shared store.
        Deposit deposit = new Deposit();
        deposit.setAccount(getDepositAccount());
        deposit.setAmount(getCheckAmount());
        deposit.setFrontCheckImage(GoDoughCheck.retrieveCheckImage(GoDoughCheck.CHECK_IMAGE_FRONT));
        deposit.setBackCheckImage(GoDoughCheck.retrieveCheckImage(GoDoughCheck.CHECK_IMAGE_REAR));

        showLoadingDialog(getString(R.string.ellipse_depositing_check));

        // Create the deposit callback with runnable
        DepositCallback callback = new DepositCallback(this, new AbstractActivity.SerializableRunnable() {
            public void run() {
                submitData();
            }
        });

        submitTask = new SubmitDepositTask(deposit, callback);
        submitTask.execute();
    }

    private class DepositCallback extends GoDoughSubmitTaskCallback<Deposit> {

        public DepositCallback(Fragment frag, AbstractActivity.SerializableRunnable runnable) {
            super(frag, runnable);
        }

        @Override
        public boolean onError(final GoDoughException ex) {
            dismissLoadingDialog();

            DepositCheckFragmentActivity activity = (DepositCheckFragmentActivity) getActivity();
            if (activity != null) {
                if (!super.onError(ex)) {
                    activity.showDialog(getString(R.string.dg_error_title), ex.getMessage());
                }

                submitTask = null;
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Integer values) {
        }

        @Override
        public void onSuccess(final Deposit deposit) {
            dismissLoadingDialog();
            DepositCheckFragmentActivity activity = (DepositCheckFragmentActivity) getActivity();

            if (activity != null) {
                Context context = GoDoughApp.getApp();
                if (deposit.getStatus().getRDAVelocity() != null) {
                    GoDoughApp.getUserSettings().getRdaVerificationStatusResponse().setVelocity(deposit.getStatus().getRDAVelocity());
                }
                if (deposit.getStatus().isWasDepositSuccessful()) {
                    RdaSettings.getInstance(context).purgeRDASerialNumber(context.getFilesDir().getAbsolutePath(), context);
                    GoDoughCheck.clearCheckImages();
                    List<DialogUtil.ButtonInfo> depositBtn = new ArrayList<DialogUtil.ButtonInfo>();
                    depositBtn.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_deposit_another)));
                    DialogUtil.ViewCreator viewCreator = new DialogUtil.ViewCreator() {
                        @Override
                        public View createView() {
                            View view = frag.getLayoutInflater().inflate(R.layout.deposit_check_submitted, new RelativeLayout(getActivity()), false);

                            ((TextView) view.findViewById(R.id.transaction_id)).setText(deposit.getStatus().getTransactionId());
                            ((TextView) view.findViewById(R.id.transaction_deposit_to)).setText(deposit.getAccount().toString());
                            ((TextView) view.findViewById(R.id.transaction_amount)).setText(FormatUtil.formatToDollar(deposit.getAmount()));
                            ((TextView) view.findViewById(R.id.transaction_amount)).setTextColor(FormatUtil.amountColor(deposit.getAmount()));

                            ((TextView) view.findViewById(R.id.transaction_date)).setText(StringUtil.formatCalendarAsDate(Calendar.getInstance()));

                            return view;
                        }
                    };

                    DialogUtil.DialogParams depositStatusParams = new DialogUtil.DialogParams(getString(R.string.title_deposit_confirmation), viewCreator, depositBtn);
                    activity.showConfirmationScreen(R.id.layout, depositStatusParams, getString(R.string.btn_deposit_another), getString(R.string.btn_done));
                } else {
                    activity.showDialog(getString(R.string.dg_error_title), deposit.getStatus().getErrorMessage());
                }

                submitTask = null;
            }

        }
    }
}
