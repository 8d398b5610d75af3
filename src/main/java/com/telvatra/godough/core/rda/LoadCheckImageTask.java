/*
 * Decodes stored check images at a height matched either to a thumbnail dimension or to the screen
 * width. getThumbnail works on bytes already in memory. setCheckImage builds the file path for the
 * front or back image and starts a LoadThumbNails AsyncTask to read and decode it in the
 * background.
 */
package com.telvatra.godough.core.rda;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

public class LoadCheckImageTask {

	public static final int SIZE_THUMBNAIL = 0;
	public static final int SIZE_VIEW_CHECK = 1;

	public static final int CHECK_IMAGE_TYPE_FRONT = 0;
	public static final int CHECK_IMAGE_TYPE_BACK = 1;
	

	// get a scaled thumbnail or full screen width
	public static Bitmap getThumbnail(Activity activity, byte[] imageData, boolean thumbnail) {

		if (imageData != null){
			
			int height = activity.getResources().getDimensionPixelSize(R.dimen.checkThumbHeight);
			int viewHeight = height;

			if (!thumbnail){
				viewHeight = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass reads only the image dimensions into opts.outHeight, without
			// allocating pixels.
			opts.inJustDecodeBounds = true;
		    BitmapFactory.decodeByteArray(imageData, 0, imageData.length,opts);
	
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int density = dm.densityDpi;
	
			// The integer ratio of image height to target height: a 1200-pixel image with a
			// 300-pixel target gives 4, a bitmap about a quarter of the height. A ratio of 0, when
			// the image is shorter than the target, decodes at full size.
			opts.inSampleSize=opts.outHeight/viewHeight;
			opts.inJustDecodeBounds = false; 
			opts.inDensity = density;
			opts.inScreenDensity = density;
			return BitmapFactory.decodeByteArray(imageData, 0, imageData.length,opts);

		}

		return null;
	}

	
	public static void setCheckImage(FragmentActivity activity,int type,int size) {
		
		AsyncTask<String, Integer, Bitmap> load;
		
		load = new LoadThumbNails(activity,size,type);
		String fileName = activity.getFilesDir() + "/" + RDAFileUtilities.getImageNameByType(type);

		// On API 11 and later the task runs on the shared thread pool, so several loads can
		// proceed at once.
		if (Build.VERSION.SDK_INT >= 11) {
			load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,fileName);
		} else {
			load.execute(fileName);
		}

	}

	public static void setCheckImageThumbNail(FragmentActivity activity,int type) {
		setCheckImage(activity,type,SIZE_THUMBNAIL);
	}
}
