package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Payload for adding a recipient. Unlike ZelleRecipient it has no id, order or image, and it
 * carries a requestToken.
 */
@AutoTestClass
public class ZelleRecipientAdd implements GoDoughType {
	private String firstName;
	private String lastName;
	private String key;
	private String type;
	private String requestToken;

	public ZelleRecipientAdd() {
	}
	
	/**
	 * All five parameters are Strings, so swapping two of them still compiles. Keep the order
	 * firstName, lastName, key, type, requestToken.
	 */
	public ZelleRecipientAdd(String firstName, String lastName, String key, String type, String requestToken) {
		super();
		this.firstName = firstName;
		this.lastName = lastName;
		this.key = key;
		this.type = type;
		this.requestToken = requestToken;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return the requestToken
	 */
	public String getRequestToken() {
		return requestToken;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @param requestToken the requestToken to set
	 */
	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
}
