/*
 * Maps a ServiceType to the fully qualified class name that callers pass to Intent.setClassName to
 * start that service.
 */
package com.telvatra.godough.core.service.model;

import com.telvatra.godough.core.service.AbstractGoDoughIntentService;

public class ServiceConfig {

    public enum ServiceType {PASSWORDCHANGE, MFA, TFA, RDAREGISTRATIONCHECK, LOGOUT};


    /**
     * PASSWORDCHANGE and MFA use the names held on AbstractGoDoughIntentService, while
     * RDAREGISTRATIONCHECK and LOGOUT use literals. TFA has no case and, like any unmatched value,
     * gets an empty string.
     */
    public static String getServiceName(ServiceType serviceType) {
        String tempServiceName;
        switch (serviceType) {
            case PASSWORDCHANGE:
                tempServiceName = AbstractGoDoughIntentService.PASSWORD_SERVICE;
                break;
            case MFA:
                tempServiceName = AbstractGoDoughIntentService.MFA_SERVICE;
                break;
            case RDAREGISTRATIONCHECK:
                tempServiceName = "com.telvatra.godough.core.rda.service.RDARegistrationCheckService";
                break;
            case LOGOUT:
                tempServiceName = "com.telvatra.godough.core.logout.service.LogoutService";
                break;
            default:
                tempServiceName = "";
        }
        return tempServiceName;
    }
}
