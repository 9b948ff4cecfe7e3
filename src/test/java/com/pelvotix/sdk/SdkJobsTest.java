/*
 * Robolectric tests of three entry points. AppLinkActivity records an opened link in AppLinkData
 * and starts the launcher activity only on first creation. InstallReferrerReceiver keeps the
 * referrer extra in a static field. PluginCrash raises a RuntimeException either at once on the
 * caller's thread or at least 450 ms later on another thread. Activities and receivers are reached
 * through the manifest's intent filters, as the system would reach them.
 */
package com.pelvotix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelvotix.services.crash.PluginCrash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** App links, the install referrer and the crash trigger. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appLinkStoresTheUrlAndStartsTheGameOnce() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tropicats://level/12"));
        // Resolving through the package manager checks that the manifest routes tropicats links to
        // this activity.
        String handler = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        link.setClassName(app, handler);

        ActivityController<AppLinkActivity> controller = Robolectric.buildActivity(AppLinkActivity.class, link).setup();
        assertEquals("tropicats://level/12", AppLinkData.GetValue());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                started.getComponent());

        // A second link delivered to the live activity updates the stored value but starts
        // nothing, so the game opens only once.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tropicats://shop")));
        assertEquals("tropicats://shop", AppLinkData.GetValue());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installReferrerBroadcastIsRecorded() {
        // Idling the main looper after sending runs the receiver before the check.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store&utm_campaign=cats"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=store&utm_campaign=cats", InstallReferrerReceiver.referrerString);
    }

    @Test
    public void crashThrowsOnTheCallersThreadOrLaterInTheBackground() throws Exception {
        try {
            PluginCrash.crashInPluginFunction();
            fail();
        } catch (RuntimeException e) {
            assertEquals("This is a crash", e.getMessage());
        }

        CountDownLatch crashed = new CountDownLatch(1);
        AtomicReference<Thread> where = new AtomicReference<>();
        AtomicReference<Throwable> what = new AtomicReference<>();
        // The delayed crash escapes on another thread, so the default handler is swapped for one
        // that records it. The old handler is restored in finally so later tests are unaffected.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            where.set(thread);
            what.set(error);
            crashed.countDown();
        });
        try {
            long start = System.nanoTime();
            PluginCrash.crashInPluginFunctionDelayed();
            // The latch is still at 1 right after the call, so the crash happens after the method
            // has returned.
            assertTrue(crashed.getCount() == 1);
            assertTrue(crashed.await(5, TimeUnit.SECONDS));
            assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 450);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertNotSame(Thread.currentThread(), where.get());
        // The uncaught error wraps the RuntimeException, whose message is read through getCause().
        assertEquals("This is a crash", what.get().getCause().getMessage());
    }
}
