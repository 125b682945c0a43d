/*
 * Shows splash-slot ads through the base load view and passes exposure, click, skip and
 * countdown-end events to an optional listener. After the base class binds an ad view that
 * implements SplashAdCallbacks, this class installs click, skip and time-over handlers on it. A
 * click is handled and reported through adController before onClicked is sent. Nothing here closes
 * or hides the view on a click, skip or time over; these events only reach the listener. Each
 * handler reads interactListener when it fires, so a later setAdInteractListener still takes
 * effect.
 */
package com.alibaba.sdk.android.cloudcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.interact.AdActionListener;
import com.alibaba.sdk.android.cloudcode.load.CloudCodeBaseLoadView;
import com.alibaba.sdk.android.cloudcode.style.splash.SplashAdCallbacks;

public class SplashAdView extends CloudCodeBaseLoadView {

    /**
     * May be null; each callback checks it before use.
     */
    protected SplashAdInteractListener interactListener;

    public SplashAdView(Context context) {
        super(context);
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashAdView(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AdSlotType slotType() {
        return AdSlotType.SPLASH;
    }

    @Override
    protected void onAdShown() {
        // The base class handles the shown event before the listener hears onShowed.
        super.onAdShown();
        if (null != interactListener) {
            interactListener.onShowed();
        }
    }

    @Override
    public void bindAdViewEventListener(View adView) {
        super.bindAdViewEventListener(adView);
        if (adView != null && adView instanceof SplashAdCallbacks) {
            SplashAdCallbacks lifecycle = (SplashAdCallbacks) adView;
            lifecycle.setAdClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    logger.d("click splash ad");
                    // The click is handled and reported even when no listener is set; only the
                    // onClicked callback needs one.
                    adController.handleClick(interactListener);
                    adController.reportClick();

                    if (null != interactListener) {
                        interactListener.onClicked();
                    }
                }
            });
            lifecycle.setAdJumpListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    logger.d("click 跳过");
                    if (null != interactListener) {
                        interactListener.jump();
                    }
                }
            });
            // The end of the countdown arrives through an OnClickListener, and the View argument
            // is ignored.
            lifecycle.setAdTimeOverListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    logger.d("time over");
                    if (null != interactListener) {
                        interactListener.onTimeOver();
                    }
                }
            });
        }
    }

    public void setAdInteractListener(SplashAdInteractListener listener) {
        this.interactListener = listener;
    }

    /**
     * jump is sent when the skip control is pressed, and onTimeOver when the countdown ends.
     */
    public interface SplashAdInteractListener extends AdActionListener{

        // 曝光
        void onShowed();

        // 点击
        void onClicked();

        // tiaoguo
        void jump();

        // time over
        void onTimeOver();
    }

}
