package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * The TransferStatus class holds the message, confirmationNumber, cutoffMessage, scheduled date and success status of
 * the transfer.
 *
 */
@AutoTestClass
public class TransferStatus implements GoDoughType {
    /**
     * All text fields are null until their setters run.
     */
    private String message;
    private String confirmationNumber;
    private String cutoffMessage;
    /**
     * Defaults to false. A status whose fields were never filled in therefore reads as a failed
     * transfer.
     */
    private boolean successful;
    /**
     * Stored and returned by reference. Changes made to the Calendar elsewhere are seen through
     * this status.
     */
    private Calendar scheduledDate;

    /**
     * Accessor for confirmationNumber field.
     *
     * @return confirmationNumber - the confirmation number for transfer.
     */
    public String getConfirmationNumber() {
        return this.confirmationNumber;
    }

    /**
     * Accessor for cutoffMessage field.
     *
     * @return cutoffMessage.
     */
    public String getCutoffMessage() {
        return this.cutoffMessage;
    }

    /**
     * Accessor for message field.
     *
     * @return messages associated with transfer.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Accessor for scheduledDate field.
     *
     * @return scheduledDate - the scheduled date for the transfer.
     */
    public Calendar getScheduledDate() {
        return this.scheduledDate;
    }

    /**
     * Accessor for successful filed.
     *
     * @return indication of transfer success or failure.
     */
    public boolean isSuccessful() {
        return this.successful;
    }

    /**
     * mutator for confirmationNumber field.
     *
     * @param confirmationNumber - confirmation number for transfer.
     */
    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    /**
     * mutator for cutoffMessage field.
     *
     * @param cutoffMessage - cutoff message for transfer.
     */
    public void setCutoffMessage(String cutoffMessage) {
        this.cutoffMessage = cutoffMessage;
    }

    /**
     * mutator for message field.
     *
     * @param message - messages associated with transfer.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * mutator for scheduledDate field.
     *
     * @param scheduledDate - the scheduled date for the transfer.
     */
    public void setScheduledDate(Calendar scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    /**
     * mutator for successful filed.
     *
     * @param successful - indicates failure or success of transfer.
     */
    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

}
