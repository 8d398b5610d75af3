/*
 * Single-method callback for cancelling terms, passing one boolean flag.
 */
package com.telvatra.godough.core.login;

public interface OnCancelTerms {
	void cancelTerms(boolean tf);
}
