package com.alibaba.sdk.android.cloudcode.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.cloudcode.load.AdLoadRequest;

import org.json.JSONObject;

/**
 * A style of a slot type. init() takes the ad's content and throws when the style can't show it;
 * createView() makes the style's view with the ad's material.
 */
public abstract class AdStyle {

    public abstract void init(JSONObject content) throws Exception;

    public abstract View createView(Context context, ViewGroup parent, AdLoadRequest request);
}
