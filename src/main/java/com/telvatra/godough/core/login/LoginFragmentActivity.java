package com.telvatra.godough.core.login;

/**
 * The login launch page: the traditional flavour of the login screen.
 */
public class LoginFragmentActivity extends AbstractLoginFragmentActivity {
}
