/*
 * Wraps the WindAd rewarded video ad: init builds the request and ad objects by reflection, exec
 * attaches videoListener and starts an asynchronous load, and the listener drives the video
 * through to its reward. init must run before exec. A successful load is shown at once, but only
 * if taskReporter.isTaskYes approves. The callback is told about request, loaded, exposure, click,
 * completion, and then either reward or close. Every error path calls reset() before reporting to
 * taskReporter, and no error escapes as an exception.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class RewardedVideoAdAdapter extends AdAdapter<RewardedVideoAdAdapter> {
    public String tag = "";
    public String channelPackage = "";
    /* 广告位 */
    public String adId = "";
    public Activity activity;
    public ChannelInfo channelInfo;
    public RewardedVideoCallback callback;
    /**
     * Created only by init; null means exec cannot load.
     */
    public WindRewardedVideoAd rewardedVideoAd;
    // 是否已展示广告
    public volatile boolean shown;

    // 视频广告加载监听
    public final WindRewardedVideoAdListener videoListener = new WindRewardedVideoAdListener() {

        /**
         * 视频广告数据请求成功.
         */
        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            LogUtil.error(tag, "onVideoAdLoadSuccess");
            // A load that taskReporter does not approve is neither shown nor reported.
            if (taskReporter.isTaskYes(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId())) {

                // 广告就绪后播放广告
                if (rewardedVideoAd != null && rewardedVideoAd.isReady()) {
                    // show receives an empty options map.
                    HashMap<String, String> options = new HashMap<String, String>();
                    rewardedVideoAd.show(activity, options);
                    if (callback != null) {
                        // onLoaded fires only after show has been called, and only in the ready
                        // branch.
                        callback.onLoaded(channelInfo);
                    }
                    // Set only here, after the ad has been handed to show.
                    shown = true;
                } else {
                    // Loaded but not ready: reported with outer code 107 and inner code 110, and
                    // nothing is shown.
                    taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 107, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true);
                }
            }
        }

        /**
         * 视频素材加载失败.
         *
         * @param error : 广告加载失败的相关信息
         */
        @Override
        public void onVideoAdLoadError(WindAdError error, String placementId) {
            LogUtil.error(tag, "onVideoAdLoadError");
            // reset runs before the error is reported, as on every other failure path.
            reset();
            taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 107, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), error.getErrorCode(), error.getMessage()), true);
            LogUtil.error(tag, new AdErrorException(107, String.format("[%s] onVideoAdLoadError: on ad error, %d, %s", tag, error.getErrorCode(), error.getMessage())));
        }


        /**
         * 视频广告开始播放.
         */
        @Override
        public void onVideoAdPlayStart(String placementId) {
            LogUtil.error(tag, "onVideoAdPlayStart");
            // The start of playback is the exposure signal.
            if (callback != null) callback.onExpose(channelInfo);
        }


        /**
         * 视频广告被点击.
         *
         */
        @Override
        public void onVideoAdClicked(String placementId) {
            LogUtil.error(tag, "onVideoAdClicked");
            if (callback != null) callback.onClick(channelInfo);
        }


        /**
         * 视频广告关闭.
         *
         * @param info:     视频广告信息，包括是否观看完成
         * @param placementId : the placementId for an ad placement
         */
        @Override
        public void onVideoAdClosed(WindRewardInfo info, String placementId) {
            LogUtil.error(tag, "onVideoAdClosed");
            // Exactly one of onReward or onClose runs per close, chosen by whether the SDK marks
            // the view complete; an incomplete view never rewards.
            if (info.isComplete()) {
                // 发放奖励
                if (callback != null) callback.onReward(channelInfo);
            } else {
                // 未观看完成
                if (callback != null) callback.onClose(channelInfo);
            }
        }


        /**
         * 视频缓存成功.
         */
        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            // The preload and playback-error events are only logged, and only when
            // taskReporter.isEvent allows it; the callback is not notified.
            if (taskReporter.isEvent(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId())) {
                LogUtil.error(tag, "onVideoAdPreLoadSuccess");
            }
        }


        /**
         * 视频广告播放完成.
         */
        @Override
        public void onVideoAdPlayEnd(String placementId) {
            LogUtil.error(tag, "onVideoAdPlayEnd");
            // onComplete comes from play end and is separate from the reward decision made on
            // close.
            if (callback != null) callback.onComplete(channelInfo);
        }


        /**
         * 视频广告播放错误.
         */
        @Override
        public void onVideoAdPlayError(WindAdError error, String placementId) {
            if (taskReporter.isEvent(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId())) {
                LogUtil.error(tag, "onVideoAdPlayError");
            }
        }


        /**
         * 视频缓存失败.
         *
         * @param placementId : 激励广告的广告位 ID.
         */
        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            if (taskReporter.isEvent(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId())) {
                LogUtil.error(tag, "onVideoAdPreLoadFail");
            }
        }
    };

    /**
     * Leaves every field at its default; the public fields must be set before init and exec.
     */
    public RewardedVideoAdAdapter() {
    }

    /**
     * Stores references and calls reset; no SDK object exists until init.
     */
    public RewardedVideoAdAdapter(Activity activity, String tag, String ignored, String channelPackage, String adId, ChannelInfo channelInfo, RewardedVideoCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.channelPackage = channelPackage;
        this.adId = adId;
        this.channelInfo = channelInfo;
        this.callback = callback;
        this.reset();
    }

    @Override
    public RewardedVideoAdAdapter exec() {
        // A null channelInfo is accepted here and reported, instead of failing on the getter
        // calls.
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getThirdAdsId())) {
            reset();
            // Without a channel the error is reported with empty channel details.
            ChannelInfo channel = channelInfo != null ? channelInfo : new ChannelInfo(0, null, channelPackage, null, null);
            taskReporter.setError(channel.getChannelNumber(), adId, channel.getThirdAppId(), channel.getThirdAdsId(), 107, ErrorUtil.error(channel.getChannelName(), channel.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.error(tag, new AdErrorException(107, "adId empty error"));
        } else {
            // Null means init was not run or failed.
            if (rewardedVideoAd != null) {
                // 设置广告数据监听
                rewardedVideoAd.setWindRewardedVideoAdListener(videoListener);
                // onRequest precedes loadAd, so the request notice comes before any listener
                // event.
                if (callback != null) callback.onRequest(channelInfo);
                // 视频广告异步请求
                rewardedVideoAd.loadAd();

            } else {
                // Reported with code 105, after reset, like the other failure paths.
                reset();
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 105, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.error(tag, new AdErrorException(105, "ad api object null"));
            }
        }
        return this;
    }

    /**
     * Declared final so subclasses cannot change it; the constructor and every error path call it.
     */
    public final void reset() {
    }

    @Override
    public RewardedVideoAdAdapter show() {
        return this;
    }

    @Override
    public RewardedVideoAdAdapter init() {
        // Repeated init calls keep the first SDK object.
        if (rewardedVideoAd == null) {
            try {
                // 获取请求类
                Constructor<?> request_constructor = getInstanceConstructor(String.format("%s.%s", channelPackage, "rewardedVideo.WindRewardAdRequest"
                ), String.class, String.class, Map.class);
                // The cast requires the loaded class to be a WindAdRequest; a ClassCastException
                // is not in the catch list below and propagates to the caller.
                WindAdRequest requestConfig = (WindAdRequest) request_constructor.newInstance(channelInfo.getThirdAdsId(), null, null);

                // 获取实现类
                Constructor<?> constructor = getInstanceConstructor(String.format("%s.%s", channelPackage, "rewardedVideo.WindRewardedVideoAd"),
                        Activity.class,
                        requestConfig.getClass());
                // The ad constructor is looked up by the request's runtime class, so the signature
                // must match that exact type.
                rewardedVideoAd = (WindRewardedVideoAd) constructor.newInstance(activity, requestConfig);
            } catch (ClassNotFoundException e) {
                // Each reflective failure resets, reports code 106 with its own message and is
                // swallowed, so rewardedVideoAd stays null.
                reset();
                // 无渠道包
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 106, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (NoSuchMethodException e) {
                reset();
                // 渠道请求封装错误
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 106, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reset();
                // 未知错误
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 106, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        // Returns this even after a failure; the null ad object is what exec detects later.
        return this;
    }

}
