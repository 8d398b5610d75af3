/*
 * Single-method callback interface, updateCheckImage, which receives an int id.
 */
package com.telvatra.godough.core.rda;

public interface OnImageRotationComplete {
  void updateCheckImage(int id);
}
