/*
 * Adds nothing to AbstractMobileApi; LogoutService instantiates it to call the inherited logout().
 */
package com.telvatra.godough.core.logout;

import com.telvatra.godough.services.mobileapi.AbstractMobileApi;

public class MobileApiLogout extends AbstractMobileApi {

}
