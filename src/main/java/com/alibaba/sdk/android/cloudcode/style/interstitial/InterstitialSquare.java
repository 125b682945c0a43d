/*
 * Puts the material view from ResourceStyle into a SquareView, whose only change from
 * InterstitialSingleAdResourceViewForH is the layout resource it returns.
 */
package com.alibaba.sdk.android.cloudcode.style.interstitial;

import android.content.Context;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.style.ResourceStyle;

/**
 * Interstitial with a square material.
 */
public class InterstitialSquare extends ResourceStyle {

    @Override
    protected View createView(Context context, View content) {
        SquareView view = new SquareView(context);
        view.addAdView(content);
        return view;
    }

    static class SquareView extends InterstitialSingleAdResourceViewForH {

        SquareView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResId() {
            // Square 1:1 layout; it shares the base view's behaviour with the other interstitial
            // styles.
            return R.layout.cloud_code_view_interstitial_v_1_1;
        }
    }
}
