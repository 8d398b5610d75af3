/*
 * Lets a payment sit in a grouped list, either as an ordinary row copied from another payment or
 * as a header row that only carries a past-or-pending flag. buildHeader makes the header matching
 * a row's group, and getHeaderLabel turns that flag into a localized title.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughListHeader;
import com.telvatra.godough.core.payments.R;

/**
 * Allows AbstractPayment to be used in lists with headers
 */
@AutoTestClass
public class AbstractPaymentWithHeader extends AbstractPayment implements GoDoughListHeader {
    private boolean isHeader = false;
    /**
     * These defaults mark a bare instance as past and historical. Headers from buildHeader keep
     * the timeframe, so the inherited isPast returns true for them without reading their unset
     * dates.
     */
    private boolean isPast = true;
    private String timeframe = "historical";

    public AbstractPaymentWithHeader() {
    }

    public AbstractPaymentWithHeader(AbstractPayment src) {
        super(src);
        this.isHeader = false;
        // The flag is a snapshot taken once, so later clock changes do not affect it. The
        // inherited isPast still recomputes from the copied timeframe and shared dates.
        this.isPast = src.isPast();
        this.timeframe = src.getPaymentTimeframe();
    }

    public AbstractPaymentWithHeader(boolean isHeader, boolean isPast) {
        this.isHeader = isHeader;
        this.isPast = isPast;
    }

    @Override
    public GoDoughListHeader buildHeader() {
        // The header is a fresh instance with no payment data; only the header flag and the past
        // flag carry over.
        AbstractPaymentWithHeader header = new AbstractPaymentWithHeader();
        header.setHeader(true);
        header.setPast(isPast);
        return header;
    }

    @Override
    public String getHeaderLabel() {
        // The label is chosen by the stored flag, not by isPast(), and resolved through the
        // application context at call time.
        return GoDoughApp.getApp().getString(isPast ? R.string.payments_past_list : R.string.payments_pending_list);
    }

    @Override
    public String getPaymentTimeframe() {
        return timeframe;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setPast(boolean past) {
        isPast = past;
    }
}
