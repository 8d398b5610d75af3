/*
 * Backs PermissionHelper with a fragment. Permission checks and rationale queries use the
 * fragment's activity, and requests go through the fragment itself. Strings, dialogs and
 * navigation go through that activity cast to AbstractActivity.
 */
package com.telvatra.godough.core;

import android.content.Intent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.util.DialogUtil;

/**
 * Implements the PermissionHelper interface.
 */

public class PermissionHelperImpl implements PermissionHelper{


    Fragment frag;

    public PermissionHelperImpl(Fragment frag){
        this.frag = frag;
    }


    /**
     * The cast throws if the host activity is not an AbstractActivity. A detached fragment has no
     * activity, so these methods need the fragment to be attached.
     */
    private AbstractActivity getFragmentActivity() {
        return (AbstractActivity) frag.getActivity();
    }
    @Override
    public int checkSelfPermission(String permission){
        return ContextCompat.checkSelfPermission(frag.getActivity(), permission);
    }
    @Override
    public void finish(){
        getFragmentActivity().finish();
    }
    @Override
    public String getString(int id){
        return getFragmentActivity().getString(id);
    }
    @Override
    public void requestPermissions(String[] permissions, int permissionRequestCode){
        // Requesting through the fragment rather than the activity delivers the result to the
        // fragment's onRequestPermissionsResult.
        frag.requestPermissions(permissions, permissionRequestCode);
    }
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission){
        return ActivityCompat.shouldShowRequestPermissionRationale(frag.getActivity(), permission);
    }
    @Override
    public void showDialog(DialogUtil.DialogParams dialogParams){
        getFragmentActivity().showDialog(dialogParams);
    }
    @Override
    public void startActivity(Intent intent){
        getFragmentActivity().startActivity(intent);
    }


}
