package com.alibaba.sdk.android.cloudcode.style.splash;

import android.view.View;

/**
 * A splash style view that takes the click, skip and time-over handlers.
 */
public interface SplashAdCallbacks {

    void setAdClickListener(View.OnClickListener listener);

    void setAdJumpListener(View.OnClickListener listener);

    void setAdTimeOverListener(View.OnClickListener listener);
}
