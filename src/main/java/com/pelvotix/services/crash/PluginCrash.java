/*
 * Throws an unchecked RuntimeException, either at once on the calling thread or, in the delayed
 * variant, on an AsyncTask worker thread after a pause of about half a second.
 */
package com.pelvotix.services.crash;

import android.os.AsyncTask;
import android.util.Log;

public class PluginCrash {
    private static CrashTask crashTask;

	
	public static void crashInPluginFunction() {
        Log.i("PluginCrash", "Loggin within the JVM: PluginCrash::crashInPluginFunction called");
	    throw new RuntimeException("This is a crash");
    }

    public static void crashInPluginFunctionDelayed() {
        Log.i("PluginCrash", "Loggin within the JVM: PluginCrash::crashInPluginFunction called");

        crashTask = new CrashTask();
        crashTask.execute();
    }

    private static class CrashTask extends AsyncTask<Object, Integer, Integer> {
        @Override
        protected Integer doInBackground(Object... params) {
            // If the sleep is interrupted the wait ends early, but the exception below is still
            // thrown.
            try {
                Thread.sleep(500, 0);
            } catch (InterruptedException e) {
            }
            throw new RuntimeException("This is a crash");
        }
    }
}
