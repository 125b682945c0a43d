package com.fn.sdk.api.interstitial;

public interface FnInterstitialAdListener {
    void onError(int code, String message);

    // 广告已加载 (the network shows it as soon as it is loaded)
    void onCached();

    // 广告已打开
    void onOpen();

    void onExposure();

    void onClick();

    void onClose();
}
