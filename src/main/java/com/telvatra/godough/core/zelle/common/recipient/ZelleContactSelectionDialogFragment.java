/*
 * Shows an alert dialog whose single spinner lists a contact's phone numbers followed by its email
 * addresses, and reports the chosen entry through OnContactDetailSelected. Callers must call
 * setDetails before the dialog is created, because onCreateDialog reads the stored list and the OK
 * handler calls the stored callback. When the list is null or empty, the contacts section is
 * hidden and OK reports null. Cancel only dismisses the dialog.
 */
package com.telvatra.godough.core.zelle.common.recipient;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.widgets.GoDoughSpinner;
import com.telvatra.godough.core.zelle.R;

import java.util.ArrayList;

public class ZelleContactSelectionDialogFragment extends DialogFragment {

    private GoDoughSpinner contactSpinner;
    private ArrayAdapter<String> contactAdapter;

    private ArrayList<String> contacts;

    OnContactDetailSelected onClick;

    View dialogView;

    /**
     * Needs dialogView to be inflated first. For a non-empty list, it fills the spinner found by
     * spinnerId with one row per entry and returns it. Otherwise it hides the whole section view
     * and returns null, which the OK handler turns into a null detail.
     */
    private GoDoughSpinner setupSection(ArrayList<String> contactArrayList, int sectionViewId, int spinnerId, GoDoughSpinner spinner, ArrayAdapter spinnerTransactionTypeAdapter) {
        if (contactArrayList != null && !contactArrayList.isEmpty()) {
            GoDoughSpinner spinner2 = dialogView.findViewById(spinnerId);
            ArrayAdapter<String> athleteAdapter = new ArrayAdapter<String>(getActivity(), R.layout.zelle_contact_list_item, contactArrayList);
            spinner2.setAdapter(athleteAdapter);
            return spinner2;
        } else {
            dialogView.findViewById(sectionViewId).setVisibility(View.GONE);
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, 0);
        // The fragment object is kept across configuration changes, so the contacts list and
        // callback set through setDetails are still present when the dialog is rebuilt.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The throwaway RelativeLayout parent only lets the layout resolve its root layout params;
        // attachToRoot is false because the AlertDialog hosts the view through setView.
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.zelle_contacts_selection, new RelativeLayout(getActivity()), false);
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomPayee);
        adb.setTitle("Select Recipient Details");
        adb.setView(dialogView);

        //Spinners
        contactSpinner = setupSection(contacts, R.id.contacts_section, R.id.contact, contactSpinner, contactAdapter);

        adb.setPositiveButton(GoDoughApp.getApp().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                // The selected spinner item is the exact phone or email string taken from the
                // contact, with its formatting unchanged.
                onClick.onDetailSelected(contactSpinner != null ? (String) contactSpinner.getSelectedItem() : null);
            }
        });

        adb.setNegativeButton(GoDoughApp.getApp().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        final AlertDialog customPayeeDialog = adb.create();
        return customPayeeDialog;
    }

    /**
     * Phones come first and emails second, which sets the spinner order. Both lists must be
     * non-null because addAll is called on each. Copying them into a new list keeps later changes
     * to the caller's lists out of the dialog.
     */
    public void setDetails(ArrayList<String> phones, ArrayList<String> emails, OnContactDetailSelected onClick) {
        this.contacts = new ArrayList<String>();
        this.contacts.addAll(phones);
        this.contacts.addAll(emails);
        this.onClick = onClick;
    }
}
