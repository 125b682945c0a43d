/*
 * Rewarded video events, each with the serving channel's ChannelInfo; onReward follows a close
 * after full viewing, and onClose follows a close before it.
 */
package com.fn.sdk.library;

public interface RewardedVideoCallback {
    void onRequest(ChannelInfo channelInfo);

    void onLoaded(ChannelInfo channelInfo);

    void onExpose(ChannelInfo channelInfo);

    void onClick(ChannelInfo channelInfo);

    // 播放完毕
    void onComplete(ChannelInfo channelInfo);

    // 观看完成后关闭: 发放奖励
    void onReward(ChannelInfo channelInfo);

    // 未观看完成就关闭
    void onClose(ChannelInfo channelInfo);
}
