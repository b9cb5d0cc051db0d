/*
 * Checks VPActivity under Robolectric with the videourl and url extras AdActionHandler sets for
 * click effect 8: the video plays in landscape and opens the url when it completes, a missing
 * video gives a dialog whose button closes the activity, and back closes it.
 */
package com.ixritia.android.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VPActivityTest {

    /**
     * setup runs the activity through create, start and resume with the given intent, so the
     * checks see the state after onCreate.
     */
    private static VPActivity play(Intent intent) {
        return Robolectric.buildActivity(VPActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoInLandscapeAndOpensTheUrlWhenItCompletes() {
        VPActivity activity = play(new Intent().putExtra("videourl", "http://v.example/a.mp4").putExtra("url", "http://t.example/"));
        // The shadow records the video path and play state without real playback.
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals("http://v.example/a.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Calls the completion listener by hand with a null player, as if playback had ended.
        video.getOnCompletionListener().onCompletion(null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://t.example/", open.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAVideoShowsNoVideoAndItsButtonCloses() {
        VPActivity activity = play(new Intent().putExtra("url", "http://t.example/"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Video", shadowOf(dialog).getMessage());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the button click posted to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCloses() {
        VPActivity activity = play(new Intent().putExtra("videourl", "http://v.example/a.mp4"));
        // true means the key was consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
