/*
 * Resolves the ad id to a channel, initializes the SDK if needed, then starts adCount banner loads
 * on one shared slot and counts their ends. Every load callback is moved onto the main looper, so
 * the loaded list and the pending counter are touched by one thread only, without a lock. The
 * final report goes out when the counter reaches zero. If every load failed, the listener gets the
 * code and message of whichever failure was counted last.
 */
package com.fn.sdk.api.flow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.BannerAdView;
import com.alibaba.sdk.android.cloudcode.CloudCodeManager;
import com.fn.sdk.api.ChannelData;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.library.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed ads: each ad is a BannerAdView of the slot that the ad id's channel names. The listener
 * hears onLoaded once every requested load has ended, with the ads that loaded, or onError if
 * none did.
 */
public class FnFLowAd {

    /**
     * Read when loadAd runs, so it must be set before that call. With 0 or less no load starts and
     * the listener hears nothing.
     */
    private int adCount = 1;

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void loadAd(Activity activity, String adId, final FnFlowAdListener listener) {
        ChannelInfo channel = ChannelData.find(activity, adId);
        if (channel == null) {
            listener.onError(ChannelData.ERROR_UNKNOWN_AD_ID, "unknown ad id " + adId);
            return;
        }
        // A second loadAd reuses the existing setup instead of initializing again.
        if (!CloudCodeManager.isInitialized()) {
            CloudCodeManager.initialize(activity.getApplicationContext(), null, null);
        }
        // All views share this one slot, built from the channel's thirdAdsId.
        AdSlot slot = new AdSlot.Builder().slotId(channel.getThirdAdsId()).slotType(AdSlotType.BANNER).build();
        final Handler main = new Handler(Looper.getMainLooper());
        final List<FnFlowData> loaded = new ArrayList<>();
        // A one-element array lets the anonymous listeners decrement the count, which a captured
        // local int would not allow.
        final int[] pending = {adCount};
        for (int i = 0; i < adCount; i++) {
            BannerAdView view = new BannerAdView(activity);
            // The data wraps the view before the listeners are made, so close and loadSuccess pass
            // this same object.
            final FnFlowData data = new FnFlowData(view);
            view.setAdSlot(slot);
            view.setAdInteractListener(new BannerAdView.AdInteractListener() {
                @Override
                public void onShowed() {
                    listener.onExposure();
                }

                @Override
                public void close() {
                    listener.onClose(data);
                }

                @Override
                public void onClicked() {
                    listener.onClick();
                }
            });
            // A failed load may call back off the main thread, so every end is counted there.
            view.setAdLoadListener(new AdLoadListener() {
                @Override
                public void loadSuccess() {
                    main.post(() -> ended(data, 0, null));
                }

                @Override
                public void loadFail(int code, String msg) {
                    main.post(() -> ended(null, code, msg));
                }

                private void ended(FnFlowData ad, int code, String msg) {
                    if (ad != null) {
                        loaded.add(ad);
                    }
                    // With adCount 3, the first two ends leave 2 and then 1 and return early; the
                    // third brings the count to 0 and reports.
                    if (--pending[0] > 0) {
                        return;
                    }
                    // loaded holds the successes in the order they ended, not the order they were
                    // created.
                    if (loaded.isEmpty()) {
                        listener.onError(code, msg);
                    } else {
                        listener.onLoaded(loaded);
                    }
                }
            });
            // Called only after both listeners are set, so even an early callback finds them.
            view.loadAd();
        }
    }
}
