/*
 * Lets a caller make an implementer, such as WiresFragment, reload its list.
 */
package com.telvatra.godough.core.wires;

public interface OnReloadListener
{
  public void onActivityTriggerReload();
}
