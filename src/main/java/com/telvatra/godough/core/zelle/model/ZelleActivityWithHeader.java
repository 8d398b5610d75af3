/*
 * A ZelleActivity that can also act as a list section header. buildHeader makes a header item that
 * copies only the completed flag. getHeaderLabel picks the past or pending string from that flag.
 * Under ZelleActivity.compareTo, pending records sort first, so a sorted list splits into a
 * pending section followed by a past section.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughListHeader;
import com.telvatra.godough.core.zelle.R;

@AutoTestClass
public class ZelleActivityWithHeader extends ZelleActivity implements GoDoughListHeader {

    private boolean isHeader = false;

    public ZelleActivityWithHeader() {
    }

    public ZelleActivityWithHeader(ZelleActivity zActivity){
        super(zActivity);
        this.isHeader = false;
    }

    public ZelleActivityWithHeader(boolean isHeader, boolean completed){
        this.isHeader = isHeader;
        this.setCompleted(completed);
    }

    @Override
    public GoDoughListHeader buildHeader() {
        return new ZelleActivityWithHeader(true, this.isCompleted());
    }

    @Override
    public String getHeaderLabel() {
        return GoDoughApp.getApp().getString(this.isCompleted() ? R.string.zelle_past_list : R.string.zelle_pending_list);
    }

    @Override
    public boolean isHeader() {
        return this.isHeader;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

}
