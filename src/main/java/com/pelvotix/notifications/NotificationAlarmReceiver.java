/*
 * Runs when a scheduled alarm fires. It reads the serialized Notification from the "bundle" extra
 * and posts a system notification. Tapping that notification opens
 * NotificationGameLauncherActivity with the same bundle. The receiver then removes the alarm's
 * entry from NotificationTracker, using the intent action as the uuid or "MIGRATED" when there is
 * no action. Any failure along the way is logged as an error, not rethrown.
 */
package com.pelvotix.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.safedk.android.internal.DexBridge;

public class NotificationAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			Bundle bundle = safedk_Intent_getBundleExtra_aa13548829c4c12a05bfa44e63fc1e6e(intent, "bundle");
			Notification notification = (Notification) bundle.getSerializable("notification");
			Logger.log(LogLevel.Debug, "NotificationAlarmReceiver: onReceive " + notification.title);
			
			NotificationCompat.Builder builder = CreateBuilderForNotification(notification, context);

			Intent receiverIntent = new Intent(context, NotificationGameLauncherActivity.class);
			// The whole bundle is passed on, so the launcher activity reads the same
			// "notification" entry, including its userInfo.
			safedk_Intent_putExtra_ed7a6e28fc095d8fed7a098bf1269073(receiverIntent, "bundle", bundle);

			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			// The notification id is the request code, with FLAG_UPDATE_CURRENT. A later
			// notification with the same id reuses this PendingIntent, and its extras are
			// replaced.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notification.id, receiverIntent, flags);
			builder.setContentIntent(pendingIntent);
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting under notification.id means a new notification with the same id replaces the
			// one already shown.
			notificationManager.notify(notification.id, builder.build());
			
			// Remove uuid from storage
			NotificationTracker notificationTracker = new NotificationTracker(context);
			// The action is the uuid set by NotificationController.schedule. A null action matches
			// the alarms that migration recorded under "MIGRATED".
			String uuid = safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(intent);
			if (uuid != null) {
				notificationTracker.remove(notification.id, uuid);
			}
			else {
				Logger.log(LogLevel.Debug, "NotificationAlarmReceiver: removing migrated notification: " + notification.id);
				notificationTracker.remove(notification.id, "MIGRATED");
			}
		} catch (Exception ex) {
			Logger.log(LogLevel.Error, "NotificationAlarmReceiver: Error creating notification", ex);
		}
	}
	
	private NotificationCompat.Builder CreateBuilderForNotification(Notification notification, Context context)
	{
		Resources resources = context.getResources();
		// getIdentifier resolves the icon name to a drawable resource id in this app's own
		// package.
		int smallIconId = resources.getIdentifier(notification.smallIcon, "drawable", context.getPackageName());

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setSmallIcon(smallIconId)
		.setContentTitle(notification.title)
		.setContentText(notification.body)
		.setWhen(notification.fireDate)
		.setAutoCancel(true);


		// A large icon is decoded and set only when a non-empty name is given.
		if (notification.bigIcon != null && !notification.bigIcon.isEmpty()) {
			int bigIconId = resources.getIdentifier(notification.bigIcon, "drawable", context.getPackageName());
			builder.setLargeIcon(BitmapFactory.decodeResource(resources, bigIconId));
		}

		if (notification.number > 0)
			builder.setNumber(notification.number);

		if (hasVibratePermission(context)) {
			if (notification.vibratePattern != null) {
				// The pattern must be separated by a comma and exactly one space: "0, 250, 100"
				// gives {0, 250, 100}. "0,250" reaches Long.parseLong as one token and throws.
				// onReceive then catches the exception and posts nothing.
				String[] pattern = notification.vibratePattern.split(", ");
				long[] vibrate = new long[pattern.length];
				for (int i = 0; i < pattern.length; i++) {
					vibrate[i] = Long.parseLong(pattern[i]);
				}

				builder.setVibrate(vibrate);
				builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
			} else {
				builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);
			}
		}

		if (notification.sound != null && !notification.sound.isEmpty()) {
			int soundId = resources.getIdentifier(notification.sound, "raw", context.getPackageName());
			Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
			builder.setSound(soundUri);
		} else {
			builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
		}

		if (notification.tickerText != null && !notification.tickerText.isEmpty())
			builder.setTicker(notification.tickerText);
		
		return builder;
	}

	private boolean hasVibratePermission(Context context) {
		// Without VIBRATE, neither a pattern nor vibration defaults are set.
		return ContextCompat.checkSelfPermission(context, android.Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Logs a trace line and delegates to the Intent method. For a null intent it returns a
	 * DexBridge-generated object instead; the two wrappers below follow the same pattern.
	 */
	public static String safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(Intent intent) {
		com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
		if (intent == null) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		return intent.getAction();
	}

	public static Bundle safedk_Intent_getBundleExtra_aa13548829c4c12a05bfa44e63fc1e6e(Intent intent, String name) {
		com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getBundleExtra(Ljava/lang/String;)Landroid/os/Bundle;");
		if (intent == null) {
			return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
		}
		return intent.getBundleExtra(name);
	}

	/**
	 * Returns the intent for chaining; onReceive ignores the result.
	 */
	public static Intent safedk_Intent_putExtra_ed7a6e28fc095d8fed7a098bf1269073(Intent intent, String name, Bundle value) {
		com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Landroid/os/Bundle;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}
}
