/*
 * Robolectric tests that load interstitial and reward ads through the public ad calls and compare
 * the listener callbacks they fire, in order, with an expected list. Listeners are dynamic proxies
 * from record that append each called method's name to the shared events list. idle drains the
 * main looper so that posted loads, dialogs and timed playback finish before the assertions run.
 * Each test gets a freshly set-up activity to host the ad dialogs.
 */
package com.fn.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.fn.sdk.api.interstitial.FnInterstitialAd;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FnAdApiTest {
    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test; the
     * reward test clears it by hand between its two loads.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host the ad
        // dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialIsShownForwardsClickAndCloseAndIsNotShownAgain() {
        new FnInterstitialAd().loadAd(activity, "test_andriod_v3_cp", record(FnInterstitialAdListener.class));
        // With zero millis, only the load and show that were posted for now run; the clock does
        // not advance.
        idle(0);
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.getWindow().getDecorView().findViewWithTag("ad").performClick();
        ad.getWindow().getDecorView().findViewWithTag("close").performClick();
        idle(0);
        assertFalse(ad.isShowing());
        // The same dialog is still the latest one, so closing did not open a second ad.
        assertSame(ad, ShadowDialog.getLatestDialog());
        assertEquals(List.of("onCached", "onOpen", "onExposure", "onClick", "onClose"), events);
    }

    @Test
    public void rewardIsGivenOnlyForACompletedView() {
        FnRewardAd reward = new FnRewardAd();
        reward.loadAd(activity, "YOUR_REWARD_AD_ID", record(FnRewardAdListener.class));
        idle(0);
        // The dialog is closed before the play time has elapsed. Idling for the full PLAY_MILLIS
        // afterwards must therefore bring no onComplete or onReward; the list ends at onClose.
        close();
        idle(WindRewardedVideoAd.PLAY_MILLIS);
        assertEquals(List.of("onLoaded", "onCached", "onShow", "onExpose", "onClose"), events);
        events.clear();
        reward.loadAd(activity, "YOUR_REWARD_AD_ID", record(FnRewardAdListener.class));
        // Here the full play time passes before the close, so onComplete and onReward are expected
        // after onExpose.
        idle(WindRewardedVideoAd.PLAY_MILLIS);
        close();
        assertEquals(List.of("onLoaded", "onCached", "onShow", "onExpose", "onComplete", "onReward"), events);
    }

    @Test
    public void unknownAdIdIsAnError() {
        new FnRewardAd().loadAd(activity, "no_such_ad", record(FnRewardAdListener.class));
        // There is no idle call, so the error must arrive during loadAd itself. record turns
        // onError(101, ...) into "onError 101".
        assertEquals(List.of("onError 101"), events);
    }

    // Runs what is due now, then what comes due within millis.
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void close() {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick();
    }

    @SuppressWarnings("unchecked")
    private <L> L record(Class<L> type) {
        // The handler returns null for every method, so listener methods must return void or an
        // object type; a primitive return type would fail when the null is unboxed.
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName().equals("onError") ? "onError " + args[0] : method.getName());
            return null;
        });
    }
}
