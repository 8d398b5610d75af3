/*
 * Keeps captured front and rear check images as encoded bytes in one GoDoughCheck stored app-wide
 * under the GODOUGH_CHECK key, and the static helpers all go through that stored instance.
 * saveCheckImage creates the holder on first use and stores it back, retrieveCheckImage and
 * checkImagesExists read from it, and clearCheckImages empties and removes it. getCheckImage
 * decodes the stored bytes into a Bitmap scaled down toward a target height, and rotate turns a
 * Bitmap about its centre.
 */
package com.telvatra.godough.core.rda.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.HashMap;

public class GoDoughCheck implements GoDoughType
{
	/** Encoded check image data keyed by image type, for use with BitmapFactory */
	private HashMap<Integer, byte[]> checkImages = new HashMap<Integer, byte[]>();
	
	public static final Integer CHECK_IMAGE_FRONT = 0;
	public static final Integer CHECK_IMAGE_REAR = 1;
	
	/**
	 * Flag values that checkImagesExists adds together, so 3 means both front and rear images are
	 * present.
	 */
	public static final int CHECK_IMAGE_TYPE_NOT_EXISTS = 0;
	public static final int CHECK_IMAGE_TYPE_FRONT_EXISTS = 1;
	public static final int CHECK_IMAGE_TYPE_BACK_EXISTS = 2;
	public static final int BOTH_CHECK_IMAGES_EXISTS = 3;
	
	public static final String GODOUGH_CHECK = "com.telvatra.godough.core.rda.model.GoDoughCheck.GODOUGH_CHECK";
	private byte[] checkFront;
	private byte[] checkRear;
	
	/**
	 * Returns 0 with no stored holder or no images, 1 for front only, 2 for rear only, and 1 + 2 =
	 * 3 when both are stored.
	 */
	public static int checkImagesExists()
	{
		int result = CHECK_IMAGE_TYPE_NOT_EXISTS;
		
		GoDoughCheck check = (GoDoughCheck) GoDoughApp.retrieveFeatureSettings(GODOUGH_CHECK);
		if(check != null)
		{
			if(check.getCheckImage(CHECK_IMAGE_FRONT) != null)
				result += CHECK_IMAGE_TYPE_FRONT_EXISTS;
			
			if(check.getCheckImage(CHECK_IMAGE_REAR) != null)
				result += CHECK_IMAGE_TYPE_BACK_EXISTS;
		}
		
		return result;
	}
	
	/**
	 * Empties the image map before removing the holder, so a reference to it still held elsewhere
	 * no longer yields image bytes.
	 */
	public static void clearCheckImages()
	{
		GoDoughCheck check = (GoDoughCheck) GoDoughApp.retrieveFeatureSettings(GODOUGH_CHECK);
		if(check != null)
		{
			check.clearCheckImageHash();
			GoDoughApp.removeFeatureSetting(GODOUGH_CHECK);
		}
	}
	
	/**
	 * @param act - for getting resources
	 * @param thumbnail - if true, returns only a smaller thumbnail version of the check image
	 * @param imageType - index of image to return (front or back)
	 * @return check image if it exists
	 */
	public static Bitmap getCheckImage(Activity act, boolean thumbnail, int imageType)
	{
		GoDoughCheck check = (GoDoughCheck) GoDoughApp.retrieveFeatureSettings(GODOUGH_CHECK);
		if(check != null)
		{
		    DisplayMetrics dm = new DisplayMetrics();
		    act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int densityDpi = dm.densityDpi;
		    
		    // Target height is the thumbnail dimension when thumbnail is set; otherwise the
		    // display width is used as the target.
		    int desiredHeight = (thumbnail) ? act.getResources().getDimensionPixelSize(R.dimen.checkThumbHeight) : act.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		    byte[] data = GoDoughCheck.retrieveCheckImage(imageType);
		    
		    if(data!= null)
		    {
		    	BitmapFactory.Options bfo = new BitmapFactory.Options();
				// First pass only reads the encoded size into outHeight without allocating pixels,
				// so the sample size can be worked out before the real decode.
				bfo.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
				bfo.inJustDecodeBounds = false;
				bfo.inPurgeable = true;
				bfo.inDensity = densityDpi;
				bfo.inScreenDensity = densityDpi;
				// Integer division: an image 2400 pixels tall with a target of 800 gives a sample
				// size of 3, while an image shorter than the target gives 0, which BitmapFactory
				// treats as 1, meaning no scaling.
				bfo.inSampleSize = bfo.outHeight / desiredHeight;
				
				System.gc();
				
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
				return bitmap;
		    }
		}
		
		return null;
	}
	
	public static byte[] retrieveCheckImage(int imageType)
	{
		GoDoughCheck check = (GoDoughCheck) GoDoughApp.retrieveFeatureSettings(GODOUGH_CHECK);
		return (check == null) ? null : check.getCheckImage(imageType);
	}
	
	/**
	 * Returns the same Bitmap when degrees is 0 or b is null; otherwise builds a filtered copy
	 * rotated about its centre.
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
	    if (degrees != 0 && b != null) {
	        Matrix m = new Matrix();
	        int height = b.getHeight(); 
	        int width  = b.getWidth(); 
	        m.setRotate(degrees, (float) width / 2, (float) height / 2);
	        
	        Bitmap b2 = Bitmap.createBitmap(b, 0, 0, width, height, m, true);
	        if (b != b2) {
	            b = b2;
	        }
	    }
	    
	    return b;
	}

	/**
	 * Creates a new holder when none is stored yet, replaces any image already saved under
	 * imageType, and stores the holder back under GODOUGH_CHECK.
	 */
	public static void saveCheckImage(int imageType, byte[] image)
	{
		GoDoughCheck gds = (GoDoughCheck) GoDoughApp.retrieveFeatureSettings(GoDoughCheck.GODOUGH_CHECK);
		if (gds == null)
		{
			gds = new GoDoughCheck();
		}
		gds.setCheckImage(imageType , image);
		GoDoughApp.storeFeatureSetting(GoDoughCheck.GODOUGH_CHECK, gds);
	}
	
	public void clearCheckImageHash()
	{
		checkImages.clear();
	}

	/**
	 * @param imageType - index of image to return (front or back)
	 * @return the check image data for the given type
	 */
	public byte[] getCheckImage(int imageType) 
	{
		return checkImages.get(imageType);
	}

	/**
	 * @param imageType - index of image to store (front or back)
	 * @param image - check image data
	 */
	public void setCheckImage(int imageType, byte[] image)
	{
		checkImages.put(imageType, image);
	}

}
