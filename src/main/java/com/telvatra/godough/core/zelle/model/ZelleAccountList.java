/*
 * Holds a list of ZelleAccount objects. The constructor and setter keep the caller's list
 * reference as given. Changes the caller makes to that list afterwards therefore show through
 * getZelleAccounts.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

@AutoTestClass
public class ZelleAccountList implements GoDoughType {

    private ArrayList<ZelleAccount> ZelleAccounts;

    public ZelleAccountList(ArrayList<ZelleAccount> accounts) {
        ZelleAccounts = accounts;
    }

    public ArrayList<ZelleAccount> getZelleAccounts() {
        return ZelleAccounts;
    }

    public void setZelleAccounts(ArrayList<ZelleAccount> zelleAccounts) {
        ZelleAccounts = zelleAccounts;
    }


}
