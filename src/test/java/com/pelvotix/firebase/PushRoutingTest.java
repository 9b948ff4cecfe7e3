/*
 * Robolectric tests that feed push payloads to PelvotixFirebaseMessagingService and to the legacy
 * GCM receive broadcast. Each test tells where a payload went by counting lines under the log tags
 * that the receiving classes write. On the Firebase path, origin helpshift goes to HelpshiftUnity
 * alone. A payload with _ab is shown as a system notification and also reaches ListenerService,
 * and any other payload reaches ListenerService. On the GCM path, helpshift pushes reach the
 * supportCampaigns classes and the rest go to the com.prime31 receiver.
 */
package com.pelvotix.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import net.pelvotix.tropicats_tropical_cats_puzzle_paradise.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    private Application app;
    private PelvotixFirebaseMessagingService service;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        // Building the activity points UnityPlayer.currentActivity at it, as in a running game.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        service = Robolectric.setupService(PelvotixFirebaseMessagingService.class);
    }

    /**
     * Alternating key and value arguments become string extras: data("a", "1", "b", "2") holds a=1
     * and b=2. An odd count throws ArrayIndexOutOfBoundsException when pairs[i + 1] runs past the
     * end.
     */
    private static Bundle data(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    private static int logged(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void helpshiftPushGoesToHelpshiftOnly() {
        service.onMessageReceived(new RemoteMessage(data("origin", "helpshift", "issue", "42")));

        assertTrue(ShadowLog.getLogsForTag("HelpshiftUnity").get(0).msg.contains("issue=42"));
        assertEquals(0, logged("ListenerService"));
    }

    @Test
    public void brazePushIsPostedByBrazeThenHandedToTheListener() throws InterruptedException {
        service.onMessageReceived(new RemoteMessage(data("_ab", "true", "t", "Daily bonus", "a", "Come back")));
        // Braze posts from its own background work.
        for (int i = 0; i < 200 && shadowOf(notifications()).size() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // get(0) throws if nothing was posted within the wait, which fails the test here.
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Daily bonus", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, logged("ListenerService"));
        assertEquals(0, logged("HelpshiftUnity"));
    }

    @Test
    public void otherPushIsDeclinedByBrazeAndHandedToTheListener() {
        service.onMessageReceived(new RemoteMessage(data("origin", "game", "reward", "gems")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(ShadowLog.getLogsForTag("ListenerService").get(0).msg.contains("reward=gems"));
    }

    private void gcm(Bundle extras) {
        // Sends the legacy GCM receive broadcast in the app's package category, then idles the
        // main looper so the receivers handle it before the asserts. Null extras leave the intent
        // without any.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gcmHelpshiftPushGoesToHelpshiftSupportCampaigns() {
        gcm(data("origin", "helpshift"));

        assertEquals(1, logged("UnityAPIDelegate"));
        // HelpshiftUtil logs once in initHelpshift and once in handlePush, so two lines mean both
        // ran.
        assertEquals(2, logged("HelpshiftUtil"));
        assertEquals(0, logged("Prime31GCM"));
    }

    @Test
    public void gcmOtherPushGoesToPrime31() {
        gcm(data("message", "hi"));

        assertTrue(ShadowLog.getLogsForTag("Prime31GCM").get(0).msg.contains("message=hi"));
        assertEquals(0, logged("HelpshiftUtil"));
    }

    @Test
    public void gcmPushWithoutExtrasIsIgnored() {
        gcm(null);

        // The ignore message must be the second line under PelvotixGCMSwitch; get(1) throws if
        // fewer lines were logged.
        assertEquals("Intent has no extras. Ignoring message.",
                ShadowLog.getLogsForTag("PelvotixGCMSwitch").get(1).msg);
        assertEquals(0, logged("Prime31GCM") + logged("HelpshiftUtil"));
    }
}
