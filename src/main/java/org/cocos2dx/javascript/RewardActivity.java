/*
 * Opens as a screen without a title bar and immediately requests a rewarded video, then closes
 * itself once the flow ends. A static reference to the latest instance lets loadReward start
 * another request from outside the activity. When the SDK reports a reward, the string
 * reward_callback(true); is passed to AppActivity.runJsCode and then the activity finishes. An
 * error or a close also finishes the activity, but without making that call.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;

public class RewardActivity extends Activity implements View.OnClickListener {

    private static final String TAG = RewardActivity.class.getCanonicalName();

    /**
     * Set in onCreate to the most recently created instance. loadReward reads it, so loadReward
     * may only be called after an instance has been created.
     */
    public  static RewardActivity app;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, which is why this runs
        // directly after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        app = this;
        loadAd();
    }


    @Override
    public void onClick(View v) {
        // Each click starts a new request with a new FnRewardAd object.
        loadAd();

    }

    public static  void loadReward(){
        Log.e("TAG", "loadReward: " );
        RewardActivity.app.loadAd();
    }

    private void loadAd() {

        FnRewardAd fnRewardAd = new FnRewardAd();
        fnRewardAd.setUserId("userId");
        fnRewardAd.setExtraInfo("extraInfo");
        fnRewardAd.loadAd(this, "YOUR_REWARD_AD_ID", new FnRewardAdListener() {
            @Override
            public void onError(int code, String message) {
                String errorMsg = String.format("error [%d - %s]", code, message);
                Toast.makeText(RewardActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                Log.e(TAG, errorMsg);
                // A failed load leaves nothing to show, so the activity closes rather than staying
                // open empty.
                finish();
            }

            @Override
            public void onLoaded() {
                Toast.makeText(RewardActivity.this, "onLoaded", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCached() {
                Toast.makeText(RewardActivity.this, "onCached", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onShow() {
                Toast.makeText(RewardActivity.this, "onShow", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExpose() {
                Toast.makeText(RewardActivity.this, "onExpose", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReward() {
                Toast.makeText(RewardActivity.this, "onReward", Toast.LENGTH_SHORT).show();
                // The reward is reported to the JavaScript side before finish is called.
                AppActivity.runJsCode("reward_callback(true);");
                finish();
            }

            @Override
            public void onClick() {
                Toast.makeText(RewardActivity.this, "onClick", Toast.LENGTH_SHORT).show();
            }

            /**
             * 激励视频播放完毕
             */
            @Override
            public void onComplete() {
                Toast.makeText(RewardActivity.this, "onComplete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClose() {
                Toast.makeText(RewardActivity.this, "onClose", Toast.LENGTH_SHORT).show();
                // Closing the ad also ends the activity, whether or not onReward ran.
                finish();

            }
        });

    }

}
