/*
 * Shows a titled list dialog backed by an adapter. The title, adapter and click listener are plain
 * fields set before the dialog is shown and kept across configuration changes by retaining the
 * instance. A tap on a row passes the row index to the stored listener and then dismisses the
 * dialog.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class SelectionDialogFragment extends DialogFragment {
    String title;
    DialogInterface.OnClickListener onClick;
    ListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle is called before super.onCreate, as DialogFragment requires for the style to
        // take effect.
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // remove the single selection
        builder.setTitle(title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener(){
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap is forwarded only when a listener was set. The index passed on is the
                // adapter position of the tapped row.
                if(SelectionDialogFragment.this.onClick != null){
                    // select the item
                    SelectionDialogFragment.this.onClick.onClick(getDialog(), which);
                    // be sure to close the dialog 
                    getDialog().dismiss();
                }
                }
            });
            
        return builder.create();
    }

    /**
     * The adapter is later shown with setAdapter, so the list has no checked-item state. Calling
     * this again replaces both the adapter and the listener.
     */
    public void setSingleChoiceItems(ListAdapter adapter, DialogInterface.OnClickListener l) {
        this.adapter = adapter;
        this.onClick = l;
        
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
