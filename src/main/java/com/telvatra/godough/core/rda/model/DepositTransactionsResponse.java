/*
 * Holds a response's list of deposit transactions; the setter stores and the getter returns the
 * same list reference, so nothing is copied or checked for null.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class DepositTransactionsResponse implements GoDoughType
{
	private List<DepositTransaction> rdaTransactions;

	public List<DepositTransaction> getRdaTransactions()
	{
		return rdaTransactions;
	}

	public void setRdaTransactions(List<DepositTransaction> rdaTransactions)
	{
		this.rdaTransactions = rdaTransactions;
	}

}
