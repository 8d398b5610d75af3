/*
 * Asks for coarse and fine location access when the activity starts, then calls the subclass's
 * onPermissionSuccess. That happens once access is granted, once the user picks Continue after a
 * denial, or once an earlier check has completed. onStart decides whether to prompt,
 * onRequestPermissionsResult reads the answer, and showReactionDialog handles a denial. Two flags,
 * saved across recreation, link these steps: permissionsRunning blocks a second prompt while one
 * is open, and permissionsCheckComplete stops further prompts once an answer arrived.
 */
package com.telvatra.godough.core.locations;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughPermissionHandler;
import com.telvatra.godough.core.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Used in Locations modules to determine dangerous permissions status and takes
 * appropriate action based upon results
 */
public abstract class AbstractLocationsPermissionsActivity extends AbstractNoUserMenuActivity {

    /**
     * Both location permissions are requested together, and a denial of either one counts as a
     * denial.
     */
    private static final String LOCATION_FINE_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String LOCATION_COARSE_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code skip the
     * location handling.
     */
    private static final int REQUEST_LOCATIONS_PERMISSIONS = 200;

    private static final String PERMISSION_CHECK_COMPLETE = "PERMISSION_CHECK_COMPLETE";
    private static final String PERMISSION_CHECK_RUNNING = "PERMISSION_CHECK_RUNNING";
    private boolean permissionsCheckComplete;
    /**
     * True from the start of a check until success, a cancelled prompt or View Settings. It guards
     * onStart so that a restart during a prompt does not ask twice.
     */
    private boolean permissionsRunning;

    private GoDoughPermissionHandler gph;

    /**
     * Same object as this, kept so the anonymous dialog listeners and the ContextCompat and
     * ActivityCompat calls can pass the activity.
     */
    private AbstractLocationsPermissionsActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring both flags keeps a recreated activity, for example after rotation while the
        // system prompt is up, from opening a second prompt in onStart.
        if (savedInstanceState != null) {
            permissionsCheckComplete = savedInstanceState.getBoolean(PERMISSION_CHECK_COMPLETE);
            permissionsRunning = savedInstanceState.getBoolean(PERMISSION_CHECK_RUNNING);
        }

        context = this;
    }

    /**
     * Clears permissionsRunning before notifying the subclass, so the next onStart begins a fresh
     * check.
     */
    private void callSuccess() {
        permissionsRunning = false;
        onPermissionSuccess();
    }

    /**
     * Package-private, so only subclasses in this package can implement it; it is called from
     * callSuccess.
     */
    abstract void onPermissionSuccess();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        StringBuilder reactReason = new StringBuilder();
        switch (requestCode) {
            case REQUEST_LOCATIONS_PERMISSIONS:
                // An empty result is a cancellation. It clears permissionsRunning and leaves the
                // check incomplete, so the next onStart asks again.
                if (permissions.length > 0 && grantResults.length > 0) {
                    // Check to see if any appeared denied
                    for (int index = 0; index < permissions.length; index++) {
                        // Only the first denied location permission matters: the message is
                        // appended once and the loop stops, so the dialog text never repeats.
                        if ((permissions[index].equals(LOCATION_COARSE_PERMISSION) || permissions[index].equals(LOCATION_FINE_PERMISSION))
                                        && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                            reactReason.append(getString(R.string.location_permission_needed));
                            break;

                        }
                    }

                    // A denial leaves permissionsRunning true until a dialog button is picked.
                    if(reactReason.length() > 0){
                        showReactionDialog(reactReason.toString());
                    }else{
                        callSuccess();
                    }
                } else {
                    permissionsRunning = false;
                    return;
                }
                break;
            default:
                break;

        }
        // This is set for every request code except a cancelled one. From then on, onStart reports success instead of
        // prompting again.
        permissionsCheckComplete = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PERMISSION_CHECK_COMPLETE, permissionsCheckComplete);
        outState.putBoolean(PERMISSION_CHECK_RUNNING, permissionsRunning);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While a check is running, further onStart calls do nothing; otherwise each start begins
        // a new check that ends in either a prompt or callSuccess.
        if (!permissionsRunning) {
            permissionsRunning = true;
            ArrayList<String> permissionToRequest = new ArrayList<>();

            // If either permission is missing, both are requested again, because the result loop
            // treats them alike.
            if (ContextCompat.checkSelfPermission(context, LOCATION_COARSE_PERMISSION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, LOCATION_FINE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {

                permissionToRequest.add(LOCATION_COARSE_PERMISSION);
                permissionToRequest.add(LOCATION_FINE_PERMISSION);
            }

            // Example: with both permissions granted the list is empty, so success is reported at
            // once with no prompt.
            if (permissionToRequest.size() != 0 && !permissionsCheckComplete) {
                ActivityCompat.requestPermissions(context, permissionToRequest.toArray(new String[permissionToRequest.size()]), REQUEST_LOCATIONS_PERMISSIONS);
            } else {
                callSuccess();
            }
        }
    }

    /**
     * To be used for needed reactions.
     */
    private void showRationaleDialog(String message, final ArrayList<String> permissionToRequest, final int permissionRequestCode) {
        // A null message shows nothing and requests nothing.
        if (message != null) {
            List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
            buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
            DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.permission_needed), message, buttons);

            params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
                    if (button.getId() == DialogInterface.BUTTON_POSITIVE) {
                        // OK re-requests the given permissions under the caller's request code;
                        // onRequestPermissionsResult only handles REQUEST_LOCATIONS_PERMISSIONS.
                        ActivityCompat.requestPermissions(context, permissionToRequest.toArray(new String[permissionToRequest.size()]), permissionRequestCode);
                    }
                }
            });
            showDialog(params);
        }
    }

    /**
     * To be used for non-needed reactions, presents user an option to go to settings and change permission.
     */
    private void showReactionDialog(String message) {
        // A null message shows no dialog and leaves permissionsRunning true.
        if (message != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            // View Settings is offered only when some activity resolves the settings intent, so
            // startActivity below always has a target; without one, Continue is the only button.
            boolean hasSettingsActivity = intent.resolveActivity(GoDoughApp.getApp().getPackageManager()) != null;
            List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
            buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue)));
            if (hasSettingsActivity) {
                buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, getString(R.string.view_settings)));
            }

            DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.permission_needed), message, buttons);
            params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
                    // View Settings clears permissionsRunning, so returning from settings
                    // reruns the check in onStart. Continue reports success.
                    if (button.getId() == DialogInterface.BUTTON_NEGATIVE) {
                        permissionsRunning = false;
                        startActivity(intent);
                    } else {
                        callSuccess();
                    }
                }
            });
            showDialog(params);
        }
    }

}
