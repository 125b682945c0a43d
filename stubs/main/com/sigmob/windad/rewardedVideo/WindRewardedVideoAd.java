// Stand-in for the Sigmob (windad) ad SDK's rewarded video ad: loads on the main looper, "plays"
// a placeholder dialog for PLAY_MILLIS; closed after that the view is complete.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.AdPlaceholder;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class WindRewardedVideoAd {
    public static final long PLAY_MILLIS = 3000;

    private final WindRewardAdRequest request;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WindRewardedVideoAdListener listener;
    private boolean ready;
    private boolean played;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String id = request.getPlacementId();
        main.post(() -> {
            if (TextUtils.isEmpty(id)) {
                listener.onVideoAdLoadError(WindAdError.ERROR_PLACEMENT_ID_EMPTY, id);
            } else {
                ready = true;
                listener.onVideoAdLoadSuccess(id);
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
        played = false;
        Runnable end = () -> {
            played = true;
            listener.onVideoAdPlayEnd(id);
        };
        AdPlaceholder.dialog(activity, "Rewarded Video", () -> listener.onVideoAdClicked(id), () -> {
            main.removeCallbacks(end);
            listener.onVideoAdClosed(new WindRewardInfo(played), id);
        });
        main.post(() -> listener.onVideoAdPlayStart(id));
        main.postDelayed(end, PLAY_MILLIS);
    }
}
