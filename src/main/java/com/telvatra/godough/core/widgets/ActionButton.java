/*
 * Button that wraps every click listener in an AnalyticsOnClickListener tagged with the button's
 * label, and can apply a themed look. When the buttonThemed attribute is true, it picks a text
 * colour from the primary colour's brightness, sets a selector background, a 60dp minimum height,
 * 19sp text and no all-caps. Otherwise it makes the background transparent. Attributes are read
 * only when an AttributeSet is given, so a button built in code stays unthemed.
 */
package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.telvatra.godough.analytics.utilties.AnalyticsOnClickListener;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

public class ActionButton extends Button {

    private View.OnClickListener lsn;
    private boolean isThemed;
    private boolean ignoreDefaultMinHeight = false;

    public ActionButton(Context context) {
        super(context);
        initButton(context, null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButton(context, attrs);
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initButton(context, attrs);
    }

    /**
     * Recycling the TypedArray only after updateTheme is fine, because both attribute values have
     * already been copied into fields.
     */
    private void initButton(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray appearance = context.obtainStyledAttributes(attrs, R.styleable.ActionButton);
            isThemed = appearance.getBoolean(R.styleable.ActionButton_buttonThemed, false);
            ignoreDefaultMinHeight = appearance.getBoolean(R.styleable.ActionButton_ignoreDefaultMinHeight, false);
            updateTheme();
            appearance.recycle();
        }
        if(!isInEditMode()) {
            if (lsn != null) {
                setOnClickListener(lsn);
            }
            // Passing isEnabled() back into setEnabled reapplies the current state through any
            // override of setEnabled.
            setEnabled(isEnabled());
            setFocusable(true);
        }
    }




    /**
     * Uses the weighted sum 0.299R + 0.587G + 0.114B. For example, pure blue (0, 0, 255) gives
     * about 29, which is below 187, so the themed text colours are used; white gives 255 and keeps
     * the current text colour. The background is set either way.
     */
    public void setButtonActionColor() {
        // Use the themed text colour when the primary colour's perceived brightness is low
        if (((Color.red(ContextCompat.getColor(getContext(), R.color.fiColorPrimary)) * 0.299) + (Color.green(ContextCompat.getColor(getContext(), R.color.fiColorPrimary)) * 0.587) + (Color.blue(ContextCompat.getColor(getContext(), R.color.fiColorPrimary)) * 0.114)) < 187) {
            setTextColor(ContextCompat.getColorStateList(GoDoughApp.getApp(), R.color.btn_themed_text));

        }
        setBackground(ContextCompat.getDrawable(GoDoughApp.getApp(), R.drawable.btn_themed_selector));

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The wrapper captures the label text at the time of this call, so a later change to the
        // text does not change the recorded label.
        lsn = new AnalyticsOnClickListener(l, this.getText().toString());
        super.setOnClickListener(lsn);
    }

    public void updateTheme(){
        if(isThemed&&!isInEditMode()){
            setButtonActionColor();
            // Converts 60dp to pixels with the current display density; the value is only applied
            // when ignoreDefaultMinHeight is false.
            int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.getResources().getDisplayMetrics());
            if(!ignoreDefaultMinHeight){
                setMinimumHeight(minHeight);
            }
            setAllCaps(false);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }
}
