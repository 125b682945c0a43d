package com.alibaba.sdk.android.cloudcode.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.loader.AdController;
import com.alibaba.sdk.android.cloudcode.loader.AdViewContainer;
import com.alibaba.sdk.android.cloudcode.style.AdLifecycle;
import com.alibaba.sdk.android.logger.ILog;

/**
 * A view that loads the ad of its slot and shows it inside itself. The calls mirror
 * InterstitialAdLoader's: setAdSlot, setAdLoadListener, loadAd, isReadyToShow, show, release.
 */
public abstract class CloudCodeBaseLoadView extends FrameLayout implements AdViewContainer {

    protected final ILog logger = CloudCodeLog.getLogger(this);
    protected final AdController adController = new AdController(getContext(), this);
    /**
     * Set by show(): an ad that arrives later is counted as shown when it is added.
     */
    private boolean showing = false;

    public CloudCodeBaseLoadView(Context context) {
        super(context);
    }

    public CloudCodeBaseLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudCodeBaseLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdSlot(AdSlot slot) {
        adController.setAdSlot(slot);
    }

    public void setAdLoadListener(AdLoadListener listener) {
        adController.setAdLoadListener(listener);
    }

    public void loadAd() {
        adController.loadAd();
    }

    public boolean isReadyToShow() {
        return adController.isReady();
    }

    public void show() {
        showing = true;
        if (isReadyToShow()) {
            onAdShown();
        }
    }

    public void release() {
        showing = false;
        adController.cancel();
        adController.destroy();
        removeAllViews();
    }

    protected void onAdShown() {
        adController.onShown();
        adController.reportShow();
    }

    /**
     * The ad's content pauses while its view is off the window and goes on when it is back.
     */
    @Override
    public void bindAdViewEventListener(View adView) {
        adView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (showing && isReadyToShow() && view instanceof AdLifecycle) {
                    ((AdLifecycle) view).onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (view instanceof AdLifecycle) {
                    ((AdLifecycle) view).onAdPause();
                }
            }
        });
    }

    /**
     * A new ad replaces the one shown before.
     */
    @Override
    public void addAdView(View adView) {
        removeAllViews();
        addView(adView);
    }

    @Override
    public void updatedAd() {
        if (showing) {
            onAdShown();
        }
    }
}
