/*
 * Shows the host card's allowed actions in an endless list and runs the tapped one in a background
 * task behind a loading dialog. The card is read from the hosting AbstractCardActivity both when
 * the list strategy is built and on each submit, so the fragment must sit in such an activity. A
 * successful status finishes the host; a null or failed status shows an error dialog. On an error
 * the loading dialog is dismissed and the base callback, which holds a runnable that resubmits the
 * same action, decides what happens.
 */
package com.telvatra.godough.core.cards;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.android.commons.adapter.JhaEndlessAdapter;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.cards.model.CardActionStatus;
import com.telvatra.godough.core.cards.model.CardActions.Action;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.error.GoDoughException;

/**
 * Lists the actions the server allows on the host's card (PUT /Cards); a tap performs one
 * (POST /Cards). Once done the host ends with RESULT_OK, so the card list reloads.
 */
public class CardActionsFragment extends GoDoughFragment implements AdapterView.OnItemClickListener {

	private static final long serialVersionUID = 1L;

	public static final String TAG = CardActionsFragment.class.getSimpleName();

	private JhaEndlessAdapter<Action> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.card_actions_fragment, container, false);
		ListView list = layout.findViewById(R.id.list);
		list.setEmptyView(layout.findViewById(android.R.id.empty));
		list.setOnItemClickListener(this);
		// The adapter is reused when the view is rebuilt, so the actions it already holds stay and
		// no new strategy is created.
		if (adapter == null) {
			adapter = new JhaEndlessAdapter<Action>(getActivity(), true,
					new CardActionsStrategy(((AbstractCardActivity) getActivity()).getCard(), this));
		}
		list.setAdapter(adapter);
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns Object, hence the cast; no header rows are added to this list, so the
		// position is the adapter's own index.
		submit((Action) adapter.getItem(position));
	}

	private void submit(final Action action) {
		showLoadingDialog(getString(R.string.card_ellipse_processing));
		// Running this resubmits the same action, which shows the loading dialog again and starts
		// a new task.
		AbstractActivity.SerializableRunnable retry = new AbstractActivity.SerializableRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				submit(action);
			}
		};
		new SubmitCardActionTask(action, ((AbstractCardActivity) getActivity()).getCard(),
				new GoDoughSubmitTaskCallback<CardActionStatus>(this, retry) {
					@Override
					public void onSuccess(CardActionStatus status) {
						dismissLoadingDialog();
						Activity activity = getActivity();
						// The task can finish after the fragment is detached; with no activity
						// there is nothing to close and nowhere to show a dialog.
						if (activity == null) {
							return;
						}
						// A null status counts as a failure and shows the generic failure text;
						// otherwise the server's message is shown.
						if (status != null && status.isSuccessful()) {
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						} else {
							((AbstractActivity) activity).showDialog(new DialogUtil.DialogParams(getString(R.string.dg_error_title),
									status == null ? getString(R.string.card_action_failed) : status.getMessage()));
						}
					}

					@Override
					public boolean onError(GoDoughException e) {
						// Dismissed on every error before the base handler runs; its return value
						// is passed on unchanged.
						dismissLoadingDialog();
						return super.onError(e);
					}

					// Progress is ignored: the loading dialog has no progress to show.
					@Override
					public void onProgressUpdate(Integer progress) {
					}
				}).execute();
	}
}
