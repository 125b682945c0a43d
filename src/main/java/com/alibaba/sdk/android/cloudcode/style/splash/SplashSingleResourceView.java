package com.alibaba.sdk.android.cloudcode.style.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.style.AdLifecycle;
import com.alibaba.sdk.android.cloudcode.view.AdContentView;
import com.alibaba.sdk.android.cloudcode.view.CloudCodeFixRatioLayout;
import com.alibaba.sdk.android.logger.ILog;

/**
 * 主要用于显示图片、gif、视频等广告
 * 包含跳过按钮的开屏广告页
 */

public abstract class SplashSingleResourceView extends FrameLayout implements AdLifecycle, SplashAdCallbacks {

    private ILog logger = CloudCodeLog.getLogger(this);

    private Button jumpButton;
    private CloudCodeFixRatioLayout adContainer;

    private AdContentView adView;

    private boolean counting = false;
    private int countDown = 5;

    private OnClickListener timeOverListener;

    public SplashSingleResourceView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public SplashSingleResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    /**
     * Runs on the main looper. A message with what 1 carries the seconds left in arg1. Each tick
     * shows the label and schedules the next tick with arg1 - 1 after 1000 ms. At 0 the time-over
     * listener fires. With countDown 5 the labels run 5s down to 1s, and time-over comes about 5 s
     * after onAdShow.
     */
    private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Storing the value shown lets onAdShow after onAdPause resume from the remaining
                // seconds instead of restarting.
                countDown = msg.arg1;
                if (msg.arg1 == 0) {
                    jumpButton.setText("跳过");
                    if (timeOverListener != null) {
                        timeOverListener.onClick(SplashSingleResourceView.this);
                    }
                } else {
                    jumpButton.setText("跳过 " + msg.arg1 + "s");
                    countDownHandler.sendMessageDelayed(countDownHandler.obtainMessage(1, msg.arg1 - 1, 0), 1000);
                }
            }
        }
    };

    private void startCountDown() {
        // Zero means the countdown has finished or was skipped. onAdShow does not restart it.
        if (countDown == 0) {
            return;
        }
        // Without this guard a second onAdShow would start a parallel message chain, and the label
        // would tick twice per second.
        if (counting) {
            return;
        }
        counting = true;
        countDownHandler.sendMessage(countDownHandler.obtainMessage(1, countDown, 0));
    }

    private void stopCountDown() {
        // Removing every pending what-1 message ends the chain. countDown keeps the last value
        // shown.
        countDownHandler.removeMessages(1);
        counting = false;
    }

    /**
     * 停止倒计时并重置跳过按钮
     */
    private void skipAd() {
        stopCountDown();
        // Zeroing keeps a later onAdShow from restarting the countdown. Skipping never calls the
        // time-over listener.
        countDown = 0;
        jumpButton.setText("跳过");
    }


    /**
     * This runs from the constructor, before subclass fields are set. getLayoutRes overrides must
     * not read them. The layout must contain btnJump and frlAdResource.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, getLayoutRes(), this);

        jumpButton = findViewById(R.id.btnJump);
        adContainer = findViewById(R.id.frlAdResource);
    }

    public void addAdView(View view) {
        adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the most recently added AdContentView receives start, stop and release.
        if (view instanceof AdContentView) {
            adView = (AdContentView) view;
        }
    }

    @Override
    public void onAdShow() {
        startCountDown();
        if (adView != null) {
            adView.start();
        }
    }

    @Override
    public void onAdPause() {
        stopCountDown();
        if (adView != null) {
            adView.stop();
        }
    }

    protected int getLayoutRes() {
        return R.layout.cloud_code_view_splash_v_full;
    }


    @Override
    public void onAdDestroy() {
        stopCountDown();
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    public void setAdClickListener(final OnClickListener onClickListener) {
        adContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops before the callback, so time-over cannot follow a click.
                skipAd();
                onClickListener.onClick(v);
            }
        });
    }

    @Override
    public void setAdJumpListener(final OnClickListener onClickListener) {
        jumpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAd();
                onClickListener.onClick(v);
            }
        });
    }

    @Override
    public void setAdTimeOverListener(OnClickListener onClickListener) {
        this.timeOverListener = onClickListener;
    }

    /**
     * 设置倒计时秒数
     *
     * @param countDown 倒计时秒数
     */
    public void setCountDown(int countDown) {
        // Zero and negative values are ignored, keeping the previous value (5 by default).
        if (countDown > 0) {
            this.countDown = countDown;
        }
    }
}
