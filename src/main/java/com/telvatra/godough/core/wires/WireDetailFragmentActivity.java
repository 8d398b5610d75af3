/*
 * Fills the detail views from the wire passed in the intent, reads the PIN and runs SubmitWireTask
 * behind a loading dialog. A failure, thrown or reported in the response status, is shown in an
 * error dialog and the screen stays open. Success sets RESULT_OK and shows a confirmation that can
 * only be closed by its button, which finishes the activity.
 */
package com.telvatra.godough.core.wires;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.wires.model.Wire;
import com.telvatra.godough.error.GoDoughException;

/**
 * Shows the wire of "EXTRA_WIRE" and sends it, or approves it when it waits for approval (status
 * "AP"), with the user's wire PIN. A wire the server accepted closes the screen with RESULT_OK, so
 * the list reloads.
 */
public class WireDetailFragmentActivity extends AbstractActivity {

	private Wire wire;
	private EditText pinEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wire_detail_activity);
		// The extra must be present: getStatus is read on the next line, so a missing wire throws
		// there.
		wire = (Wire) getIntent().getSerializableExtra("EXTRA_WIRE");
		// Only the exact status "AP" switches title and button to approval; any other value, null
		// included, gives the send wording.
		final boolean approve = "AP".equals(wire.getStatus());
		setTitle(approve ? R.string.wires_title_approve : R.string.wires_title_send);

		((TextView) findViewById(R.id.wire_name)).setText(wire.getName());
		((TextView) findViewById(R.id.wire_debit_account)).setText(wire.getDebitAccountName());
		TextView amount = findViewById(R.id.wire_amount);
		amount.setText(wire.getAmountFormatted());
		amount.setTextColor(FormatUtil.amountColor(wire.getAmount()));
		pinEdit = findViewById(R.id.wire_pin);
		ActionButton submit = findViewById(R.id.btn_submit_wire);
		submit.setText(approve ? R.string.wires_btn_approve : R.string.wires_btn_send);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected here; a PIN of spaces still goes to the server.
				if (TextUtils.isEmpty(pinEdit.getText())) {
					showDialog(getString(R.string.dg_error_title), getString(R.string.wires_pin_required));
				} else {
					submit(pinEdit.getText().toString());
				}
			}
		});
	}

	private void submit(String pin) {
		// The loading dialog is dismissed in both onError and onSuccess, so every outcome of the
		// task clears it.
		showLoadingDialog(getString(R.string.dg_processing));
		new SubmitWireTask(wire, pin, new Callback<Wire>() {
			@Override
			public boolean onError(GoDoughException ex) {
				dismissLoadingDialog();
				showDialog(getString(R.string.dg_error_title), ex.getMessage());
				return true;
			}

			@Override
			public void onProgressUpdate(Integer percent) {
			}

			@Override
			public void onSuccess(Wire result) {
				dismissLoadingDialog();
				// The PIN is cleared after every server answer, so a failed attempt needs the PIN
				// typed again.
				pinEdit.setText("");
				// A rejected wire keeps the screen open and leaves the result unset, so the caller
				// sees no RESULT_OK.
				if (!result.getResponseStatus().isSuccessful()) {
					showDialog(getString(R.string.dg_error_title), result.getResponseStatus().getMessage());
					return;
				}
				// The result is set before the dialog opens, so finish() from its button returns
				// RESULT_OK.
				setResult(RESULT_OK);
				DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.wires_title_confirmation),
						getString(R.string.wires_confirmation, result.getResponseStatus().getMessage(),
								result.getResponseStatus().getConfirmationNumber()), getString(R.string.btn_ok));
				params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
					private static final long serialVersionUID = 1L;

					@Override
					public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
						finish();
					}
				});
				// Non-cancelable so back cannot dismiss the confirmation without finishing the
				// screen.
				showNonCancelableDialog(params);
			}
		}).execute();
	}

	@Override
	protected Fragment getTargetFragment() {
		return null;
	}
}
