// Stand-in for Prime31's GCM plug-in receiver: logs the message's extras.
package com.prime31;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Prime31GCM", "onReceive " + intent.getExtras());
    }
}
