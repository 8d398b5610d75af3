package com.telvatra.godough.core.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.DeviceDetails;
import com.telvatra.godough.core.model.GoDoughType;

public class SystemUtils implements GoDoughType {
    public static final int SCREEN_HEIGHT = 0;
    public static final int SCREEN_WIDTH = 1;
    public static final int SCREEN_DENSITY = 2;

    /**
     * Returns the screen height and width in pixels together with the display density.
     * @return DeviceDetails holding the height, width and density of the default display.
     */
    public static DeviceDetails getScreenSize() {
        // Height and width follow the current orientation, so they swap on rotation. Density comes
        // from the app resources, not from this Display.
        WindowManager wm = (WindowManager) GoDoughApp.getApp().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float screenDensity = GoDoughApp.getApp().getResources().getDisplayMetrics().density;

        return new DeviceDetails(metrics.heightPixels, metrics.widthPixels, screenDensity);
    }
}
