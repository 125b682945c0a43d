/*
 * Wraps the WindAd interstitial ad behind the AdAdapter contract: init builds the SDK objects by
 * reflection, exec attaches the listener and starts a load, and the listener reacts to SDK events.
 * The call order is init then exec. If init fails, interstitialAd stays null and exec reports that
 * instead of loading. The ad is displayed inside the load-success callback, and only when
 * taskReporter.isTaskYes approves this channel and ad id. Problems are sent to
 * taskReporter.setError and to the log, never thrown. Exposure, click and close reach the optional
 * callback.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class InterstitialAdAdapter extends AdAdapter<InterstitialAdAdapter> {
    public String tag = "";
    /**
     * Prefix for the reflective class names in init; for example "com.sigmob.windad" becomes
     * "com.sigmob.windad.interstitial.WindInterstitialAd".
     */
    public String channelPackage = "";
    /* 广告位 */
    public String adId = "";
    public Activity activity;
    public ChannelInfo channelInfo;
    /**
     * May be null; every use is guarded, so a missing callback only drops notifications.
     */
    public InterstitialAdCallback callback;
    /**
     * Set only by init; null until init succeeds, and exec checks it before loading.
     */
    public WindInterstitialAd interstitialAd;

    // 广告加载监听
    public final WindInterstitialAdListener interstitialListener = new WindInterstitialAdListener() {
        /**
         * 请求广告成功
         */
        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            // Showing is gated twice: taskReporter must approve the channel and ad ids, and the
            // SDK must report the ad ready. Otherwise the loaded ad is kept without being shown.
            // The null passed to show means no show options.
            LogUtil.error(tag, "onInterstitialAdLoadSuccess");
            // 是否执行任务
            if (taskReporter.isTaskYes(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId())) {
                // 显示广告
                if (interstitialAd != null && interstitialAd.isReady()) interstitialAd.show(activity, null);
            }
        }


        /**
         * 广告加载失败
         * @param error       : 广告加载失败的相关信息
         * @param placementId : 广告位 ID
         */
        @Override
        public void onInterstitialAdLoadError(WindAdError error, String placementId) {
            LogUtil.error(tag, "onInterstitialAdLoadError");
            // Reported with outer code 107, with the SDK's own error code and message wrapped
            // through ErrorUtil; the callback hears nothing about load failures.
            taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 107, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), error.getErrorCode(), error.getMessage()), true);
            LogUtil.error(tag, new AdErrorException(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", error.getErrorCode(), error.getMessage())));
        }


        /**
         * 开始播放广告.
         *
         * @param placementId : 广告位 ID
         */
        @Override
        public void onInterstitialAdPlayStart(String placementId) {
            LogUtil.error(tag, "onInterstitialAdPlayStart");
            // The start of playback is what the caller receives as an exposure.
            if (callback != null) callback.onExposure(channelInfo);
        }


        /**
         * 广告播放完毕.
         *
         * @param placementId : 广告位 ID
         */
        @Override
        public void onInterstitialAdPlayEnd(String placementId) {
            LogUtil.error(tag, "onInterstitialAdPlayEnd");
        }


        /**
         * 广告播放错误.
         *
         * @param error:    广告播放失败的相关信息
         * @param placementId : 广告位 ID
         */
        @Override
        public void onInterstitialAdPlayError(WindAdError error, String placementId) {
            LogUtil.error(tag, "onInterstitialAdPlayError");
        }


        /**
         * 广告被点击.
         *
         * @param placementId : 广告位 ID
         */
        @Override
        public void onInterstitialAdClicked(String placementId) {
            LogUtil.error(tag, "onInterstitialAdClicked");
            if (callback != null) callback.onClick(channelInfo);
        }


        /**
         * 广告关闭.
         *
         * @param placementId : 广告位 ID
         */
        @Override
        public void onInterstitialAdClosed(String placementId) {
            // 关闭广告后重新获取广告，请求下一次广告
            if (interstitialAd != null) interstitialAd.loadAd();
            // The reload above runs before onClose; when it succeeds it re-enters
            // onInterstitialAdLoadSuccess, so the ad can show again if taskReporter still
            // approves.
            LogUtil.error(tag, "onInterstitialAdClosed");
            if (callback != null) callback.onClose(channelInfo);
        }


        /**
         * 预加载成功
         *
         * @param placementId : 广告位 ID
         */
        @Override
        public void onInterstitialAdPreLoadSuccess(String placementId) {
            LogUtil.error(tag, "onInterstitialAdPreLoadSuccess");
        }

        /**
         * 预加载失败
         *
         * @param placementId : 广告位 ID
         */
        @Override
        public void onInterstitialAdPreLoadFail(String placementId) {
            LogUtil.error(tag, "onInterstitialAdPreLoadFail");
        }
    };

    /**
     * Leaves every field at its default; the public fields must be filled before init and exec.
     */
    public InterstitialAdAdapter() {
    }

    /**
     * Only stores references; no SDK object exists until init runs.
     */
    public InterstitialAdAdapter(Activity activity, String tag, String ignored, String channelPackage, String adId, ChannelInfo channelInfo, InterstitialAdCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.channelPackage = channelPackage;
        this.adId = adId;
        this.channelInfo = channelInfo;
        this.callback = callback;
    }

    @Override
    public InterstitialAdAdapter exec() {
        // TextUtils.isEmpty treats null as empty too, so a missing third-party ads id stops the
        // load here with code 107.
        if (TextUtils.isEmpty(channelInfo.getThirdAdsId())) {
            taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 107, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.error(tag, new AdErrorException(107, "adId empty error"));
        } else {
            // Null here means init was never called or failed.
            if (interstitialAd != null) {
                // 设置监听并加载广告
                interstitialAd.setWindInterstitialAdListener(interstitialListener);
                // onRequest fires before loadAd, so the caller sees the request before any
                // listener event.
                if (callback != null) callback.onRequest(channelInfo);
                interstitialAd.loadAd();
            } else {
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 105, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.error(tag, new AdErrorException(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public InterstitialAdAdapter show() {
        return this;
    }

    @Override
    public InterstitialAdAdapter init() {
        // Repeated init calls keep the first SDK object.
        if (interstitialAd == null) {
            try {
                Constructor<?> request_constructor = getInstanceConstructor(String.format("%s.%s", channelPackage, "interstitial.WindInterstitialAdRequest"
                ), String.class, String.class, Map.class);
                // The request is built from the third-party ads id, with null for the second
                // String and the Map arguments.
                Object request_object = request_constructor.newInstance(channelInfo.getThirdAdsId(), null, null);

                // 获取实现类
                Constructor<?> constructor = getInstanceConstructor(String.format("%s.%s", channelPackage, "interstitial.WindInterstitialAd"),
                        Activity.class,
                        request_object.getClass());
                // The ad constructor is looked up by the request's runtime class, so the ad class
                // must declare a constructor taking exactly that type.
                interstitialAd = (WindInterstitialAd) constructor.newInstance(activity, request_object);
            } catch (NoSuchMethodException e) {
                // 渠道请求封装错误
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 106, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (ClassNotFoundException e) {
                // 无渠道包
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 106, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                // 未知错误
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 106, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        // Every reflective failure above is reported with code 106 and swallowed, leaving
        // interstitialAd null so a later exec reports code 105.
        return this;
    }

}
