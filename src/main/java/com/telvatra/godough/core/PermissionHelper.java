/*
 * Abstracts the screen operations the permission handler needs, such as permission checks, string
 * lookup, dialogs, and starting or finishing activities, so the handler holds no Android component
 * itself.
 */
package com.telvatra.godough.core;

import android.content.Intent;

import com.telvatra.godough.core.util.DialogUtil;

public interface PermissionHelper {
    int checkSelfPermission(String permission);

    void finish();

    String getString(int id);
    void requestPermissions(String[] permissions, int permissionRequestCode);

    boolean shouldShowRequestPermissionRationale(String permission);

    void showDialog(DialogUtil.DialogParams dialogParams);

    void startActivity(Intent intent);
}
