package com.telvatra.godough.core.payments.model;

/**
 * Electronic payee. It inherits the check payee's address fields and adds the routing and account
 * details of the payee's institution.
 */
public class PayeeByElectronic extends PayeeByCheck {
    private String payeeFiRoutingNumber;
    private String payeeFiAccountNumber;
    private String PayeeFiAccountType;

    private String getPayeeAccountNumber() {
        return payeeFiAccountNumber;
    }

    private String getPayeeAccountType() {
        return PayeeFiAccountType;
    }

    private String getPayeeRoutingNumber() {
        return payeeFiRoutingNumber;
    }

    private void setPayeeAccountNumber(String payeeAccountNumber) {
        payeeFiAccountNumber = payeeAccountNumber;
    }

    private void setPayeeAccountType(String accountType) {
        PayeeFiAccountType = accountType;
    }

    private void setPayeeRoutingNumber(String payeeRoutingNumber) {
        payeeFiRoutingNumber = payeeRoutingNumber;
    }

    /**
     * @return List of supported payee fields.
     */
    @Override
    public int getFieldsList() {
        // Adds bits 13 to 15: 8192+16384+32768 = 57344.
        return super.getFieldsList()
                | PayeeFieldMap.PAYEE_ROUTING_NUMBER
                | PayeeFieldMap.PAYEE_ACCOUNT_NUMBER
                | PayeeFieldMap.PAYEE_ACCOUNT_TYPE;
    }

    /**
     * @return String value for payee type
     */
    @Override
    public String getPayeeType() {
        return PayeeFieldMap.PAYEE_TYPE_STR_ELECTRONIC;
    }

    /**
     * Default method to get payee field value. It is preferred
     * to leverage specific getter methods and avoid using
     * default implementation.
     */
    @Override
    public Object getValueForKey(int payeeInfo) {
        switch (payeeInfo) {
            // PAYEE_ACCOUNT_NUMBER is a separate key from PAYEE_CUSTOMER_ACCOUNT_NUMBER, which
            // PayeeBusiness uses.
            case PayeeFieldMap.PAYEE_ACCOUNT_NUMBER:
                return getPayeeAccountNumber();
            case PayeeFieldMap.PAYEE_ACCOUNT_TYPE:
                return getPayeeAccountType();
            case PayeeFieldMap.PAYEE_ROUTING_NUMBER:
                return getPayeeRoutingNumber();
            default:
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
            case PayeeFieldMap.PAYEE_ACCOUNT_NUMBER:
                setPayeeAccountNumber((String) value);
                return true;
            case PayeeFieldMap.PAYEE_ACCOUNT_TYPE:
                // Stored as given. The "S" and "D" codes in PayeeFieldMap are not checked here.
                setPayeeAccountType((String) value);
                return true;
            case PayeeFieldMap.PAYEE_ROUTING_NUMBER:
                setPayeeRoutingNumber((String) value);
                return true;
            default:
                return super.setValueForKey(payeeInfo, value);
        }
    }
}
