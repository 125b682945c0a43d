package com.alibaba.sdk.android.cloudcode.style;

/**
 * A style view that follows the ad's show, pause and destroy.
 */
public interface AdLifecycle {

    void onAdShow();

    void onAdPause();

    void onAdDestroy();
}
