package com.telvatra.godough.core.geezeo.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Holds plain strings only. Every field starts null, and no setter checks, trims or converts what
 * it is given.
 */
@AutoTestClass
public class PfmSettings implements GoDoughType {

    private String amPm;
    private String applicationUrl;
    private String bslToken;
    private String connectionString;
    /**
     * dateTimeValue, dateTimeValue24 and amPm are stored separately, and nothing here keeps them
     * consistent with each other.
     */
    private String dateTimeValue;
    private String dateTimeValue24;
    /**
     * The field is written by both setFINumber and setFI_Number, so whichever is called last wins.
     */
    private String FI_Number;
    private String referringApplication;
    private String uniqueID;
    /**
     * uUID and uniqueID are independent fields, and setting one leaves the other unchanged.
     */
    private String uUID;

    /**
     * @return the amPm
     */
    public String getAmPm() {
        return amPm;
    }

    /**
     * @return the applicationUrl
     */
    public String getApplicationUrl() {
        return applicationUrl;
    }

    /**
     * @return the bslToken
     */
    public String getBslToken() {
        return bslToken;
    }

    /**
     * @return the connectionString
     */
    public String getConnectionString() {
        return connectionString;
    }

    /**
     * @return the dateTimeValue
     */
    public String getDateTimeValue() {
        return dateTimeValue;
    }

    /**
     * @return the dateTimeValue24
     */
    public String getDateTimeValue24() {
        return dateTimeValue24;
    }

    /**
     * @return the fI_Number
     */
    public String getFI_Number() {
        return FI_Number;
    }

    /**
     * @return the referringApplication
     */
    public String getReferringApplication() {
        return referringApplication;
    }

    /**
     * @return the uniqueID
     */
    public String getUniqueID() {
        return uniqueID;
    }

    /**
     * @return the uUID
     */
    public String getuUID() {
        // The accessor names keep the field's lower-case u prefix, as getuUID and setuUID.
        return uUID;
    }

    /**
     * @param amPm the amPm to set
     */
    public void setAmPm(String amPm) {
        this.amPm = amPm;
    }

    /**
     * @param applicationUrl the application url to set
     */
    public void setApplicationUrl(String applicationUrl) {
        this.applicationUrl = applicationUrl;
    }

    /**
     * @param bslToken the bslToken to set
     */
    public void setBslToken(String bslToken) {
        this.bslToken = bslToken;
    }

    /**
     * @param connectionString the connectionString to set
     */
    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    /**
     * @param dateTimeValue the dateTimeValue to set
     */
    public void setDateTimeValue(String dateTimeValue) {
        this.dateTimeValue = dateTimeValue;
    }

    /**
     * @param dateTimeValue24 the dateTimeValue24 to set
     */
    public void setDateTimeValue24(String dateTimeValue24) {
        this.dateTimeValue24 = dateTimeValue24;
    }

    /**
     * @param fi_Number the fI_Number to set
     */
    public void setFINumber(String fi_Number) {
        // This has the same effect as setFI_Number. Both names write FI_Number.
        FI_Number = fi_Number;
    }

    /**
     * @param fi_Number the fI_Number to set
     */
    public void setFI_Number(String fi_Number) {
        FI_Number = fi_Number;
    }

    /**
     * @param referringApplication the referringApplication to set
     */
    public void setReferringApplication(String referringApplication) {
        this.referringApplication = referringApplication;
    }

    /**
     * @param uniqueID the uniqueID to set
     */
    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    /**
     * @param uuid the uUID to set
     */
    public void setuUID(String uuid) {
        uUID = uuid;
    }

}
