/*
 * Reads the advertising id through Google Play services' AdvertisingIdClient. Anything that client
 * throws, for example on a device without Play services, passes to the caller unchanged.
 */
package com.pelvotix.tracking;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GoogleAdIdProvider implements AdIdProvider {

	@Override
	public String fetchAdId(Context context) throws Exception {
		// Blocks, so it must not run on the main thread. Empty when the user limits ad tracking.
		AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
		return info.isLimitAdTrackingEnabled() ? "" : info.getId();
	}

}
