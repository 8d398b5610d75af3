/*
 * Contract for list items that can act as section headers.
 */
package com.telvatra.godough.core.model;

public interface GoDoughListHeader {
	boolean isHeader();
	String getHeaderLabel();
	GoDoughListHeader buildHeader();
}
