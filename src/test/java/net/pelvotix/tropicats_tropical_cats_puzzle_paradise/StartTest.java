/*
 * Robolectric test of the start-up path. The launcher intent opens UnityPlayerProxyActivity, which
 * starts UnityPlayerActivity with the same extras and no animation. Creating that activity makes
 * it UnityPlayer.currentActivity.
 */
package net.pelvotix.tropicats_tropical_cats_puzzle_paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the home screen does; the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Opens the activity that the intent names, as Android would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent() returns null and this
        // throws. asSubclass throws ClassCastException for a class that is not an Activity.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherRelaysToTheGameActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This extra checks that the relay forwards the launch intent's extras to the game
        // activity.
        launch.putExtra("source", "home");

        Activity proxy = open(launch);
        assertTrue(proxy instanceof UnityPlayerProxyActivity);
        Intent relay = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, relay.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
        assertEquals("home", relay.getStringExtra("source"));

        Activity game = open(relay);
        // Printed so that a command-line run shows which activity ended up running.
        System.out.println("Running after the relay: " + game.getClass().getName());
        System.out.println("UnityPlayer.currentActivity: " + UnityPlayer.currentActivity);
        assertTrue(game instanceof UnityPlayerActivity);
        // UnityPlayer's constructor sets currentActivity, so this holds only if the game activity
        // built its player.
        assertSame(game, UnityPlayer.currentActivity);
    }
}
