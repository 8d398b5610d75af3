package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Only the default constructor exists, so enrolled and requestTerms both start false until their
 * setters run.
 */
@AutoTestClass
public class ZelleUserProfile implements GoDoughType {
	private boolean enrolled;
	private boolean requestTerms;

	/**
	 * @return the enrolled
	 */
	public boolean isEnrolled() {
		return enrolled;
	}

	/**
	 * @return the requestTerms
	 */
	public boolean isRequestTerms() {
		return requestTerms;
	}

	/**
	 * @param enrolled the enrolled to set
	 */
	public void setEnrolled(boolean enrolled) {
		this.enrolled = enrolled;
	}

	/**
	 * @param requestTerms the requestTerms to set
	 */
	public void setRequestTerms(boolean requestTerms) {
		this.requestTerms = requestTerms;
	}
}
