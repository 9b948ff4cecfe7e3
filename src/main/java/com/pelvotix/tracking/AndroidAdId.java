/*
 * Looks up the device advertising ID and hands it to a Unity game object through UnitySendMessage.
 * On the first call DetectKindleFire picks a provider, and the fetched ID is kept in static
 * fields, so later calls resend the cached value.
 */
package com.pelvotix.tracking;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidAdId {

	private static String adId = "";
	private static AdIdProvider provider;

	public static void fetchAdId(String gameObjectName) {

		boolean isKindleFire = DetectKindleFire();
		Log.i("AndroidAdId", "AndroidAdIdProvider: "+(isKindleFire ? "Fire": "Google"));
		Context context = UnityPlayer.currentActivity;
		
		// Only the first call fetches: a failed fetch still leaves the provider set, so later
		// calls resend the empty string without retrying.
		if(AndroidAdId.provider == null) {
			AndroidAdId.provider = isKindleFire ? new FireAdIdProvider() : new GoogleAdIdProvider();
			try {
				AndroidAdId.adId = AndroidAdId.provider.fetchAdId(context);
			} catch (Exception e) {
				Log.e("AndroidAdId", String.valueOf(e.getMessage()));
				AndroidAdId.adId = "";
			}
		}
		
		UnityPlayer.UnitySendMessage(gameObjectName, "OnReceivedAndroidAdId", AndroidAdId.adId);

	}
	
    private static boolean DetectKindleFire() {
        boolean fire = false;
        // Any Amazon marker, or the absence of the Google Play services advertising class, selects
        // the Fire provider.
        if (Build.MANUFACTURER.equals("Amazon") ||
                Build.MODEL.startsWith("KF") ||
                Build.MODEL.equals("Kindle Fire") ||
                !DetectGoogleAdvertisingId() ) {
            fire = true;
        }
        return fire;
    }

    private static boolean DetectGoogleAdvertisingId() {
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException ignored) {
            return false;
        }
        return true;
    }
}
