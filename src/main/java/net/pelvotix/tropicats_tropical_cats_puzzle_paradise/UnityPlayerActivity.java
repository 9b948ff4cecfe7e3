/*
 * Hosts the Unity player view as the activity's entire content. mUnityPlayer stays null until
 * onCreate runs, so subclasses must not use it before then.
 */
package net.pelvotix.tropicats_tropical_cats_puzzle_paradise;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	// The game's activity: it creates the player, which makes itself UnityPlayer.currentActivity.
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}
}
