/*
 * Splash ad events from request to close, each given the ChannelInfo of the channel serving the
 * ad.
 */
package com.fn.sdk.library;

public interface SplashAdCallback {
    void onRequest(ChannelInfo channelInfo);

    void onLoaded(ChannelInfo channelInfo);

    void onClick(ChannelInfo channelInfo);

    void onClose(ChannelInfo channelInfo);
}
