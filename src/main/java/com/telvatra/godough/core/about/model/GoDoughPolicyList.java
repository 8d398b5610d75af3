/*
 * Wraps a list of legal items: the setter keeps the caller's list itself, so both sides share it,
 * and the getter returns null until a list is set.
 */
package com.telvatra.godough.core.about.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

public class GoDoughPolicyList implements GoDoughType {

    private ArrayList<AboutLegalItem> legalItems;

    public ArrayList<AboutLegalItem> getLegalItems() {
        return legalItems;
    }

    public void setLegalItems(ArrayList<AboutLegalItem> legalItems) {
        this.legalItems = legalItems;
    }

}
