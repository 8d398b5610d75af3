/*
 * Declares an empty interface in the accounts package that has no methods.
 */
package com.telvatra.godough.core.accounts;

public interface AccountActionIconClicked {
}
