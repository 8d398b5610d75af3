/*
 * Runs runtime permission requests through a PermissionHelper, which supplies permission checks,
 * strings, dialogs and the actual request calls. A caller first calls requestPermission, which
 * asks only for permissions not yet granted, optionally after a rationale dialog. When the
 * platform result arrives, the caller passes it to handleRequestPermission, which either reports
 * success or shows a dialog that can lead to the app settings screen. The isPermissionDialogOpen
 * flag is set when requestPermission starts and cleared when a result is handled, so callers can
 * tell that a request cycle is in progress.
 */
package com.telvatra.godough.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.telvatra.godough.core.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class GoDoughPermissionHandler {

    private boolean isPermissionDialogOpen = false;
    PermissionHelper ph;

    private GoDoughPermissionHandler(PermissionHelper ph) {
        this.ph = ph;
    }

    /**
     * Returns a non-null permissionHandler unchanged and ignores permissionHelper in that case;
     * only a null handler causes a new one to be built on the given helper.
     */
    public static GoDoughPermissionHandler newInstance(PermissionHelper permissionHelper, GoDoughPermissionHandler permissionHandler) {
        return (permissionHandler == null) ? new GoDoughPermissionHandler(permissionHelper) : permissionHandler;
    }

    /**
     * Shows an OK dialog with the rationale, and only a click on its positive button issues the
     * request for the still-missing permissions; a null rationale shows nothing and requests
     * nothing.
     */
    private void showRationaleDialog(String rationale, ArrayList<String> permissionToRequest, int permissionRequestCode) {
        if (rationale != null) {
            List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
            buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, ph.getString(R.string.btn_ok)));
            DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(ph.getString(R.string.permission_needed), rationale, buttons);
            dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
                    if (button.getId() == DialogInterface.BUTTON_POSITIVE) {
                        ph.requestPermissions(permissionToRequest.toArray(new String[permissionToRequest.size()]), permissionRequestCode);
                    }
                }
            });
            ph.showDialog(dialogParams);
        }
    }

    /**
     * Shown after a denial. The settings button is added only when some activity resolves the
     * application settings intent, so the dialog never offers an intent that nothing can handle;
     * the continue button finishes the activity only when finishActivity is true.
     */
    private void showReactionDialog(String permissionRationale, boolean finishActivity) {
        if (permissionRationale != null) {
            final Intent settings = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            boolean intentHasSettings = settings.resolveActivity(GoDoughApp.getApp().getPackageManager()) != null;
            List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
            buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, ph.getString(R.string.btn_continue)));
            if (intentHasSettings) {
                buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, ph.getString(R.string.view_settings)));
            }
            DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(ph.getString(R.string.permission_needed), permissionRationale, buttons);
            dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
                    if (button.getId() == DialogInterface.BUTTON_NEGATIVE) {
                        ph.startActivity(settings);
                    } else if (finishActivity) {
                        ph.finish();
                    }
                }
            });
            ph.showDialog(dialogParams);
        }
    }


    /**
     * Handles the result of a runtime permission request
     *
     * @param grantResult
     * @param permissionRationale
     * @param finishActivity
     * @return true if permission granted
     */
    public boolean handleRequestPermission(int grantResult, String permissionRationale, boolean finishActivity) {
        boolean result = false;

        // The request cycle counts as ended whatever the result, so the flag is cleared before
        // branching.
        isPermissionDialogOpen = false;
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            // A denial returns false and leaves the follow-up to the reaction dialog, which shows
            // nothing when the rationale is null.
            showReactionDialog(permissionRationale, finishActivity);
        }
        return result;
    }

    public boolean isPermissionDialogOpen() {
        return isPermissionDialogOpen;
    }

    /**
     * Request Permission e.g. Camera permission
     *
     * @param permission
     * @param rationale
     * @param permissionRequestCode
     * @return "true" if the permission is already granted
     */

    public boolean requestPermission(String rationale, String permission, int permissionRequestCode) {
        // Wraps the single permission in a one-element array and uses the array overload.
        return requestPermission(rationale, new String[]{permission}, permissionRequestCode);
    }

    /**
     * Returns true only when every permission is already granted. Otherwise the request is
     * asynchronous and the caller gets false now, with the answer arriving later through the
     * fragment's permission-result callback.
     */
    public boolean requestPermission(String rationale, String[] permissions, int permissionRequestCode) {
        boolean result = false;
        isPermissionDialogOpen = true;
        boolean isRequestPermissionRequired = false;
        ArrayList<String> permissionToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ph.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // The platform returns true here when the user has denied this permission before
                // without choosing not to be asked again.
                if (ph.shouldShowRequestPermissionRationale(permission)) {
                    //show dialog explaining request needed
                    isRequestPermissionRequired = true;
                }
                permissionToRequest.add(permission);
            }
        }

        // Example: for CAMERA (granted) and RECORD_AUDIO (denied once), the list is [RECORD_AUDIO]
        // and the flag is set, so the rationale dialog runs first. With a null rationale, the
        // missing permissions are requested directly instead.
        if (isRequestPermissionRequired && rationale != null) {
            //Show rationale before asking for permission
            showRationaleDialog(rationale, permissionToRequest, permissionRequestCode);
        } else if (permissionToRequest.size() > 0) {
            ph.requestPermissions(permissionToRequest.toArray(new String[permissionToRequest.size()]), permissionRequestCode);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Lets callers set or reset the flag themselves, outside a requestPermission and
     * handleRequestPermission pair.
     */
    public void setPermissionDialogOpen(boolean permissionDialogOpen) {
        isPermissionDialogOpen = permissionDialogOpen;
    }

}
