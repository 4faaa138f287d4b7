/*
 * Shows route search results as rows with a route icon and the text "line name 开往 destination".
 * Every occurrence of the current keyword is highlighted with the feedback_style_color_FF682C text
 * style. The keyword lives in a field that convert reads for every row.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.RouteBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchRouteAdapter extends BaseQuickAdapter<RouteBean, BaseViewHolder> {

    /**
     * Set through setKeyword before rows are bound. Rows already on screen keep their old
     * highlighting until they are bound again.
     */
    private String keyword;

    public SearchRouteAdapter() {
        super(R.layout.feedback_item_search_station_route);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, RouteBean item) {
        ImageView iv_search=helper.getView(R.id.iv_search);

        iv_search.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feedback_search_icon_route));

        TextView tv_search = (TextView) helper.getView(R.id.tv_search);

        // When the line name is empty, the row's text is left untouched.
        if (!StringUtils.isEmpty(item.getLineName())){
            tv_search.setText(matcherSearchText(String.format("%s 开往 %s", item.getLineName(), item.getTo()),keyword));
        }
    }

    /**
     * Pattern.quote makes the match literal and case-sensitive, so a keyword like "1+" is matched
     * as those two characters. For example, "A12 to B12" with keyword "12" gets two separate
     * spans, [1,3) and [8,10). EXCLUSIVE_EXCLUSIVE stops a span from growing over text inserted at
     * its edges.
     */
    public SpannableString matcherSearchText(String content, String keyword) {
        SpannableString spannableString= new SpannableString(content);
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));// 匹配的模式
        Matcher matcher = pattern.matcher(spannableString);//内容匹配模式
        while (matcher.find()){
            int start=matcher.start();
            int end=matcher.end();
            spannableString.setSpan(
                    new TextAppearanceSpan(mContext,
                            R.style.feedback_style_color_FF682C),start,end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
