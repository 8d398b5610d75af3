/*
 * Declares front and back image type numbers, 0 and 1, the same values as GoDoughCheck's front and
 * rear keys.
 */
package com.telvatra.godough.core.rda.model;

import org.json.JSONObject;

public class RDACheckData 
{
	private byte[] checkImageData;
	private JSONObject jsonObject;
	
	public static final int CHECK_IMAGE_TYPE_FRONT = 0;
	public static final int CHECK_IMAGE_TYPE_BACK = 1;
}
