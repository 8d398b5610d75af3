/*
 * Mutable holder that pairs a customer email string with an EmailUpdateStatus value. Both fields
 * start null and change only through the setters, which check neither value.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * GoDough Email Address (aka Customer Email) update status
 */
@AutoTestClass
public class EmailAddressData implements GoDoughType {

    private static final long serialVersionUID = 1L;
    private String customerEmail;
    /**
     * Stays null until setStatus is called; nothing here derives it from the email.
     */
    private EmailUpdateStatus status;

    public String getCustomerEmail() {
        return this.customerEmail;
    }

    public EmailUpdateStatus getStatus() {
        return this.status;
    }

    public void setCustomerEmail(String email) {
        this.customerEmail = email;
    }

    public void setStatus(EmailUpdateStatus status) {
        this.status = status;
    }
}
