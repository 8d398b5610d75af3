/*
 * Task that submits a wire with the PIN it holds, calling MobileApiWires in its background step.
 */
package com.telvatra.godough.core.wires;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.wires.model.Wire;

public class SubmitWireTask extends AbstractSubmitTask<Wire>
{
  private String pin;

  public SubmitWireTask(Wire wire, String pin, Callback<Wire> callback)
  {
    super(wire, callback);
    this.pin = pin;
  }

  @Override
  protected Wire performInBackground(Void... params)
  {
    // submitWire returns the instance it is given, now carrying its response status.
    mResult = new MobileApiWires().submitWire(mResult, pin);
    return mResult;
  }
}
