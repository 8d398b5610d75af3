/*
 * Builds the confirmation screen in code as a padded vertical column wrapped in a scroll view. The
 * column holds an optional title, the subclass's content view and up to two buttons. The button
 * texts and actions come from the host GoDoughTransactionActivity. The primary button starts
 * another transaction and the secondary one closes the screen. The secondary button gets the
 * action color only when it stands alone.
 */
package com.telvatra.godough.core;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.telvatra.godough.core.widgets.ActionButton;

/**
 * Confirmation screen of a GoDoughTransactionActivity: title, the view from getConfirmationView()
 * and the activity's buttons (primary = another transaction, secondary = done).
 */
public abstract class AbstractConfirmationFragment extends GoDoughFragment {

	/**
	 * Null leaves the title out; it is read only in onCreateView, so it must be set before the
	 * view is created.
	 */
	private String confirmationTitle;

	/**
	 * May return null, in which case only the title and buttons are shown.
	 */
	public abstract View getConfirmationView();

	public void setConfirmationTitle(String title) {
		confirmationTitle = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a GoDoughTransactionActivity or the cast throws; its button texts are
		// read once here, when the view is built.
		final GoDoughTransactionActivity act = (GoDoughTransactionActivity) getActivity();
		LinearLayout layout = new LinearLayout(act);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16 dp converted to pixels for the current density, e.g. 32 px at density 2.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		layout.setPadding(padding, padding, padding, padding);
		if (confirmationTitle != null) {
			TextView title = new TextView(act);
			TextViewCompat.setTextAppearance(title, android.R.style.TextAppearance_Large);
			title.setText(confirmationTitle);
			layout.addView(title);
		}
		View content = getConfirmationView();
		if (content != null) {
			layout.addView(content);
		}
		if (act.getPrimaryButtonText() != null) {
			addButton(layout, act.getPrimaryButtonText(), true).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.startAnotherTransaction();
				}
			});
		}
		if (act.getSecondaryButtonText() != null) {
			// Colored only when there is no primary button, so at most one button carries the
			// action color.
			addButton(layout, act.getSecondaryButtonText(), act.getPrimaryButtonText() == null)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							act.actionButtonClickHandler();
						}
					});
		}
		// Scrolling keeps long content and the buttons reachable on small screens.
		ScrollView scroll = new ScrollView(act);
		scroll.addView(layout);
		return scroll;
	}

	/**
	 * Appends a full-width button to the end of the column, so buttons appear in the order they
	 * are added.
	 */
	private ActionButton addButton(LinearLayout layout, String text, boolean themed) {
		ActionButton button = new ActionButton(getActivity());
		button.setText(text);
		if (themed) {
			button.setButtonActionColor();
		}
		layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}
}
