/*
 * A GoDoughStatus that adds a success flag to the message the base class takes. The flag is set at
 * construction and can be changed later.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughStatus;

@AutoTestClass
public class P2PAddPayeeStatus extends GoDoughStatus {
	private static final long serialVersionUID = 1L;
	private boolean wasSuccessful;

	public P2PAddPayeeStatus(String message, boolean wasSuccessfull){
		super(message);
		this.wasSuccessful = wasSuccessfull;

	}


	public boolean getWasSuccessful() {
		return wasSuccessful;
	}


	public void setWasSuccessful(boolean wasSuccessful) {
		this.wasSuccessful = wasSuccessful;
	}

}
