package com.alibaba.sdk.android.cloudcode.sign;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.error.AdStyleException;

/**
 * Signs the SDK's requests to the ad server.
 */
public interface Signer {

    void init(Context context);

    String sign(String s) throws AdStyleException;

    void release(Context context);
}
