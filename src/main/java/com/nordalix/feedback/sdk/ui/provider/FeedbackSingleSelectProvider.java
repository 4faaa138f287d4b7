/*
 * Renders a single-choice question as a nested list of options inside one row of the submit form.
 * The item's style chooses either a vertical list or a two-column grid. On each bind a new option
 * adapter is filled from the item's select list. A tap clears every option's flag, selects the
 * tapped one and stores its name as the item's value.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSelectBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSingleSelectAdapter;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSubmitAdapter;
import com.nordalix.feedback.sdk.util.BaseParser;

import java.util.List;

public class FeedbackSingleSelectProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return FeedbackSubmitAdapter.PROBLEM_SINGLE_SELECT_TYPE;
    }

    @Override
    public int layout() {
        return R.layout.feedback_item_feedback_check_compnent;
    }

    @Override
    public void convert(BaseViewHolder helper, final FeedbackSubmitBean data, int position) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        RecyclerView rcvCheck = helper.getView(R.id.rcv_check);

        // A required value that parses to 1 gives a gray title with a red " *"; any other value
        // shows the plain title.
        if (BaseParser.parseInt(data.getRequired()) == 1){
            SpannableStringBuilder mTitle =
                    new SpanUtils().append(data.getTitle())
                            .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_666666))
                            .append(" *")
                            .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_fe6161))
                            .create();

            tvTitle.setText(mTitle);
        }else {
            tvTitle.setText(data.getTitle());
        }

        // Replaced only when the style needs a different one, since a recycled view keeps its
        // layout manager. Style 1 gives a vertical list, any other value a two-column grid.
        if (BaseParser.parseInt(data.getStyle()) == 1){
            // GridLayoutManager extends LinearLayoutManager, so the grid test is needed to swap a
            // grid left by another style for a plain list.
            if (!(rcvCheck.getLayoutManager() instanceof LinearLayoutManager)
                    || rcvCheck.getLayoutManager() instanceof GridLayoutManager){
                rcvCheck.setLayoutManager(new LinearLayoutManager(mContext));
            }
        }else if (!(rcvCheck.getLayoutManager() instanceof GridLayoutManager)){
            rcvCheck.setLayoutManager(new GridLayoutManager(mContext,2));
        }

        // A fresh adapter on every bind means the click handler below always closes over the
        // current item.
        final FeedbackSingleSelectAdapter adapter = new FeedbackSingleSelectAdapter();
        rcvCheck.setAdapter(adapter);
        adapter.setNewData(data.getSelectList());

        // Example: with options A, B and C and B selected, tapping position 2 clears B, selects C
        // and sets the item's value to C's name. The flags change on the beans the adapter holds.
        adapter.setOnItemClickListener((adapter1, view, position1) -> {
            List<FeedbackSelectBean> selectBeans = adapter.getData();
            for (FeedbackSelectBean b : selectBeans) {
                if (b.isSelect()){
                    b.setSelect(false);
                }
            }
            FeedbackSelectBean bean = selectBeans.get(position1);
            bean.setSelect(true);
            data.setValue(bean.getName());
            // Redraws every option so the old choice loses its mark and the new one gains it.
            adapter.notifyDataSetChanged();
        });
    }

}
