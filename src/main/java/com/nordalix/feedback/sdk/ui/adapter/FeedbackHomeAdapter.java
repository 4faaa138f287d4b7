/*
 * Builds the feedback home screen as a list of sections. Each section holds its own nested grid of
 * child categories. convert reads the section's type. Route sections get a 4-column grid of at
 * most 8 FeedbackRouteAdapter items. Station and bus sections get a 2-column grid of
 * FeedbackStationAndBusAdapter items. Tapping a child opens FeedbackSubmitActivity with that
 * child's id and name plus the bean set through setmBean. Sections of any other type bind nothing.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackHomeBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackHomeChildBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackParamsBean;
import com.nordalix.feedback.sdk.ui.activity.feedback.FeedbackSubmitActivity;
import com.nordalix.feedback.sdk.ui.view.SpacesItemDecoration;
import com.nordalix.feedback.sdk.util.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHomeAdapter extends BaseQuickAdapter<FeedbackHomeBean, BaseViewHolder> {

    /**
     * Compared against each section's parsed type; station and bus sections share one layout and
     * differ only in the background their child adapter picks.
     */
    public static final int ROUTE_PROBLEM = 1;
    public static final int STATION_PROBLEM = 2;
    public static final int BUS_PROBLEM = 4;

    /**
     * Passed unchanged to every submit screen opened from a child tap; if setmBean was never
     * called, null is passed.
     */
    private FeedbackParamsBean mBean;

    public void setmBean(FeedbackParamsBean bean) {
        mBean = bean;
    }

    public FeedbackHomeAdapter() {
        super(R.layout.feedback_item_feedback_home);
    }

    /**
     * True when the nested list has no grid layout manager, or has one with a different column
     * count.
     */
    private static boolean needsGrid(RecyclerView recyclerView, int spanCount) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        return !(lm instanceof GridLayoutManager) || ((GridLayoutManager) lm).getSpanCount() != spanCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackHomeBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        RecyclerView recyclerView = helper.getView(R.id.rcv_item_feedback);
        if (BaseParser.parseInt(item.getType()) == ROUTE_PROBLEM) {
            tvTitle.setText(item.getName());
            // View holders are recycled, so the layout manager is only set when the grid differs.
            if (needsGrid(recyclerView, 4)) {
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                // A new column count makes the old spacing decoration wrong, so all decorations
                // are dropped and the matching one is added below.
                while (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecorationAt(0);
                }
            }
            // Clears the 10dp side padding that a station or bus section sets, since this view
            // holder may have been recycled from one.
            recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, recyclerView.getPaddingBottom());
            // Adds the decoration only when none is present, so rebinding the same holder does not
            // stack spacing.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new SpacesItemDecoration(4, 14, 0));
            }
            // A new child adapter is made on every bind, which discards the one left on a recycled
            // holder.
            FeedbackRouteAdapter adapter = new FeedbackRouteAdapter();
            recyclerView.setAdapter(adapter);

            List<FeedbackHomeChildBean> beans = item.getChildren();
            List<FeedbackHomeChildBean> newBeans = new ArrayList<>();
            // Caps the route grid at two rows of four: with 11 children only the first 8 are
            // shown; with 8 or fewer, or an empty or null list, the original list is passed as is.
            if (!CollectionUtils.isEmpty(beans) && beans.size() > 8) {
                for (int i = 0; i < 8; i++) {
                    newBeans.add(beans.get(i));
                }
                adapter.setNewData(newBeans);
            } else {
                adapter.setNewData(beans);
            }

            adapter.setOnItemClickListener((adapter1, view, position) -> {
                // Reads the adapter's current data, so the position maps into the list that is
                // shown, including the truncated copy.
                List<FeedbackHomeChildBean> childBeans = adapter.getData();
                FeedbackSubmitActivity.start(mContext, childBeans.get(position).getId(), childBeans.get(position).getName(), mBean);
            });
        } else if (BaseParser.parseInt(item.getType()) == STATION_PROBLEM || BaseParser.parseInt(item.getType()) == BUS_PROBLEM) {
            tvTitle.setText(item.getName());
            if (needsGrid(recyclerView, 2)) {
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                while (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecorationAt(0);
                }
            }
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new SpacesItemDecoration(2, 6, 6));
            }
            // The parsed section type is passed so the child adapter can choose the station or bus
            // background.
            FeedbackStationAndBusAdapter adapter = new FeedbackStationAndBusAdapter(BaseParser.parseInt(item.getType()));
            recyclerView.setAdapter(adapter);
            adapter.setNewData(item.getChildren());
            recyclerView.setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);

            adapter.setOnItemClickListener((adapter1, view, position) -> {
                List<FeedbackHomeChildBean> childBeans = adapter.getData();
                FeedbackSubmitActivity.start(mContext, childBeans.get(position).getId(), childBeans.get(position).getName(), mBean);
            });
        }
    }

}
