/*
 * Base view for interstitial styles that hold one ad resource. A subclass names the layout, which
 * must contain frlAdResource and ivClose, and this class wires up the ad container, the close
 * button, the padding and the lifecycle. Padding comes from the four getter hooks and is converted
 * with DimensionUtils.toPixels once, during construction. The added ad view fills the ratio
 * container, and show, pause and destroy reach it only when it is an AdContentView.
 */
package com.alibaba.sdk.android.cloudcode.style.interstitial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.util.DimensionUtils;
import com.alibaba.sdk.android.cloudcode.style.AdLifecycle;
import com.alibaba.sdk.android.cloudcode.style.AdStyleLifecycle;
import com.alibaba.sdk.android.cloudcode.view.AdContentView;
import com.alibaba.sdk.android.cloudcode.view.CloudCodeFixRatioLayout;

public abstract class InterstitialSingleAdResourceViewForH extends FrameLayout implements AdStyleLifecycle, AdLifecycle{

    private ImageView closeButton;
    private CloudCodeFixRatioLayout fixRatioLayout;
    private AdContentView adView;

    public InterstitialSingleAdResourceViewForH(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public InterstitialSingleAdResourceViewForH(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }
    
    /**
     * Called from both constructors, so getLayoutResId and the padding getters run before a
     * subclass's own field initializers. Their overrides must not depend on subclass fields.
     */
    protected void initViews(Context context, AttributeSet attrs, int defStyle) {
        View.inflate(context, getLayoutResId(), this);
        fixRatioLayout = findViewById(R.id.frlAdResource);
        closeButton = findViewById(R.id.ivClose);
        setPadding(DimensionUtils.toPixels(getContainerPaddingLeft(), getResources()),
                DimensionUtils.toPixels(getContainerPaddingTop(), getResources()),
                DimensionUtils.toPixels(getContainerPaddingRight(), getResources()),
                DimensionUtils.toPixels(getContainerPaddingBottom(), getResources()));
    }

    public void addAdView(View adView) {
        fixRatioLayout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only an AdContentView is kept for the lifecycle callbacks; a later one replaces an
        // earlier reference.
        if (adView instanceof AdContentView) {
            this.adView = (AdContentView) adView;
        }
    }

    @Override
    public void setAdClickListener(OnClickListener listener) {
        // Only the ad container takes clicks, so a tap on the padding around it is not an ad
        // click.
        fixRatioLayout.setOnClickListener(listener);
    }

    @Override
    public void setAdCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    @Override
    public void onAdShow() {
        if (adView != null) {
            adView.start();
        }
    }

    @Override
    public void onAdPause() {
        if (adView != null) {
            adView.stop();
        }
    }

    @Override
    public void onAdDestroy() {
        if (adView != null) {
            adView.release();
        }
    }

    protected abstract int getLayoutResId();

    /**
     * The defaults are 10 on three sides and 60 at the bottom, leaving more room below the ad.
     */
    protected int getContainerPaddingTop() {
         return 10;
     }
    protected int getContainerPaddingBottom() {
        return 60;
    }
    protected int getContainerPaddingLeft() {
        return 10;
    }
    protected int getContainerPaddingRight() {
        return 10;
    }
}
