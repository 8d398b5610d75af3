package com.telvatra.godough.services.mobileapi.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * A per-session token from the Mobile API that every POST and PUT body carries.
 */
public class RequestToken implements GoDoughType {

    private String requestToken;

    public String getRequestToken() {
        return requestToken;
    }
}
