/*
 * Holds one legal document entry as a plain mutable bean: a title, a numeric version, a
 * last-updated calendar, body text, a URL, a MIME type and a Class reference. Every field starts
 * as null or 0.0 and changes only through its setter, with no checks on the values given.
 */
package com.telvatra.godough.core.about.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

public class AboutLegalItem implements GoDoughType {

    private String title;

    private double Version;

    /**
     * The setter stores the caller's Calendar reference and the getter hands back that same
     * object, so a change made through either side shows up in this item.
     */
    private Calendar lastUpdated;

    private String text;

    private String uRL;

    private String mimeType;

    /**
     * Stores a Class reference given by the caller; this class does nothing with it beyond storing
     * it and returning it.
     */
    private Class<?> classInstance;

    public Class<?> getClassInstance() {
        return classInstance;
    }

    public Calendar getLastUpdated() {
        return lastUpdated;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return uRL;
    }

    public double getVersion() {
        return Version;
    }

    public void setClassInstance(Class<?> classInstance) {
        this.classInstance = classInstance;
    }

    public void setLastUpdated(Calendar lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setURL(String uRL) {
        this.uRL = uRL;
    }

    public void setVersion(double version) {
        Version = version;
    }

}
