/*
 * Binds search-result rows into a list, where each row is a map that may hold a group title, an
 * expand flag and a HistoryItem under "RowItem". convert first resets the per-row widgets, then
 * branches on the item's param1 to set up a route, station or place row, choosing the icon,
 * snippet and distance for each. Station rows with pass routes post a StationRunnable to the route
 * strip. That runnable reads the strip's measured width and fills it with route chips, ending in a
 * "…" chip when they do not fit. searchContent drives text highlighting, and the two expand flags
 * pick the label on the expand row.
 */
package com.nordalix.mybus.mapsearch.poisearch;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.utils.BaseParser;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchPoiAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * Read on every bind by matcherSignText, so rows already on screen keep their old highlighting
     * after setSearchContent until they are bound again.
     */
    private String searchContent;
    /**
     * Only read in convert, to choose between the collapse and expand labels on station rows; it
     * changes only through setStationExpand.
     */
    private boolean stationExpand;
    /**
     * Same role as stationExpand, but for route rows.
     */
    private boolean routeExpand;

    /**
     * Every row is inflated from the icon_text_icon_item layout.
     */
    public SearchPoiAdapter(String searchContent) {
        super(R.layout.icon_text_icon_item);
        this.searchContent = searchContent;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public boolean isStationExpand() {
        return stationExpand;
    }

    public void setStationExpand(boolean stationExpand) {
        this.stationExpand = stationExpand;
    }

    public boolean isRouteExpand() {
        return routeExpand;
    }

    public void setRouteExpand(boolean routeExpand) {
        this.routeExpand = routeExpand;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        // Views are looked up on each bind because holders are recycled and may last have shown a
        // row of another kind.
        LinearLayout llRightTransfer = helper.getView(R.id.ll_right_transfer);
        LinearLayout llRoute = helper.getView(R.id.ll_route);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvRightDistance = helper.getView(R.id.tv_right_distance);
        ImageView icon_list_btn_left = helper.getView(R.id.icon_list_btn_left);
        TextView itemInfo = helper.getView(R.id.itemInfo);
        TextView itemSnippet = helper.getView(R.id.itemSnippet);
        TextView tv_divide = helper.getView(R.id.tv_divide);
        TextView item_station_num = helper.getView(R.id.item_station_num);
        LinearLayout ll_expand = helper.getView(R.id.ll_expand);
        TextView tv_expand = helper.getView(R.id.tv_expand);

        // Reset before branching, because a recycled view keeps the visibility and text of the row
        // it showed before and the branches below only turn these back on.
        llRightTransfer.setVisibility(View.GONE);
        tvRightDistance.setVisibility(View.GONE);
        item_station_num.setVisibility(View.GONE);
        tvRightDistance.setText("");
        // The title shows only when the key is present, non-null and its string form is non-empty;
        // it also takes clicks (see the listeners registered at the end).
        if (item.containsKey("groupTitle") && (item.get("groupTitle") != null) && !StringUtils.isEmpty(item.get("groupTitle").toString())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.get("groupTitle").toString());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // Any showExpand value whose string form parses to 1 shows the expand row.
        if (item.containsKey("showExpand") && (item.get("showExpand") != null) && BaseParser.parseInt(item.get("showExpand").toString()) == 1) {
            ll_expand.setVisibility(View.VISIBLE);
        } else {
            ll_expand.setVisibility(View.GONE);
        }

        HistoryItem dataBean = null;

        // The instanceof check also rejects null; without a HistoryItem the row shows only its
        // title and expand state.
        if (item.get("RowItem") != null && (item.get("RowItem") instanceof HistoryItem)) {
            dataBean = (HistoryItem) item.get("RowItem");
        }
        if (dataBean != null) {
            // The tag lets StationRunnable check, when it finally runs, that this recycled strip
            // still belongs to a station row.
            llRoute.setTag(dataBean);
            // Route rows have no route strip and no snippet.
            if ("RouteType".equals(dataBean.getParam1())) {
                llRoute.setVisibility(View.GONE);
                icon_list_btn_left.setImageResource(R.drawable.search_icon_route);
                itemSnippet.setVisibility(View.GONE);
                tv_expand.setText(routeExpand ? "收起" : "展开全部");
            } else if ("StationType".equals(dataBean.getParam1())) {
                // INVISIBLE rather than GONE, so the strip is still measured and StationRunnable
                // can read a real width from it.
                llRoute.setVisibility(View.INVISIBLE);
                tv_expand.setText(stationExpand ? "收起" : "展开全部");
                icon_list_btn_left.setImageResource(R.drawable.search_icon_station);
                if (StringUtils.isEmpty(dataBean.getAddress())) {
                    itemSnippet.setVisibility(View.GONE);
                } else {
                    itemSnippet.setVisibility(View.VISIBLE);
                    itemSnippet.setText(dataBean.getAddress());
                }
                // The platform count shows only for more than one platform; with one platform the
                // text may be replaced by the entrance-distance line below.
                item_station_num.setVisibility(dataBean.getZhantaiCount() > 1 ? View.VISIBLE : View.GONE);
                item_station_num.setText(String.format("%s个站台", "" + dataBean.getZhantaiCount()));
                llRightTransfer.setVisibility(View.VISIBLE);
                // Both coordinates must be non-empty, and each is parsed with Double.parseDouble.
                if (!StringUtils.isEmpty(dataBean.getLat()) && !StringUtils.isEmpty(dataBean.getLng())) {
                    String lineStr = Utils_2.getMeToLatLngMiOrGongLi(
                            Double.parseDouble(dataBean.getLat()),
                            Double.parseDouble(dataBean.getLng()), true);
                    // With subway entrances and a known location, str2 of the result replaces the
                    // distance text and the icon turns to the metro one. With at most one platform
                    // and str3 below 1000 (for example 850), the label reads "距 " + str1 + " " +
                    // str2.
                    if (dataBean.getSubwayEntrys().size() > 0 && MapSearchActivity.myLocation != null) {
                        GeneralParam param = CommonFunctions.getNearestEntryDistanceTips(MapSearchActivity.myLocation.getLatitude(),
                                MapSearchActivity.myLocation.getLongitude(), dataBean.getSubwayEntrys());
                        lineStr = param.getStr2();
                        if (dataBean.getZhantaiCount() <= 1) {
                            if (Double.parseDouble(param.getStr3()) < 1000) {
                                item_station_num.setText("距 " + param.getStr1() + " " + param.getStr2());
                                item_station_num.setVisibility(View.VISIBLE);
                            }
                        }
                        icon_list_btn_left.setImageResource(R.drawable.search_icon_metro_grey);
                    }
                    // An empty distance string hides the distance view instead of showing a blank.
                    if (!StringUtils.isEmpty(lineStr)) {
                        tvRightDistance.setText(lineStr);
                        tvRightDistance.setVisibility(View.VISIBLE);
                    } else {
                        tvRightDistance.setVisibility(View.GONE);
                    }
                } else {
                    tvRightDistance.setVisibility(View.GONE);
                }

                String semicolonStationRoute = dataBean.getPassRoutes();
                if (!StringUtils.isEmpty(semicolonStationRoute)) {
                    // Deferred with post so the chips are built later on the main thread, by which
                    // time the strip has normally been measured; the runnable re-reads the tag
                    // rather than using dataBean.
                    llRoute.post(new StationRunnable(mContext, llRoute));
                }
            } else if ("PoiType".equals(dataBean.getParam1())) {
                llRoute.setVisibility(View.GONE);
                icon_list_btn_left.setImageResource(R.drawable.search_icon_place);
                if (!dataBean.getTime().equals("")) {
                    itemSnippet.setVisibility(View.VISIBLE);
                    itemSnippet.setText(matcherSignText(dataBean.getTime()));
                } else {
                    itemSnippet.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(dataBean.getLat()) && !StringUtils.isEmpty(dataBean.getLng())) {
                    llRightTransfer.setVisibility(View.VISIBLE);
                    String lineStr = Utils_2.getMeToLatLngMiOrGongLi(
                            Double.parseDouble(dataBean.getLat()),
                            Double.parseDouble(dataBean.getLng()), true);
                    if (!StringUtils.isEmpty(lineStr)) {
                        tvRightDistance.setText(lineStr);
                        tvRightDistance.setVisibility(View.VISIBLE);
                    } else {
                        tvRightDistance.setVisibility(View.GONE);
                    }
                } else {
                    tvRightDistance.setVisibility(View.GONE);
                }
            } else {
                llRoute.setVisibility(View.GONE);
            }
            // The main text is highlighted for every HistoryItem row kind, including kinds that
            // match none of the branches.
            itemInfo.setText(matcherSignText(dataBean.getParam2()));

        }
        // These child clicks reach the adapter's child-click listener; they are registered even
        // when the views are hidden.
        helper.addOnClickListener(R.id.ll_right_transfer).addOnClickListener(R.id.ll_expand).addOnClickListener(R.id.tv_title);
    }

    /**
     * Highlights every case-insensitive occurrence of searchContent in the text. The query is
     * quoted with Pattern.quote, so "a(b" matches only the text "a(b". Any exception, such as a null
     * query, is caught, and the text comes back with no highlights.
     */
    private SpannableStringBuilder matcherSignText(String text) {
        // A single key for now; the loop would highlight each key in turn.
        String[] keys = {searchContent};
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        try {
            for (int j = 0; j < keys.length; j++) {
                // The (?i) flag makes the match case-insensitive, so a query "BUS" also colours
                // "bus".
                Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(keys[j]));
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    // Each match gets its own span; a span added over the same range does not
                    // replace an earlier one.
                    style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.newpage_tomato)), matcher.start(), matcher.end(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return style;
    }


    /**
     * Holds the context only weakly, so a queued post does not keep the context reachable, while
     * llRoute stays strongly held.
     */
    private static class StationRunnable implements Runnable {
        private LinearLayout llRoute;
        private WeakReference<Context> weakReference;

        public StationRunnable(Context context, LinearLayout llRoute) {
            this.llRoute = llRoute;
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void run() {

            // Once the context has been collected, the strip is hidden rather than built.
            Context context = weakReference.get();
            if (context == null) {
                llRoute.setVisibility(View.GONE);
                return;
            }

            // Between post and run the view may have been rebound to a route or place row; in that
            // case the strip is hidden.
            Object tag = llRoute.getTag();
            if (tag == null || !(tag instanceof HistoryItem)) {
                llRoute.setVisibility(View.GONE);
                return;
            }
            String passRoutes;
            if ("StationType".equals(((HistoryItem) tag).getParam1())) {
                passRoutes = ((HistoryItem) tag).getPassRoutes();
                // Kept INVISIBLE while the chips are built, so a half-built strip is never shown;
                // the last step makes it visible.
                llRoute.setVisibility(StringUtils.isEmpty(passRoutes) ? View.GONE : View.INVISIBLE);
                if (StringUtils.isEmpty(passRoutes)) {
                    return;
                }
            } else {
                llRoute.setVisibility(View.GONE);
                return;
            }
            // The routes are comma-separated. A non-empty string can still yield no parts: ","
            // splits to an empty array, which the check below handles.
            String[] routes = passRoutes.split(",");
            llRoute.setVisibility(routes.length > 0 ? View.INVISIBLE : View.GONE);
            if (routes.length <= 0) {
                return;
            }
            // If the width is 0, the first route already overflows and index becomes 0.
            int width = llRoute.getMeasuredWidth();

            Paint paint = new Paint();
            paint.setTextSize(SizeUtils.sp2px(11));
            // padEnd is the text width of the trailing "…" chip at 11sp.
            float padEnd = paint.measureText("…");
            float tmpWidth = 0;

            // index of the first route that no longer fits next to a trailing "…", or -1 if all fit
            int index = -1;
            for (int i = 0; i < routes.length; i++) {
                paint = new Paint();
                paint.setTextSize(SizeUtils.sp2px(11));
                String content = routes[i];
                float cWidth = paint.measureText(content);
                // The estimated chip width is its text plus 6dp padding on each side, plus a 5dp
                // gap for every chip after the first.
                cWidth += (i == 0 ? (SizeUtils.dp2px(6) * 2) : (SizeUtils.dp2px(6) * 2 + SizeUtils.dp2px(5)));
                tmpWidth += cWidth;
                // The test reserves room for a "…" chip (its text plus 12dp padding and a 5dp
                // gap). At density 3 with padEnd 30px and width 310px: route A is 60px of text, so
                // 96, and 96+30+51=177 fits. Route B is 100px, so 151 more for 247, and 247+81=328
                // exceeds 310, giving index 1.
                if ((tmpWidth + padEnd + (SizeUtils.dp2px(6) * 2 + SizeUtils.dp2px(5))) > width) {
                    index = i;
                    if (i > 0) {
                        // width of the routes before the overflow plus the "…" marker
                        tmpWidth = 0;
                        // j runs up to i inclusive, measuring "…" in place of route i. In the
                        // example this gives 96 + (30+51) = 177.
                        for (int j = 0; j < i + 1; j++) {
                            paint = new Paint();
                            paint.setTextSize(SizeUtils.sp2px(11));
                            content = (j == i ? "…" : routes[j]);
                            cWidth = paint.measureText(content);
                            cWidth += (j == 0 ? (SizeUtils.dp2px(6) * 2) : (SizeUtils.dp2px(6) * 2 + SizeUtils.dp2px(5)));
                            tmpWidth += cWidth;
                        }
                    } else {
                        // When the first route overflows, nothing precedes it; the index-0 branch
                        // adds its own reserve to this zero.
                        tmpWidth = 0;
                    }
                    break;
                }
            }
            // Old chips are removed because the strip is recycled and may be filled again for
            // another station.
            if (llRoute.getChildCount() > 0) {
                llRoute.removeAllViews();
            }
            // index -1 means every route fits, so the final branch shows them all.
            if (index != -1) {
                if (routes.length > 1) {
                    if (index > 0) {
                        if (routes.length >= index) {
                            // This is the space left after the earlier chips and the "…" chip. In
                            // the example, 310-177=133, and the threshold is 15+36+sp2px(25); at
                            // scaled density 3 that is 126, so a truncated B chip is added.
                            float cWidth = width - tmpWidth;
                            // enough room left to show the overflowing route truncated before the "…"
                            boolean maxEllipsizeShow = cWidth > SizeUtils.dp2px(5)
                                    + SizeUtils.dp2px(6) * 2 + SizeUtils.sp2px(25);
                            // Adds the routes before index, then a "…" chip in slot index.
                            for (int j = 0; j < index + 1; j++) {
                                TextView tvRoutePad = new TextView(context);
                                tvRoutePad.setPadding(SizeUtils.dp2px(5), 0,
                                        SizeUtils.dp2px(5), 0);
                                tvRoutePad.setSingleLine();
                                tvRoutePad.setTextSize(11);
                                tvRoutePad.setGravity(Gravity.CENTER);
                                tvRoutePad.setTextColor(ContextCompat.getColor(context, R.color.tomato));
                                tvRoutePad.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ffffff_stroke_ff682c_r3));
                                {
                                    String content = (j == index ? "…"
                                            : routes[j]);
                                    tvRoutePad.setText(content);
                                }

                                llRoute.addView(tvRoutePad);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvRoutePad.getLayoutParams();
                                params.leftMargin = SizeUtils.dp2px(j == 0 ? 0 : 5);
                                tvRoutePad.setLayoutParams(params);
                            }
                            boolean finalShowMaxEllipsize = maxEllipsizeShow;
                            if (finalShowMaxEllipsize) {
                                TextView tvRoutePad = new TextView(context);
                                tvRoutePad.setPadding(SizeUtils.dp2px(5), 0,
                                        SizeUtils.dp2px(5), 0);
                                tvRoutePad.setSingleLine();
                                tvRoutePad.setTextSize(11);
                                tvRoutePad.setGravity(Gravity.CENTER);
                                tvRoutePad.setEllipsize(TextUtils.TruncateAt.END);
                                tvRoutePad.setTextColor(ContextCompat.getColor(context, R.color.tomato));
                                tvRoutePad.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ffffff_stroke_ff682c_r3));
                                {
                                    String content = routes[index];
                                    tvRoutePad.setText(content);
                                }
                                // Inserted just before the last child, i.e. between the earlier
                                // routes and the "…" chip, with width cWidth minus its 5dp margin
                                // (118px in the example) and ellipsized at the end.
                                llRoute.addView(tvRoutePad, llRoute.getChildCount() - 1);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvRoutePad.getLayoutParams();
                                params.width = (int) cWidth - SizeUtils.dp2px(5);
                                params.leftMargin = SizeUtils.dp2px(5);
                                tvRoutePad.setLayoutParams(params);
                            }
                        }
                    } else if (index == 0) {
                        // The first route alone overflows but others follow: it is cut to the
                        // width minus the "…" chip and its reserve. At 310px with padEnd 30px that
                        // is 310-(30+36+15)=229px.
                        tmpWidth += SizeUtils.dp2px(6) * 2;
                        tmpWidth += SizeUtils.dp2px(5);
                        float cWidth = width - (padEnd + tmpWidth);
                        // Plain ViewGroup params with a fixed width; addView turns them into
                        // LinearLayout params, keeping that width.
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.width = (int) cWidth;
                        TextView tvRoutePad = new TextView(context);
                        tvRoutePad.setPadding(SizeUtils.dp2px(5), 0,
                                SizeUtils.dp2px(5), 0);
                        tvRoutePad.setSingleLine();
                        tvRoutePad.setTextSize(11);
                        tvRoutePad.setGravity(Gravity.CENTER);
                        tvRoutePad.setEllipsize(TextUtils.TruncateAt.END);
                        tvRoutePad.setTextColor(ContextCompat.getColor(context, R.color.tomato));
                        tvRoutePad.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ffffff_stroke_ff682c_r3));
                        tvRoutePad.setText(routes[index]);
                        tvRoutePad.setLayoutParams(params);
                        llRoute.addView(tvRoutePad);
                        TextView tvPadEnd = new TextView(context);
                        tvPadEnd.setPadding(SizeUtils.dp2px(5), 0,
                                SizeUtils.dp2px(5), 0);
                        tvPadEnd.setSingleLine();
                        tvPadEnd.setTextSize(11);
                        tvPadEnd.setGravity(Gravity.CENTER);
                        tvPadEnd.setTextColor(ContextCompat.getColor(context, R.color.tomato));
                        tvPadEnd.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ffffff_stroke_ff682c_r3));
                        tvPadEnd.setText("…");

                        // tvPadEnd had no params, so addView gives it default LinearLayout params,
                        // which the cast below relies on.
                        llRoute.addView(tvPadEnd);
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tvPadEnd.getLayoutParams();
                        linearParams.leftMargin = SizeUtils.dp2px(5);
                        tvPadEnd.setLayoutParams(linearParams);
                    }
                } else {
                    // A single route too wide for the strip is shown alone, ellipsized at the end,
                    // without a "…" chip.
                    TextView tvRoutePad = new TextView(context);
                    tvRoutePad.setPadding(SizeUtils.dp2px(5), 0,
                            SizeUtils.dp2px(5), 0);
                    tvRoutePad.setSingleLine();
                    tvRoutePad.setTextSize(11);
                    tvRoutePad.setGravity(Gravity.CENTER);
                    tvRoutePad.setEllipsize(TextUtils.TruncateAt.END);
                    tvRoutePad.setTextColor(ContextCompat.getColor(context, R.color.tomato));
                    tvRoutePad.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ffffff_stroke_ff682c_r3));
                    tvRoutePad.setText(routes[0]);
                    llRoute.addView(tvRoutePad);
                }

            } else {
                // When all routes fit, each gets a chip with a 5dp left gap, except the first.
                for (int j = 0; j < routes.length; j++) {
                    TextView tvRoutePad = new TextView(context);
                    tvRoutePad.setPadding(SizeUtils.dp2px(5), 0,
                            SizeUtils.dp2px(5), 0);
                    tvRoutePad.setSingleLine();
                    tvRoutePad.setTextSize(11);
                    tvRoutePad.setGravity(Gravity.CENTER);
                    tvRoutePad.setTextColor(ContextCompat.getColor(context, R.color.tomato));
                    tvRoutePad.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ffffff_stroke_ff682c_r3));
                    tvRoutePad.setText(routes[j]);
                    llRoute.addView(tvRoutePad);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvRoutePad.getLayoutParams();
                    params.leftMargin = SizeUtils.dp2px(j == 0 ? 0
                            : 5);
                    tvRoutePad.setLayoutParams(params);
                }
            }
            // Only made visible once all chips are in place.
            llRoute.setVisibility(View.VISIBLE);
        }
    }
}
