/*
 * Loads feed ads for one placement as soon as the screen opens and shows the first ad returned in
 * a single container. Every ad the SDK hands back is kept in fnFlowDataList until the ad is closed
 * or the activity is destroyed. Both of those paths call onDestroy on the ad, so the list decides
 * which ads still need releasing. Everything after loadAd is driven by the SDK through listener
 * callbacks.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.api.flow.FnFLowAd;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.ArrayList;
import java.util.List;

import org.cocos.fkdgscfm.R;

public class FlowActivity extends Activity {

    private static final String TAG = FlowActivity.class.getCanonicalName();
    /**
     * Holds ads received in onLoaded that have not been closed yet. Closed ads are removed, so the
     * loop in onDestroy does not release them a second time.
     */
    private List<FnFlowData> fnFlowDataList;
    private ViewGroup adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        
        // The container id comes from the SDK's resources, not this app's R. The activity_feed
        // layout has to contain it for removeAllViews and addView to find the view.
        adContainer = findViewById(com.fn.sdk.R.id.container);
        fnFlowDataList = new ArrayList<>();

        loadAd();
    }

    /**
     * 信息流广告
     */
    public void loadAd() {

        FnFLowAd fnFLowAd = new FnFLowAd();
        fnFLowAd.loadAd(this, "test_andriod_v3_xxl", new FnFlowAdListener() {
            @Override
            public void onClose(FnFlowData ad) {
                Log.e(TAG, "xxx-FeedActivity onClose");
                // A closed ad is removed from the cache before it is destroyed. The container is
                // then emptied, because it only ever holds the one ad that was shown.
                if (ad != null) {
                    // 在关闭时候销毁
                    fnFlowDataList.remove(ad);
                    ad.onDestroy();
                    if (adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }
                }
            }

            @Override
            public void onClick() {
                Log.e(TAG, "xxx-FeedActivity onClick");
            }

            @Override
            public void onExposure() {
                Log.e(TAG, "xxx-FeedActivity onExposure");
            }

            @Override
            public void onLoaded(List<FnFlowData> ads) {
                Log.e(TAG, "xxx-FeedActivity onLoaded");
                loadViews(ads);
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "xxx-FeedActivity onError, Code:" + code + ",message:" + message);
            }
        });
    }

    private void loadViews(List<FnFlowData> ads) {

        // 1.缓存广告
        fnFlowDataList.addAll(ads);

        // 2.如需把广告添加到容器中需要在 Activity onLoaded 回调方法中调用
        Log.i(TAG, "xxx onADLoaded: " + ads.size());

        // 3.展示一条广告
        if(adContainer.getChildCount() > 0 ){
            // Clearing first keeps at most one ad view in the container when onLoaded fires again.
            adContainer.removeAllViews();
        }

        // Only the first ad is shown, so ads must hold at least one entry. The remaining ads stay
        // in the cache only so that onDestroy can release them.
        FnFlowData fnFlowData = ads.get(0);
        fnFlowData.render();
        adContainer.addView(fnFlowData.getViews());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases every ad that is still cached, whether it was displayed or not.
        if (fnFlowDataList != null && fnFlowDataList.size() > 0) {
            int size = fnFlowDataList.size();
            for(int i = 0; i < size; i++) {
                FnFlowData flowData = fnFlowDataList.get(i);
                if(flowData != null){
                    flowData.onDestroy();
                }
            }
        }
    }
}
