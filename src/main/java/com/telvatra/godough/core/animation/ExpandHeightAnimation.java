/*
 * Animates a view's layout height from its current value to a target height, setting the height on
 * each frame and requesting a new layout.
 */
package com.telvatra.godough.core.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandHeightAnimation extends Animation {
	private ViewGroup.MarginLayoutParams layoutParms;
	int startHeight;
	int endHeight;
	private View view;
	boolean done;

	public ExpandHeightAnimation(View view, int duration) {
		setDuration(duration);
		this.view = view;
		layoutParms = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		startHeight = layoutParms.height;
		// A start height of 0 targets minus the view's measured height (height 120 gives -120).
		// Any other start height targets 0.
		endHeight = (startHeight == 0) ? 0 - view.getHeight() : 0;
		view.setVisibility(View.VISIBLE);
	}
	
	public ExpandHeightAnimation(View view, int duration, int endHeight) {
		setDuration(duration);
		this.view = view;
		layoutParms = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		startHeight = layoutParms.height;
		this.endHeight = endHeight;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		super.applyTransformation(interpolatedTime, transformation);
		// Before the end, the height is interpolated; at a start of 0, a target of -120 and time
		// 0.5, it is 0 + (int)(-120 * 0.5) = -60.
		if (interpolatedTime < 1.0f) {
			layoutParms.height = startHeight + (int) ((endHeight - startHeight) * interpolatedTime);
			view.requestLayout();
		} else if (!done) {
			layoutParms.height = endHeight;
			view.requestLayout();
			done = true;
		}
	}
}
