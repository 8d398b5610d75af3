package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * What the self-enrollment screens offer: the carriers to choose from.
 */
@AutoTestClass
public class SelfEnrollmentData implements GoDoughType {

    private static final long serialVersionUID = 1L;

    private List<Carrier> carriers;

    public List<Carrier> getCarriers() {
        return carriers;
    }
}
