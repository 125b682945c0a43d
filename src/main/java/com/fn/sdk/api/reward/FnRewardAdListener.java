/*
 * Callbacks for one rewarded video ad: load or error, caching, showing, clicks, completion, reward
 * and close.
 */
package com.fn.sdk.api.reward;

public interface FnRewardAdListener {
    void onError(int code, String message);

    void onLoaded();

    void onCached();

    void onShow();

    void onExpose();

    // 观看完成后关闭
    void onReward();

    void onClick();

    // 播放完毕
    void onComplete();

    // 未观看完成就关闭
    void onClose();
}
