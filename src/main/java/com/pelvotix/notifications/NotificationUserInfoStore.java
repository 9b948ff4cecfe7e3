package com.pelvotix.notifications;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class responsible for holding the 'userInfo' string sent in when creating a notification,
 * so that when the activity is started from an application in NOT running state (not in foreground),
 * the java side gets the information when it starts.
 */
public class NotificationUserInfoStore {

    /**
     * It is stored in shared preferences, to account for the case when the application is stopped.
     */
    private SharedPreferences sharedPreferences;

    public NotificationUserInfoStore(Context context) {

        // Same preferences file as NotificationTracker. The "UserInfoStoreKey" key keeps the
        // entries separate.
        this.sharedPreferences = context.getSharedPreferences("PelvotixNotificationsPrefsKey", Context.MODE_PRIVATE);
    }

    public void storeUserInfo(String userInfo) {

        Logger.log(LogLevel.Debug, "NotificationUserInfoStore: Stored user info: " + userInfo);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UserInfoStoreKey", userInfo);
        // Synchronous commit, so the value survives the process being stopped right after this
        // call.
        editor.commit();
    }

    /**
     * Getting the user info string from the storage, and removing it afterwards.
     */
    public String consumeUserInfo() {

        final String userInfo;
        if (!this.hasUserInfo()) {
            // Returns an empty string, never null. Callers that must tell "nothing stored" from a
            // stored empty string need to call hasUserInfo first.
            userInfo = "";
            Logger.log(LogLevel.Warning, "NotificationUserInfoStore: No user info to consume");
        } else {
            userInfo = sharedPreferences.getString("UserInfoStoreKey", "");
            Logger.log(LogLevel.Debug, "NotificationUserInfoStore: Consuming userInfo: " + userInfo);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("UserInfoStoreKey");
            // apply writes to disk later, but the in-memory removal is immediate. A second consume
            // therefore finds nothing.
            editor.apply();
        }
        return userInfo;
    }

    /**
     * Checking if there is a user info string stored.
     */
    public boolean hasUserInfo() {
        return sharedPreferences.contains("UserInfoStoreKey");
    }
}
