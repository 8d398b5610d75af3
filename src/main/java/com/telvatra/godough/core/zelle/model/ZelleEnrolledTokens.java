/*
 * Holds the user's ZelleToken list. isEnrolled is true when that list has at least one token. The
 * list must be set before isEnrolled is called, since the field starts null.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

@AutoTestClass
public class ZelleEnrolledTokens implements GoDoughType {
    private ArrayList<ZelleToken> zelleTokens;

    public ArrayList<ZelleToken> getZelleTokens() {
        return zelleTokens;
    }

    public boolean isEnrolled() {
        return !(zelleTokens.isEmpty());

    }

    public void setZelleTokens(ArrayList<ZelleToken> zelleTokens) {
        this.zelleTokens = zelleTokens;
    }
}
