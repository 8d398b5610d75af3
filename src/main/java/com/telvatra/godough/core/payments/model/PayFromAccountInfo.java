package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Payment DTO to hold pay-from account information
 */
public class PayFromAccountInfo implements GoDoughType {
    private GoDoughAccount account;
    private Boolean isDefault;

    /**
     * Static, so every AbstractPayee includes these bits. 32 | 131072 | 262144 = 393248.
     */
    public static int getFieldsList() {
        return PayeeFieldMap.PAYEE_IS_DEFAULT_ACCOUNT |
                PayeeFieldMap.PAYEE_PAY_FROM_ACCOUNT |
                PayeeFieldMap.PAYEE_PAY_FROM_ACCOUNT_ID;
    }

    public GoDoughAccount getAccount() {
        return account;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    /**
     * Payee type is irrelevant in the context of PayFromInfo
     *
     * @return Defaults to null
     */
    public String getPayeeType() {
        return null;
    }

    /**
     * Default method to get payee field value. It is preferred
     * to leverage specific getter methods and avoid using
     * default implementation.
     *
     * @return value
     */
    public Object getValueForKey(int payeeInfo) {
        switch (payeeInfo) {
            case PayeeFieldMap.PAYEE_PAY_FROM_ACCOUNT:
                return getAccount();
            case PayeeFieldMap.PAYEE_PAY_FROM_ACCOUNT_ID:
                // Returns null when no account is set.
                return getAccount() != null ? getAccount().getId() : null;
            case PayeeFieldMap.PAYEE_IS_DEFAULT_ACCOUNT:
                return getIsDefault();
            default:
                return null;
        }
    }

    /**
     * Checks the field against getFieldsList.
     *
     * @return true if field is present. False otherwise.
     */
    public final boolean isFieldInList(int field) {
        // Same result for every instance, because the list is static.
        return (getFieldsList() & field) == field;
    }

    public void setAccount(GoDoughAccount account) {
        this.account = account;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Default method to set payee field value. It is preferred
     * to leverage specific setter methods and avoid using
     * default implementation.
     */
    public boolean setValueForKey(int payeeInfo, Object value) {
        switch (payeeInfo) {
            case PayeeFieldMap.PAYEE_PAY_FROM_ACCOUNT:
                // Non-GoDoughAccount values throw ClassCastException.
                setAccount((GoDoughAccount) value);
                return true;
            case PayeeFieldMap.PAYEE_PAY_FROM_ACCOUNT_ID:
                // Without an account the id is dropped, but the call still returns true.
                if (getAccount() != null) {
                    getAccount().setId((String) value);
                }
                return true;
            case PayeeFieldMap.PAYEE_IS_DEFAULT_ACCOUNT:
                setIsDefault((Boolean) value);
                return true;
            default:
                // False lets AbstractPayee report an unhandled key to its caller.
                return false;
        }
    }
}
