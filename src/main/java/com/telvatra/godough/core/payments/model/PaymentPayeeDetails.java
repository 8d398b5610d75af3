/*
 * Identifies the payee of a payment by name, nickname and type, all plain Strings that stay
 * mutable through setters after construction.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PaymentPayeeDetails implements GoDoughType {

    private String payeeName;
    private String payeeNickname;
    private String payeeType;

    /**
     * This is the only constructor, so callers must supply all three values, even if null, because
     * no no-argument constructor exists.
     */
    public PaymentPayeeDetails(String payeeName, String payeeNickname, String payeeType){
        this.payeeName = payeeName;
        this.payeeNickname = payeeNickname;
        this.payeeType = payeeType;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getPayeeNickname() {
        return payeeNickname;
    }

    public String getPayeeType() {
        return payeeType;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setPayeeNickname(String payeeNickname) {
        this.payeeNickname = payeeNickname;
    }

    public void setPayeeType(String payeeType) {
        this.payeeType = payeeType;
    }

}
