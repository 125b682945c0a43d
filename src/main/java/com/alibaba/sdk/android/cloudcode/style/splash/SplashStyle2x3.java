/*
 * Puts the material view from ResourceStyle into a View2x3, which changes only the layout resource
 * that SplashSingleResourceView uses.
 */
package com.alibaba.sdk.android.cloudcode.style.splash;

import android.content.Context;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.style.ResourceStyle;

/**
 * Splash with a 2:3 material at the top of the screen.
 */
public class SplashStyle2x3 extends ResourceStyle {

    @Override
    protected View createView(Context context, View content) {
        View2x3 view = new View2x3(context);
        view.addAdView(content);
        return view;
    }

    static class View2x3 extends SplashSingleResourceView {

        View2x3(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutRes() {
            // The 2:3 splash layout; the skip, click and timing behaviour stays in the base view.
            return R.layout.cloud_code_view_splash_2_3;
        }
    }
}
