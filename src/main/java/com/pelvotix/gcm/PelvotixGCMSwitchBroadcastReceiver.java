/*
 * Routes each incoming push broadcast by its "origin" extra. Messages whose origin is exactly
 * "helpshift" (case-sensitive) go to Helpshift. Every other message that has extras goes to the
 * Prime31 receiver. An intent with no extras is logged and dropped.
 */
package com.pelvotix.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.helpshift.supportCampaigns.HelpshiftUtil;
import com.helpshift.supportCampaigns.UnityAPIDelegate;
import com.prime31.GCMBroadcastReceiver;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PelvotixGCMSwitchBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        log("Received message.");

        Bundle extras = safedk_Intent_getExtras_71b94737049c49fdd48f793f08b4a57f(intent);
        if (extras != null) {
            String origin = extras.getString("origin");
            log("Message origin: "+origin);

            // Only ClassNotFoundException is caught here, so any other exception thrown by either
            // handler escapes onReceive.
            try {
                // Handle Helpshift push notification
                if (origin != null && origin.equals("helpshift")) {

                    log("Forwarding message to Helpshift..");
                    UnityAPIDelegate.installDex(context);
                    // Class.forName runs after installDex and before HelpshiftUtil is used. A
                    // class that cannot be loaded then raises ClassNotFoundException, which the
                    // catch below logs.
                    Class.forName("com.helpshift.supportCampaigns.HelpshiftUtil");
                    HelpshiftUtil.initHelpshift(context);
                    HelpshiftUtil.handlePush(context, intent);

                } else {
                    // Forward the incoming message to Prime31
                    log("Forwarding message to Prime31..");
                    Class.forName("com.prime31.GCMBroadcastReceiver");
                    // A new Prime31 receiver is created for each message. Its onReceive is called
                    // directly with the same context and intent, without sending another
                    // broadcast.
                    GCMBroadcastReceiver prime31Receiver = new GCMBroadcastReceiver();
                    prime31Receiver.onReceive(context, intent);
                }
            } catch (ClassNotFoundException e) {
                log(e.getMessage());
            }

            log("Done.");
        } else {
            log("Intent has no extras. Ignoring message.");
        }

    }

    private void log(String message) {
        Log.i("PelvotixGCMSwitch", message);
    }

    /**
     * Logs a trace line, then returns intent.getExtras(). For a null intent it returns whatever
     * DexBridge generates for the Bundle type instead of calling getExtras.
     */
    public static Bundle safedk_Intent_getExtras_71b94737049c49fdd48f793f08b4a57f(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }
}
