package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * A mobile phone carrier the user can pick for text messages.
 */
@AutoTestClass
public class Carrier implements GoDoughType {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
