/*
 * Shows the check images of the transaction in the host intent: a list of its items, one ImageView
 * and front and back buttons. showImage records the chosen item and side and shows any cached
 * bitmap. Otherwise it starts a GetTransactionImageTask whose ImageCallback stores the result in
 * itemImages. The callback displays the bitmap only if that item and side are still the current
 * pick. A failed request can be retried through a runnable that calls showImage again.
 */
package com.telvatra.godough.core.accounts;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.model.AccountTransaction;
import com.telvatra.godough.core.tasks.GoDoughTaskCallback;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;

/**
 * Check images of a transaction: the user picks a check item from the list and switches between
 * its front and back. Downloaded sides are kept, so switching back needs no new request.
 */
public class CheckImageFragment extends GoDoughFragment {

	private static final long serialVersionUID = 1L;

	/**
	 * The side selects the second index of itemImages and the front flag of the request.
	 */
	private static final int SIDE_FRONT = 0;
	private static final int SIDE_BACK = 1;

	private AccountTransaction transaction;
	/**
	 * Indexed [item][side]; a slot is filled after a successful download.
	 */
	private Bitmap[][] itemImages;
	/**
	 * Kept in fields only, so a recreated view in the same instance reopens on the last item and
	 * side.
	 */
	private int currentImage = 0;
	private int currentSide = SIDE_FRONT;

	private ImageView checkImage;
	private Button frontButton;
	private Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transaction = (AccountTransaction) getActivity().getIntent()
				.getSerializableExtra(CheckImageFragmentActivity.EXTRA_TRANSACTION);
		// One row per image of the transaction, two sides each, all null until downloaded.
		itemImages = new Bitmap[transaction.getImages().size()][2];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.check_image_fragment, container, false);
		getActivity().setTitle(getString(R.string.check_images));

		checkImage = (ImageView) view.findViewById(R.id.check_image);
		frontButton = (Button) view.findViewById(R.id.btn_front);
		backButton = (Button) view.findViewById(R.id.btn_back);
		frontButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImage(currentImage, SIDE_FRONT);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImage(currentImage, SIDE_BACK);
			}
		});

		ListView items = (ListView) view.findViewById(R.id.check_list);
		// The adapter gets its own copy of the image list.
		items.setAdapter(new CheckImagesAdapter(getActivity(), R.layout.list_item_check_image,
				new ArrayList<>(transaction.getImages())));
		items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Picking an item always opens its front side.
				showImage(position, SIDE_FRONT);
			}
		});

		// Reapplies the stored pick, which also starts the first download when nothing is cached.
		showImage(currentImage, currentSide);
		return view;
	}

	private void showImage(final int index, final int side) {
		currentImage = index;
		currentSide = side;
		// The button of the side on screen is disabled.
		frontButton.setEnabled(side != SIDE_FRONT);
		backButton.setEnabled(side != SIDE_BACK);
		// A null slot clears the ImageView, so the previous pick's image does not stay on screen
		// while this one loads.
		checkImage.setImageBitmap(itemImages[index][side]);
		// Only a missing slot sends a request; each request carries its own index and side, so
		// several can run for different picks.
		if (itemImages[index][side] == null) {
			showLoadingDialog(getString(R.string.ellipse_requesting_image));
			// side == SIDE_FRONT turns the side into the task's front flag.
			new GetTransactionImageTask(transaction.getImages().get(index).getId(), side == SIDE_FRONT,
					new ImageCallback(index, side, new AbstractActivity.SerializableRunnable() {
						@Override
						public void run() {
							// The retry runs the same pick again, which requests it only if its
							// slot is still empty.
							showImage(index, side);
						}
					})).execute();
		}
	}

	private class ImageCallback extends GoDoughTaskCallback<Bitmap> {

		private final int index;
		private final int side;

		ImageCallback(int index, int side, AbstractActivity.SerializableRunnable retry) {
			super(CheckImageFragment.this, retry);
			this.index = index;
			this.side = side;
		}

		@Override
		public boolean onError(GoDoughException e) {
			dismissLoadingDialog();
			// When the base callback did not handle the error and the fragment is still attached,
			// a generic error dialog shows the message.
			if (!super.onError(e) && getActivity() != null) {
				((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), e.getMessage());
			}
			// Always reports the error as handled.
			return true;
		}

		@Override
		public void onProgressUpdate(Integer values) {
		}

		@Override
		public void onSuccess(Bitmap result) {
			// A result arriving after the fragment detached is dropped without being cached.
			if (getActivity() == null) {
				return;
			}
			dismissLoadingDialog();
			// A null result shows an error and leaves the slot empty, so picking this side again
			// sends a new request.
			if (result == null) {
				((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), getString(R.string.empty_image));
				return;
			}
			// Cached even if no longer on screen, so switching to it later needs no request.
			itemImages[index][side] = result;
			// A later pick may have replaced this one while it loaded.
			if (index == currentImage && side == currentSide) {
				checkImage.setImageBitmap(result);
			}
		}
	}
}
