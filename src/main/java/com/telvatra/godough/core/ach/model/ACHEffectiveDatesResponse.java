/*
 * Wraps a list of Calendar effective dates; the list is stored and returned as given, and stays
 * null until setEffectiveDates is called.
 */
package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;
import java.util.List;

@AutoTestClass
public class ACHEffectiveDatesResponse implements GoDoughType {
	private static final long serialVersionUID = 1L;
	private List<Calendar> effectiveDates;
	public List<Calendar> getEffectiveDates() {
		return effectiveDates;
	}
	public void setEffectiveDates(List<Calendar> effectiveDates) {
		this.effectiveDates = effectiveDates;
	}

}
