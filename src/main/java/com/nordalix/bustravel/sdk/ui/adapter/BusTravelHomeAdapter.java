/*
 * Binds each bus-travel card with its image, title, online day and an optional row of suggested
 * routes. The routes appear as wrapping chips folded to one line, with an expand/collapse toggle.
 * Tapping a route either asks the host, through BusTravelSdk's launch listener, to open that route
 * in the current city, or, after setCurrentCity(false), shows a confirm dialog that asks the host
 * to switch to cityName. Both fields are read at click time, so the host can set them before or
 * after binding. Toggle and route-area taps are passed on as child clicks for the host to handle.
 */
package com.nordalix.bustravel.sdk.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.JustifyContent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.bean.bustravel.BusTravelListBean;
import com.nordalix.bustravel.sdk.core.BusTravelSdk;
import com.nordalix.bustravel.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.bustravel.sdk.ui.view.CustomFlexBoxLayoutManager;
import com.nordalix.bustravel.sdk.ui.view.CustomFlexBoxLayoutManager.State;
import com.nordalix.bustravel.sdk.util.glide.ImageLoader;

import java.util.Arrays;

/**
 * 乘车卡首页列表
 */
public class BusTravelHomeAdapter extends BaseQuickAdapter<BusTravelListBean.BusTravelBean, BaseViewHolder> {

    private boolean currentCity = true;//当前是否为本地城市
    private String cityName;//需要跳转的线路城市名
    /**
     * Built on the first off-city route click and reused for later ones.
     */
    private ConfirmDialog cityConfirmDialog;

    public BusTravelHomeAdapter() {
        super(R.layout.bustravel_item_bus_travel);
    }

    //设置正在选择的是否为本地城市，如果为本地城市则直接跳转，否则弹出切换城市弹窗
    public void setCurrentCity(boolean currentCity) {
        this.currentCity = currentCity;
    }

