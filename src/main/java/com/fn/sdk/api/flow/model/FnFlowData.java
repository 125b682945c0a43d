package com.fn.sdk.api.flow.model;

import android.view.View;

import com.alibaba.sdk.android.cloudcode.BannerAdView;

/**
 * One loaded feed ad: the banner view that shows it.
 */
public class FnFlowData {

    private final BannerAdView adView;

    public FnFlowData(BannerAdView adView) {
        this.adView = adView;
    }

    // Always the same view, so it can key a map.
    public View getViews() {
        return adView;
    }

    public void render() {
        adView.show();
    }

    public void onDestroy() {
        adView.release();
    }
}
