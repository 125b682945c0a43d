package com.alibaba.sdk.android.cloudcode.loader;

import android.view.View;

import com.alibaba.sdk.android.cloudcode.AdSlotType;

/**
 * Where a loaded ad's view goes: it names its slot type and takes the view.
 */
public interface AdViewContainer {

    AdSlotType slotType();

    void bindAdViewEventListener(View adView);

    void addAdView(View adView);

    void updatedAd();
}
