package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.AbstractResponse;

/**
 * Whether the entered two-factor code was accepted; message says why not.
 */
public class TwoFactorCodeCheckResponse extends AbstractResponse {
}
