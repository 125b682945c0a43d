/*
 * Puts the material view from ResourceStyle into a FullVerticalView and returns it as the splash.
 */
package com.alibaba.sdk.android.cloudcode.style.splash;

import android.content.Context;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.style.ResourceStyle;

/**
 * Splash whose material fills the screen; the view keeps SplashSingleResourceView's layout.
 */
public class SplashStyleFullVertical extends ResourceStyle {

    @Override
    protected View createView(Context context, View content) {
        FullVerticalView view = new FullVerticalView(context);
        view.addAdView(content);
        return view;
    }

    /**
     * Overrides no method, so getLayoutRes and the rest come unchanged from
     * SplashSingleResourceView.
     */
    static class FullVerticalView extends SplashSingleResourceView {

        FullVerticalView(Context context) {
            super(context);
        }
    }
}
