// Stand-in for the Sigmob (windad) ad SDK's splash request.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

public class WindSplashAdRequest extends WindAdRequest {
    private boolean disableAutoHideAd;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }

    // true: the ad stays in its container after skip, the app removes it.
    public void setDisableAutoHideAd(boolean disableAutoHideAd) {
        this.disableAutoHideAd = disableAutoHideAd;
    }

    public boolean isDisableAutoHideAd() {
        return disableAutoHideAd;
    }

    // Seconds a load may take: the stand-in answers at once, within any delay, so none is kept.
    public void setFetchDelay(int fetchDelay) {
    }
}
