// Stand-in for the Sigmob (windad) ad SDK's interstitial ad: loads on the main looper, shows a
// placeholder dialog whose click and close drive the listener.
package com.sigmob.windad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.AdPlaceholder;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class WindInterstitialAd {
    private final WindInterstitialAdRequest request;
    private WindInterstitialAdListener listener;
    private boolean ready;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String id = request.getPlacementId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(id)) {
                listener.onInterstitialAdLoadError(WindAdError.ERROR_PLACEMENT_ID_EMPTY, id);
            } else {
                ready = true;
                listener.onInterstitialAdLoadSuccess(id);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    // A loaded ad is shown once.
    public void show(Activity activity, HashMap<String, String> options) {
        String id = request.getPlacementId();
        ready = false;
        AdPlaceholder.dialog(activity, "Interstitial Ad", () -> listener.onInterstitialAdClicked(id), () -> listener.onInterstitialAdClosed(id));
        new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialAdPlayStart(id));
    }
}
