/*
 * Example activity that wires up the banner, splash and interstitial ad forms, logging every
 * callback. onCreate initializes the manager before anything else, because a load without it fails
 * with NOT_INITIALIZED. It then stacks a banner above a splash that fills the rest of a vertical
 * layout. It sets each ad's slot, load listener and interaction listener, then starts each load.
 * The banner and splash get show right after loadAd, while the interstitial is shown only from its
 * loadSuccess callback. onDestroy releases all three ads.
 */
package com.alibaba.sdk.android.cloudcode.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.BannerAdView;
import com.alibaba.sdk.android.cloudcode.CloudCodeManager;
import com.alibaba.sdk.android.cloudcode.InterstitialAdLoader;
import com.alibaba.sdk.android.cloudcode.SplashAdView;

/**
 * Example of the cloudcode SDK: a banner above a splash, and an interstitial shown once loaded,
 * each callback logged under "CloudCodeExample".
 */
public class CloudCodeExampleActivity extends Activity {

    private BannerAdView banner;
    private SplashAdView splash;
    private InterstitialAdLoader interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloudCodeManager.initialize(this, "id=1001", "id=2001");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        banner = new BannerAdView(this);
        splash = new SplashAdView(this);
        root.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1: the splash takes whatever height the banner leaves in the
        // vertical layout.
        root.addView(splash, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        banner.setAdSlot(new AdSlot.Builder().slotId("banner_3_2").build());
        banner.setAdLoadListener(loadListener("banner", null));
        banner.setAdInteractListener(new BannerAdView.AdInteractListener() {
            @Override public void onShowed() { log("banner onShowed"); }
            @Override public void close() { log("banner close"); }
            @Override public void onClicked() { log("banner onClicked"); }
        });
        banner.loadAd();
        // Shown as soon as its ad arrives.
        banner.show();

        splash.setAdSlot(new AdSlot.Builder().slotId("splash_v_full").build());
        splash.setAdLoadListener(loadListener("splash", null));
        splash.setAdInteractListener(new SplashAdView.SplashAdInteractListener() {
            @Override public void onShowed() { log("splash onShowed"); }
            @Override public void onClicked() { log("splash onClicked"); }
            @Override public void jump() { log("splash jump"); }
            @Override public void onTimeOver() { log("splash onTimeOver"); }
        });
        splash.loadAd();
        // Shown right away as well, the same way as the banner, before its ad has arrived.
        splash.show();

        interstitial = new InterstitialAdLoader(this);
        interstitial.setAdSlot(new AdSlot.Builder().slotId("interstitial_v_2_3").build());
        // The Runnable passed here is what shows the interstitial, and it runs only after a
        // successful load, never after loadFail.
        interstitial.setAdLoadListener(loadListener("interstitial", new Runnable() {
            @Override public void run() { interstitial.show(); }
        }));
        interstitial.setAdInteractListener(new InterstitialAdLoader.AdInteractListener() {
            @Override public void onShowed() { log("interstitial onShowed"); }
            @Override public void onClicked() { log("interstitial onClicked"); }
            @Override public void onClosed() { log("interstitial onClosed"); }
        });
        interstitial.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Each ad is released before super.onDestroy, so none outlives the activity's teardown.
        banner.release();
        splash.release();
        interstitial.release();
        super.onDestroy();
    }

    /**
     * Builds a load listener that logs under the given ad name and, after a success, runs
     * onSuccess when it is not null; failures are only logged with their code and message.
     */
    private AdLoadListener loadListener(final String ad, final Runnable onSuccess) {
        return new AdLoadListener() {
            @Override
            public void loadSuccess() {
                log(ad + " loadSuccess");
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                log(ad + " loadFail " + code + " " + msg);
            }
        };
    }

    private static void log(String msg) {
        Log.i("CloudCodeExample", msg);
    }
}
