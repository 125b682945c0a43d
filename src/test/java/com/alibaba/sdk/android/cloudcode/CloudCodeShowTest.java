/*
 * Drives the three visible ad forms end to end under Robolectric, with native graphics. setUp
 * starts the local AdServer and initializes the manager. Each test then loads an ad for one slot,
 * waits for it through await, shows it and clicks it. It checks the exact order of listener
 * events, the activity that was started, and the statistics the server received. Events collect in
 * the events list, which a test clears before it checks a new sequence.
 */
package com.alibaba.sdk.android.cloudcode;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Banner, splash and interstitial loaded from the ad server stand-in, shown and used.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudCodeShowTest {

    /**
     * Listener calls in arrival order; tests compare it against exact lists, so any extra or
     * reordered callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both ids carry the "id=" prefix, which the manager strips.
        CloudCodeManager.initialize(activity, "id=1001", "id=2001");
    }

    /** Lets the background load and the main looper run until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s in all), idling the main looper after each
        // sleep so results posted from the load get delivered; the final assert fails the test if
        // done never turned true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idleFor(int millis) {
        // Advances the main looper's clock by millis and runs every task due in that span;
        // idleFor(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** How many statistics of the event the ad server holds for the slot. */
    private static int reported(String event, String slotId) {
        // Counts across every statistic the server holds so far, so callers take a count before an
        // action and compare it afterwards.
        int count = 0;
        for (JSONObject statistic : AdServer.statistics()) {
            if (event.equals(statistic.optString("event")) && slotId.equals(statistic.optString("slotId"))) {
                count++;
            }
        }
        return count;
    }

    private static AdSlot slot(String slotId) {
        return new AdSlot.Builder().slotId(slotId).build();
    }

    @Test
    public void bannerClickOpensTheLandingPageReportsAndCloses() throws Exception {
        final BannerAdView banner = new BannerAdView(activity);
        activity.setContentView(banner);
        banner.setAdSlot(slot("banner_3_2"));
        banner.setAdInteractListener(new BannerAdView.AdInteractListener() {
            @Override public void onShowed() { events.add("showed"); }
            @Override public void close() { events.add("close"); }
            @Override public void onClicked() { events.add("clicked"); }
        });
        // Baselines taken before the load, so the later check looks only at the increase this test
        // causes.
        int shows = reported("show", "banner_3_2");
        int clicks = reported("click", "banner_3_2");
        banner.loadAd();
        await(banner::isReadyToShow);
        banner.show();
        assertEquals("Cloud banner", ((TextView) banner.findViewById(R.id.tvTitle)).getText().toString());

        // One click on the ad content yields three callbacks in order and opens the landing page
        // for the slot as a new-task ACTION_VIEW intent.
        banner.getChildAt(0).performClick();
        assertEquals(asList("showed", "clicked", "close"), events);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/landing/banner_3_2", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Statistics arrive asynchronously, so the wait is for both counts to reach one more than
        // their baselines.
        await(() -> reported("show", "banner_3_2") == shows + 1 && reported("click", "banner_3_2") == clicks + 1);

        events.clear();
        // The close button alone reports only close, with no click callback.
        banner.findViewById(R.id.btnClose).performClick();
        assertEquals(asList("close"), events);
    }

    private SplashAdView loadSplash() throws InterruptedException {
        // Loads and shows a splash for splash_v_full; the closing idleFor(0) runs what is already
        // due on the main looper, so the tests measure time from this point.
        SplashAdView splash = new SplashAdView(activity);
        activity.setContentView(splash);
        splash.setAdSlot(slot("splash_v_full"));
        splash.setAdInteractListener(new SplashAdView.SplashAdInteractListener() {
            @Override public void onShowed() { events.add("showed"); }
            @Override public void onClicked() { events.add("clicked"); }
            @Override public void jump() { events.add("jump"); }
            @Override public void onTimeOver() { events.add("timeOver"); }
        });
        splash.loadAd();
        await(splash::isReadyToShow);
        splash.show();
        idleFor(0);
        return splash;
    }

    @Test
    public void splashCountsDownFiveSecondsSkipJumpsAndAClickEndsTheCountdown() throws Exception {
        SplashAdView splash = loadSplash();
        TextView jump = splash.findViewById(R.id.btnJump);
        assertEquals("跳过 5s", jump.getText().toString());
        // Each tick is sent 1 s after the last one ran, so the 5 s end a few frames late.
        idleFor(4900);
        // At 4.9 s the countdown has not ended; 300 ms more (5.2 s in all) and onTimeOver has
        // fired.
        assertEquals(asList("showed"), events);
        idleFor(300);
        assertEquals(asList("showed", "timeOver"), events);
        // Skip still reports jump after the countdown has already ended.
        jump.performClick();
        assertEquals(asList("showed", "timeOver", "jump"), events);

        events.clear();
        splash = loadSplash();
        idleFor(1000);
        // A click 1 s in stops the countdown: 6 s later no timeOver has come, only clicked.
        splash.findViewById(R.id.frlAdResource).performClick();
        idleFor(6000);
        assertEquals(asList("showed", "clicked"), events);
    }

    @Test
    public void interstitialShowsInADialogClickHidesAndCloseCloses() throws Exception {
        // Unlike the banner and splash, the interstitial is not a view in the layout; show
        // displays it in a dialog found through ShadowDialog.
        InterstitialAdLoader interstitial = new InterstitialAdLoader(activity);
        interstitial.setAdSlot(slot("interstitial_v_2_3"));
        interstitial.setAdInteractListener(new InterstitialAdLoader.AdInteractListener() {
            @Override public void onShowed() { events.add("showed"); }
            @Override public void onClicked() { events.add("clicked"); }
            @Override public void onClosed() { events.add("closed"); }
        });
        interstitial.loadAd();
        await(interstitial::isReadyToShow);

        interstitial.show();
        idleFor(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(asList("showed"), events);

        dialog.findViewById(R.id.frlAdResource).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());
        assertEquals(asList("showed", "clicked"), events);

        // The same loaded ad shows again in the same dialog after the click hid it, and this time
        // its close icon reports closed.
        interstitial.show();
        dialog.findViewById(R.id.ivClose).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());
        assertEquals(asList("showed", "clicked", "showed", "closed"), events);
        interstitial.release();
    }
}
