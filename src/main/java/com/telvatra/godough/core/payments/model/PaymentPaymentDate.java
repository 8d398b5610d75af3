/*
 * Gives the shared processed and scheduled date pair its own payments type, adding no fields or
 * behaviour.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

@AutoTestClass
public class PaymentPaymentDate extends GoDoughProcessDate implements GoDoughType {
    
    /**
     * Leaves both dates at whatever the superclass no-argument constructor sets, for code that
     * fills them in later.
     */
    public PaymentPaymentDate() {
        
    }
    
    public PaymentPaymentDate(Calendar processedDate, Calendar scheduledDate) {
        super(processedDate, scheduledDate);
    }
}
