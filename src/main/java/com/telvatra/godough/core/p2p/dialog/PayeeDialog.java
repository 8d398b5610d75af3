/*
 * Dialog fragment whose content is the p2p_payee_dialog layout, inflated in onCreateView and
 * handed back as the dialog's view.
 */
package com.telvatra.godough.core.p2p.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.telvatra.godough.core.p2p.R;

public class PayeeDialog extends DialogFragment {
	/**
	 * Marked nullable to match the fragment contract, but this version always returns the inflated
	 * root view.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, so the dialog's own view is returned, not container.
		View view = inflater.inflate(R.layout.p2p_payee_dialog, container, false);
		// The cast assumes the view with id listView in this layout is a ListView, or it throws
		// ClassCastException.
		ListView listView = (ListView) view.findViewById(R.id.listView);

		return view;
	}
}