    //设置线路所在的城市
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }


    /**
     * Rebuilds the route list's layout manager and adapter on every bind, so fold state and
     * listeners never carry over from the item a recycled view showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, BusTravelListBean.BusTravelBean item) {
        ConstraintLayout clItem = helper.getView(R.id.cl_item);
        ConstraintLayout clRouteDetail = helper.getView(R.id.cl_route_detail);
        RoundedImageView ivImage = helper.getView(R.id.riv_image);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvTime = helper.getView(R.id.tv_time);
        ConstraintLayout clRoute = helper.getView(R.id.cl_route);
        RecyclerView rcvRoute = helper.getView(R.id.rcv_route);
        TextView tvToggle = helper.getView(R.id.tv_toggle);
        LinearLayout llToggle = helper.getView(R.id.ll_toggle);
        ImageView ivToggle = helper.getView(R.id.iv_toggle);
        // The whole route section hides when suggestRoute is null or empty; the inner list is then
        // left untouched.
        clRoute.setVisibility(!StringUtils.isEmpty(item.getSuggestRoute()) ? View.VISIBLE : View.GONE);
        // With a header, the header takes adapter position 0 and the first data row is position 1,
        // which gets 15dp top padding. Without a header, row 0 gets no top padding.
        // Other rows get back the padding the view had when it was first bound.
        int[] defaultPadding = (int[]) clItem.getTag(R.id.cl_item);
        // Padding is saved under the view's own tag key on its first bind, before any change
        // below. A recycled view can therefore return to its layout padding after having been the
        // first row.
        if (null == defaultPadding) {
            defaultPadding = new int[]{clItem.getPaddingLeft(), clItem.getPaddingTop(), clItem.getPaddingRight(), clItem.getPaddingBottom()};
            clItem.setTag(R.id.cl_item, defaultPadding);
        }
        if (getHeaderLayoutCount() > 0) {
            if (helper.getAdapterPosition() == 1) {
                clItem.setPadding(SizeUtils.dp2px(16), SizeUtils.dp2px(15), SizeUtils.dp2px(16), 0);
            } else {
                clItem.setPadding(defaultPadding[0], defaultPadding[1], defaultPadding[2], defaultPadding[3]);
            }
        } else if (helper.getAdapterPosition() == 0) {
            clItem.setPadding(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        } else {
            clItem.setPadding(defaultPadding[0], defaultPadding[1], defaultPadding[2], defaultPadding[3]);
        }
        ImageLoader.getInstance(mContext.getApplicationContext()).displayImg(item.getImage(), 0, ivImage);
        tvTitle.setText(item.getTitle());
        tvTime.setText(item.getOnlineDay());
        if (!StringUtils.isEmpty(item.getSuggestRoute())) {
            //自定义FlexBoxLayoutManager，来处理TextView数量过多或者过少时出现空出部分区域的问题
            CustomFlexBoxLayoutManager flexBoxLayoutManager = new CustomFlexBoxLayoutManager(mContext, SizeUtils.dp2px(8));
            flexBoxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            flexBoxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexBoxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            // While folded, one line of chips shows; the listener below receives canOpenFold and
            // the open/fold state from this manager.
            flexBoxLayoutManager.setMaxShowLine(1);
            rcvRoute.setLayoutManager(flexBoxLayoutManager);
            //添加展开和收起回调
            flexBoxLayoutManager.setOnFoldStateListener((canOpenFold, isOpenFold) -> {
                // The toggle shows while there are hidden lines or the list is open, so it stays
                // available to collapse an expanded list.
                llToggle.setVisibility(canOpenFold || isOpenFold == State.OPEN ? View.VISIBLE : View.GONE);
                if (canOpenFold) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rcvRoute.getLayoutParams();
                    // When the list is foldable and folded, it ends at the toggle with width 0
                    // (match constraints), so chips fill the space left of it. When open, it wraps
                    // content without that constraint.
                    layoutParams.rightToLeft = isOpenFold == State.FOLD ? R.id.ll_toggle : ConstraintLayout.LayoutParams.UNSET;
                    layoutParams.width = isOpenFold == State.FOLD ? 0 : ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    rcvRoute.setLayoutParams(layoutParams);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rcvRoute.getLayoutParams();
                    layoutParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                    layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    rcvRoute.setLayoutParams(layoutParams);
                }
                // Label and arrow follow the state: "收起" with an up arrow when open, "展开" with a
                // down arrow when folded.
                tvToggle.setText(isOpenFold == State.OPEN ? "收起" : "展开");
                ivToggle.setImageDrawable(mContext.getResources().getDrawable(isOpenFold == State.OPEN ? R.drawable.bustravel_transit_icon_arrow_up : R.drawable.bustravel_transit_icon_arrow_down));
            });
            BusTravelRouteAdapter busTravelRouteAdapter = new BusTravelRouteAdapter();
            rcvRoute.setAdapter(busTravelRouteAdapter);
            //点击推荐线路
            busTravelRouteAdapter.setOnItemClickListener((adapter1, view, position) -> {
                // The route string comes from the inner list; the launch is skipped when no launch
                // listener is registered.
                String item2 = busTravelRouteAdapter.getData().get(position);
                if (currentCity) {
                    BusTravelSdk.LaunchPageListener launchPageListener = BusTravelSdk.getLaunchPageListener();
                    if (null != launchPageListener) {
                        //启动当前城市的线路详情页面
                        launchPageListener.onLauchType("busTravelRoute", item2, "");
                    }
                } else {
                    //展示是否切换城市的弹窗
                    showSwithCityDialog(item2);
                }
            });
            // Comma-separated routes become chips; for example, "12,35" gives the chips "12" and
            // "35". split drops trailing empty strings, so "," alone gives an empty array and no
            // data is set.
            if (item.getSuggestRoute().contains(",")) {
                String[] routes = item.getSuggestRoute().split(",");
                if (routes.length > 0) {
                    busTravelRouteAdapter.setNewData(Arrays.asList(routes));
                }
            } else {
                // Without a comma, the whole string is a single chip.
                busTravelRouteAdapter.setNewData(Arrays.asList(item.getSuggestRoute()));
            }
        }
        // Registered for every item, even one without routes; BaseQuickAdapter passes these taps
        // to the host's item-child click listener.
        helper.addOnClickListener(R.id.ll_toggle).addOnClickListener(R.id.cl_route);
    }

    //展示是否切换城市
    private void showSwithCityDialog(String routeNo) {
        // Button texts and the dismiss-only left button are set once. The right button's listener
        // is replaced on every call so it uses this call's routeNo. It reads cityName from the
        // field when tapped.
        if (null == cityConfirmDialog) {
            cityConfirmDialog = new ConfirmDialog(mContext);
            cityConfirmDialog.getLeftButton().setText("否");
            cityConfirmDialog.getRightButton().setText("是");
            cityConfirmDialog.getLeftButton().setOnClickListener(view1 -> cityConfirmDialog.dismiss());
        }
        //确认切换城市
        cityConfirmDialog.getRightButton().setOnClickListener(view1 -> {
            cityConfirmDialog.dismiss();
            BusTravelSdk.LaunchPageListener launchPageListener = BusTravelSdk.getLaunchPageListener();
            if (null != launchPageListener) {
                launchPageListener.onChangeCity(cityName, routeNo);
            }
        });
        // Prompt text in black, followed by the target city name in the cloudpay_ff682c color.
        cityConfirmDialog.getTvDialogContent().setText(new SpanUtils()
                .append("选择的线路所在城市与当前城市不同，是否切换到 ").setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_black))
                .append(cityName).setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_ff682c))
                .create());
        cityConfirmDialog.show();
    }
}
