/*
 * Robolectric tests of the notification jobs. NotificationController schedules an RTC_WAKEUP alarm
 * per notification and records the alarm's action under the notification's id through
 * NotificationTracker. When the alarm fires, NotificationAlarmReceiver posts the system
 * notification and drops the record. A tap runs NotificationGameLauncherActivity, which stores the
 * user info for the game and starts UnityPlayerProxyActivity. Cancel works on pending alarms and
 * clear works on shown notifications. Building a controller migrates the old preference format.
 * Logger relays native logs to the game through UnityPlayer.UnitySendMessage. Notification means
 * the package's own class here, and android.app.Notification is always written out in full.
 */
package com.pelvotix.notifications;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import net.pelvotix.tropicats_tropical_cats_puzzle_paradise.UnityPlayerActivity;
import net.pelvotix.tropicats_tropical_cats_puzzle_paradise.UnityPlayerProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    private Application app;
    private AlarmManager alarms;
    private NotificationManager shown;
    private NotificationController controller;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the game activity sets UnityPlayer.currentActivity, as it is while the game
        // runs.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        controller = new NotificationController();
    }

    /**
     * A fixed trigger time of 1_900_000_000_000 ms since the epoch lets the alarm asserts compare
     * it exactly. Title and text go in as UTF-8 bytes with accents and an emoji, and the posted
     * notification must decode them back unchanged.
     */
    private static Notification notification(int id, String smallIcon) {
        return new Notification(id, 1_900_000_000_000L, "Café 🐱".getBytes(UTF_8), "Zeit für ein Rätsel".getBytes(UTF_8), smallIcon);
    }

    /**
     * A fresh tracker reads the stored state straight from shared preferences: each notification
     * id, as a string, maps to the alarm actions recorded for it.
     */
    private Map<String, ArrayList<String>> tracked() {
        return new NotificationTracker(app).getAll();
    }

    /** Schedules the notification and lets its alarm fire, as AlarmManager would. */
    private android.app.Notification fire(Notification notification) throws Exception {
        // The alarm just scheduled is the last one in the shadow's list. Sending its PendingIntent
        // delivers the broadcast, and idling the main looper lets the receiver post. The result is
        // null when nothing was posted under that id.
        controller.schedule(notification);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        scheduled.get(scheduled.size() - 1).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(shown).getNotification(notification.id);
    }

    private List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void scheduleSetsAWakeUpAlarmAndTracksIt() {
        controller.schedule(notification(7, "small_icon"));

        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(1_900_000_000_000L, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The record for id 7 is exactly the fired intent's action, so the action is what ties an
        // alarm to its record.
        assertEquals(Collections.singletonList(fired.getAction()), tracked().get("7"));
    }

    @Test
    public void firedAlarmShowsTheNotificationAndDropsItsEntry() throws Exception {
        // The vibrate pattern is asserted below, so the permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
        Notification n = notification(7, "small_icon");
        n.bigIcon = "large_icon";
        n.number = 3;
        // Comma-and-space separated, and posted as long[] {0, 200, 100}.
        n.vibratePattern = "0, 200, 100";
        n.sound = "purr";
        n.tickerText = "Ticker";

        android.app.Notification posted = fire(n);

        assertEquals("Café 🐱", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Zeit für ein Rätsel", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
        assertEquals(app.getResources().getIdentifier("small_icon", "drawable", app.getPackageName()),
                posted.getSmallIcon().getResId());
        assertNotNull(posted.getLargeIcon());
        assertEquals(3, posted.number);
        assertArrayEquals(new long[] {0, 200, 100}, posted.vibrate);
        // The sound name resolves to an android.resource URI inside the app's package.
        assertTrue(posted.sound.toString().startsWith("android.resource://" + app.getPackageName() + "/"));
        assertEquals("Ticker", posted.tickerText.toString());
        // Firing removes the id's record, so nothing is left tracked.
        assertTrue(tracked().isEmpty());
    }

    @Test
    public void tapOpensTheGameAndHandsItTheUserInfoOnce() throws Exception {
        Notification n = notification(7, "small_icon");
        n.userInfo = "{\"level\":12}";
        // Two notifications with different user info are fired and only the first is tapped. The
        // stored value must therefore come from the tapped one, not from the later one.
        android.app.Notification first = fire(n);
        Notification other = notification(8, "small_icon");
        other.userInfo = "other";
        fire(other);
        // The tap only starts the launcher activity; running that activity below is what stores
        // the user info and starts the game.
        first.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationGameLauncherActivity.class.getName(), tap.getComponent().getClassName());

        Activity launcher = Robolectric.buildActivity(NotificationGameLauncherActivity.class, tap).setup().get();

        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerProxyActivity.class.getName(), game.getComponent().getClassName());
        // SINGLE_TOP lets a game already on top receive the intent instead of a second copy being
        // created.
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(launcher.isFinishing());
        assertTrue(controller.hasStoredUserInfo());
        // Consuming returns the stored JSON once and clears it. After that, hasStoredUserInfo is
        // false and consume gives an empty string, not null.
        assertEquals("{\"level\":12}", controller.consumeStoredUserInfo());
        assertFalse(controller.hasStoredUserInfo());
        assertEquals("", controller.consumeStoredUserInfo());
    }

    @Test
    public void cancelRemovesPendingAlarmsAndEntries() {
        controller.schedule(notification(7, "small_icon"));
        // Id 7 is scheduled twice, so three alarms are pending. cancel(7) must remove both of 7's
        // alarms and its two recorded actions, leaving only 8.
        controller.schedule(notification(7, "small_icon"));
        controller.schedule(notification(8, "small_icon"));

        controller.cancel(7);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(Collections.singleton("8"), tracked().keySet());

        controller.cancelAll();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(tracked().isEmpty());
    }

    @Test
    public void clearRemovesShownNotifications() throws Exception {
        fire(notification(1, "small_icon"));
        fire(notification(2, "small_icon"));

        controller.clear(1);
        assertNull(shadowOf(shown).getNotification(1));
        assertNotNull(shadowOf(shown).getNotification(2));

        controller.clearAll();
        assertEquals(0, shadowOf(shown).size());
    }

    @Test
    public void legacyAlarmsStillPendingAreMigratedAndCancelled() {
        // Old format: a plain set of ids under NotificationIdsKey. Only id 3 also gets a pending
        // alarm, with request code 3. After migration, 3 is kept and marked MIGRATED, and 4 is
        // dropped.
        app.getSharedPreferences("PelvotixNotificationsPrefsKey", Context.MODE_PRIVATE).edit()
                .putStringSet("NotificationIdsKey", new HashSet<>(Arrays.asList("3", "4"))).commit();
        PendingIntent legacy = PendingIntent.getBroadcast(app, 3, new Intent(app, NotificationAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarms.set(AlarmManager.RTC_WAKEUP, 1_900_000_000_000L, legacy);

        // The constructor alone runs the migration; the result is read back through a fresh
        // tracker.
        new NotificationController();

        assertEquals(Collections.singletonMap("3", new ArrayList<>(Collections.singletonList("MIGRATED"))), tracked());
        assertFalse(app.getSharedPreferences("PelvotixNotificationsPrefsKey", Context.MODE_PRIVATE)
                .contains("NotificationIdsKey"));

        // cancelAll must also cancel the migrated id's alarm, which was set with the old intent.
        controller.cancelAll();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void nativeLogsReachTheGame() {
        // Each level maps to its own OnReceiveNative...Log method on the
        // PelvotixNotificationLogReceiver object.
        Logger.log(LogLevel.Debug, "d");
        Logger.log(LogLevel.Warning, "w");
        Logger.log(LogLevel.Error, "e");

        List<String> messages = unityMessages();
        assertTrue(messages.contains("PelvotixNotificationLogReceiver|OnReceiveNativeDebugLog|d"));
        assertTrue(messages.contains("PelvotixNotificationLogReceiver|OnReceiveNativeWarningLog|w"));
        assertTrue(messages.contains("PelvotixNotificationLogReceiver|OnReceiveNativeErrorLog|e"));
    }

    @Test
    public void trackerMatchesWholeIdsAndSkipsEntriesWithoutUuid() {
        NotificationTracker tracker = new NotificationTracker(app);
        // Ids 7 and 70 share a leading digit. GetStoredUuids(7) must return only "a", and
        // remove(7) must leave 70.
        tracker.add(7, "a");
        tracker.add(70, "b");
        assertEquals(Collections.singletonList("a"), tracker.GetStoredUuids(7));
        tracker.remove(7);
        assertEquals(Collections.singleton("70"), tracker.getAll().keySet());

        // putStringSet replaces the whole V2 set, which drops 70. Neither "5" nor "6," has
        // anything after a comma, and getAll skips both.
        app.getSharedPreferences("PelvotixNotificationsPrefsKey", Context.MODE_PRIVATE).edit()
                .putStringSet("NotificationIdsKey_V2", new HashSet<>(Arrays.asList("5", "6,"))).commit();
        assertTrue(tracker.getAll().isEmpty());
        assertTrue(tracker.GetStoredUuids(5).isEmpty());
    }

    @Test
    public void brokenInputShowsNothing() throws Exception {
        // An intent with no notification data makes the receiver report an error to the game
        // instead of throwing.
        new NotificationAlarmReceiver().onReceive(app, new Intent(app, NotificationAlarmReceiver.class));
        assertTrue(unityMessages().get(unityMessages().size() - 1).startsWith(
                "PelvotixNotificationLogReceiver|OnReceiveNativeErrorLog|NotificationAlarmReceiver: Error creating notification"));

        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
        Notification n = notification(9, "small_icon");
        // Unlike "0, 200, 100" above, this unspaced pattern makes the receiver post nothing, as
        // the asserts require.
        n.vibratePattern = "0,200";
        assertNull(fire(n));
        assertEquals(0, shadowOf(shown).size());

        // Nothing was tapped, so no user info is stored and consume gives an empty string.
        assertEquals("", controller.consumeStoredUserInfo());
    }
}
