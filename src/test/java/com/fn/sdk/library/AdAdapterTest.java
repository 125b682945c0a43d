/*
 * Tests the library's splash, rewarded-video and interstitial adapters directly, without the
 * public ad calls. Each adapter is built with a ChannelInfo for the windad package. run swaps in a
 * TaskReporter, calls init (optionally) and then exec, and drains the main looper. It returns the
 * reported errors as "code message" strings joined by " | ", and an empty string means no error.
 * Callbacks are recorded by proxy into events, so each test checks both what went to the reporter
 * and what reached the callback.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdAdapterTest {
    /**
     * SDK classes are looked up under this package prefix. In the noSdk case the prefix
     * "com.example.none" yields the missing class
     * com.example.none.rewardedVideo.WindRewardAdRequest, as its expected message shows.
     */
    private static final String WIND = "com.sigmob.windad";
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashIsShownInItsContainerAndForwardsClickAndSkip() {
        FrameLayout container = new FrameLayout(activity);
        SplashAdAdapter adapter = new SplashAdAdapter(activity, "t", null, WIND, container, "ad", channel("splash_1"), record(SplashAdCallback.class));
        // An empty result means neither init nor exec reported an error.
        assertEquals("", run(adapter, true));
        // The splash view is added to the given container rather than shown in a dialog.
        assertEquals(1, container.getChildCount());
        container.findViewWithTag("ad").performClick();
        container.findViewWithTag("close").performClick();
        assertEquals(List.of("onRequest", "onLoaded", "onClick", "onClose"), events);
    }

    @Test
    public void errorsAreReportedOnceWithTheirCode() {
        SplashAdAdapter noId = new SplashAdAdapter(activity, "t", null, WIND, new FrameLayout(activity), "ad", channel(""), record(SplashAdCallback.class));
        // channel("") leaves the third-party ad id empty. The error is reported as code 107, and
        // its message names the channel as windad(1), built from ChannelInfo's id 1 and name
        // "windad".
        assertEquals("107 windad(1): 106, adId empty error", run(noId, true));
        // An adapter made with no arguments has no channel, so its message reads null(0). The run
        // skips init.
        assertEquals("107 null(0): 107, adId empty error", run(new RewardedVideoAdAdapter(), false));
        // init fails (106); the 105 of the exec that follows is not reported again.
        RewardedVideoAdAdapter noSdk = new RewardedVideoAdAdapter(activity, "t", null, "com.example.none", "ad", channel("r_1"), record(RewardedVideoCallback.class));
        assertEquals("106 windad(1): 106, No channel package at present com.example.none.rewardedVideo.WindRewardAdRequest", run(noSdk, true));
        InterstitialAdAdapter noInit = new InterstitialAdAdapter(activity, "t", null, WIND, "ad", channel("cp_1"), record(InterstitialAdCallback.class));
        // exec without init reports 105 because the adapter has no SDK ad object.
        assertEquals("105 windad(1): 105, ad api object null", run(noInit, false));
        InterstitialAdAdapter refused = new InterstitialAdAdapter(activity, "t", null, WIND, "ad", channel("cp_1"), record(InterstitialAdCallback.class));
        // Setting the field directly skips init but gives the SDK an empty placement id. The SDK's
        // own refusal, 600100, then comes back wrapped in code 107.
        refused.interstitialAd = new WindInterstitialAd(activity, new WindInterstitialAdRequest("", null, null));
        assertEquals("107 windad(1): 600100, placement id is empty", run(refused, false));
        // Across all five runs, only one onRequest reaches the recorders. The errors go to the
        // TaskReporter alone, not to the callbacks.
        assertEquals(List.of("onRequest"), events);
    }

    // Runs the load to its end; returns the errors reported.
    private static String run(AdAdapter<?> adapter, boolean init) {
        List<String> errors = new ArrayList<>();
        // The reporter is replaced before init, so errors from init are collected as well as those
        // from exec.
        adapter.taskReporter = new TaskReporter((code, message) -> errors.add(code + " " + message));
        if (init) adapter.init();
        adapter.exec();
        // Runs any result the SDK posted to the main looper, so that errors reported from those
        // callbacks are collected before the join.
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(" | ", errors);
    }

    private static ChannelInfo channel(String thirdAdsId) {
        // The arguments are, in order, the channel id, the channel name, the SDK package prefix,
        // the app id and the third-party ad id.
        return new ChannelInfo(1, "windad", WIND, "app_1", thirdAdsId);
    }

    @SuppressWarnings("unchecked")
    private <C> C record(Class<C> type) {
        // Only method names are recorded; the arguments are dropped, unlike the listener recorder
        // in the public API tests.
        return (C) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        });
    }
}
