/*
 * Robolectric tests of AndroidAdId.fetchAdId, which picks a provider from the device's Build
 * values and sends the id to a named game object through UnityPlayer.UnitySendMessage. When the
 * manufacturer is Amazon or the model is KFTRWI, the id comes from the advertising_id and
 * limit_ad_tracking secure settings. Elsewhere GoogleAdIdProvider is used, and a failure there is
 * logged and sends an empty id. The chosen provider is kept in a static field, which the tests
 * clear to force a fresh choice.
 */
package com.pelvotix.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

import net.pelvotix.tropicats_tropical_cats_puzzle_paradise.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidAdIdTest {
    private ContentResolver settings;

    @Before
    public void startGame() {
        // Without this reset, a provider chosen in an earlier test would be reused regardless of
        // the Build values set below.
        ReflectionHelpers.setStaticField(AndroidAdId.class, "provider", null);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        settings = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Calls fetchAdId off the main thread, as the game does, and returns the message sent. */
    private static String fetch() throws InterruptedException {
        // Runs on its own thread because the lookup may block, and is joined so the message is
        // logged before it is read.
        Thread caller = new Thread(() -> AndroidAdId.fetchAdId("SomeObject"));
        caller.start();
        caller.join();
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("UnityPlayer");
        String last = sent.get(sent.size() - 1).msg;
        assertTrue(last.startsWith("SomeObject|OnReceivedAndroidAdId|"));
        return last.substring("SomeObject|OnReceivedAndroidAdId|".length());
    }

    @Test
    public void fireSendsTheAdvertisingIdSettingAndResendsIt() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        Settings.Secure.putInt(settings, "limit_ad_tracking", 0);
        Settings.Secure.putString(settings, "advertising_id", "fire-ad-id");
        assertEquals("fire-ad-id", fetch());

        Settings.Secure.putString(settings, "advertising_id", "changed");
        // Changing the setting does not change the result: the id read the first time is sent
        // again.
        assertEquals("fire-ad-id", fetch());
    }

    @Test
    public void fireSendsNoIdWhenTrackingIsLimitedOrUnset() throws Exception {
        // The model alone selects the settings path; with neither setting written, the id is
        // empty.
        ShadowBuild.setModel("KFTRWI");
        assertEquals("", fetch());

        // Reset again so the next fetch reads the settings afresh.
        ReflectionHelpers.setStaticField(AndroidAdId.class, "provider", null);
        Settings.Secure.putInt(settings, "limit_ad_tracking", 1);
        Settings.Secure.putString(settings, "advertising_id", "fire-ad-id");
        assertEquals("", fetch());
    }

    @Test
    public void googleAsksTheRealClientAndSendsEmptyWithoutPlayServices() throws Exception {
        // The settings are written but ignored on a Google device. Without Play services the
        // lookup fails, the error is logged at ERROR level and an empty id is sent.
        ShadowBuild.setManufacturer("Google");
        Settings.Secure.putInt(settings, "limit_ad_tracking", 0);
        Settings.Secure.putString(settings, "advertising_id", "fire-ad-id");

        assertEquals("", fetch());
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("AndroidAdId");
        assertEquals("AndroidAdIdProvider: Google", logged.get(0).msg);
        assertEquals(Log.ERROR, logged.get(1).type);
        assertNotNull(logged.get(1).msg);
    }
}
