/*
 * Plain holder for ad dimensions: height is kept in both DIP and pixels, but width only in DIP.
 * Each value is 0 until its setter runs.
 */
package com.telvatra.godough.core.model;

public class AdSize implements GoDoughType {
	private int heightInDIP;
	private int heightInPixels;
	private int widthInDIP;

	public int getHeightInDIP() {
		return heightInDIP;
	}

	public int getHeightInPixels() {
		return heightInPixels;
	}

	public int getWidthInDIP() {
		return widthInDIP;
	}

	public void setHeightInDIP(int heightInDIP) {
		this.heightInDIP = heightInDIP;
	}

	public void setHeightInPixels(int heightInPixels) {
		this.heightInPixels = heightInPixels;
	}

	public void setWidthInDIP(int widthInDIP) {
		this.widthInDIP = widthInDIP;
	}
}
