/*
 * Dialog for picking one nickname, one phone, and either an address or an email from a contact's
 * lists. Callers must call setDetails before the dialog is built, because onCreateDialog reads the
 * lists, the showEmail flag and the callback from fields. Each list that is null or empty hides
 * its section and leaves its spinner null. On OK the dialog is dismissed, and the callback gets
 * each spinner's selected item, or null for hidden sections.
 */
package com.telvatra.godough.core.payments.payees;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.widgets.GoDoughSpinner;

import java.util.ArrayList;

public class PayeeContactsSelectionDialogFragment extends DialogFragment {

    private GoDoughSpinner
            nicknameSpinner, phoneSpinner, addressSpinner, emailSpinner;

    private ArrayAdapter<String>
            nicknameAdapter, phoneAdapter, addressAdapter, emailAdapter;

    private ArrayList<String>
            nicknames, phones, addresses, emails;

    private boolean
            showEmail;

    PayeeContactSelectionInterface onClick;

    View dialogView;

    /**
     * Returns the spinner bound to a new adapter over items. When items is null or empty it hides
     * the whole section and returns null instead, and that null later turns the matching callback
     * argument into null.
     */
    private GoDoughSpinner setupSection( ArrayList<String> items, int sectionId, int spinnerId, GoDoughSpinner goDoughSpinner, ArrayAdapter adapter ){
        if(items == null || items.isEmpty()){
            dialogView.findViewById(sectionId).setVisibility(View.GONE);
            return null;
        }

        GoDoughSpinner spinnerView = (GoDoughSpinner) dialogView.findViewById(spinnerId);
        spinnerView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.payee_contact_item, items));

        return spinnerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme 0 keeps the default theme for this style.
        setStyle(STYLE_NORMAL, 0);
        // The lists and callback live only in fields set by setDetails, so the instance is
        // retained across configuration changes to keep them.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throwaway parent so the inflated root gets layout params; the view is not attached to
        // it.
        ViewGroup viewGroup = new RelativeLayout(getActivity());
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.payee_contacts_selection, viewGroup, false);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomPayee);
        alertDialogBuilder.setTitle("Select Contact Details");

        alertDialogBuilder.setView(dialogView);

        nicknameSpinner = setupSection( nicknames, R.id.nickname_section, R.id.nickname, nicknameSpinner, nicknameAdapter   );
        phoneSpinner = setupSection(phones, R.id.phone_section, R.id.phone, phoneSpinner, phoneAdapter );

        // Only one of email and address is offered. For example, with showEmail true the address
        // section is hidden and addressSpinner is not set here, so the callback gets null for
        // address.
        if(showEmail) {
            emailSpinner = setupSection(emails, R.id.email_section, R.id.emails, emailSpinner, emailAdapter);
            dialogView.findViewById(R.id.address_section).setVisibility(View.GONE);
        }else{
            addressSpinner = setupSection(addresses, R.id.address_section, R.id.address, addressSpinner, addressAdapter);
            dialogView.findViewById(R.id.email_section).setVisibility(View.GONE);}

        alertDialogBuilder.setPositiveButton(GoDoughApp.getApp().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {

                // Dismisses first, then reports. For example, with nicknames empty, phones holding
                // one number and showEmail true, the callback gets null, that number, null, and
                // the chosen email.
                PayeeContactsSelectionDialogFragment.this.dismiss();
                PayeeContactsSelectionDialogFragment.this.onClick.OnPayeeDetailSelected(
                        nicknameSpinner != null ? (String)nicknameSpinner.getSelectedItem() : null,
                        phoneSpinner != null ? (String)phoneSpinner.getSelectedItem() : null,
                        addressSpinner != null ? (String)addressSpinner.getSelectedItem() : null,
                        emailSpinner != null ? (String) emailSpinner.getSelectedItem() : null
                );
            }
        });

        alertDialogBuilder.setNegativeButton(GoDoughApp.getApp().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                dismiss();
            }
        });


        return alertDialogBuilder.create();
    }

    public void setDetails(ArrayList<String> phones, ArrayList<String> nicknames, ArrayList<String> addresses, ArrayList<String> emails, boolean showEmail,
                           PayeeContactSelectionInterface onClick){
        this.phones = phones;
        this.nicknames = nicknames;
        this.addresses = addresses;
        this.emails = emails;
        this.showEmail = showEmail;
        this.onClick = onClick;
    }
}
