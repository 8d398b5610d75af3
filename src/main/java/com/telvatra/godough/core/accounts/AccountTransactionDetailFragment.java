/*
 * Reads an AccountTransaction from the host activity's intent extras and shows its reference
 * number, description, post date, amount and running balance. It hides the image, item-count and
 * reference sections when their data is absent. When the transaction has images, it fetches one
 * side of one item through a GetTransactionImageTask and caches each result in a per-item,
 * per-side bitmap grid, so a repeat request for the same cell starts no new task. The task field
 * is shared with onStart, which replays a finished task's callback or reshows the loading dialog,
 * and CheckCallback clears it once the result or error is handled.
 */
package com.telvatra.godough.core.accounts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.model.AccountTransaction;
import com.telvatra.godough.core.accounts.model.CheckImageData;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.GoDoughTaskCallback;
import com.telvatra.godough.core.util.DateUtils;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.error.GoDoughException;

import java.lang.reflect.Array;

/**
 * Fragment class that will display data for the selected transaction. This
 * fragment will also create a request to retrieve and display the transaction
 * item images.
 */
public class AccountTransactionDetailFragment extends GoDoughFragment {

	
	/**
	 * Constant Intent_Extra string
	 */
	public static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";
	
	private ImageView checkImage;
	
	private AccountTransaction transaction;
	
	protected GetTransactionImageTask task;
	
	/**
	 * Cache of fetched images, indexed first by the item's position in transaction.getImages() and
	 * then by SIDE_FRONT or SIDE_BACK; a null cell means that side has not been fetched yet.
	 */
	private Bitmap[][] itemImages;
	
	private final int DOCUMENT_SIDES = 2;
	
	private final int SIDE_FRONT = 0;
	
	private final int SIDE_BACK = 1;
	
	/**
	 * Item and side last shown from a fetch; only onSuccess updates them, so a failed or empty
	 * fetch leaves the previous values.
	 */
	private int currentImage = 0;
	
