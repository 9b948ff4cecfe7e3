/*
 * Reads the advertising ID from the system secure settings, returning it only when the
 * limit-ad-tracking flag is zero.
 */
package com.pelvotix.tracking;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class FireAdIdProvider implements AdIdProvider {

	@Override
	public String fetchAdId(Context context) {
		// Stays empty when the user limits ad tracking or a lookup fails.
		String adId = "";
		try {
			ContentResolver resolver = context.getContentResolver();
			// getInt without a default throws when the setting is absent, and the catch turns that
			// into an empty result.
			boolean isLimitedAdTracking = Settings.Secure.getInt(resolver, "limit_ad_tracking") != 0;
			if (!isLimitedAdTracking) {
				adId = Settings.Secure.getString(resolver, "advertising_id");
			}

		} catch (Exception e) {
			String errorMessage = e.getMessage();
			if (errorMessage != null)
				Log.e("FireAdIdProvider", errorMessage);
			adId = "";
		}
		return adId;
	}

}
