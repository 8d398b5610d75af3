/*
 * Shows the details of one ZelleActivity record. onAttach takes the record from the host
 * activity's intent under ZelleActivityDetailFragmentActivity.ACTIVITY. onCreateView then inflates
 * the detail layout and fills its fields from that record; without the extra, the layout is shown
 * unfilled. detailUserLabel turns the payment type into the caption shown above the counterpart's
 * name.
 */
package com.telvatra.godough.core.zelle.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleActivity;

import java.util.ArrayList;

public class ZelleActivityDetailFragment extends GoDoughFloatingActionButtonFragment {
	public static String TAG = ZelleActivityDetailFragment.class.getSimpleName();
	ZelleActivity zelleActivity;

	/**
	 * Matches the type case-insensitively but keeps its casing, then upper-cases only the first
	 * character: "send" gives "Send To", "RECEIVED" gives "RECEIVED From", and any other type
	 * gives "Name". The label must be non-null.
	 */
	private String detailUserLabel(String label) {
		String userLabel;
		switch (label.toLowerCase()) {
		case "send":
			userLabel = label + " To";
			break;
		case "received":
		case "request":
			userLabel = label + " From";
			break;
		default:
			userLabel = "Name";
			break;
		}

		return userLabel.substring(0, 1).toUpperCase() + userLabel.substring(1);
	}

	@Override
	protected ArrayList<String> getValidationString() {
		return null;
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, so the record is in place by the time the views are filled.
        if (getActivity().getIntent().hasExtra(ZelleActivityDetailFragmentActivity.ACTIVITY))
            zelleActivity = (ZelleActivity) getActivity().getIntent().getSerializableExtra(
                    ZelleActivityDetailFragmentActivity.ACTIVITY);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.zelle_activity_detail, container, false);

		if (zelleActivity != null) {
			TextView userNameLbl = fragmentView.findViewById(R.id.name_lbl);
			userNameLbl.setText(detailUserLabel(zelleActivity.getPaymentType()));
			TextView recipientName = fragmentView.findViewById(R.id.recipient_name);
			recipientName.setText(zelleActivity.getUserName());
			TextView paymentStatus;
			// A non-null status string is shown as is; otherwise isCompleted picks the complete or
			// the pending string resource.
			if (zelleActivity.getStatus() != null) {
				paymentStatus = fragmentView.findViewById(R.id.payment_status);
				paymentStatus.setText(zelleActivity.getStatus());
			} else {
				paymentStatus = fragmentView.findViewById(R.id.payment_status);
				paymentStatus.setText(getString(zelleActivity.isCompleted() ? R.string.zelle_payment_complete : R.string.zelle_payment_pending));
			}
			TextView paymentDate = fragmentView.findViewById(R.id.payment_date);
			paymentDate.setText(FormatUtil.formatMonDayYear(zelleActivity.getPaymentDate()));
			TextView paymentAmount = fragmentView.findViewById(R.id.payment_amount);
			paymentAmount.setText(FormatUtil.formatToDollar(zelleActivity.getPaymentAmount()));
			// An empty confirmation hides the whole confirmation section instead of showing a
			// blank value. The note below is set in both cases.
			if (zelleActivity.getConfirmation().isEmpty()) {
				fragmentView.findViewById(R.id.confirmation_section).setVisibility(View.GONE);
			} else {
				TextView paymentConfirmation = fragmentView.findViewById(R.id.payment_confirmation);
				paymentConfirmation.setText(zelleActivity.getConfirmation());
			} TextView paymentNote = fragmentView.findViewById(R.id.payment_note);
			paymentNote.setText(zelleActivity.getNote());
		}
		return fragmentView;
	}

}
