/*
 * Payee with a postal address: five address strings added to the shared payee fields and reachable
 * through the same bit-key dispatch. Its accessors are private, so keyed access is the only way in
 * from outside. The get and set switches handle the five address keys and defer everything else to
 * AbstractPayee. PayeeBusiness and PayeeByElectronic extend this class, widen the mask again and
 * defer to these switches in the same way.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeByCheck extends AbstractPayee {
    private String payeeAddress1;
    private String payeeAddress2;
    private String payeeCity;
    private String payeePostalCode;
    private String payeeStateCode;

    /**
     * These private accessors are called only from the keyed switches below.
     */
    private String getPayeeAddress1() {
        return payeeAddress1;
    }

    private String getPayeeAddress2() {
        return payeeAddress2;
    }

    private String getPayeeCity() {
        return payeeCity;
    }

    private String getPayeePostalCode() {
        return payeePostalCode;
    }

    private String getPayeeStateCode() {
        return payeeStateCode;
    }

    private void setPayeeAddress1(String payeeAddress1) {
        this.payeeAddress1 = payeeAddress1;
    }

    private void setPayeeAddress2(String payeeAddress2) {
        this.payeeAddress2 = payeeAddress2;
    }

    private void setPayeeCity(String payeeCity) {
        this.payeeCity = payeeCity;
    }

    private void setPayeePostalCode(String payeePostalCode) {
        this.payeePostalCode = payeePostalCode;
    }

    private void setPayeeStateCode(String payeeStateCode) {
        this.payeeStateCode = payeeStateCode;
    }

    /**
     * @return List of supported payee fields.
     */
    @Override
    public int getFieldsList() {
        // Adds 128+256+512+1024+2048 = 3968 to the 393319 inherited from AbstractPayee, giving
        // 397287.
        return super.getFieldsList()
                | PayeeFieldMap.PAYEE_ADDRESS_1
                | PayeeFieldMap.PAYEE_ADDRESS_2
                | PayeeFieldMap.PAYEE_CITY
                | PayeeFieldMap.PAYEE_STATE
                | PayeeFieldMap.PAYEE_POSTAL_CODE;
    }

    /**
     * @return String value of the payee type
     */
    @Override
    public String getPayeeType() {
        // This string is a key in PayeeFieldMap's payeeMethodStrings and payeeMethodLabels maps.
        return PayeeFieldMap.PAYEE_TYPE_STR_CHECK;
    }

    /**
     * Default method to get payee field value. It is preferred
     * to leverage specific getter methods and avoid using
     * default implementation.
     */
    @Override
    public Object getValueForKey(int payeeInfo) {
        switch (payeeInfo) {
            case PayeeFieldMap.PAYEE_ADDRESS_1:
                return getPayeeAddress1();
            case PayeeFieldMap.PAYEE_ADDRESS_2:
                return getPayeeAddress2();
            case PayeeFieldMap.PAYEE_CITY:
                return getPayeeCity();
            case PayeeFieldMap.PAYEE_STATE:
                // The PAYEE_STATE key reads the stored state code.
                return getPayeeStateCode();
            case PayeeFieldMap.PAYEE_POSTAL_CODE:
                return getPayeePostalCode();
            default:
                // Unmatched keys go up to the shared payee fields and then on to the pay-from
                // info.
                return super.getValueForKey(payeeInfo);
        }
    }

    /**
     * Default method to set payee field value. It is preferred
     * to leverage specific setter methods and avoid using
     * default implementation.
     */
    @Override
    public boolean setValueForKey(int payeeInfo, Object value) {
        switch (payeeInfo) {
            case PayeeFieldMap.PAYEE_ADDRESS_1:
                // A non-String value throws ClassCastException here, before anything is stored.
                setPayeeAddress1((String) value);
                return true;
            case PayeeFieldMap.PAYEE_ADDRESS_2:
                setPayeeAddress2((String) value);
                return true;
            case PayeeFieldMap.PAYEE_CITY:
                setPayeeCity((String) value);
                return true;
            case PayeeFieldMap.PAYEE_STATE:
                setPayeeStateCode((String) value);
                return true;
            case PayeeFieldMap.PAYEE_POSTAL_CODE:
                setPayeePostalCode((String) value);
                return true;
            default:
                // Base and pay-from keys are deferred, and the returned flag is whatever the
                // parent chain reports.
                return super.setValueForKey(payeeInfo, value);
        }
    }
}
