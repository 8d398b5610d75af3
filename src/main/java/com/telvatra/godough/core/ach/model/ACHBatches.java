/*
 * Holds one page of ACH batches together with the paging values, the next start record and the
 * more-records flag, that a caller needs to ask for the following page.
 */
package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class ACHBatches implements GoDoughType {
	/**
	 * Null until setBatches is called; no empty list is created by default.
	 */
	private List<ACH> batches;
    /**
     * Defaults to 0 and moreRecords to false until set.
     */
    private int nextStartRecord;
    private boolean moreRecords;

    public List<ACH> getBatches() {
        return batches;
    }

    public int getNextStartRecord() {
        return nextStartRecord;
    }

    public boolean isMoreRecords() {
        return moreRecords;
    }

    public void setBatches(List<ACH> batches) {
        this.batches = batches;
    }

    public void setMoreRecords(boolean moreRecords) {
        this.moreRecords = moreRecords;
    }

    public void setNextStartRecord(int nextStartRecord) {
    	this.nextStartRecord = nextStartRecord;
    }

}
