package com.telvatra.godough.core.payments.model;

/**
 * Company payee. It extends PayeeByCheck, so it also carries the address fields.
 */
public class PayeeBusiness extends PayeeByCheck {
    private String accountNumber;
    private String accountHolderName;

    /**
     * Private, so the account number is reachable only through the PAYEE_CUSTOMER_ACCOUNT_NUMBER
     * key.
     */
    private String getAccountNumber() {
        return accountNumber;
    }

    private void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    /**
     * @return List of supported payee fields.
     */
    @Override
    public int getFieldsList() {
        // Adds 4096 and 65536 to the check payee's mask.
        return super.getFieldsList() |
                PayeeFieldMap.PAYEE_CUSTOMER_ACCOUNT_NUMBER |
                PayeeFieldMap.PAYEE_ACCOUNT_HOLDER_NAME;
    }

    /**
     * @return String value for the payee type
     */
    @Override
    public String getPayeeType() {
        return PayeeFieldMap.PAYEE_TYPE_STR_COMPANY;
    }

    /**
     * Default method to get payee field value. It is preferred
     * to leverage specific getter methods and avoid using
     * default implementation.
     */
    @Override
    public Object getValueForKey(int payeeInfo) {
        // The company keys are checked first, then the address keys, then the base and pay-from
        // keys.
        switch (payeeInfo) {
            case PayeeFieldMap.PAYEE_CUSTOMER_ACCOUNT_NUMBER:
                return getAccountNumber();
            case PayeeFieldMap.PAYEE_ACCOUNT_HOLDER_NAME:
                return getAccountHolderName();
            default:
                return super.getValueForKey(payeeInfo);
        }
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    /**
     * Default method to set payee field value. It is preferred
     * to leverage specific setter methods and avoid using
     * default implementation.
     */
    @Override
    public boolean setValueForKey(int payeeInfo, Object value) {
        switch (payeeInfo) {
            case PayeeFieldMap.PAYEE_CUSTOMER_ACCOUNT_NUMBER:
                setAccountNumber((String) value);
                return true;
            case PayeeFieldMap.PAYEE_ACCOUNT_HOLDER_NAME:
                setAccountHolderName((String) value);
                return true;
            default:
                // Unhandled keys fall through to the address keys, then the base and pay-from
                // keys.
                return super.setValueForKey(payeeInfo, value);
        }
    }
}
