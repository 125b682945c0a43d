/*
 * Interstitial ad events, each passed the ChannelInfo of the channel that served the ad.
 */
package com.fn.sdk.library;

public interface InterstitialAdCallback {
    void onRequest(ChannelInfo channelInfo);

    void onExposure(ChannelInfo channelInfo);

    void onClick(ChannelInfo channelInfo);

    void onClose(ChannelInfo channelInfo);
}
