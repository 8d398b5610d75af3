/*
 * AsyncTask that reads the encrypted check image for one face and decodes it scaled to a target
 * height chosen at construction. Display density and target height are captured in the constructor
 * on the calling thread, so doInBackground only touches the file and the decoder. When no image
 * was produced, onPostExecute decodes a camera icon instead.
 */
package com.telvatra.godough.core.rda;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.telvatra.godough.core.GoDoughApp;

class LoadThumbNails extends AsyncTask<String, Integer, Bitmap> {
	private int viewHeight;
	private int checkFace;
	private int density;
	private Activity depositActivity;
	
	/**
	 * type selects the target height: SIZE_THUMBNAIL uses the thumbnail dimension and
	 * SIZE_VIEW_CHECK the screen width. checkFace selects which stored image is read.
	 */
	LoadThumbNails(Activity activity,int type,int checkFace) {
		super();
		this.depositActivity = activity;
		this.checkFace = checkFace;
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.densityDpi;

		switch (type) {
			case LoadCheckImageTask.SIZE_THUMBNAIL:
				viewHeight = activity.getResources().getDimensionPixelSize(R.dimen.checkThumbHeight);
				break;
	
			case LoadCheckImageTask.SIZE_VIEW_CHECK:
				viewHeight = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
				break;
				
			default:
				break;
		}
		
	}
	@Override
	protected Bitmap doInBackground(String... arg0) {
		byte[] data = RDAFileUtilities.readEncryptedFile(checkFace,GoDoughApp.getApp());
		
		Bitmap checkImage = null;
		
		if(data != null){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			
			
			opts.inDensity = density;
			opts.inScreenDensity = density;
			
			// This is the same ratio as in getThumbnail: outHeight from the bounds pass divided by
			// viewHeight, so 2400/600 gives 4.
			opts.inSampleSize = opts.outHeight / viewHeight;
			
			System.gc();
			checkImage = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		

		return checkImage;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if(result == null){
			result = BitmapFactory.decodeResource(depositActivity.getResources(),
			R.drawable.ic_camera);
			
		}

	}
}
