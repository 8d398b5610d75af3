package com.telvatra.godough.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a web address, phone number, e-mail address or street address to the app on the device
 * that handles it.
 */
public class IntentUtil {

	private IntentUtil() {
	}

	public static void browse(Activity activity, String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void callNumber(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
	}

	public static void email(Activity activity, String address) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	public static void navigate(Activity activity, String address) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
	}
}
