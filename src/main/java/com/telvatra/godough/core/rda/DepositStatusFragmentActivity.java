/*
 * Shows one past deposit. The fragment reads the DepositTransaction from its host activity's
 * intent extra "depositTransaction" and fills the text fields from it. It then starts one request
 * for each check side, and each request puts its bitmap into its own ImageView when it succeeds.
 */
package com.telvatra.godough.core.rda;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.rda.model.Deposit;
import com.telvatra.godough.core.rda.model.DepositTransaction;
import com.telvatra.godough.core.tasks.GoDoughTaskCallback;
import com.telvatra.godough.core.util.FormatUtil;

/**
 * Details of one past deposit (extra "depositTransaction"): date, account, amount, result and
 * both check images as the server stored them.
 */
public class DepositStatusFragmentActivity extends AbstractActivity {

	private DepositStatusFragment fragment;

	@Override
	protected Fragment getTargetFragment() {
		return fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deposit_status_activity);
		setTitle(R.string.title_deposit_details);
		// The fragment is declared in the layout, so it can be looked up right after
		// setContentView.
		fragment = (DepositStatusFragment) getSupportFragmentManager().findFragmentById(R.id.deposit_status);
	}

	public static class DepositStatusFragment extends GoDoughFragment {
		private static final long serialVersionUID = 1L;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.deposit_status_fragment, container, false);
			// Every line below reads this object, so the extra has to be present when the view is
			// created.
			DepositTransaction deposit = (DepositTransaction) getActivity().getIntent().getSerializableExtra("depositTransaction");
			((TextView) view.findViewById(R.id.deposit_date)).setText(deposit.getSubmittedDateFormatted());
			((TextView) view.findViewById(R.id.deposit_account)).setText(deposit.getAccountName());
			TextView amount = (TextView) view.findViewById(R.id.deposit_amount);
			amount.setText(FormatUtil.formatToDollar(deposit.getEnteredAmount()));
			// The text colour is chosen from the same amount that is shown.
			amount.setTextColor(FormatUtil.amountColor(deposit.getEnteredAmount()));
			((TextView) view.findViewById(R.id.deposit_status)).setText(deposit.getStatusMessage());
			((TextView) view.findViewById(R.id.deposit_transaction_id)).setText(deposit.getTransactionId());
			// Front and back load in separate requests, so either image can appear without the
			// other.
			loadImage(deposit, Deposit.Side.FRONT, (ImageView) view.findViewById(R.id.deposit_front_image));
			loadImage(deposit, Deposit.Side.BACK, (ImageView) view.findViewById(R.id.deposit_back_image));
			return view;
		}

		private void loadImage(final DepositTransaction deposit, final Deposit.Side side, final ImageView target) {
			new GetDepositCheckImageTask(deposit.getTransactionId(), side, new GoDoughTaskCallback<Bitmap>(this,
					new AbstractActivity.SerializableRunnable() {
						@Override
						public void run() {
							loadImage(deposit, side, target);
						}
					}) {
				@Override
				public void onProgressUpdate(Integer percent) {
				}

				@Override
				public void onSuccess(Bitmap image) {
					target.setImageBitmap(image);
				}
			}).execute();
		}
	}
}
