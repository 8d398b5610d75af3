/*
 * Records screen size in pixels and the display density, and derives size in DIP by dividing
 * pixels by density.
 */
package com.telvatra.godough.core.model;

public class DeviceDetails implements GoDoughType{

	private float screenHeightPixels;
	private float screenWidthPixels;
	private float density;

	/**
	 * Leaves density at 0, so the DIP getters divide by zero until setDensity is called.
	 */
	public DeviceDetails() {

	}

	/**
	 * Parameter order is height, width, density.
	 */
	public DeviceDetails(float screenHeightPixels, float screenWidthPixels, float density) {
		this.density = density;
		this.screenWidthPixels = screenWidthPixels;
		this.screenHeightPixels = screenHeightPixels;
	}

	public float getDensity() {
		return density;
	}

	public int getScreenHeightDIP() {
		// Float division, then truncation toward zero: 1920 px at density 3.0 gives 640, and 1000
		// px gives 333.33, returned as 333. With density 0 the quotient is Infinity, which the int
		// cast turns into Integer.MAX_VALUE, or NaN for 0 px, which becomes 0.
		return (int) (screenHeightPixels / density);
	}

	public float getScreenHeightPixels() {
		return screenHeightPixels;
	}

	public int getScreenWidthDIP() {
		// Truncates like the height getter: 1080 / 2.75 = 392.7 returns 392.
		return (int) (screenWidthPixels / density);
	}

	public float getScreenWidthPixels() {
		return screenWidthPixels;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setScreenHeightPixels(float screenHeightPixels) {
		this.screenHeightPixels = screenHeightPixels;
	}

	public void setScreenWidthPixels(float screenWidthPixels) {
		this.screenWidthPixels = screenWidthPixels;
	}
}
