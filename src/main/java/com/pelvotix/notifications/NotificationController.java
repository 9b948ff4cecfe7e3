/*
 * Java side of the notification API called from Unity. It schedules one-shot alarms that deliver a
 * Notification to NotificationAlarmReceiver, cancels those alarms, clears shown notifications, and
 * exposes the user info saved when a notification is tapped. Each alarm is keyed by the
 * notification id plus a uuid stored as the intent action. NotificationTracker holds the
 * id-to-uuids map, so alarms can be rebuilt and cancelled later. Construction migrates legacy ids
 * and routes Logger output to Unity.
 */
package com.pelvotix.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.internal.DexBridge;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationController {
	/**
	 * Captured once, when the controller is created, so it must be constructed while Unity has a
	 * current activity. Every alarm and store here uses this activity as its context.
	 */
	private final Activity currentActivity = UnityPlayer.currentActivity;
	/**
	 * Field initializers run before the constructor body, so the tracker already exists when
	 * MigrateLegacyNotifications runs.
	 */
	private final NotificationTracker notificationTracker = new NotificationTracker(currentActivity);
	private final NotificationUserInfoStore notificationUserInfoStore = new NotificationUserInfoStore(currentActivity);
	
	public NotificationController() {
		MigrateLegacyNotifications();

		// The handler is static, so the most recently constructed controller decides where logs
		// go. Each level maps to its own method on the Unity receiver object.
		Logger.logEventHandler = new Logger.LogEventHandler() {
			@Override
			public void handleLog(LogLevel level, String logMessage) {
				switch (level) {
					case Debug:
						UnityPlayer.UnitySendMessage("PelvotixNotificationLogReceiver", "OnReceiveNativeDebugLog", logMessage);
						break;
					case Warning:
						UnityPlayer.UnitySendMessage("PelvotixNotificationLogReceiver", "OnReceiveNativeWarningLog", logMessage);
						break;
					case Error:
						UnityPlayer.UnitySendMessage("PelvotixNotificationLogReceiver", "OnReceiveNativeErrorLog", logMessage);
						break;
				}
			}
		};
	}
	
	/**
	 * For each legacy id, FLAG_NO_CREATE checks whether an action-less alarm with that request
	 * code still exists, without creating one. Only ids with a live alarm are recorded under
	 * "MIGRATED". The legacy store is then dropped whether or not any id matched.
	 */
	private void MigrateLegacyNotifications()
	{
		Set<String> legacyIdStrings = notificationTracker.getAllLegacyIds();
		if (legacyIdStrings != null) {
			Intent intent = new Intent(currentActivity, NotificationAlarmReceiver.class);
			for (String idString : legacyIdStrings) {
				// A stored id that is not numeric makes Integer.valueOf throw
				// NumberFormatException, which ends the constructor.
				int id = Integer.valueOf(idString);
				PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(currentActivity, id, intent, PendingIntent.FLAG_NO_CREATE);
				if (pendingAlarmIntent != null) {
					Logger.log(LogLevel.Debug, "NotificationController: Migrating id:" + idString);
					notificationTracker.add(id, "MIGRATED");
				}
			}

			// Remove legacy ID store since we migrated them
			notificationTracker.removeAllLegacyIds();
		}
	}
	
	public void schedule(Notification notification)
	{		
		Intent intent = new Intent(currentActivity, NotificationAlarmReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("notification", notification);
		safedk_Intent_putExtra_ed7a6e28fc095d8fed7a098bf1269073(intent, "bundle", bundle);
		
		// We need unique intents for different notifications with the same id
		// For that set the action of the alarmIntent to the hash string of our notification
		String uuid = Integer.toHexString(System.identityHashCode(notification));
		safedk_Intent_setAction_93e98bf38d6b42cf221406daa2001971(intent, uuid);
		
		// If an earlier schedule had the same action and id, FLAG_UPDATE_CURRENT reuses its
		// PendingIntent with the new bundle. set then replaces that earlier alarm.
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(currentActivity, notification.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);
		
		// Fired at one time
		am.set(AlarmManager.RTC_WAKEUP, notification.fireDate, pendingAlarmIntent);
		
		// Store uuid so we can unschedule a notification
		notificationTracker.add(notification.id, uuid);

		// fireDate is wall-clock milliseconds since the epoch, as RTC_WAKEUP expects.
		Logger.log(LogLevel.Debug, "NotificationController: Notification scheduled in " + new Date(notification.fireDate).toString());
	}
	
	/**
	 * Each stored uuid is rebuilt into an intent with the same component, action and request code.
	 * The resulting PendingIntent then matches the scheduled one, so AlarmManager.cancel removes
	 * that alarm. For "MIGRATED" the action stays null, which matches the legacy alarms.
	 */
	public void cancel(int id) {
		// Cancel all notifications with this ID
		List<String> uuids = notificationTracker.GetStoredUuids(id);
		for (String uuid : uuids) {
			AlarmManager alarmManager = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(currentActivity, NotificationAlarmReceiver.class);
			
			// Recreate the pending intent with the stored uuid as action so it matches the scheduled one
			if (!uuid.equals("MIGRATED"))
				safedk_Intent_setAction_93e98bf38d6b42cf221406daa2001971(intent, uuid);
			
			PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingIntent);
			notificationTracker.remove(id);

			Logger.log(LogLevel.Debug, "NotificationController: Canceled notification with id: " + id);
		}
	}
    
    /**
     * One intent is reused for every entry, so the action is reset to null for "MIGRATED".
     * Otherwise the previous entry's uuid would remain on the intent, and the cancel would miss
     * the legacy alarm.
     */
    public void cancelAll()
    {
    	AlarmManager alarmManager = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);    	
		Intent intent = new Intent(currentActivity, NotificationAlarmReceiver.class);

		Map<String, ArrayList<String>> idPairs = notificationTracker.getAll();

		for (Map.Entry<String, ArrayList<String>> pair : idPairs.entrySet()) {
    		int id = Integer.valueOf(pair.getKey());
    		
    		for (String uuid : pair.getValue()) {
    			if (!uuid.equals("MIGRATED"))
    				safedk_Intent_setAction_93e98bf38d6b42cf221406daa2001971(intent, uuid);
    			else
    				safedk_Intent_setAction_93e98bf38d6b42cf221406daa2001971(intent, null);
    			
    			PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity, id, intent,
    					PendingIntent.FLAG_UPDATE_CURRENT);
    			alarmManager.cancel(pendingIntent);

				Logger.log(LogLevel.Debug, "NotificationController: Canceled notification with id: " + id + " and uuid: " + uuid);
    		}
    	}
    	
    	// Tracker entries are dropped only after every stored alarm has been cancelled.
    	notificationTracker.removeAll();
    	
    	Logger.log(LogLevel.Debug, "NotificationController: Done cancelling all notifications. ");
    }
	
	/**
	 * Removes a notification already shown in the tray. Unlike cancel, it leaves pending alarms
	 * untouched.
	 */
	public void clear(int id)
	{
		NotificationManager nm = (NotificationManager) UnityPlayer.currentActivity.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
        
		nm.cancel(id);
	}
	
	public void clearAll()
	{
		NotificationManager nm = (NotificationManager) UnityPlayer.currentActivity.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
        
		nm.cancelAll();
	}

	/**
	 * The stored info is written by NotificationGameLauncherActivity when a posted notification is
	 * tapped.
	 */
	public boolean hasStoredUserInfo() {
		boolean hasUserInfo = notificationUserInfoStore.hasUserInfo();
		Logger.log(LogLevel.Debug, "NotificationController: Has stored user info: "+hasUserInfo);
		return hasUserInfo;
	}

	public String consumeStoredUserInfo() {
		return notificationUserInfoStore.consumeUserInfo();
	}

	public static Intent safedk_Intent_putExtra_ed7a6e28fc095d8fed7a098bf1269073(Intent intent, String name, Bundle value) {
		com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Landroid/os/Bundle;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}

	public static Intent safedk_Intent_setAction_93e98bf38d6b42cf221406daa2001971(Intent intent, String action) {
		com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setAction(Ljava/lang/String;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.setAction(action);
	}
}
