/*
 * Adds the recipient produced by an add operation to the fields inherited from ZellePostResponse.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class ZelleRecipientAddResponse extends ZellePostResponse implements GoDoughType {
	private ZelleRecipient recipient;
	
	/**
	 * @return the recipient
	 */
	public ZelleRecipient getRecipient() {
		return recipient;
	}
	/**
	 * @param recipient the recipient to set
	 */
	public void setRecipient(ZelleRecipient recipient) {
		this.recipient = recipient;
	}
}
