/*
 * Opened when the user taps a posted notification. It starts the app's main launcher activity,
 * saves the tapped notification's userInfo in NotificationUserInfoStore for the game to read, and
 * finishes itself. The game is started before the info is stored, so an exception after the start
 * leaves nothing saved.
 */
package com.pelvotix.notifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.internal.DexBridge;

public class NotificationGameLauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.log(LogLevel.Debug, "NotificationGameLauncherActivity: onCreate");
		
		// launch game and save user info
		try {
			Class<?> launcher = GetMainLauncherActivity(this);
			Intent gameIntent = new Intent(this, launcher);
			
			// FLAG_ACTIVITY_SINGLE_TOP keeps Android from creating a second instance when the
			// launcher activity is already at the top of its task.
			safedk_Intent_addFlags_0e74ef143ff6b4db2d2ac3ec8bd8b4df(gameIntent, Intent.FLAG_ACTIVITY_SINGLE_TOP);
			safedk_NotificationGameLauncherActivity_startActivity_a12d7c280dc918401077a47898f4e6ee(this, gameIntent);
			
			Intent intent = getIntent();
			Bundle bundle = safedk_Intent_getBundleExtra_aa13548829c4c12a05bfa44e63fc1e6e(intent, "bundle");
			Notification notification = (Notification) bundle.getSerializable("notification");		
			
			String userInfo = notification.userInfo;
			
			NotificationUserInfoStore store = new NotificationUserInfoStore(this);
			// A null userInfo is stored as "", so a tap is still recorded when the notification
			// carried no user info.
			if (userInfo == null)
				userInfo = "";
			
			store.storeUserInfo(userInfo);
		} catch (Exception ex) {
			Logger.log(LogLevel.Error, "NotificationGameLauncherActivity: Error launching game from notification", ex);
		}
		
		// finish runs whether or not launching succeeded, so this activity never stays on screen.
		finish();
	}
	
	/**
	 * Resolves the class named in the component of the package's launch intent, the activity
	 * started from the home screen. A ClassNotFoundException propagates to onCreate's catch.
	 */
	public static Class GetMainLauncherActivity(Context context) throws ClassNotFoundException
	{	    
	    String packageName = context.getPackageName();
	    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
	    String className = safedk_Intent_getComponent_915b5744a6fceadf82691a04cbcfc509(launchIntent).getClassName();
	    
	    return Class.forName(className);
	}

	public static Intent safedk_Intent_addFlags_0e74ef143ff6b4db2d2ac3ec8bd8b4df(Intent intent, int flags) {
		com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.addFlags(flags);
	}

	public static Bundle safedk_Intent_getBundleExtra_aa13548829c4c12a05bfa44e63fc1e6e(Intent intent, String name) {
		com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getBundleExtra(Ljava/lang/String;)Landroid/os/Bundle;");
		if (intent == null) {
			return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
		}
		return intent.getBundleExtra(name);
	}

	public static ComponentName safedk_Intent_getComponent_915b5744a6fceadf82691a04cbcfc509(Intent intent) {
		com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getComponent()Landroid/content/ComponentName;");
		if (intent == null) {
			return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
		}
		return intent.getComponent();
	}

	/**
	 * A null intent returns without calling startActivity.
	 */
	public static void safedk_NotificationGameLauncherActivity_startActivity_a12d7c280dc918401077a47898f4e6ee(NotificationGameLauncherActivity activity,
			Intent intent) {
		com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Lcom/pelvotix/notifications/NotificationGameLauncherActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}
