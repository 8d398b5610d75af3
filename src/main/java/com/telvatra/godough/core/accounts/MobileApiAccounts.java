package com.telvatra.godough.core.accounts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.telvatra.godough.core.accounts.model.AccountGroupList;
import com.telvatra.godough.core.accounts.model.AccountTransactionList;
import com.telvatra.godough.core.accounts.model.AccountUpdateRequest;
import com.telvatra.godough.core.accounts.model.AccountUpdateResponse;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.util.Locale;

/**
 * Mobile API accounts: the grouped account list, show/hide updates, transaction history pages
 * and check images.
 */
public class MobileApiAccounts extends AbstractMobileApi {

	private static final String URL_API_ACCOUNTS = "/Accounts";
	/**
	 * %1$s is the encoded account name, %2$d the first record of the page.
	 */
	private static final String URL_API_ACCOUNT_TRANSACTIONS = "/AccountTransactions?accountName=%1$s&startRecord=%2$d";
	/**
	 * %1$s is the encoded image id, %2$s the side ("front" or "back").
	 */
	private static final String URL_API_CHECK_IMAGE = "/CheckImage?imageId=%1$s&side=%2$s";

	/**
	 * Answer of the check image call: one side of a check item as a base64 encoded image file.
	 */
	private static class CheckImage {
		private String image;
	}

	public AccountGroupList getAccounts() {
		// Every call re-arms the session timeout.
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(URL_API_ACCOUNTS, new GsonParser<>(AccountGroupList.class));
	}

	/**
	 * Sends the accounts with their new show flags; the request must already carry its token.
	 */
	public AccountUpdateResponse putAccounts(AccountUpdateRequest request) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		GsonParser<AccountUpdateResponse> parser = new GsonParser<>(AccountUpdateResponse.class);
		return getHttpHandler().doHttpPut(URL_API_ACCOUNTS, parser, parser.serialize(request));
	}

	/**
	 * One page of the account's history, pending transactions first; a negative start reads as 0.
	 */
	public AccountTransactionList getAccountTransactions(String accountName, int startRecord) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		String url = String.format(Locale.US, URL_API_ACCOUNT_TRANSACTIONS, Uri.encode(accountName), Math.max(startRecord, 0));
		return getHttpHandler().doHttpGet(url, new GsonParser<>(AccountTransactionList.class));
	}

	/**
	 * One side of a check item; null when the server has no image for it.
	 */
	public Bitmap getCheckImage(String imageId, boolean front) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		CheckImage checkImage = getHttpHandler().doHttpGet(String.format(URL_API_CHECK_IMAGE, Uri.encode(imageId),
				front ? "front" : "back"), new GsonParser<>(CheckImage.class));
		if (checkImage == null || checkImage.image == null) {
			return null;
		}
		byte[] image = Base64.decode(checkImage.image, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
