/*
 * Keeps the "referrer" extra from a received broadcast in the public static referrerString, so
 * other code can read it later.
 */
package com.pelvotix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * Starts empty, and becomes null if a broadcast's extras have no "referrer" entry, because
     * Bundle.getString returns null for a missing key.
     */
    public static String referrerString= "";
    public static String testString= "banana";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = safedk_Intent_getExtras_71b94737049c49fdd48f793f08b4a57f(intent);

        // When the intent carries no extras, the previous value is kept unchanged.
        if (extras != null) {
            referrerString = extras.getString("referrer");
        }

    }

    // Returns the intent's extras, or an empty bundle object for a null intent
    public static Bundle safedk_Intent_getExtras_71b94737049c49fdd48f793f08b4a57f(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }
}
