/*
 * Loads a single ACH record by its id off the main thread, building a new MobileApiACH for each
 * load and returning whatever its getACH call gives back.
 */
package com.telvatra.godough.core.ach;

import android.content.Context;

import com.telvatra.godough.core.ach.model.ACH;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

class ACHDetailLoader extends AbstractGoDoughLoader<ACH> {

	private String achId;

	ACHDetailLoader(String achId,Context context) {
		super(context);
		this.achId = achId;
	}

	@Override
	protected ACH onBackgroundLoad() {
		MobileApiACH mobileApi = new MobileApiACH();
		return mobileApi.getACH(achId);
	}
	
}
