/*
 * Base for payee models that expose their fields through integer bit keys from PayeeFieldMap.
 * getFieldsList ORs together the bits a payee supports, and isFieldInList tests a key against that
 * mask. getValueForKey and setValueForKey dispatch on a single key: they handle the four shared
 * payee fields here and pass any other key to the attached PayFromAccountInfo. Subclasses widen
 * the mask and add their own switch cases before falling back to super, so a key travels down the
 * override chain until some class handles it.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public abstract class AbstractPayee implements GoDoughType {
    private String payeeId;
    private String payeeName;
    private String payeeNickname;
    private String payeePhoneNumber;

    /**
     * Optional, and null until setPayFromAccountInfo is called; while it is null, keyed reads of
     * pay-from fields return null.
     */
    private PayFromAccountInfo payFromAccountInfo;

    public AbstractPayee() {
    }

    public AbstractPayee(String payeeId, String payeeName, String payeeNickname, String payeePhoneNumber) {
        this.payeeId = payeeId;
        this.payeeName = payeeName;
        this.payeeNickname = payeeNickname;
        this.payeePhoneNumber = payeePhoneNumber;
    }

    /**
     * These accessors are private, so subclasses and callers reach the four shared fields only
     * through getValueForKey and setValueForKey.
     */
    private String getPayeeId() {
        return payeeId;
    }

    private String getPayeeName() {
        return payeeName;
    }

    private String getPayeeNickname() {
        return payeeNickname;
    }

    private String getPayeePhoneNumber() {
        return payeePhoneNumber;
    }

    private void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    private void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    private void setPayeeNickname(String payeeNickname) {
        this.payeeNickname = payeeNickname;
    }

    private void setPayeePhoneNumber(String payeePhoneNumber) {
        this.payeePhoneNumber = payeePhoneNumber;
    }

    public int getFieldsList() {
        // The mask is the same for every instance: 1|2|4|64 = 71 from the payee bits plus 393248
        // from PayFromAccountInfo, 393319 in all, even when no pay-from info is attached.
        return PayeeFieldMap.PAYEE_ID |
                PayeeFieldMap.PAYEE_NAME |
                PayeeFieldMap.PAYEE_NICKNAME |
                PayeeFieldMap.PAYEE_PHONE_NUMBER
                | PayFromAccountInfo.getFieldsList();
    }

    public PayFromAccountInfo getPayFromAccountInfo() {
        return payFromAccountInfo;
    }

    public abstract String getPayeeType();

    public Object getValueForKey(int payeeinfo) {
        switch (payeeinfo) {
            case PayeeFieldMap.PAYEE_ID:
                return getPayeeId();
            case PayeeFieldMap.PAYEE_NAME:
                return getPayeeName();
            case PayeeFieldMap.PAYEE_NICKNAME:
                return getPayeeNickname();
            case PayeeFieldMap.PAYEE_PHONE_NUMBER:
                return getPayeePhoneNumber();
            default:
                // Every key not matched above, including unknown ones, is delegated here; with no
                // pay-from info the result is null.
                return payFromAccountInfo != null ? payFromAccountInfo.getValueForKey(payeeinfo) : null;
        }
    }

    public final boolean isFieldInList(int field) {
        // This is true only if every bit of field is set, so a combined mask needs all of its
        // fields. For example, PAYEE_EMAIL (8) against 393319 gives 0, which is false; a field of
        // 0 always passes.
        return (getFieldsList() & field) == field;
    }

    public void setPayFromAccountInfo(PayFromAccountInfo payFromAccountInfo) {
        this.payFromAccountInfo = payFromAccountInfo;
    }

    public boolean setValueForKey(int payeeInfo, Object value) {
        switch (payeeInfo) {
            case PayeeFieldMap.PAYEE_ID:
                // The value is cast to String, so another type throws ClassCastException before
                // anything is stored; null is stored as is.
                setPayeeId((String) value);
                return true;
            case PayeeFieldMap.PAYEE_NAME:
                setPayeeName((String) value);
                return true;
            case PayeeFieldMap.PAYEE_NICKNAME:
                setPayeeNickname((String) value);
                return true;
            case PayeeFieldMap.PAYEE_PHONE_NUMBER:
                setPayeePhoneNumber((String) value);
                return true;
            default:
                return payFromAccountInfo == null || payFromAccountInfo.setValueForKey(payeeInfo, value);
        }
    }
}
