/*
 * Shows the RDAMessage carried in the hosting activity's Intent. It hides the status title for the
 * FEATURE_DISABLED_LOCAL status and renders the message as HTML. An empty message falls back to a
 * fixed no-account string, and submitting simply closes the activity.
 */
package com.telvatra.godough.core.rda.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.rda.R;
import com.telvatra.godough.core.rda.model.RDAMessage;

import java.util.ArrayList;

public class RDAMessageFragment extends GoDoughFloatingActionButtonFragment {
	
	@Override
	protected ArrayList<String> getValidationString() {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        RDAMessage rdaMessage = (RDAMessage)intent.getSerializableExtra("EXTRA_USER_STATUS_RESPONSE");
        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.rda_message_fragment, container, false);
        
		// The status is upper-cased before comparing, so feature_disabled_local also hides the
		// title. A null or empty status keeps the title visible.
		if (!TextUtils.isEmpty(rdaMessage.getStatus()) && rdaMessage.getStatus().toUpperCase().equals("FEATURE_DISABLED_LOCAL")) {
			v.findViewById(R.id.status_title).setVisibility(View.GONE);
		}
        TextView rdaMessageText = (TextView) v.findViewById(R.id.rda_message);
        String message = rdaMessage.getMessage();
        // Html.fromHtml interprets tags in the server text, so <b>Done</b> shows as bold "Done".
        rdaMessageText.setText(Html.fromHtml(TextUtils.isEmpty(message)? getString(R.string.dg_no_account_msg) : message));
        return v;
	}

	protected void submitData() {
		getActivity().finish();
	}

}
