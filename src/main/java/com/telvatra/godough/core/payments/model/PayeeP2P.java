package com.telvatra.godough.core.payments.model;

/**
 * Email payee with a keyword and no address fields.
 */
public class PayeeP2P extends AbstractPayee {
    private String payeeEmail;
    private String keyword;

    private String getKeyword() {
        return keyword;
    }

    private String getPayeeEmail() {
        return payeeEmail;
    }

    private void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private void setPayeeEmail(String payeeEmail) {
        this.payeeEmail = payeeEmail;
    }

    /**
     * @return List of supported payee fields.
     */
    @Override
    public int getFieldsList() {
        // Adds 16 and 8 to the base mask, for 24 in total.
        return super.getFieldsList() | PayeeFieldMap.PAYEE_KEYWORD | PayeeFieldMap.PAYEE_EMAIL;
    }

    @Override
    public String getPayeeType() {
        return PayeeFieldMap.PAYEE_TYPE_STR_P2P;
    }

    /**
     * Default method to get payee field value. It is preferred
     * to leverage specific getter methods and avoid using
     * default implementation.
     */
    @Override
    public Object getValueForKey(int payeeInfo) {
        // Address keys are not handled here. They reach the pay-from info, which returns null.
        switch (payeeInfo) {
            case PayeeFieldMap.PAYEE_KEYWORD:
                return getKeyword();
            case PayeeFieldMap.PAYEE_EMAIL:
                return getPayeeEmail();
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
        // For unhandled keys the result is false when pay-from info is attached, and true when it
        // is null.
        switch (payeeInfo) {
            case PayeeFieldMap.PAYEE_KEYWORD:
                setKeyword((String) value);
                return true;
            case PayeeFieldMap.PAYEE_EMAIL:
                setPayeeEmail((String) value);
                return true;
            default:
                return super.setValueForKey(payeeInfo, value);
        }
    }
}
