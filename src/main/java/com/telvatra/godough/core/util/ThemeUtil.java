/*
 * Provides small view helpers: enabling or disabling several views at once, recoloring the color
 * layer of a layered background with the app's main color, and dimming a TextView's text and hint
 * through alpha.
 */
package com.telvatra.godough.core.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import com.telvatra.godough.core.R;

public class ThemeUtil {

    public ThemeUtil() {

    }

    public static void resetTheme() {

    }

    /**
     * Enabled, focusable and clickable are set together, so a disabled view neither takes focus
     * nor gets clicks; with no views passed, nothing happens.
     */
    public static void toggleViewState(boolean enable, View... views) {
        for (View v : views) {
            v.setEnabled(enable);
            v.setFocusable(enable);
            v.setClickable(enable);
        }
    }

    public static void updateAppBackgroundColorTile(View v) {

        Drawable d = v.getBackground();
        // Backgrounds that are not layer drawables are left unchanged.
        if (d instanceof LayerDrawable) {
            updateAppBackgroundDrawable((LayerDrawable) d,
                    v.getContext().getResources().getColor(getMainColor()));
        }
    }

    private static void updateAppBackgroundDrawable(LayerDrawable d) {

        int color = getMainColor();

        updateAppBackgroundDrawable(d, color);
    }

    private static void updateAppBackgroundDrawable(LayerDrawable d, int color) {
        ColorDrawable colorDraw = new ColorDrawable(color);
        d.setDrawableByLayerId(R.id.color_layer, colorDraw);
    }

    /**
     * Returns a color resource ID, not a color value; callers resolve it through
     * Resources.getColor, as the tile update does.
     */
    public static int getMainColor() {
        return R.color.fiColorPrimary;
    }

    public static void setTextViewOpacity(TextView tv, boolean enabled) {
        String alpha = "21";
        String alpha2 = "41";
        String alpha3 = "61";
        String alpha4 = "ff";

        // The strings are parsed as hexadecimal, so "41" gives 65 and "ff" gives 255 on the 0 to
        // 255 alpha scale.
        int opacity = Integer.parseInt(alpha, 16);
        int opacity2 = Integer.parseInt(alpha2, 16);
        int opacity3 = Integer.parseInt(alpha3, 16);
        int opacity4 = Integer.parseInt(alpha4, 16);

        if (!enabled) {
            tv.setTextColor(tv.getTextColors().withAlpha(opacity2));
            tv.setHintTextColor(tv.getHintTextColors().withAlpha(opacity2));
        } else {
            tv.setHintTextColor(tv.getHintTextColors().withAlpha(opacity3));
            tv.setTextColor(tv.getTextColors().withAlpha(opacity4));
        }
    }
}
