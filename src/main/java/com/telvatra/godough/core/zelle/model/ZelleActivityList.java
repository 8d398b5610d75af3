/*
 * Holds a list of ZelleActivity records. The constructor and setter keep the caller's list
 * reference as given, so later changes to that list show through the getter. The list is not
 * sorted or copied here.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

@AutoTestClass
public class ZelleActivityList implements GoDoughType {

    private ArrayList<ZelleActivity> zellePaymentHistory;

    public ZelleActivityList(ArrayList<ZelleActivity> history) {
        this.zellePaymentHistory = history;
    }

    public ArrayList<ZelleActivity> getZellePaymentHistory() {
        return zellePaymentHistory;
    }

    public void setZellePaymentHistory(ArrayList<ZelleActivity> zellePaymentHistory) {
        this.zellePaymentHistory = zellePaymentHistory;
    }

}
