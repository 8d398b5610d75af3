/*
 * Callback interface that hands over a loaded Bitmap together with an int id.
 */
package com.telvatra.godough.core.rda;

import android.graphics.Bitmap;

public interface OnImageLoaded {
  void imageLoaded(Bitmap bitmap, int id);
}
