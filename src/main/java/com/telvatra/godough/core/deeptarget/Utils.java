package com.telvatra.godough.core.deeptarget;

public class Utils {
    private static int[][] adsizes = new int[][]{
            new int[]{320, 50},
            new int[]{360, 55},
            new int[]{375, 60},
            new int[]{414, 65}
    };

    public static int AD_WIDTH = 0;
    public static int AD_HEIGHT = 1;

    // Picks the largest ad size whose width fits in the given width, defaulting to the first one.
    public static int[] getAdSize(int screenWidth) {
        int[] adSize = adsizes[0];

        // For example, width 400 gives deltas 80, 40, 25 and -14, so 375x60 wins. Widths under 320
        // keep the first size.
        for (int[] size : adsizes) {
            int currentDelta = screenWidth - adSize[0];
            int delta = screenWidth - size[0];

            if (delta >= 0 && delta < currentDelta) {
                adSize = size;
            }
        }

        return adSize;
    }
}
