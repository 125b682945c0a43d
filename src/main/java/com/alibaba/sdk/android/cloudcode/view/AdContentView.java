package com.alibaba.sdk.android.cloudcode.view;

/**
 * A view showing the ad's material (image, GIF or video); start plays it, stop pauses it.
 */
public interface AdContentView {

    void start();

    void stop();

    void release();
}
