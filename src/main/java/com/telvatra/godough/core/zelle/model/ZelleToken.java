package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Locale;

@AutoTestClass
public class ZelleToken implements GoDoughType {

	/**
	 * Same constants and names as ZelleRecipient.RecipientType. toString and getTypeName both
	 * return "Email" or "Phone".
	 */
	public enum TokenType {
		EMAIL("Email"),
		PHONE("Phone");
		private String typeName;

		TokenType(String typeName) {
			this.typeName = typeName;
		}

		public String getTypeName() {
			return typeName;
		}

		@Override
		public String toString() {
			String name = name();
			// Locale.US keeps the lowercasing fixed across device locales, so EMAIL always becomes
			// "Email".
			return name.substring(0, 1) + name.substring(1).toLowerCase(Locale.US);
		}
	}

	/**
	 * The field name starts with a capital letter; the accessors are still getId and setId.
	 */
	private String Id;
	/**
	 * Stored as plain text, not as TokenType.
	 */
	private String type;
	private String accountId;
	private String key;
	/**
	 * A boxed Boolean, so it is null when never set. Unboxing a null into a boolean throws
	 * NullPointerException, so check for null before using it in a condition.
	 */
	private Boolean isDefault;
	private String requestToken;
	private String securityCode;

	/**
	 * @return the accountId
	 */
	public String getAccountId() {
		return accountId;
	}

	/**
	 * @return the iD
	 */
	public String getId() {
		return Id;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the requestToken
	 */
	public String getRequestToken() {
		return requestToken;
	}

	/**
	 * @return the securityCode
	 */
	public String getSecurityCode() {
		return securityCode;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the isDefault
	 */
	public Boolean isDefault() {
		return isDefault;
	}

	/**
	 * @param accountId the accountId to set
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * @param isDefault the isDefault to set
	 */
	public void setDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * @param iD the iD to set
	 */
	public void setId(String iD) {
		Id = iD;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @param requestToken the requestToken to set
	 */
	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	/**
	 * @param securityCode the securityCode to set
	 */
	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
}
