/*
 * Puts the material view from ResourceStyle into a Vertical3x2View. The nested class overrides
 * only the layout resource of InterstitialSingleAdResourceViewForH.
 */
package com.alibaba.sdk.android.cloudcode.style.interstitial;

import android.content.Context;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.style.ResourceStyle;

/**
 * Interstitial with a 3:2 material on a portrait screen.
 */
public class InterstitialVertical3x2 extends ResourceStyle {

    @Override
    protected View createView(Context context, View content) {
        Vertical3x2View view = new Vertical3x2View(context);
        view.addAdView(content);
        return view;
    }

    static class Vertical3x2View extends InterstitialSingleAdResourceViewForH {

        Vertical3x2View(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResId() {
            // The "v_3_2" layout, for a 3:2 material on a portrait screen.
            return R.layout.cloud_code_view_interstitial_v_3_2;
        }
    }
}
