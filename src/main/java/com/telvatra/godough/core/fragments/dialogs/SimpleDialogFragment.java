/*
 * Shows an alert with a message, an optional title and a single OK button that dismisses it. The
 * title and message are plain public fields filled by newInstance or the setters before the dialog
 * is created. The built dialog is stored in a field that onDestroyView relies on, and the instance
 * is retained across configuration changes.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

public class SimpleDialogFragment extends DialogFragment {

    /**
     * The dialog cannot be cancelled by default, so only the OK button closes it.
     */
    public static SimpleDialogFragment newInstance(CharSequence title, CharSequence message) {
        return newInstance(title, message, false);
    }
    
    public static SimpleDialogFragment newInstance(CharSequence title, CharSequence message, boolean cancelable) {
        SimpleDialogFragment dialog = new SimpleDialogFragment();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }
    
    public CharSequence title;
    public CharSequence message;
    private AlertDialog dialog;

    public SimpleDialogFragment() {
        super();
    }
    
    public CharSequence getMessage() {
        return message;
    }
    
    public CharSequence getTitle() {
        return title;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Add the buttons
        builder.setMessage(getMessage());
        // OK calls dismiss on the fragment, which also removes it from its FragmentManager.
        builder.setPositiveButton(GoDoughApp.getApp().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
      
          @Override
          public void onClick(DialogInterface dialog, int which) {
            SimpleDialogFragment.this.dismiss();
          }
        });
      
        // Create the AlertDialog object and return it
        dialog = builder.create();
        // With no title, the title area is removed from the window. Otherwise the stored title is
        // shown.
        if (getTitle() == null) {
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
          dialog.setTitle(getTitle());
        }
        return dialog;
    }
    
    /**
     * Assumes onCreateDialog has run and set the dialog field. For a retained instance, the
     * dismiss message is cleared, and a dialog still on screen is hidden as the view is torn down.
     */
    public void onDestroyView(){
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        
        if(dialog.isShowing()){
            dialog.hide();
        }
        
        super.onDestroyView();
        
    }
    
    public void setMessage(CharSequence message) {
        this.message = message;
    }
    
    public void setTitle(CharSequence title) {
        this.title = title;
    }

}
