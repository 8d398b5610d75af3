/*
 * Holds a response's list of deposit accounts through a plain getter and setter that store and
 * return the list reference as given.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class DepositAccountResponse implements GoDoughType
{
	private List<DepositAccount> rdaAccounts;

	public List<DepositAccount> getRdaAccounts()
	{
		return rdaAccounts;
	}
	
	public void setRdaAccounts(List<DepositAccount> rdaAccounts)
	{
		this.rdaAccounts = rdaAccounts;
	}
}
