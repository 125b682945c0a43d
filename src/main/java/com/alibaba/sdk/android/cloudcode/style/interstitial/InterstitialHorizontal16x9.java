/*
 * Puts the material view from ResourceStyle into a Horizontal16x9View. The inner class differs
 * from InterstitialSingleAdResourceViewForH only in the layout resource it returns.
 */
package com.alibaba.sdk.android.cloudcode.style.interstitial;

import android.content.Context;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.style.ResourceStyle;

/**
 * Interstitial with a 16:9 (landscape) material.
 */
public class InterstitialHorizontal16x9 extends ResourceStyle {

    @Override
    protected View createView(Context context, View content) {
        Horizontal16x9View view = new Horizontal16x9View(context);
        view.addAdView(content);
        return view;
    }

    static class Horizontal16x9View extends InterstitialSingleAdResourceViewForH {

        Horizontal16x9View(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResId() {
            // The landscape 16:9 layout; swapping this resource changes the framing without
            // touching the style.
            return R.layout.cloud_code_view_interstitial_h_16_9;
        }
    }
}
