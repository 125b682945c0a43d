/*
 * Wraps the WindAd splash ad: init builds a configured request and the ad object by reflection,
 * passing splashListener in at construction, and exec starts a load. init must precede exec. On a
 * load success the ad is drawn into container, but only if taskReporter.isTaskYes approves. The
 * callback hears about request, loaded, click and close. Failures are reported to taskReporter and
 * the log rather than thrown.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.WindAdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SplashAdAdapter extends AdAdapter<SplashAdAdapter> {
    public String tag = "";
    public String channelPackage = "";
    /* 广告位 */
    public String adId = "";
    public Activity activity;
    public ChannelInfo channelInfo;
    public SplashAdCallback callback;
    /**
     * Built only by init with splashListener already bound, so exec attaches no listener.
     */
    public WindSplashAD splashAd;
    /* 广告容器 */
    public ViewGroup container;

    // 开屏广告加载监听
    public final WindSplashADListener splashListener = new WindSplashADListener() {
        /**
         * 开屏广告数据请求成功.
         */
        @Override
        public void onSplashAdSuccessLoad() {
            // The ad is drawn into container only when taskReporter approves, but onLoaded below
            // fires either way.
            LogUtil.error(tag, "onSplashAdSuccessLoad");
            // 是否执行任务
            if (taskReporter.isTaskYes(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId())) {
                // 显示广告
                if (splashAd != null)
                    splashAd.showAd(container);
            }
            // Runs after the optional showAd, so when approved the callback learns of the load
            // after display has been requested.
            if (callback != null) callback.onLoaded(channelInfo);
        }

        /**
         * 开屏广告数据请求失败.
         *
         * @param error     : 广告加载失败的相关信息
         * @param placementId : 广告位 ID
         */
        @Override
        public void onSplashAdFailToLoad(WindAdError error, String placementId) {
            // Failure goes only to taskReporter and the log; the callback receives nothing.
            taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 107, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), error.getErrorCode(), error.getMessage()), true);
            LogUtil.error(tag, new AdErrorException(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", error.getErrorCode(), error.getMessage())));
        }

        /**
         * 开屏广告成功展示
         */
        @Override
        public void onSplashAdSuccessPresent() {
            // Presentation is only logged; no exposure reaches the callback.
            LogUtil.error(tag, "onSplashAdSuccessPresent");
        }


        /**
         * 开屏广告点击
         */
        @Override
        public void onSplashAdClicked() {
            LogUtil.error(tag, "onSplashAdClicked");
            if (callback != null) callback.onClick(channelInfo);
        }

        /**
         * 开屏广告关闭
         */
        @Override
        public void onSplashClosed() {
            LogUtil.error(tag, "onSplashClosed");
            if (callback != null) callback.onClose(channelInfo);
        }
    };


    public SplashAdAdapter() {
    }

    /**
     * Stores references, including the container the ad will be drawn into; no SDK object exists
     * until init.
     */
    public SplashAdAdapter(Activity activity, String tag, String ignored, String channelPackage, ViewGroup container, String adId, ChannelInfo channelInfo, SplashAdCallback callback) {
        this.tag = tag;
        this.channelPackage = channelPackage;
        this.activity = activity;
        this.container = container;
        this.adId = adId;
        this.channelInfo = channelInfo;
        this.callback = callback;
    }

    // 加载广告
    @Override
    public SplashAdAdapter exec() {
        // A null or empty third-party ads id stops the load and is reported with outer code 107.
        if (TextUtils.isEmpty(channelInfo.getThirdAdsId())) {
            taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 107, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.error(tag, new AdErrorException(107, "adId empty error"));
        } else if (splashAd != null) {
            // 直接开始去加载开屏广告素材
            if (callback != null) callback.onRequest(channelInfo);
            // loadAdOnly starts the load; display happens later in onSplashAdSuccessLoad through
            // showAd(container).
            splashAd.loadAdOnly();
        } else {
            taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 105, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.error(tag, new AdErrorException(105, "ad api object null"));
        }
        return this;
    }

    @Override
    public SplashAdAdapter show() {
        // Display is driven by the load-success listener, so this only returns this.
        return this;
    }

    @Override
    public SplashAdAdapter init() {
        // Repeated init calls keep the first SDK object.
        if (splashAd == null) {
            try {
                Constructor<?> constructor;
                Method method;
                Constructor<?> request_constructor = getInstanceConstructor(String.format("%s.%s", channelPackage, "Splash.WindSplashAdRequest"
                ), String.class, String.class, Map.class);
                // The request is built from the third-party ads id, with null for the second
                // String and the Map arguments.
                Object requestConfig = request_constructor.newInstance(channelInfo.getThirdAdsId(), null, null);

                // 获取实现方法
                method = getStaticMethod(String.format("%s.%s", channelPackage, "Splash.WindSplashAdRequest"
                ), "setDisableAutoHideAd", boolean.class);
                // Both setters are looked up on the request class and invoked on the new request
                // object before the ad is built, so the ad sees them.
                method.invoke(requestConfig, true);
                // 获取实现方法
                method = getStaticMethod(String.format("%s.%s", channelPackage, "Splash.WindSplashAdRequest"
                ), "setFetchDelay", int.class);
                // The value 5 is passed straight to setFetchDelay.
                method.invoke(requestConfig, 5);


                // 获取实现类
                constructor = getInstanceConstructor(String.format("%s.%s", channelPackage, "Splash.WindSplashAD"),
                        Activity.class,
                        requestConfig.getClass(), WindSplashADListener.class);
                // The ad constructor is resolved by the request's runtime class plus
                // WindSplashADListener, and splashListener is bound here.
                splashAd = (WindSplashAD) constructor.newInstance(activity, requestConfig, splashListener);
            } catch (NoSuchMethodException e) {
                // 无渠道包
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 106, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                // Each reflective failure is reported with code 106, logged and swallowed, leaving
                // splashAd null so exec reports code 105.
                LogUtil.error(tag, new AdErrorException(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                // 渠道请求封装错误
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 106, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.error(tag, new AdErrorException(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                // 未知错误
                taskReporter.setError(channelInfo.getChannelNumber(), adId, channelInfo.getThirdAppId(), channelInfo.getThirdAdsId(), 106, ErrorUtil.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.error(tag, new AdErrorException(106, "unknown error " + e.getMessage()));
            }
        }
        // Returns this even after a failure; exec detects the null splashAd.
        return this;
    }
}
