/*
 * Shows interstitial ads in a dialog and acts as the AdViewContainer for its own AdController,
 * which loads ads and hands views back. addAdView wraps each view in a new AlertDialog. The
 * dialog's show listener reports exposure, and its dismiss listener reports the hidden state; show
 * and hide open and dismiss that dialog. The hidden flag tells the dismiss listener whether hide
 * caused the dismissal, and in that case onClosed is skipped. The close button and release dismiss
 * without setting the flag, so they do produce onClosed.
 */
package com.alibaba.sdk.android.cloudcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.interact.AdActionListener;
import com.alibaba.sdk.android.cloudcode.loader.AdController;
import com.alibaba.sdk.android.cloudcode.loader.AdViewContainer;
import com.alibaba.sdk.android.cloudcode.style.AdStyleLifecycle;

public class InterstitialAdLoader implements AdViewContainer {

    private Context context;
    private AdController adController;
    private AdInteractListener interactListener;
    private Dialog dialog;
    private boolean hidden = false;

    public InterstitialAdLoader(Context context) {
        this.context = context;
        adController = new AdController(context, this);
    }

    @Override
    public void addAdView(View adView) {
        // A null view leaves any earlier dialog in place.
        if (adView == null) {
            return;
        }

        // Each call builds a new dialog and stores it in dialog, which show, hide, release and
        // updatedAd then act on.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(adView);
        dialog = builder.create();
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // onHidden runs on every dismissal, while onClosed is skipped when hide caused it.
                adController.onHidden();
                if (null != interactListener) {
                    if (!hidden) {
                        interactListener.onClosed();
                    }
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Exposure is counted and reported each time the dialog is shown.
                adController.onShown();
                adController.reportShow();
                if (null != interactListener) {
                    interactListener.onShowed();
                }
            }
        });
    }

    @Override
    public void bindAdViewEventListener(View adView) {
        if (adView != null && adView instanceof AdStyleLifecycle) {
            AdStyleLifecycle lifecycle = (AdStyleLifecycle) adView;
            lifecycle.setAdClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adController.handleClick(interactListener);
                    adController.reportClick();

                    if (null != interactListener) {
                        interactListener.onClicked();
                    }
                    // 点击后广告关闭
                    hide();
                }
            });
            lifecycle.setAdCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses without setting hidden, so the dismiss listener sends onClosed.
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    public void setAdInteractListener(AdInteractListener listener) {
        this.interactListener = listener;
    }

    public boolean isReadyToShow() {
        return adController.isReady();
    }

    public void loadAd() {
        adController.loadAd();
    }

    public void setAdLoadListener(AdLoadListener listener) {
        adController.setAdLoadListener(listener);
    }

    public void setAdSlot(AdSlot slot) {
        adController.setAdSlot(slot);
    }

    public void show() {
        // Does nothing until addAdView has built a dialog, or after release.
        if (null != dialog) {
            hidden = false;

            dialog.show();
            // Clearing the decor background stops the dialog's default window background from
            // being drawn around the ad view.
            dialog.getWindow().getDecorView().setBackground(null);
        }
    }

    public void hide() {
        if (null != dialog) {
            hidden = true;
            dialog.dismiss();
        }
    }

    /**
     * The controller is cancelled and destroyed before the dialog is dismissed. Nulling the dialog
     * makes later show, hide and updatedAd calls do nothing.
     */
    public void release() {
        adController.cancel();
        adController.destroy();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public AdSlotType slotType() {
        return AdSlotType.INTERSTITIAL;
    }

    @Override
    public void updatedAd() {
        // When the controller replaces the ad while the dialog is visible, this counts a new
        // exposure. If the dialog is not showing, the show listener counts the exposure when it
        // appears.
        if (null != dialog && dialog.isShowing()) {
            adController.onShown();
            adController.reportShow();
            if (null != interactListener) {
                interactListener.onShowed();
            }
        }
    }

    public interface AdInteractListener extends AdActionListener {

        // 曝光
        void onShowed();

        // 点击
        void onClicked();

        //关闭
        void onClosed();
    }

}
