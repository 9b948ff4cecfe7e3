// Stand-in for Helpshift's Unity plug-in (a support service): logs the push it is handed.
package com.helpshift;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class HelpshiftUnity {
    public static void handlePush(Context context, Map data) {
        Log.i("HelpshiftUnity", "handlePush " + data);
    }
}
