/*
 * Fills one feedback_item_my_feedback row per FeedbackBean for a BaseQuickAdapter list. For each
 * row, convert sets the title, the creation time, a status label with a matching background, an
 * unread badge that also shifts the status label's margins, and an optional reason line. The only
 * state shared across rows is the date formatter.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackBean;
import com.nordalix.feedback.sdk.util.BaseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyFeedbackAdapter extends BaseQuickAdapter<FeedbackBean, BaseViewHolder> {

    /**
     * Parses and prints with the same pattern. parse(String) ignores text after the minutes, so a
     * createTime that also carries seconds still parses and loses them. One instance serves every
     * row.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public MyFeedbackAdapter() {
        super(R.layout.feedback_item_my_feedback);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackBean item) {
        TextView tv_title = (TextView) helper.getView(R.id.tv_title);
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);
        TextView tv_state = (TextView) helper.getView(R.id.tv_state);
        TextView tv_reason = (TextView) helper.getView(R.id.tv_reason);
        ImageView iv_more = (ImageView) helper.getView(R.id.iv_more);
        ImageView iv_count = (ImageView) helper.getView(R.id.iv_count);

        tv_title.setText(item.getParentName());

        // On a ParseException the error is only printed, and tv_time keeps whatever text it
        // already held.
        try {
            tv_time.setText(TimeUtils.date2String(sdf.parse(item.getCreateTime()), "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Status codes 0, 1, 2, -1 and 3 each select a label. Any other value falls back to the
        // code-0 label.
        tv_state.setText(BaseParser.parseInt(item.getStatus())==0?"待审核":
                BaseParser.parseInt(item.getStatus())==1?"待处理":
                        BaseParser.parseInt(item.getStatus())==2?"已处理":
                                BaseParser.parseInt(item.getStatus())==-1?"审核不通过":
                                        BaseParser.parseInt(item.getStatus())==3?"已完成":"待审核");

        // The background uses the same codes, but 2 and 3 share a drawable. Code -1 shares its
        // drawable with the fallback, so an unknown status shows the code-0 label on the code -1
        // background.
        tv_state.setBackground(mContext.getResources().getDrawable(
                BaseParser.parseInt(item.getStatus())==0?R.drawable.feedback_bg_599eff_3:
                        BaseParser.parseInt(item.getStatus())==1?R.drawable.feedback_bg_ff682c_3:
                                BaseParser.parseInt(item.getStatus())==2?R.drawable.feedback_bg_00b578_3:
                                        BaseParser.parseInt(item.getStatus())==-1?R.drawable.feedback_bg_999999_3:
                                                BaseParser.parseInt(item.getStatus())==3?R.drawable.feedback_bg_00b578_3:R.drawable.feedback_bg_999999_3));

        try {
            tv_time.setText(TimeUtils.date2String(sdf.parse(item.getCreateTime()), "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // read status 0 means the feedback has unread messages
        boolean hasCount=!StringUtils.isEmpty(item.getReadStatus())&&
                BaseParser.parseInt(item.getReadStatus())==0;

        // The cast requires tv_state's parent in the item layout to be a FrameLayout. Both margins
        // are written for every row, so a recycled row resets them: readStatus "0" gives 4 dp, and
        // an empty readStatus gives 0 dp.
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) tv_state.getLayoutParams();
        layoutParams.topMargin= SizeUtils.dp2px(hasCount?4:0);
        layoutParams.rightMargin= SizeUtils.dp2px(hasCount?4:0);
        tv_state.setLayoutParams(layoutParams);

        iv_count.setVisibility(hasCount?View.VISIBLE:View.GONE);

        // Hidden when getName() is empty. The text is still set in that case.
        tv_reason.setVisibility(!StringUtils.isEmpty(item.getName())?View.VISIBLE:View.GONE);
        tv_reason.setText(item.getName());
    }
}