	private int currentSide = SIDE_FRONT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The chain has no null checks, so the activity's intent must carry the transaction as a
		// Serializable under EXTRA_TRANSACTION before this fragment is created.
		transaction = (AccountTransaction)getActivity().getIntent().getExtras().getSerializable(EXTRA_TRANSACTION);
		// A null image list gives a 0-by-2 grid; three images give a 3-by-2 grid, one row per
		// item.
		itemImages = new Bitmap[transaction.getImages() == null ? 0 : transaction.getImages().size()][DOCUMENT_SIDES];
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.account_transaction_detail_fragment, container, false);

		getActivity().setTitle(getString(R.string.transaction_details));
		
		checkImage = (ImageView)view.findViewById(R.id.check_image);
		
		if(transaction.getImages() != null && transaction.getImages().size() > 0 ) {
			// The first request is item 0, front side, because currentImage starts at 0 and
			// currentSide at SIDE_FRONT.
			requestCheckImage(currentImage, currentSide);
			
			checkImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(transaction.getImages() != null && transaction.getImages().size() > 0 ) {
						Intent intent = new Intent(GoDoughApp.getApp(), CheckImageFragmentActivity.class);
						intent.putExtra(AccountTransactionDetailFragment.EXTRA_TRANSACTION, transaction);
						// The full-image screen gets the whole transaction, not the bitmap shown
						// here.
						startActivityForResult(intent, 100);
					}
				}
			});
			
			TextView itemCount = (TextView)view.findViewById(R.id.item_count);
			itemCount.setText(Integer.toString(transaction.getImages().size()));
		} else {
			checkImage.setVisibility(View.GONE);
			view.findViewById(R.id.item_count_section).setVisibility(View.GONE);
			view.findViewById(R.id.item_count_divider).setVisibility(View.GONE);
		}
		
		// The reference is lowercased before comparing it with the not-available string, so the
		// match works only if that resource text is itself lowercase.
		if(TextUtils.isEmpty(transaction.getReferenceNumber()) || transaction.getReferenceNumber().toLowerCase().equals(getString(R.string.accounts_ref_num_not_available))) {
			view.findViewById(R.id.ref_num_section).setVisibility(View.GONE);
		} else {
			TextView refNum = (TextView)view.findViewById(R.id.ref_num);
			refNum.setText(transaction.getReferenceNumber());
		}
		
		TextView detail = (TextView)view.findViewById(R.id.transaction_detail);
		detail.setText(transaction.getDescription());
		
		TextView transactionDate = (TextView)view.findViewById(R.id.transaction_date);
		// The date string is built from the post date's epoch milliseconds.
		transactionDate.setText(DateUtils.getLocalizedDate(GoDoughApp.getApp(), transaction.getPostDate().getTimeInMillis()));
		
		TextView transactionAmount = (TextView)view.findViewById(R.id.transaction_amount);
		transactionAmount.setText(transaction.getAmountFormatted());
		// The amount's colour depends on both the amount and the credit flag; the running balance
		// below is coloured from its value alone.
		transactionAmount.setTextColor(FormatUtil.amountColor(transaction.getAmount(), transaction.isCredit()));
		
		TextView runningBalance = (TextView)view.findViewById(R.id.transaction_balance);
		runningBalance.setText(transaction.getRunningBalanceFormatted());
		runningBalance.setTextColor(FormatUtil.amountColor(transaction.getRunningBalance()));
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Restore the onSuccess / onError state post-orientation change
		if (task != null) {
			// A task that finished while the fragment was stopped has its stored result or error
			// delivered now; a task still running gets its loading dialog shown again.
			if (task.isCallbackComplete()) {
				if (task.hasError()) {
					task.getCallback().onError(task.getError());
				} else {
					task.getCallback().onSuccess(task.getResult());
				}
			} else {
				showLoadingDialog(getString(R.string.ellipse_requesting_image));
			}
		}
	}
	
	private void requestCheckImage(final int index, final int side) {
		// Cache hit: the stored bitmap is shown at once, with no dialog and no task.
		if(itemImages[index][side] != null) {
			setCheckImage(itemImages[index][side]);
		} else {
			showLoadingDialog(getString(R.string.ellipse_requesting_image));
			
			// The runnable given to the base callback reissues this same index and side through
			// requestCheckImage.
			CheckCallback callback = new CheckCallback(this, index, side, new AbstractActivity.SerializableRunnable() {
				@Override
				public void run() {
					requestCheckImage(index, side);
				}
			});
			
			// Only one task is held; a new request replaces the reference. The boolean is true for
			// the front side and false for the back.
			task = new GetTransactionImageTask(transaction.getImages().get(index).getId(), (side == SIDE_FRONT ? true : false), callback);
			task.execute();
		}
	}
	
	private class CheckCallback extends GoDoughTaskCallback<Bitmap> {

		int side;
		
		int index;
		
		public CheckCallback(Fragment fragment, int index, int side, AbstractActivity.SerializableRunnable callback) {
			super(fragment, callback);
			this.side = side;
			this.index = index;
		}

		@Override
		public boolean onError(GoDoughException e) {
			dismissLoadingDialog();
			// Cleared before the base class may start a new request, so onStart does not replay
			// this error once it has been shown.
			if (getActivity() != null)
				task = null;
			// The fallback dialog with the exception's message appears only when the base class
			// reports it did not handle the error; this method always reports the error as
			// handled.
			if (!super.onError(e)) {
				AbstractActivity activity = (AbstractActivity) getActivity();
				if (activity != null) {
					activity.showDialog(getString(R.string.dg_error_title),
										e.getMessage());
				}
			}
			return true;
		}

		@Override
		public void onProgressUpdate(Integer values) { }

		@Override
		public void onSuccess(Bitmap result) {
			// When detached, it returns before dismissing the dialog and leaves task non-null,
			// which is the condition onStart checks before replaying a finished task.
			if (getActivity() == null)
				return;
			
			dismissLoadingDialog();

			// A null bitmap is not cached, so a later request for this cell fetches again.
			if (result == null) {
				AbstractActivity activity = (AbstractActivity) getActivity();
				if (activity != null) {
					activity.showDialog(getString(R.string.dg_error_title),
										getString(R.string.empty_image));
				}
			} else {
				setCheckImage(result);
				
				itemImages[index][side] = result;
				currentImage = index;
				currentSide = side;
			}

			// Cleared on both the empty and the loaded path, so onStart will not replay this
			// result.
			task = null;
		}
	}
	
	/**
	 * Used both for cache hits and for freshly fetched bitmaps.
	 */
	public void setCheckImage(Bitmap bitmap) {
		checkImage.setImageBitmap(bitmap);
	}
}
