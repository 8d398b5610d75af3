package com.telvatra.godough.core.ach;

import android.net.Uri;

import com.telvatra.godough.core.ach.model.ACH;
import com.telvatra.godough.core.ach.model.ACHBatches;
import com.telvatra.godough.core.ach.model.ACHRequest;
import com.telvatra.godough.core.ach.model.ACHStatus;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.util.Locale;

/**
 * Mobile API ACH batches: the paged list, one batch in full and its initiation. Every call re-arms
 * the session timeout.
 */
public class MobileApiACH extends AbstractMobileApi {

	/**
	 * %1$d is the first record of the page.
	 */
	private static final String URL_API_ACH_BATCHES = "/ACHBatches?startRecord=%1$d";
	private static final String URL_API_ACH_BATCH = "/ACHBatch";
	/**
	 * %1$s is the encoded batch id.
	 */
	private static final String URL_API_ACH_BATCH_BY_ID = URL_API_ACH_BATCH + "?batchId=%1$s";

	public ACHBatches getACHBatches(int startRecord) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(String.format(Locale.US, URL_API_ACH_BATCHES, Math.max(startRecord, 0)),
				new GsonParser<>(ACHBatches.class));
	}

	public ACH getACH(String achId) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(String.format(URL_API_ACH_BATCH_BY_ID, Uri.encode(achId)), new GsonParser<>(ACH.class));
	}

	/**
	 * Each send carries a fresh request token, so a retry of the same request is accepted too.
	 */
	public ACHStatus submitACHBatch(ACHRequest request) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		request.setRequestToken(getRequestToken());
		return getHttpHandler().doHttpPost(URL_API_ACH_BATCH, new GsonParser<>(ACHStatus.class),
				new GsonParser<>(ACHRequest.class).serialize(request));
	}
}
