package com.telvatra.godough.core.model;

/**
 * Interface for validating data coming back from the server.
 */
public interface MobilAPIDataValidation {
	
	/**
	 * 
	 * @return True if the data is valid, false otherwise.
	 */
	boolean isValid();

}
