/*
 * Full-screen dialog that tells the user about a pending payment to an alias and offers to enroll
 * that alias. setAlias must be called before the view is created, because onCreateView reads alias
 * at once. The continue button asks the host activity, through OnProfileWizard, to request a
 * verification code; the other button only dismisses the dialog.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telvatra.godough.core.zelle.R;

public class ZelleProfilePendingPaymentFragment extends DialogFragment {

    String alias;

    Button enrollButton;
    Button chooseAnother;

    /**
     * Words inserted into the detail text and the button label to name the delivery method.
     */
    static final String SMS_DELIVERY = "number";
    static final String EMAIL_DELIVERY = "email";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Uses the fullscreen Material theme on API 21 and up, and the device default theme below
        // that. setStyle runs before super.onCreate.
        int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Light_NoActionBar_Fullscreen : android.R.style.Theme_DeviceDefault_Light_NoActionBar;
        setStyle(STYLE_NO_TITLE, theme);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View detailsView = inflater.inflate(R.layout.zelle_profile_pending_payment_fragment, container);
        TextView detailText = detailsView.findViewById(R.id.pending_payment_detail);
        // Same rule as in requestVerificationCode: 10 digits and no '@' means phone. A phone alias
        // is shown through PhoneNumberUtils.formatNumber; an email is shown as given.
        boolean isNumber = alias.trim().replaceAll("[^0-9]", "").length() == 10 && !alias.contains("@");
        String method = isNumber ? SMS_DELIVERY : EMAIL_DELIVERY;
        String formattedAlias = isNumber ? PhoneNumberUtils.formatNumber(alias) : alias;
        detailText.setText(getString(R.string.zelle_pending_payment_detail, formattedAlias, method));
        detailsView.setBackgroundColor(getResources().getColor(R.color.fiColorPrimaryDark));
        enrollButton = (Button)detailsView.findViewById(R.id.btn_continue);
        enrollButton.setText(getString(R.string.zelle_btn_yes_enroll, method));
        // Casts the host to OnProfileWizard when clicked; the alias passed on is the raw value,
        // not the formatted one.
        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnProfileWizard)getActivity()).requestVerificationCode(alias);
            }
        });
        chooseAnother = (Button)detailsView.findViewById(R.id.btn_another);
        chooseAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return detailsView;
    }

    /**
     * getDialog is null when the fragment is shown inline rather than as a dialog, so the window
     * animation is only set when a dialog exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() == null) {
            return;
        } else {
            getDialog().getWindow().setWindowAnimations(R.style.ActivityAnimation);
        }
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
