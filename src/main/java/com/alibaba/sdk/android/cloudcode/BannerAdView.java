/*
 * Shows banner-slot ads through the base load view and passes exposure, click and close events to
 * an optional listener. After the base class binds an ad view that implements AdStyleLifecycle,
 * this class installs a click handler and a close handler on it. A click is handled and reported
 * through the shared adController, and the listener then gets onClicked followed by close. Each
 * handler reads interactListener when the event fires, so a listener set after binding still
 * receives events.
 */
package com.alibaba.sdk.android.cloudcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.interact.AdActionListener;
import com.alibaba.sdk.android.cloudcode.load.CloudCodeBaseLoadView;
import com.alibaba.sdk.android.cloudcode.style.AdStyleLifecycle;

public class BannerAdView extends CloudCodeBaseLoadView {

    /**
     * May be null; every callback checks it before use.
     */
    protected AdInteractListener interactListener;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdView(Context context, AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AdSlotType slotType() {
        return AdSlotType.BANNER;
    }


    @Override
    protected void onAdShown() {
        // The base class handles the shown event first, and the listener is told after that.
        super.onAdShown();
        if (null != interactListener) {
            interactListener.onShowed();
        }
    }

    @Override
    public void bindAdViewEventListener(View adView) {
        super.bindAdViewEventListener(adView);
        if (adView != null && adView instanceof AdStyleLifecycle) {
            AdStyleLifecycle lifecycle = (AdStyleLifecycle) adView;
            lifecycle.setAdClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    logger.d("click banner ad");
                    // The listener is passed to handleClick even when it is null. The click is
                    // handled and reported before any listener callback runs.
                    adController.handleClick(interactListener);
                    adController.reportClick();

                    if (null != interactListener) {
                        interactListener.onClicked();
                    }
                    // 点击后广告关闭
                    logger.d("close after click");
                    // Close here is only a listener callback, and nothing in this handler removes
                    // or hides the view.
                    if (null != interactListener) {
                        interactListener.close();
                    }

                }
            });
            lifecycle.setAdCloseListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    logger.d("click 关闭");
                    if (null != interactListener) {
                        interactListener.close();
                    }
                }
            });
        }
    }

    public void setAdInteractListener(AdInteractListener listener) {
        this.interactListener = listener;
    }


    public interface AdInteractListener extends AdActionListener {

        // 曝光
        void onShowed();

        // 关闭
        void close();

        // 点击
        void onClicked();
    }

}
