/*
 * Result of a P2P payment attempt: a message from the base status plus a redirect target, a
 * blocked flag and a paid flag. Each constructor sets at most one extra field. The others keep
 * their defaults of null or false until a setter changes them.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughStatus;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class P2PPaymentStatus extends GoDoughStatus implements GoDoughType {
	private static final long serialVersionUID = 1L;
	private Redirect redirect;
	private boolean isBlocked;
	private boolean wasPersonPaid;

	/**
	 * MFA and SPLASH are the only redirect values. A null redirect means none was set.
	 */
	public enum Redirect {

		MFA,
		SPLASH
	}

	public P2PPaymentStatus(String message) {
		super(message);
	}

	public P2PPaymentStatus(String message, Redirect redirect) {
		super(message);
		this.redirect = redirect;
	}

	public P2PPaymentStatus(String message, boolean isBlocked) {
		super(message);
		this.isBlocked = isBlocked;
	}

	public Redirect getRedirect() {
		return redirect;
	}

	public boolean isBlocked() {
		return isBlocked;
	}

	/**
	 * No constructor sets wasPersonPaid, so it reads false until setWasPersonPaid is called.
	 */
	public boolean isWasPersonPaid() {
		return wasPersonPaid;
	}

	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public void setRedirect(Redirect redirect) {
		this.redirect = redirect;
	}

	public void setWasPersonPaid(boolean wasPersonPaid) {
		this.wasPersonPaid = wasPersonPaid;
	}
}
