package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * The Transfer class holds values transfer model fields like - status, fromAccount, toAccount, transfer option, amount
 * and transfer date.
 *
 */
@AutoTestClass
public class Transfer implements GoDoughType {
    /**
     * No constructor sets the status. It stays null until setStatus is called.
     */
    private TransferStatus status;
    private GoDoughAccount fromAccount;
    private GoDoughAccount toAccount;
    private TransferOption transferOption;
    /**
     * There is no range check. Zero, negative and any other long value are stored as given.
     */
    private long amount;
    /**
     * Calendar is mutable and is stored by reference. If the caller changes that Calendar later,
     * the change shows up in this transfer.
     */
    private Calendar transferDate;
    private String memo;

    /**
     * Empty constructor.
     */
    public Transfer() {
    }

    /**
     * @param fromAccount - Account which will be be debited for transferring amount.
     * @param toAccount - Account which will be credited for the transfer amount.
     * @param transferOption - Transfer option used for transferring the amount.
     * @param amount - Amount to be transferred.
     * @param transferDate - Date for transfer
     * @param memo - Memo for transfer.
     */
    public Transfer(GoDoughAccount fromAccount, GoDoughAccount toAccount, TransferOption transferOption,
                    long amount, Calendar transferDate, String memo) {
        // This constructor leaves status null. It is meant to be filled in afterwards through
        // setStatus.
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.transferOption = transferOption;
        this.amount = amount;
        this.transferDate = transferDate;
        this.memo = memo;
    }

    /**
     * accessor for amount field.
     *
     * @return amount for transfer.
     */
    public long getAmount() {
        return amount;
    }

    /**
     * accessor for fromAccount field.
     *
     * @return Account which will be be debited for transferring amount.
     */
    public GoDoughAccount getFromAccount() {
        return fromAccount;
    }

    /**
     * accessor for memo field
     *
     * @return memo.
     */
    public String getMemo() {
        return memo;
    }

    /**
     * accessor for status field.
     *
     * @return status of transfer.
     */
    public TransferStatus getStatus() {
        return status;
    }

    /**
     * accessor for toAccount field.
     *
     * @return Account which will be credited for the transfer amount.
     */
    public GoDoughAccount getToAccount() {
        return toAccount;
    }

    /**
     * accessor for transferDate field.
     *
     * @return transferDate- Date for transfer day.
     */
    public Calendar getTransferDate() {
        // Returns the stored Calendar itself, so changing it changes this transfer's date.
        return transferDate;
    }

    /**
     * accessor for transferOption field.
     *
     * @return transferOption - Transfer option used for transferring the amount.
     */
    public TransferOption getTransferOption() {
        return transferOption;
    }

    /**
     * mutator for amount field.
     *
     * @param amount - amount that shell be used for transfer.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * mutator for FromAccount field.
     *
     * @param fromAccount - account which will be debited for the transfer.
     */
    public void setFromAccount(GoDoughAccount fromAccount) {
        this.fromAccount = fromAccount;
    }

    /**
     * mutator memo field.
     *
     * @param memo - memo text for transfer
     */
    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * mutator for status field.
     *
     * @param status - transfer status.
     */
    public void setStatus(TransferStatus status) {
        this.status = status;
    }

    /**
     * mutator for toAccount field.
     *
     * @param toAccoutn - toAccount for transfer.
     */
    public void setToAccount(GoDoughAccount toAccoutn) {
        this.toAccount = toAccoutn;
    }

    /**
     * mutator for transfer date.
     *
     * @param transferDate - transferDate for transfer.
     */
    public void setTransferDate(Calendar transferDate) {
        this.transferDate = transferDate;
    }

    /**
     * mutator for transferOption field.
     *
     * @param transferOption - transfer option for establishing the transfer.
     */
    public void setTransferOption(TransferOption transferOption) {
        this.transferOption = transferOption;
    }

}
