/*
 * Slot kinds an ad can fill, each with a string key; UNKNOWN is AdSlot's default.
 */
package com.alibaba.sdk.android.cloudcode;

public enum AdSlotType {
    UNKNOWN("unknown"),
    SPLASH("splash"),
    BANNER("banner"),
    INTERSTITIAL("interstitial");

    public final String key;

    AdSlotType(String key) {
        this.key = key;
    }
}
