// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient:
// reads the user's "limit ad tracking" choice from the device's secure settings.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context) {
		int limit = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0);
		return new Info(limit != 0);
	}

	public static final class Info {
		private final boolean limitAdTracking;

		public Info(boolean limitAdTracking) {
			this.limitAdTracking = limitAdTracking;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}
}
