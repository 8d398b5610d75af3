/*
 * Camera-specific subclass of GoDoughException whose two constructors pass the message, optional
 * cause and level straight to the superclass.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.error.GoDoughException;

public class GodoughCameraException extends GoDoughException
{
	public GodoughCameraException(String message, int level) {
		super(message, level);
	}

	public GodoughCameraException(String message, Throwable cause, int level) {
		super(message, cause, level);
	}
}
