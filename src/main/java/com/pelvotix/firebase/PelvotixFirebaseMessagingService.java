/*
 * Routes each incoming Firebase Cloud Messaging message to a push handler chosen from its data
 * payload. Messages whose "origin" is "helpshift" go to the first Helpshift Unity class that can
 * be loaded; all others go to Braze when its class loads, then to the base listener. Absent SDKs
 * are detected by reflection, logged and skipped.
 */
package com.pelvotix.firebase;

import android.util.Log;

import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;
import com.helpshift.HelpshiftUnity;

import java.util.Map;

public class PelvotixFirebaseMessagingService extends ListenerService {

    private static final String TAG = "PelvotixFCMService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        Log.d(TAG, "onMessageReceived, from: " + from + ", data: " + data);

        String origin = data.get("origin");
        // A missing key gives null, which counts as non-Helpshift; the match is case-sensitive.
        if (origin != null && origin.equals("helpshift")) {
            Log.d(TAG, "Helpshift Notification received");

            // If both classes load, only the first one handles the push.
            if (isPresent("com.helpshift.HelpshiftUnity")) {
                HelpshiftUnity.handlePush(this, data);
            } else if(isPresent("com.helpshift.unityproxy.HelpshiftUnity")) {
                com.helpshift.unityproxy.HelpshiftUnity.handlePush(this, data);
            } else {
                Log.d(
                    TAG,
                    String.format("Ignoring Helshift: implementation is unavailable")
                );
            }

        } else {
            Log.d(TAG, "Notification from non-helpshift service");
            Log.d(TAG, "Attempting to forward notification to braze");

            if (isPresent("com.braze.push.BrazeFirebaseMessagingService")) {
                Log.d(TAG, "Forwarding notification to braze");
                BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, message);
            } else {
                Log.d(
                    TAG,
                    String.format(
                        "Ignoring Braze: `%s` class is unavailable",
                        "com.braze.push.BrazeFirebaseMessagingService"
                    )
                );
            }

            // Runs whether or not Braze handled the message; Helpshift messages never reach it.
            super.onMessageReceived(message);
        }
    }

    /**
     * Catching Throwable makes linkage and initialization errors report false too.
     */
    public static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

}
