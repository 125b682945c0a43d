// Stand-in for the Sigmob (windad) ad SDK's splash ad: loads on the main looper, shows a
// placeholder inside the app's container.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.AdPlaceholder;
import com.sigmob.windad.WindAdError;

public class WindSplashAD {
    private final Activity activity;
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(request.getPlacementId())) {
                listener.onSplashAdFailToLoad(WindAdError.ERROR_PLACEMENT_ID_EMPTY, request.getPlacementId());
            } else {
                listener.onSplashAdSuccessLoad();
            }
        });
    }

    public void showAd(ViewGroup container) {
        View[] ad = new View[1];
        ad[0] = AdPlaceholder.view(activity, "Splash Ad", "Skip", listener::onSplashAdClicked, () -> {
            if (!request.isDisableAutoHideAd()) container.removeView(ad[0]);
            listener.onSplashClosed();
        });
        container.addView(ad[0], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onSplashAdSuccessPresent();
    }
}
