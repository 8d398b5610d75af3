package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class ZelleUnregisteredToken implements GoDoughType {
	private String id;
	private String type;
	private String key;
	/**
	 * Boxed Integer counts: null means no value was set, which is not the same as 0. Unboxing a
	 * null throws NullPointerException.
	 */
	private Integer pendingPaymentCount;
	/**
	 * Capitalised field name; the accessors still use the usual getPendingPaymentRequestCount and
	 * setPendingPaymentRequestCount.
	 */
	private Integer PendingPaymentRequestCount;
	
	/**
	 * @return the PendingPaymentRequestCount
	 */
	public Integer getPendingPaymentRequestCount() {
		return PendingPaymentRequestCount;
	}
	
	public String getId() {
		return id;
	}
	
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * @return the pendingPaymentCount
	 */
	public Integer getPendingPaymentCount() {
		return pendingPaymentCount;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * @param pendingPaymentCount the pendingPaymentCount to set
	 */
	public void setPendingPaymentCount(Integer pendingPaymentCount) {
		this.pendingPaymentCount = pendingPaymentCount;
	}
	
	/**
	 * @param pendingPaymentRequestCount the pendingPaymentRequestCount to set
	 */
	public void setPendingPaymentRequestCount(Integer pendingPaymentRequestCount) {
		PendingPaymentRequestCount = pendingPaymentRequestCount;
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
}
