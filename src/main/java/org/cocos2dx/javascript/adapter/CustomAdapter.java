/*
 * Backs a RecyclerView with one mixed list in which FlowDataBean news rows and FnFlowData ads sit
 * side by side, and chooses each row's type from the runtime class of its entry. Callers insert
 * ads with putAdData and addADViewToPosition and remove them by position. A map from each ad's
 * view to its row lets the close callback find that row. onBindViewHolder rewrites the map on
 * every bind, so after a removal the recorded positions catch up as the rows are rebound.
 */
package org.cocos2dx.javascript.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.HashMap;
import java.util.List;

import org.cocos.fkdgscfm.R;
import org.cocos2dx.javascript.databean.FlowDataBean;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomViewHolder> {

    /**
     * This is the caller's list instance, not a copy, so inserts and removals here also change the
     * caller's list.
     */
    private List<Object> mData;
    /**
     * Keyed by the ad's view object; getAdViewPosition returns null for an ad whose view was never
     * recorded.
     */
    private HashMap<View, Integer> mAdViewPositionMap = new HashMap<>();

    static final int TYPE_DATA = 0;
    static final int TYPE_AD = 1;

    public CustomAdapter(List data) {
        this.mData = data;
    }

    public void putAdData(int position, FnFlowData adData) {
        mAdViewPositionMap.put(adData.getViews(), position);
    }

    public Integer getAdViewPosition(FnFlowData ad) {
        return mAdViewPositionMap.get(ad.getViews());
    }

    public void addADViewToPosition(int position, FnFlowData ad) {
        // Inserts only at an index that already exists, so a position equal to the size or a
        // negative position is skipped, and so is a null ad.
        if (position >= 0 && position < mData.size()) {
            if (ad != null) {
                mData.add(position, ad);
            }
        }
    }

    public void removeADView(int position) {
        mData.remove(position);
        notifyItemRemoved(position);  //告诉数据源刷新
        // Rebinding every remaining row lets onBindViewHolder store the shifted positions of ads
        // below the removed row. For example, removing row 1 moves an ad from row 4 to row 3.
        notifyItemRangeChanged(0, mData.size());  //刷新其余条目的位置

    }


    @Override
    public int getItemCount() {
        if (mData != null)
            return mData.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        return mData.get(position) instanceof FnFlowData ? TYPE_AD : TYPE_DATA;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        if (TYPE_AD == getItemViewType(position)) {
            FnFlowData data = (FnFlowData) mData.get(position);
            mAdViewPositionMap.put(data.getViews(), position);
            // 已经展示的是同一条广告，无需重新绑定
            if (holder.container.getChildCount() > 0 && holder.container.getChildAt(0) == data.getViews()) {
                return;
            }
            // 展示广告时候，需要清理父容器，否则广告无法展示出来
            if (holder.container.getChildCount() > 0) {
                holder.container.removeAllViews();
            }
            // A view can have only one parent, so an ad view still attached to another holder must
            // be detached before addView.
            if (data.getViews().getParent() != null) {
                ((ViewGroup) data.getViews().getParent()).removeView(data.getViews());
            }
            holder.container.addView(data.getViews());
            data.render();
        } else {
            FlowDataBean news = (FlowDataBean) mData.get(position);
            holder.title.setText(news.getTitle());
        }


    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        int layoutId;
        if (viewType == TYPE_AD) {
            layoutId = R.layout.item_express_ad;
        } else {
            layoutId = R.layout.item_data;
        }
        // Inflated without a parent, so the RecyclerView does not supply the root's layout params
        // here.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        return new CustomViewHolder(view);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ViewGroup container;

        public CustomViewHolder(View itemView) {
            super(itemView);
            // title uses the SDK's resource id while container uses this app's. The adapter reads
            // title only for data rows and container only for ad rows.
            title = itemView.findViewById(com.fn.sdk.R.id.title);
            container = itemView.findViewById(R.id.express_ad_container);
        }
    }

}
