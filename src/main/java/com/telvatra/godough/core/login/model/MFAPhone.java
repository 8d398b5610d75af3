/*
 * Stores a phone number, an extension and a type. The type is kept as a PhoneType name string, but
 * getType and setType hand it to callers as an ordinal int.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class MFAPhone implements GoDoughType {

    private static final long serialVersionUID = 1L;

    private String extension;

    private String phoneNumber;

    private String phoneNumberType;

    /**
     * The declaration order fixes the ints used by getType and setType: Home 0, Mobile 1, Work 2,
     * Other 3. Reordering the constants changes the mapping between ints and names.
     */
    public enum PhoneType {
        Home, Mobile, Work, Other
    }

    public String getExtension() {
        return extension;
    }

    public String getNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberType() {
        return phoneNumberType;
    }

    /**
     * A null type reads as Mobile and gives 1. A string that matches no constant makes valueOf
     * throw IllegalArgumentException.
     */
    public int getType() {
        PhoneType enumerated;
        if (phoneNumberType != null) {
            enumerated = PhoneType.valueOf(phoneNumberType);
        } else {
            enumerated = PhoneType.Mobile;
        }
        return enumerated.ordinal();
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setNumber(String number) {
        phoneNumber = number;
    }

    /**
     * An int outside 0 to 3 throws ArrayIndexOutOfBoundsException; passing 2 stores the name Work.
     */
    public void setType(int type) {
        PhoneType enumerated = PhoneType.values()[type];
        phoneNumberType = enumerated.name();
    }
}
