/*
 * Models one selectable payment choice: an amount, a description, and two flags for whether to
 * show the amount and whether it can be edited. There is no no-argument constructor, so every
 * instance gets an amount and a description at creation.
 */
package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PaymentSelector implements GoDoughType {
    private long amount;
    private String description;
    /**
     * The two-argument constructor keeps these defaults, so the amount is shown and not editable
     * unless the four-argument constructor or a setter changes them.
     */
    private boolean showAmount = true;
    private boolean editable = false;

    public PaymentSelector(long amount, String description) {
        this.amount = amount;
        this.description = description;
    }

    /**
     * Overrides both display flags at once, e.g. (0, desc, false, true) hides the amount and makes
     * it editable.
     */
    public PaymentSelector(long amount, String description, boolean showAmount, boolean editable) {
        this.amount = amount;
        this.description = description;
        this.showAmount = showAmount;
        this.editable = editable;
    }

    public long getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isShowAmount() {
        return showAmount;
    }


    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowAmount(boolean showAmount) {
        this.showAmount = showAmount;
    }
}
