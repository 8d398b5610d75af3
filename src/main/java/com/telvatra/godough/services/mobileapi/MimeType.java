package com.telvatra.godough.services.mobileapi;

/**
 * Static class used to identify common Mime Types for the
 * Content-Type http header.
 */
public class MimeType {
	public static final String TEXT_PLAIN = "text/plain";
	public static final String HTML = "text/html";
	/**
	 * The x- prefix marks an unregistered type, so the receiving side must recognise it.
	 */
	public static final String URL_TYPE = "text/x-uri";
}
