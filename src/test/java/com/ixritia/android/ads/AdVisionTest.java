/*
 * Exercises AdVision inside a Robolectric Activity against AdServerStub, which serves each test's
 * TemporaryFolder through the JVM proxy. A test writes reply files with serve, starts the banner
 * with start, then waits with waitFor, settle or advance, each mixing real sleeps, which let
 * AdVision's background requests finish, with main-looper idling, which runs what they post back.
 * The stub's printed log is the record of requests that requests() counts and asserts search;
 * calls records listener callbacks in order.
 */
package com.ixritia.android.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** AdVision in an Activity, as an app hosts it, against the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdVisionTest {
    /**
     * Path of the ad request without its sid; serve(AD + sid, ...) writes the file the stub picks
     * for that sid, e.g. AD + "s1" answers AppAdXml.jsp?sid=s1.
     */
    private static final String AD = "api.adnetwork.example/sp_ad/sp/AppAdXml.jsp/";
    /**
     * Host and path of the Url that iconAd and imageAd put in each ad, so serve(CLICK, ...) sets
     * the reply a tap gets.
     */
    private static final String CLICK = "api.adnetwork.example/click";
    /**
     * Image URL prefix; setUp puts the image files under the matching folder path so the stub can
     * serve them.
     */
    private static final String IMG = "http://img.adnetwork.example/ads/";
    /** Two 1x1 frames, red for 100 ms then blue for 200 ms. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, 0, 0, 0, 0, (byte) 0xFF,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
            0x21, (byte) 0xF9, 4, 0, 20, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0, 0x3B};
    /** 2x1: red and green, then blue over both and restored after, then black on the left. */
    private static final byte[] RESTORING_GIF = {'G', 'I', 'F', '8', '9', 'a', 2, 0, 1, 0, (byte) 0x81, 0, 0,
            (byte) 0xFF, 0, 0, 0, (byte) 0xFF, 0, 0, 0, (byte) 0xFF, 0, 0, 0,
            0x21, (byte) 0xF9, 4, 4, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, 0x44, 0x0A, 0,
            0x21, (byte) 0xF9, 4, 12, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, (byte) 0x94, 0x0A, 0,
            0x21, (byte) 0xF9, 4, 4, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x5C, 1, 0, 0x3B};

    /**
     * A fresh root per test, so a reply written in one test never answers another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Receives the stub's printed request lines, read back as one string by requests() and the log
     * asserts.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final List<String> calls = new ArrayList<>();
    private AdServerStub server;
    private Activity activity;
    private AdVision ad;

    @Before
    public void setUp() throws Exception {
        // Created before any banner starts, since its constructor sets the proxy properties the
        // requests go through.
        server = new AdServerStub(folder.getRoot().toPath(), new PrintStream(log, true));
        for (String image : new String[] {"icon.png", "banner.png"}) {
            Path file = folder.getRoot().toPath().resolve("img.adnetwork.example/ads/" + image);
            Files.createDirectories(file.getParent());
            // Copies from example/ads by a relative path, so the tests must run from the project
            // root.
            Files.copy(Paths.get("example/ads/img.adnetwork.example/ads/" + image), file);
        }
        Files.write(folder.getRoot().toPath().resolve("img.adnetwork.example/ads/two.gif"), GIF);
    }

    @After
    public void tearDown() {
        if (ad != null) ad.stopAllTask();
        server.stop();
    }

    private void serve(String name, String body) throws Exception {
        Path file = folder.getRoot().toPath().resolve(name);
        Files.createDirectories(file.getParent());
        // writeString truncates an existing file, so a second serve of the same name replaces the
        // reply the next request gets.
        Files.writeString(file, body);
    }

    private static String iconAd(int time) {
        return "{\"Type\":0,\"Icon\":\"" + IMG + "icon.png\",\"Text0\":\"Hello\",\"TextColor\":\"FFFFFF\","
                + "\"Color\":\"336699\",\"Url\":\"http://" + CLICK + "\",\"Time\":" + time + "}";
    }

    private static String imageAd(String imgType, String name) {
        return "{\"Type\":1,\"ImgType\":\"" + imgType + "\",\"ImgUrl\":\"" + IMG + name
                + "\",\"Color\":\"FFFFFF\",\"Url\":\"http://" + CLICK + "\",\"Time\":5}";
    }

    private ViewRootImpl viewRoot() {
        return (ViewRootImpl) activity.getWindow().getDecorView().getParent();
    }

    private void start(String sid) {
        // A plain Activity hosts the banner as an app would; the window is marked visible and the
        // looper idled only after AdStart and the listener.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = new AdVision(activity, null);
        activity.setContentView(ad);
        ad.AdStart(sid);
        ad.setAdVisionListener(new AdVisionListener() {
            public void onReceiveAd() { calls.add("receive"); }
            public void onNoReceiveAd(String message) { calls.add(message); }
        });
        viewRoot().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds of real time; each round runs main-looper
        // tasks already due.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets more than a second of real time pass, so each poll that is due has come. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1300;
        // The condition looks only at the wall clock, so this waits the full 1300 ms while waitFor
        // keeps idling the looper.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private void advance(long millis) throws InterruptedException {
        // Moves the looper clock first, so delayed main-thread tasks within millis run, then
        // settles so requests they start can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    private int requests() {
        // The dot in the regex also matches "?", so each logged ad request adds one piece: a log
        // with two ad requests splits into three, giving 2; click and image requests carry no sid
        // and do not count.
        return log.toString().split("jsp.sid=").length - 1;
    }

    private Intent tap() throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> !ad.progressDialog.isShowing());
        // getNextStartedActivity pops what it returns, so each tap sees only its own intent, or
        // null when the click reply started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void showsAnIconAndTextAdFetchedForItsSid() throws Exception {
        serve(AD + "s1", iconAd(20));
        start("s1");
        waitFor(() -> ad.getCurrentView() instanceof ImageAdView);
        assertEquals("Hello", field(ad.getCurrentView(), "line1"));
        assertNotNull(field(ad.getCurrentView(), "leftIcon"));
        // The trailing space matches the stub's log, where " -> " follows the query, so s1 cannot
        // match a longer sid such as s10.
        assertTrue(log.toString().contains("AppAdXml.jsp?sid=s1 "));
        assertTrue(log.toString().contains("yichaadv-appid=com.ixritia.android.ads"));
        assertTrue(log.toString().contains("yichaadv-sys=Android"));
    }

    @Test
    public void tellsTheAppWhenNoAdComesAndWhenOneComesAfter() throws Exception {
        serve(AD + "s2", "{\"Type\":-2}");
        start("s2");
        // A Type of -2 shows an EmptyView and reports "No ads!!!" to the listener.
        waitFor(() -> ad.getCurrentView() instanceof EmptyView);
        assertEquals(List.of("No ads!!!"), calls);
        // Replaces the reply; advancing a minute brings the next poll, and the listener then gets
        // receive after the earlier message.
        serve(AD + "s2", iconAd(20));
        advance(60_000);
        waitFor(() -> ad.getCurrentView() instanceof ImageAdView);
        assertEquals(List.of("No ads!!!", "receive"), calls);
    }

    @Test
    public void aTimeOfZeroKeepsTheAdUpWithPollingStopped() throws Exception {
        serve(AD + "s3", iconAd(0));
        start("s3");
        waitFor(() -> ad.getCurrentView() instanceof ImageAdView);
        // TimerTask.cancel returns true only if it stopped a pending run, so false means the
        // polling task is no longer scheduled.
        assertFalse(ad.timerTask.cancel());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
    }

    @Test
    public void typeMinusOneStopsTheBanner() throws Exception {
        serve(AD + "s4", "{\"Type\":-1}");
        start("s4");
        // Once requestState is -1, settle gives any further poll time to come before the check.
        waitFor(() -> ad.requestState == -1);
        settle();
        assertFalse(ad.timerTask.cancel());
    }

    @Test
    public void hidingTheWindowClearsTheBanner() throws Exception {
        serve(AD + "s5", iconAd(20));
        start("s5");
        waitFor(() -> ad.getCurrentView() instanceof ImageAdView);
        viewRoot().dispatchAppVisibility(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ad.getChildCount());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        assertFalse(ad.timerTask.cancel());
    }

    @Test
    public void aTapFetchesTheAdsUrlAndStartsTheVideoAd() throws Exception {
        serve(AD + "s6", iconAd(20));
        // Click effect 8 carries two values, the video URL and the target URL, which become
        // VPActivity's extras.
        serve(CLICK, "{\"ClickEffect\":8,\"VideoUrl\":\"http://v.example/a.mp4\",\"TargetUrl\":\"http://t.example/\"}");
        start("s6");
        waitFor(() -> ad.getCurrentView() instanceof ImageAdView);
        Intent intent = tap();
        assertEquals(VPActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://v.example/a.mp4", intent.getStringExtra("videourl"));
        assertEquals("http://t.example/", intent.getStringExtra("url"));
        assertTrue(log.toString().contains("GET http://" + CLICK + " "));
    }

    @Test
    public void resolvesEachKindOfReply() throws Exception {
        new DeviceInfo(RuntimeEnvironment.getApplication(), 320, 48);
        AdResolver resolver = new AdResolver();
        AdData still = resolver.resolve(imageAd("png", "banner.png"));
        assertEquals("1", still.getAdType());
        assertNotNull(still.getMainImage());
        assertEquals(3, still.getType());
        assertEquals("ok", still.getStatus());
        assertEquals("#FFFFFF", still.getBackgroundColor());
        AdData gif = resolver.resolve(imageAd("gif", "two.gif"));
        assertEquals("2", gif.getAdType());
        assertEquals('G', gif.getImageStream().read());
        gif.getImageStream().close();
        // An image the stub answers with 404, and a Type that is not a number, both resolve to
        // 102.
        assertEquals(102, resolver.resolve(imageAd("png", "missing.png")).getType());
        assertEquals(102, resolver.resolve("{\"Type\":\"x\"}").getType());
        assertEquals(-1, resolver.resolve("{\"Type\":-1}").getType());
        // Types -2 and -3 both resolve to -3 with ad type "3" and differ only in the message.
        for (String[] none : new String[][] {{"-2", "No ads!!!"}, {"-3", "No own ads!!!"}}) {
            AdData data = resolver.resolve("{\"Type\":" + none[0] + "}");
            assertEquals(-3, data.getType());
            assertEquals("3", data.getAdType());
            assertEquals(none[1], data.getNoAdMessage());
        }
        // An empty reply gives 101 as both type and error code, while text that is not JSON gives
        // 102 with an empty status.
        AdData empty = resolver.resolve("");
        assertEquals(101, empty.getType());
        assertEquals(101, empty.getErrorCode());
        AdData unparsable = resolver.resolve("<html>");
        assertEquals(102, unparsable.getType());
        assertEquals("", unparsable.getStatus());
    }

    @Test
    public void rotatesAStillImageAfterItsTimeToAGifAndDecodesItsFrames() throws Exception {
        serve(AD + "s7", imageAd("png", "banner.png"));
        start("s7");
        waitFor(() -> ad.getCurrentView() instanceof BackgroundView && ad.displayTimer != null);
        // Paused before the GIF arrives, so its frames are drawn only when advance moves the
        // clock.
        ShadowChoreographer.setPaused(true);
        serve(AD + "s7", imageAd("gif", "two.gif"));
        // After 2900 ms on the looper clock only the first request is logged; 200 ms more brings
        // the second, which fetches the GIF.
        advance(2900);
        assertEquals(1, requests());
        advance(200);
        waitFor(() -> requests() == 2);
        advance(2000);
        waitFor(() -> ad.getCurrentView() instanceof GifAdView && !((GifAdView) ad.getCurrentView()).loading);
        GifDecoder frames = ((GifAdView) ad.getCurrentView()).animation;
        assertEquals(2, frames.getFrameCount());
        assertEquals(100, frames.getDelay(0));
        assertEquals(200, frames.getDelay(1));
        assertEquals(0xFFFF0000, frames.frames.get(0).image.getPixel(0, 0));
        assertEquals(0xFF0000FF, frames.frames.get(1).image.getPixel(0, 0));
        GifDecoder restoring = new GifDecoder();
        restoring.read(new ByteArrayInputStream(RESTORING_GIF));
        // In the third frame the left pixel is the new black while the right is green again,
        // because the blue frame was restored after it showed.
        assertEquals(0xFF000000, restoring.frames.get(2).image.getPixel(0, 0));
        assertEquals(0xFF00FF00, restoring.frames.get(2).image.getPixel(1, 0));
        // GifAdView also takes a PNG stream, and once loading ends it holds it as staticImage.
        GifAdView png = new GifAdView(activity,
                Files.newInputStream(folder.getRoot().toPath().resolve("img.adnetwork.example/ads/banner.png")));
        waitFor(() -> !png.loading);
        assertNotNull(png.staticImage);
    }

    @Test
    public void retriesAfterAConnectionFailureAndAReplyThatDoesNotParse() throws Exception {
        // No reply file exists for s8, so the first request gets 404 and connectErrorTimer is set.
        start("s8");
        waitFor(() -> ad.connectErrorTimer != null);
        serve(AD + "s8", "<html>");
        // advance(179_000) logs no retry but two more seconds do; that retry gets the unparsable
        // reply and sets reloadTimer.
        advance(179_000);
        assertEquals(1, requests());
        advance(2000);
        waitFor(() -> ad.reloadTimer != null);
        assertEquals(2, requests());
        serve(AD + "s8", iconAd(20));
        // The retry after a reply that does not parse is not within 29 seconds but comes within
        // 31, and then fetches the icon ad.
        advance(29_000);
        assertEquals(2, requests());
        advance(2000);
        waitFor(() -> ad.getCurrentView() instanceof ImageAdView);
    }

    @Test
    public void eachClickEffectStartsItsIntent() throws Exception {
        serve(AD + "s9", iconAd(20));
        start("s9");
        waitFor(() -> ad.getCurrentView() instanceof ImageAdView);
        // Each case is the rest of the click reply after ClickEffect, then the started intent in
        // toUri(0) form; launchFlags=0x10000000 is FLAG_ACTIVITY_NEW_TASK, which AdActionHandler
        // adds.
        String[][] cases = {
            {"1,\"AdUrl\":\"http://a.example/\"", "http://a.example/#Intent;launchFlags=0x10000000;end"},
            {"2,\"DownloadUrl\":\"http://d.example/a.apk\"", "http://d.example/a.apk#Intent;launchFlags=0x10000000;end"},
            {"3,\"EmailAddress\":\"a@b.example\",\"EmailTitle\":\"T\",\"EmailContent\":\"C\"", "mailto:a@b.example#Intent;action=android.intent.action.SENDTO;launchFlags=0x10000000;S.android.intent.extra.SUBJECT=T;S.android.intent.extra.TEXT=C;end"},
            {"4,\"Telnumber\":\"123\"", "tel:123#Intent;action=android.intent.action.DIAL;launchFlags=0x10000000;end"},
            {"5,\"SearchKey\":\"games\"", "#Intent;action=android.intent.action.WEB_SEARCH;launchFlags=0x10000000;S.query=games;end"},
            {"6,\"MapAddress\":\"1 Main St\"", "geo:0,0?q=1%20Main%20St#Intent;launchFlags=0x10000000;end"},
            {"7,\"SmPhone\":\"555\",\"SmContent\":\"Hi\"", "smsto:555#Intent;action=android.intent.action.SENDTO;launchFlags=0x10000000;S.sms_body=Hi;end"},
        };
        for (String[] c : cases) {
            serve(CLICK, "{\"ClickEffect\":" + c[0] + "}");
            assertEquals(c[1], tap().toUri(0));
        }
    }

    @Test
    public void aClickReplyWithAnUnknownEffectOrAMissingKeyStartsNothing() throws Exception {
        serve(AD + "s10", iconAd(20));
        start("s10");
        waitFor(() -> ad.getCurrentView() instanceof ImageAdView);
        // 9 is outside the effects AdActionHandler handles, so nothing starts.
        serve(CLICK, "{\"ClickEffect\":9}");
        assertNull(tap());
        // Effect 7 needs SmPhone and SmContent; with SmContent missing no intent starts.
        serve(CLICK, "{\"ClickEffect\":7,\"SmPhone\":\"555\"}");
        assertNull(tap());
        // A complete effect 4 still starts an intent, so the banner keeps handling taps after the
        // two that started nothing.
        serve(CLICK, "{\"ClickEffect\":4,\"Telnumber\":\"123\"}");
        assertNotNull(tap());
    }
}
