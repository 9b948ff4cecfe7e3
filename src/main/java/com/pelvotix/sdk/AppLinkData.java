/*
 * Holds the latest app link URI in static state, which stays null until AppLinkActivity sets it.
 */
package com.pelvotix.sdk;

public class AppLinkData {
    private static String __appLinkData = null;

    public static String GetValue(){
        return __appLinkData;
    }

    public static void set__appLinkData(String __appLinkData) {
        AppLinkData.__appLinkData = __appLinkData;
    }
}
