/*
 * Shows station search results, one row per StationBean, using the same item layout as the route
 * search but with a station icon. Matches of the keyword stored by setKeyword are highlighted
 * inside the station name, so setKeyword must be called before binding for the highlight to
 * reflect the current query.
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
import com.nordalix.feedback.sdk.bean.feedback.StationBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchStationAdapter extends BaseQuickAdapter<StationBean, BaseViewHolder> {

    private String keyword;

    public SearchStationAdapter() {
        super(R.layout.feedback_item_search_station_route);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, StationBean item) {
        ImageView iv_search=helper.getView(R.id.iv_search);

        iv_search.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feedback_search_icon_station));
        TextView tv_search = (TextView) helper.getView(R.id.tv_search);

        // Rows whose station name is empty keep their previous text, because no else branch resets
        // it.
        if (!StringUtils.isEmpty(item.getStationName()))
            tv_search.setText(matcherSearchText(item.getStationName(),keyword));
    }

    /**
     * The keyword is quoted, so it is matched as a literal, case-sensitive substring. Each
     * non-overlapping hit gets its own span: "East Gate East" with "East" yields [0,4) and
     * [10,14).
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
