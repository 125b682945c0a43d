package com.alibaba.sdk.android.cloudcode.loader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.interact.AdActionListener;
import com.alibaba.sdk.android.cloudcode.load.AdLoadRequest;
import com.alibaba.sdk.android.cloudcode.statistics.StatisticsUploader;
import com.alibaba.sdk.android.cloudcode.style.AdLifecycle;
import com.alibaba.sdk.android.cloudcode.task.AdLoadTask;
import com.alibaba.sdk.android.logger.ILog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the ad of one container through an AdLoader, drives its view's lifecycle and reports
 * what the user sees and does.
 */
public class AdController {

    private final ILog log = CloudCodeLog.getLogger(this);
    private final Context context;
    private final AdLoader loader;
    /**
     * Set by cancel(): a load still running then ends without a view. loadAd() clears it.
     */
    private boolean cancelled = false;

    public AdController(Context context, AdViewContainer container) {
        this.context = context;
        this.loader = new AdLoader(context, container) {
            @Override
            protected void onAdLoaded(AdLoadRequest loadedAd, boolean preload, AdLoadTask task) {
                if (cancelled) {
                    log.d("load cancelled, ad " + loadedAd.getAdId() + " dropped");
                    return;
                }
                super.onAdLoaded(loadedAd, preload, task);
            }
        };
    }

    public void setAdSlot(AdSlot slot) {
        loader.setSlot(slot);
    }

    public void setAdLoadListener(AdLoadListener listener) {
        loader.setLoadListener(listener);
    }

    public void loadAd() {
        cancelled = false;
        loader.load();
    }

    public boolean isReady() {
        return loader.isLoaded();
    }

    public void onShown() {
        if (loader.adView instanceof AdLifecycle) {
            ((AdLifecycle) loader.adView).onAdShow();
        }
    }

    public void onHidden() {
        if (loader.adView instanceof AdLifecycle) {
            ((AdLifecycle) loader.adView).onAdPause();
        }
    }

    public void reportShow() {
        report("show");
    }

    public void reportClick() {
        report("click");
    }

    private void report(String event) {
        AdLoadRequest ad = loader.loadedAd;
        // A dialog's show can come in after release(): there is no ad left to report.
        if (ad == null) {
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("event", event);
        data.put("slotId", ad.getSlotId());
        data.put("adId", ad.getAdId());
        StatisticsUploader.upload(ad.getMaterial().getData(), data);
    }

    /**
     * Opens the ad's landing page (the content's clickUrl) in a browser. The app's listener is told
     * of the click by the container, so it is not called here.
     */
    public void handleClick(AdActionListener listener) {
        try {
            String url = new JSONObject(loader.loadedAd.getContent()).getString("clickUrl");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (JSONException | ActivityNotFoundException e) {
            log.w("no landing page opened: " + e);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Destroys the ad's view; the controller is then not ready until the next load.
     */
    public void destroy() {
        if (loader.adView instanceof AdLifecycle) {
            ((AdLifecycle) loader.adView).onAdDestroy();
        }
        loader.reset();
    }
}
