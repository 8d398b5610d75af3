package com.telvatra.godough.core.rda;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvatra.godough.core.rda.model.GoDoughCheck;

import java.io.ByteArrayOutputStream;

/**
 * Turns a check image: the bitmap on screen, and the stored image of that face, so the image sent
 * with the deposit is the turned one.
 */
public class RotateAndSaveCheck {

	/**
	 * The bitmap turned by degrees about its centre (negative turns left).
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		return GoDoughCheck.rotate(bitmap, degrees);
	}

	/**
	 * Turns the stored image of the face (GoDoughCheck.CHECK_IMAGE_FRONT or _REAR) by degrees and
	 * stores it again as JPEG; nothing happens when that face has no image.
	 */
	public static void save(int face, int degrees) {
		byte[] data = GoDoughCheck.retrieveCheckImage(face);
		if (data == null) {
			return;
		}
		Bitmap turned = GoDoughCheck.rotate(BitmapFactory.decodeByteArray(data, 0, data.length), degrees);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		turned.compress(Bitmap.CompressFormat.JPEG, 90, out);
		GoDoughCheck.saveCheckImage(face, out.toByteArray());
	}
}
