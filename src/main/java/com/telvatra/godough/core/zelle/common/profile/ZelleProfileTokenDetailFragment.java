/*
 * Shows one ZelleToken passed in the host intent. It treats the key as a phone or an email, shows
 * only the matching section with a tap that calls or emails it, and shows the name of the linked
 * account.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.util.IntentUtil;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleAccount;
import com.telvatra.godough.core.zelle.model.ZelleToken;
import com.telvatra.godough.core.zelle.util.FeatureSettings;

import java.util.ArrayList;

public class ZelleProfileTokenDetailFragment extends GoDoughFloatingActionButtonFragment {

    public static String TAG = ZelleProfileTokenDetailFragment.class.getSimpleName();

    ZelleToken zelleToken;

    /**
     * Scans the FeatureSettings account list for a matching id. If that list is missing or no id
     * matches, it returns the id itself; for example an unmatched id "123" is shown as "123".
     */
    private String getAccountName(String accountId) {
        if (FeatureSettings.getZelleAccounts() != null && FeatureSettings.getZelleAccounts().getZelleAccounts() != null) {
            for (ZelleAccount zelleAccount : FeatureSettings.getZelleAccounts().getZelleAccounts()) {
                if (zelleAccount.getAccountId().equals(accountId)) {
                    return zelleAccount.getAccountName();
                }
            }
        }
        return accountId;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreateView reads zelleToken without a check, so the host intent must carry
        // PROFILE_TOKEN.
        if (getActivity().getIntent().hasExtra(ZelleProfileTokenDetailFragmentActivity.PROFILE_TOKEN)) {
            zelleToken = (ZelleToken) getActivity().getIntent().getSerializableExtra(ZelleProfileTokenDetailFragmentActivity.PROFILE_TOKEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zelle_profile_token_detail, container, false);

        //detect if email or phone

        final String tokenContact = zelleToken.getKey();
        // Any key without an "@" that contains exactly ten digits counts as a phone. For example,
        // "(555) 123-4567" strips to "5551234567", which is 10 digits, so it is
        // a phone. "1-555-123-4567" has 11 digits and is treated as an email.
        String digits = tokenContact.trim().replaceAll("[^0-9]", "");
        boolean phone = (digits.length() == 10) && !tokenContact.contains("@");

        // Exactly one of the two sections is made visible. The hidden one gets no text or click
        // listener.
        View emailSection = view.findViewById(R.id.email_section);
        View phoneSection = view.findViewById(R.id.phone_section);

        if (phone) {
            emailSection.setVisibility(View.GONE);
            phoneSection.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.profile_token_phone)).setText(tokenContact);
            phoneSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw key is dialed as entered; it is not normalized to the stripped
                    // digits.
                    IntentUtil.callNumber(getActivity(), tokenContact);
                }
            });
        } else {
            emailSection.setVisibility(View.VISIBLE);
            phoneSection.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.profile_token_email)).setText(tokenContact);
            emailSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.email(getActivity(), tokenContact);
                }
            });
        }
        ((TextView) view.findViewById(R.id.profile_token_account)).setText(getAccountName(zelleToken.getAccountId()));

        return view;
    }
}
