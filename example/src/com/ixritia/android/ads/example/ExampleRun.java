/*
 * Runs ExampleActivity under Robolectric with AdServerStub answering its requests, then prints
 * what the banner shows and what a tap starts. The server is built first because its constructor
 * points the JVM's HTTP proxy at itself, so the activity's requests reach it. Each wait loop calls
 * step, which lets real time pass for background work and then moves the paused main looper by the
 * same 50 ms.
 */
package com.ixritia.android.ads.example;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs ExampleActivity under Robolectric, the host here, against the ad server's stand-in that
 * serves the folder given as -Dfolder (example/ads) for the sid given as -Dsid (icon).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        final AdServerStub server = new AdServerStub(
                Paths.get(System.getProperty("folder", "example/ads")).toAbsolutePath(), System.out);
        // A GIF banner redraws itself on every frame; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        final Intent intent = new Intent().putExtra("sid", System.getProperty("sid", "icon"));
        final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);

        View shown = null;
        // Up to 200 steps, about ten seconds, for the first ad view to appear.
        for (int i = 0; i < 200 && shown == null; i++) {
            step();
            shown = activity.adVision.getCurrentView();
        }
        System.out.println("banner shows: " + (shown == null ? "nothing" : shown.getClass().getSimpleName()));

        final long now = SystemClock.uptimeMillis();
        activity.adVision.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent started = null;
        // Up to 100 steps, about five seconds; getNextStartedActivity returns null until the click
        // reply has started something.
        for (int i = 0; i < 100 && started == null; i++) {
            step();
            started = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("tap starts: " + (started == null ? "nothing" : started + " " + started.getExtras()));

        // Stops the banner's tasks before the server goes away.
        activity.adVision.stopAllTask();
        server.stop();
    }

    private static void step() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
