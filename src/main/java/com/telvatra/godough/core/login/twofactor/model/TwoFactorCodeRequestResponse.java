package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.AbstractResponse;

/**
 * Whether a two-factor code was sent; message says why not.
 */
public class TwoFactorCodeRequestResponse extends AbstractResponse {
}
