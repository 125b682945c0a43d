/*
 * init stores the two texts from the ad's content and createView puts them into a Banner3x2View
 * next to the material view, so init must run before createView.
 */
package com.alibaba.sdk.android.cloudcode.style.banner;

import android.content.Context;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.style.ResourceStyle;

import org.json.JSONObject;

/**
 * Banner with a title, a subtitle and a 3:2 material.
 */
public class Banner3x2Style extends ResourceStyle {

    private String title;
    private String subTitle;

    @Override
    public void init(JSONObject content) throws Exception {
        // getString throws JSONException when a key is missing, which is how init reports that
        // this style can't show the ad.
        title = content.getString("title");
        subTitle = content.getString("subTitle");
    }

    @Override
    protected View createView(Context context, View content) {
        Banner3x2View view = new Banner3x2View(context);
        view.setTexts(title, subTitle);
        view.addAdView(content);
        return view;
    }
}
