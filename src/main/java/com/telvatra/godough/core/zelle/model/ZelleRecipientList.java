/*
 * Wraps a list of recipients so it can be passed as a single GoDoughType value.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

@AutoTestClass
public class ZelleRecipientList implements GoDoughType {
	private ArrayList<ZelleRecipient> zelleRecipients;
	
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getZelleRecipients; setZelleRecipients replaces it the same way.
	 */
	public ZelleRecipientList(ArrayList<ZelleRecipient> zelleRecipients) {
		this.zelleRecipients = zelleRecipients;
	}

	/**
	 * @return the zelleRecipients 
	 */
	public ArrayList<ZelleRecipient> getZelleRecipients() {
		return zelleRecipients;
	}

	/**
	 * @param zelleRecipients the zelleRecipients to set
	 */
	public void setZelleRecipients(ArrayList<ZelleRecipient> zelleRecipients) {
		this.zelleRecipients = zelleRecipients;
	}
}
