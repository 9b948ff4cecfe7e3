// Stand-in for Helpshift's support-campaigns helper (a support service): logs each call.
package com.helpshift.supportCampaigns;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HelpshiftUtil {
    public static void initHelpshift(Context context) {
        Log.i("HelpshiftUtil", "initHelpshift");
    }

    public static void handlePush(Context context, Intent intent) {
        Log.i("HelpshiftUtil", "handlePush " + intent.getExtras());
    }
}
