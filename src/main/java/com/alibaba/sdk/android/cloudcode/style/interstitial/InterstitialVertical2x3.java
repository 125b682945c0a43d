/*
 * Puts the material view from ResourceStyle into a Vertical2x3View. The nested class overrides
 * only the layout resource of InterstitialSingleAdResourceViewForH.
 */
package com.alibaba.sdk.android.cloudcode.style.interstitial;

import android.content.Context;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.style.ResourceStyle;

/**
 * Interstitial with a 2:3 (portrait) material.
 */
public class InterstitialVertical2x3 extends ResourceStyle {

    @Override
    protected View createView(Context context, View content) {
        Vertical2x3View view = new Vertical2x3View(context);
        view.addAdView(content);
        return view;
    }

    static class Vertical2x3View extends InterstitialSingleAdResourceViewForH {

        Vertical2x3View(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResId() {
            // Portrait 2:3 layout; everything else comes from the shared base view.
            return R.layout.cloud_code_view_interstitial_v_2_3;
        }
    }
}
