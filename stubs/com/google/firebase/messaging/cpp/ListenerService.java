// Stand-in for the Firebase C++/Unity SDK's listener service: logs what it would hand on to the
// game.
package com.google.firebase.messaging.cpp;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("ListenerService", "onMessageReceived " + message.getData());
    }
}
