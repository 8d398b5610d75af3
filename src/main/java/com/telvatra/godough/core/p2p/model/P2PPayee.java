/*
 * A payee for person-to-person payments, adding email, keyword, message and an add-payee status to
 * the base payee's id and names. Two payees are equal only when both have non-null ids that match,
 * whatever their other fields hold.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughPayee;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class P2PPayee extends GoDoughPayee implements GoDoughType {
	private P2PAddPayeeStatus addPayeeStatus;
	private String email;
	private String keyword;
	private String message;

	public P2PPayee() {
		super();
	}

	public P2PPayee(String id, String firstName, String lastName) {
		super(id, firstName, lastName);
	}

	/**
	 * The keyword goes through setKeyword while the email is assigned directly; both end up in
	 * plain fields.
	 */
	public P2PPayee(String id, String firstName, String lastName, String email, String keyword) {
		super(id, firstName, lastName);
		setKeyword(keyword);
		this.email = email;
	}

	/**
	 * Equality rests on ids alone. Two payees with id "7" but different emails compare equal. A
	 * payee with a null id equals nothing, not even itself. Passing a non-P2PPayee throws
	 * ClassCastException at the cast.
	 */
	@Override
	public boolean equals(Object object) {
		P2PPayee other = (P2PPayee) object;

		if ((other == null) || (getId() == null) || (other.getId() == null)) {
			return false;
		}
		return (other.getId().equals(getId()));
	}

	public P2PAddPayeeStatus getAddPayeeStatus() {
		return addPayeeStatus;
	}

	public String getEmail() {
		return email;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getMessage() {
		return message;
	}

	public void setAddPayeeStatus(P2PAddPayeeStatus addPayeeStatus) {
		this.addPayeeStatus = addPayeeStatus;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
