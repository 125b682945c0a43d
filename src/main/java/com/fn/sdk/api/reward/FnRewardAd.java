/*
 * Looks up the ad id's channel, builds a RewardedVideoAdAdapter for it, and maps the adapter's
 * callbacks onto the public listener. A TaskReporter built around listener::onError is shared by
 * the adapter and by the reward and close callbacks, which close it. The adapter gets the reporter
 * before init and exec start the load.
 */
package com.fn.sdk.api.reward;

import android.app.Activity;

import com.fn.sdk.api.ChannelData;
import com.fn.sdk.library.ChannelInfo;
import com.fn.sdk.library.RewardedVideoAdAdapter;
import com.fn.sdk.library.RewardedVideoCallback;
import com.fn.sdk.library.TaskReporter;

/**
 * Loads one rewarded video through the adapter of the ad id's channel and plays it once loaded.
 */
public class FnRewardAd {
    private static final String TAG = "FnRewardAd";
    private String userId;
    private String extraInfo;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void loadAd(Activity activity, String adId, FnRewardAdListener listener) {
        ChannelInfo channel = ChannelData.find(activity, adId);
        // An unknown ad id is reported through onError with ChannelData's code, and no adapter is
        // created.
        if (channel == null) {
            listener.onError(ChannelData.ERROR_UNKNOWN_AD_ID, "unknown ad id " + adId);
            return;
        }
        // Created before the adapter so the anonymous callback can capture it and close it later.
        TaskReporter task = new TaskReporter(listener::onError);
        RewardedVideoAdAdapter adapter = new RewardedVideoAdAdapter(activity, TAG, null, channel.getChannelPackage(), adId, channel, new RewardedVideoCallback() {
            @Override
            public void onRequest(ChannelInfo channelInfo) {
            }

            @Override
            public void onLoaded(ChannelInfo channelInfo) {
                // The adapter reports a load only once it has started playing the video.
                listener.onLoaded();
                // One adapter event fires onLoaded, onCached and onShow together, in that order.
                listener.onCached();
                listener.onShow();
            }

            @Override
            public void onExpose(ChannelInfo channelInfo) {
                listener.onExpose();
            }

            @Override
            public void onClick(ChannelInfo channelInfo) {
                listener.onClick();
            }

            @Override
            public void onComplete(ChannelInfo channelInfo) {
                listener.onComplete();
            }

            @Override
            public void onReward(ChannelInfo channelInfo) {
                // Both reward and close close the task, so it is already closed by whichever of
                // them comes first.
                task.close();
                listener.onReward();
            }

            @Override
            public void onClose(ChannelInfo channelInfo) {
                task.close();
                listener.onClose();
            }
        });
        // Assigned as a field, before init().exec() starts the load.
        adapter.taskReporter = task;
        adapter.init().exec();
    }
}
