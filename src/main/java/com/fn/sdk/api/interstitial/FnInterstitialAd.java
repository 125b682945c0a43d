package com.fn.sdk.api.interstitial;

import android.app.Activity;

import com.fn.sdk.api.ChannelData;
import com.fn.sdk.library.ChannelInfo;
import com.fn.sdk.library.InterstitialAdAdapter;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.TaskReporter;

/**
 * Loads one interstitial ad through the adapter of the ad id's channel and shows it once loaded.
 */
public class FnInterstitialAd {
    private static final String TAG = "FnInterstitialAd";

    public void loadAd(Activity activity, String adId, FnInterstitialAdListener listener) {
        ChannelInfo channel = ChannelData.find(activity, adId);
        if (channel == null) {
            listener.onError(ChannelData.ERROR_UNKNOWN_AD_ID, "unknown ad id " + adId);
            return;
        }
        TaskReporter task = new TaskReporter(listener::onError);
        InterstitialAdAdapter adapter = new InterstitialAdAdapter(activity, TAG, null, channel.getChannelPackage(), adId, channel, new InterstitialAdCallback() {
            @Override
            public void onRequest(ChannelInfo channelInfo) {
            }

            @Override
            public void onExposure(ChannelInfo channelInfo) {
                // The adapter shows the ad as soon as it is loaded: loaded, opened and exposed at once.
                listener.onCached();
                listener.onOpen();
                listener.onExposure();
            }

            @Override
            public void onClick(ChannelInfo channelInfo) {
                listener.onClick();
            }

            @Override
            public void onClose(ChannelInfo channelInfo) {
                // The adapter reloads on close; the closed task keeps that ad from being shown.
                task.close();
                listener.onClose();
            }
        });
        adapter.taskReporter = task;
        adapter.init().exec();
    }
}
