package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class ZelleUserAvailableAlias implements GoDoughType {
	private String name;
	private int paymentCount;
	private boolean addNew;
	
	/**
	 * An ordinary entry: addNew is false. paymentCount has no setter, so the value given here is
	 * final.
	 */
	public ZelleUserAvailableAlias(String name, int paymentCount) {
		this.name = name;
		this.paymentCount = paymentCount;
		this.addNew = false;
	}
	
	/**
	 * Builds the add-new entry: addNew is always true, name stays null and paymentCount stays 0.
	 */
	public ZelleUserAvailableAlias(boolean type) {
		this.addNew = true;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the paymentCount
	 */
	public int getPaymentCount() {
		return paymentCount;
	}
	
	/**
	 * @return the addNew
	 */
	public boolean isAddNew() {
		return addNew;
	}
	
	/**
	 * @param isAddNew the addNew to set
	 */
	public void setAddNew(boolean isAddNew) {
		this.addNew = isAddNew;
	}
	
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
}
