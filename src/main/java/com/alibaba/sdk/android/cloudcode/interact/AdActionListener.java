package com.alibaba.sdk.android.cloudcode.interact;

/**
 * Common type of the listeners an app sets on an ad view.
 */
public interface AdActionListener {
}
