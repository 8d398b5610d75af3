/*
 * Contract for objects that supply a GoDoughAccount and accept an account adapter name.
 */
package com.telvatra.godough.core.model;

public interface GetAccountForAdapter {
	GoDoughAccount getAccountForAdapter();
	void setAccountAdapterName(String accountAdapterName);
}
