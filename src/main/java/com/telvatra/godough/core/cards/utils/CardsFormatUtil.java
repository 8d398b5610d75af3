/*
 * Builds the enabled and disabled colours for card controls. The enabled colour comes from the
 * caller, or is the primary text colour. The disabled colour is always the primary text colour
 * passed through FormatUtil.tintColor with 25, so a disabled checkbox and disabled text get the
 * same shade.
 */
package com.telvatra.godough.core.cards.utils;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.telvatra.godough.core.cards.R;
import com.telvatra.godough.core.util.FormatUtil;

public class CardsFormatUtil {

    public static ColorStateList getCheckBoxColorList(@ColorRes int color, Context context) {
        // ColorStateList takes the first row that matches, so the enabled row is tried first and
        // the negated row covers every view that is not enabled.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        int[] colors = new int[]{
                ContextCompat.getColor(context, color),
                FormatUtil.tintColor(ContextCompat.getColor(context,R.color.primaryText), 25)
        };
        return new ColorStateList(states, colors);
    }

    public static int getTextColor(boolean isEnabled, Context context) {
        int disabledColor = FormatUtil.tintColor(ContextCompat.getColor(context,R.color.primaryText), 25);
        return isEnabled ? ContextCompat.getColor(context,R.color.primaryText) : disabledColor;
    }
}
