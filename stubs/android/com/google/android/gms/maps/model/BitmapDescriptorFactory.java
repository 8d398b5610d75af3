// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory: a marker
// image from a bitmap resource of the app (an XML drawable is refused, as by the real one).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvatra.godough.core.GoDoughApp;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		Bitmap bitmap = BitmapFactory.decodeResource(GoDoughApp.getApp().getResources(), resourceId);
		if (bitmap == null) {
			throw new IllegalArgumentException("Resource " + resourceId + " is not a bitmap");
		}
		return new BitmapDescriptor(bitmap);
	}
}
