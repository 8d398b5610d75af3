package com.telvatra.godough.core.geezeo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * On the first page only, touches in the upper half of the pager go to the page content instead of
 * swiping tabs.
 */
public class GeezeoViewPager extends ViewPager {

	public GeezeoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// On the first page, leave touches in the upper half to the page content instead of swiping
		if (getCurrentItem() == 0 && ev.getY() < getMeasuredHeight()/2) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Same rule as interception. With a measured height of 800, touches with y below 400 are
		// ignored on page 0.
		if (getCurrentItem() == 0 && ev.getY() < getMeasuredHeight()/2) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

}
