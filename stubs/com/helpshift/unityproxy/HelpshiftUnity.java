// Stand-in for Helpshift's Unity proxy (a support service): logs the push it is handed.
package com.helpshift.unityproxy;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class HelpshiftUnity {
    public static void handlePush(Context context, Map data) {
        Log.i("HelpshiftUnityProxy", "handlePush " + data);
    }
}
