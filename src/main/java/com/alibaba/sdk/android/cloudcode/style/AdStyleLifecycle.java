package com.alibaba.sdk.android.cloudcode.style;

import android.view.View;

/**
 * A style view that takes the ad's click and close handlers.
 */
public interface AdStyleLifecycle {

    void setAdClickListener(View.OnClickListener listener);

    void setAdCloseListener(View.OnClickListener listener);
}
