/*
 * Stores the data URI of the link that opened or reopened this activity in AppLinkData. On
 * creation, it then starts this package's own launch activity. onCreate reads the starting intent,
 * but onNewIntent only updates the stored link. The two static helpers make each platform call do
 * nothing, or return a fallback, when the intent is null.
 */
package com.pelvotix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AppLinkActivity extends Activity {
    static final String LOG_TAG = "AppLinks";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            extractAppLinkData(safedk_Intent_getDataString_f7811ea32686c657fbd734c9fe48590d(intent));
        }

        PackageManager pm = getPackageManager();

        // getLaunchIntentForPackage can return null if the package has no launcher entry, and the
        // helper below then starts nothing.
        Intent switchToUnity = pm.getLaunchIntentForPackage(getPackageName());
        safedk_AppLinkActivity_startActivity_e688eb15897a3520fdcb0f72573a22d4(this, switchToUnity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A later link delivered to the running activity overwrites the stored value, so only the
        // most recent link is kept.
        extractAppLinkData(safedk_Intent_getDataString_f7811ea32686c657fbd734c9fe48590d(intent));
    }

    private void extractAppLinkData(String actionUrl) {
        AppLinkData.set__appLinkData(actionUrl);
    }

    // Starts the activity unless the intent is null
    public static void safedk_AppLinkActivity_startActivity_e688eb15897a3520fdcb0f72573a22d4(AppLinkActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/pelvotix/sdk/AppLinkActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Returns the intent's data string, or an empty string object for a null intent
    public static String safedk_Intent_getDataString_f7811ea32686c657fbd734c9fe48590d(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getDataString()Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getDataString();
    }
}
