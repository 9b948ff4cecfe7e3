/*
 * Hands the launch on to UnityPlayerActivity by copying the incoming intent's extras onto a new
 * no-animation intent and starting it. Every Intent call goes through a static wrapper that logs
 * the call. On a null intent each wrapper returns an empty placeholder, or skips the start,
 * instead of throwing.
 */
package net.pelvotix.tropicats_tropical_cats_puzzle_paradise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class UnityPlayerProxyActivity extends Activity
{
	protected void onCreate (Bundle savedInstanceState)
	{
		Log.w("Unity", "UnityPlayerNativeActivity has been deprecated, please update your AndroidManifest to use UnityPlayerActivity instead");
		super.onCreate (savedInstanceState);

		Intent intent = new Intent(this, UnityPlayerActivity.class);
		safedk_Intent_addFlags_0e74ef143ff6b4db2d2ac3ec8bd8b4df(intent, Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Bundle extras = safedk_Intent_getExtras_71b94737049c49fdd48f793f08b4a57f(getIntent());
		// getExtras returns null when the launching intent carries no extras, so the copy step is
		// skipped.
		if (extras != null)
		{
			safedk_Intent_putExtras_42642d73f7d46c78fd467aa967dca426(intent, extras);
		}
		safedk_UnityPlayerProxyActivity_startActivity_041505c2295ad12127f77ffeded3f24b(this, intent);
	}

	// Null-safe wrappers: a null receiver yields an empty placeholder object instead of a crash
	public static Intent safedk_Intent_addFlags_0e74ef143ff6b4db2d2ac3ec8bd8b4df(Intent intent, int flags)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
		if (intent == null)
		{
			// The placeholder is a new object, not the given intent, so flags set on it never reach any intent
			// already in use.
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		// addFlags returns the same intent it changed, so onCreate can ignore the return value.
		return intent.addFlags(flags);
	}

	public static Bundle safedk_Intent_getExtras_71b94737049c49fdd48f793f08b4a57f(Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
		if (intent == null)
		{
			return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
		}
		return intent.getExtras();
	}

	public static Intent safedk_Intent_putExtras_42642d73f7d46c78fd467aa967dca426(Intent intent, Bundle extras)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtras(Landroid/os/Bundle;)Landroid/content/Intent;");
		if (intent == null)
		{
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtras(extras);
	}

	public static void safedk_UnityPlayerProxyActivity_startActivity_041505c2295ad12127f77ffeded3f24b(UnityPlayerProxyActivity activity, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Lnet/pelvotix/tropicats_tropical_cats_puzzle_paradise/UnityPlayerProxyActivity;->startActivity(Landroid/content/Intent;)V");
		// A null intent is dropped without any error, so no activity is started.
		if (intent == null)
		{
			return;
		}
		// The start runs on the passed activity, and nothing here finishes the proxy, so it stays
		// in the back stack.
		activity.startActivity(intent);
	}
}
