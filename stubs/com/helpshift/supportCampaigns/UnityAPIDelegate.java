// Stand-in for Helpshift's Unity API delegate (a support service): logs the call.
package com.helpshift.supportCampaigns;

import android.content.Context;
import android.util.Log;

public class UnityAPIDelegate {
    public static void installDex(Context context) {
        Log.i("UnityAPIDelegate", "installDex");
    }
}
