/*
 * Pairs a task kind, password change or ID change, with optional credentials-change settings; the
 * kind is given at construction and can be replaced through its setter.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.CredentialsChangeSettings;

public class PrefTaskResponse {

    /**
     * The constructor always overwrites this PASSWORDCHANGE initializer, so passing null leaves
     * the field null.
     */
    TaskType responseType = TaskType.PASSWORDCHANGE;

    CredentialsChangeSettings credentialsChangeSettings;


    public PrefTaskResponse(TaskType responseType) {
        this.responseType = responseType;
    }

    public CredentialsChangeSettings getCredentialsChangeSettings() {
        return credentialsChangeSettings;
    }

    public TaskType getResponseType() {
        return responseType;
    }


    public void setCredentialsChangeSettings(CredentialsChangeSettings credentialsChangeSettings) {
        this.credentialsChangeSettings = credentialsChangeSettings;
    }

    public void setResponseType(TaskType responseType) {
        this.responseType = responseType;
    }

    public enum TaskType{
        PASSWORDCHANGE, IDCHANGE;
    }
}
