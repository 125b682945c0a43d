/*
 * Shows a RecyclerView of ten placeholder news rows, then requests AD_COUNT feed ads and splices
 * each one into the same list the adapter reads. loadData has to run before loadAd, because
 * loadViews and the close handler both go through customAdapter. Ad rows are placed using
 * FIRST_AD_POSITION and ITEMS_PER_AD. Closing an ad looks up its current row in the adapter and
 * removes that row. All loaded ads are also kept in fnFlowDataList so that onDestroy can release
 * them.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fn.sdk.api.flow.FnFLowAd;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.ArrayList;
import java.util.List;

import org.cocos.fkdgscfm.R;
import org.cocos2dx.javascript.adapter.CustomAdapter;
import org.cocos2dx.javascript.databean.FlowDataBean;

public class FlowListActivity extends Activity {

    private static final String TAG = FlowActivity.class.getCanonicalName();
    private List<FnFlowData> fnFlowDataList;

    private RecyclerView listView;
    private LinearLayoutManager mLinearLayoutManager;
    private List<FlowDataBean> newsList;
    private ViewGroup adContainer;
    // 首条广告展现位置，从 0 计数，0 代表首位
    public static int FIRST_AD_POSITION = 1;
    // 多少条内容后面插入一条广告，如值为 2，则在第 2 条内容后面插入一条广告。
    public static int ITEMS_PER_AD = 2;

    CustomAdapter customAdapter;
    /**
     * Number of ads asked for in one request; it is passed to setAdCount before loadAd.
     */
    public static final int AD_COUNT = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        adContainer = findViewById(com.fn.sdk.R.id.container);
        listView = findViewById(R.id.listView);
        listView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLinearLayoutManager);

        fnFlowDataList = new ArrayList<>();

        loadData();
        loadAd();
    }

    private void loadData() {
        newsList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            FlowDataBean bean = new FlowDataBean();
            bean.setTitle("news" + i);
            newsList.add(bean);
        }
        // The adapter keeps this same list instance, so ads inserted through the adapter also
        // appear in newsList.
        customAdapter = new CustomAdapter(newsList);
        listView.setAdapter(customAdapter);
    }


    // 请求多条广告
    public void loadAd() {
        FnFLowAd flow = new FnFLowAd();
        flow.setAdCount(AD_COUNT);
        flow.loadAd(this, "test_andriod_v3_xxl", new FnFlowAdListener() {
            @Override
            public void onClose(FnFlowData ad) {
                Log.e(TAG, "xxx-FeedActivity onClose");
                if (customAdapter != null) {
                    // The row is read from the adapter's view-to-row map. onBindViewHolder
                    // refreshes that map on every bind, so it follows the shifts caused by earlier
                    // removals.
                    int adViewPosition = customAdapter.getAdViewPosition(ad);
                    customAdapter.removeADView(adViewPosition);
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

    /**
     * 把广告数据插入到列表数据源中
     */
    private void loadViews(List<FnFlowData> ads) {
        int limit = ads.size();
        for (int i = 0; i < limit; i++) {
            // The extra +i skips past the ads already inserted ahead of this one. With the
            // defaults 1 and 2, three ads land at rows 1, 4 and 7, leaving two news rows between
            // ads. Each insert lengthens the list, so later positions are counted against the
            // grown list.
            int position = FIRST_AD_POSITION + ITEMS_PER_AD * i + i;
            FnFlowData adData = ads.get(i);
            customAdapter.putAdData(position, adData);
            // Inserts only when position is below the current list size, so an ad that would fall
            // past the last row is not added.
            customAdapter.addADViewToPosition(position, adData);
            customAdapter.notifyItemInserted(position);
        }
        // Kept apart from the adapter's list, so onDestroy still releases ads whose rows were
        // removed on close.
        fnFlowDataList.addAll(ads);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (fnFlowDataList != null && fnFlowDataList.size() > 0) {
            int size = fnFlowDataList.size();
            for (int i = 0; i < size; i++) {
                FnFlowData flowData = fnFlowDataList.get(i);
                if (flowData != null) {
                    flowData.onDestroy();
                }
            }
        }
    }
}
