/*
 * Draws DOTS dots evenly across the view's width and makes one fully opaque at a time. One
 * Runnable advances the index, redraws and reposts itself every STEP_MILLIS, so the loop runs
 * until removed on detach.
 */
package com.telvatra.godough.core.zelle.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telvatra.godough.core.zelle.R;

import androidx.core.content.ContextCompat;

/**
 * A row of dots that light up one after the other while a payment is being sent. Nothing moves
 * until showNow() is called.
 */
public class DotProgressBar extends View {
    private static final int DOTS = 3;
    private static final long STEP_MILLIS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means not started; onDraw then draws nothing, so the view stays blank.
     */
    private int active = -1;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // From -1 this gives 0, then 1, 2, 0 and so on.
            active = (active + 1) % DOTS;
            invalidate();
            postDelayed(this, STEP_MILLIS);
        }
    };

    public DotProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.fiColorPrimary));
    }

    /** Starts the animation at once. */
    public void showNow() {
        // Removing first keeps repeated calls from stacking loops that would step faster.
        removeCallbacks(step);
        post(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (active < 0) {
            return;
        }
        // With width 300 and height 60: cell 100, radius min(100, 60) / 4 = 15, centres at x 50,
        // 150 and 250.
        float cell = getWidth() / (float) DOTS;
        float radius = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            paint.setAlpha(i == active ? 255 : 80);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
    }
}
