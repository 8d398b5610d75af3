/*
 * Plain holder for a contact's address: street line, city, postal code, state code and a
 * ready-made formatted address string. It has public accessors and no validation or derivation
 * between the fields.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PayeeContactsAddress implements GoDoughType {
    private String payeeAddress1;
    private String payeeCity;
    /**
     * Stored separately; nothing here builds it from the other four fields or keeps it in step
     * with them.
     */
    private String payeeFormattedAddress;
    private String payeePostalCode;
    private String payeeStateCode;

    public PayeeContactsAddress() {
    }

    /**
     * The argument order is address line, city, formatted address, postal code, state code. All
     * five are Strings, so swapped arguments still compile and are silently stored in the wrong
     * fields.
     */
    public PayeeContactsAddress(String payeeAddress1, String payeeCity, String payeeFormattedAddress,
                                String payeePostalCode, String payeeStateCode) {
        this.payeeAddress1 = payeeAddress1;
        this.payeeCity = payeeCity;
        this.payeeFormattedAddress = payeeFormattedAddress;
        this.payeePostalCode = payeePostalCode;
        this.payeeStateCode = payeeStateCode;
    }

    public String getPayeeAddress1() {
        return payeeAddress1;
    }

    public String getPayeeCity() {
        return payeeCity;
    }

    public String getPayeeFormattedAddress() {
        return payeeFormattedAddress;
    }

    public String getPayeePostalCode() {
        return payeePostalCode;
    }

    public String getPayeeStateCode() {
        return payeeStateCode;
    }

    public void setPayeeAddress1(String payeeAddress1) {
        this.payeeAddress1 = payeeAddress1;
    }

    public void setPayeeCity(String payeeCity) {
        this.payeeCity = payeeCity;
    }

    public void setPayeeFormattedAddress(String payeeFormattedAddress) {
        this.payeeFormattedAddress = payeeFormattedAddress;
    }

    public void setPayeePostalCode(String payeePostalCode) {
        this.payeePostalCode = payeePostalCode;
    }

    public void setPayeeStateCode(String payeeStateCode) {
        this.payeeStateCode = payeeStateCode;
    }
}
