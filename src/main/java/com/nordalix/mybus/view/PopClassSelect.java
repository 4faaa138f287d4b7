/*
 * Shows a full-screen bottom popup that lists bus runs, lets the user pick one, and then opens the
 * next station screen for that run. The constructor sizes the panel from the list length, builds
 * the adapter, and sorts the given runs into dataList by departure time. Rows read dataList
 * through commonAdapter, which mLRecyclerViewAdapter wraps. Tapping a row stores it in
 * selectedItem and redraws the list so only that row is highlighted. The confirm button hands
 * selectedItem to goActivity and closes the popup, while tapping the gray backdrop only closes it.
 */
package com.nordalix.mybus.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.custombus.BuyInfoActivity;
import com.nordalix.mybus.custombus.CarNumberEntityCustomBusNew;
import com.nordalix.mybus.custombus.ChooseStationListActivityCustomBusNew;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.StationInfoListActivityCustomBusNew;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PopClassSelect implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Activity context;
    private PopupWindow popupWindow;
    private LinearLayout ll_main;
    private final LRecyclerView lrv_list;
    private TextView tv_sure;
    private View view_all_gray;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Backing list of the row adapter. getListTime fills it once and convert reads it, so it must
     * stay the same list object the adapter was given.
     */
    private List<CarNumberEntityCustomBusNew> dataList = new ArrayList<>();
    private CommonAdapter<CarNumberEntityCustomBusNew> commonAdapter;
    /**
     * Screen-level flag from the caller. Above zero, it allows per-row ticket detail links, and it
     * is forwarded to the next screen.
     */
    private int showBuyTicket;
    /**
     * The row the user tapped last, or null before any tap. convert compares each row to it by
     * reference to decide the highlight.
     */
    private CarNumberEntityCustomBusNew selectedItem = null;

    public PopClassSelect(final Activity context, List<CarNumberEntityCustomBusNew> mList, int showBuyTicket) {
        this.context = context;
        this.showBuyTicket = showBuyTicket;
        View view = LayoutInflater.from(context).inflate(R.layout.dailog_class_list, null);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        lrv_list = (LRecyclerView) view.findViewById(R.id.lrv_list);
        view_all_gray = view.findViewById(R.id.view_all_gray);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        ViewGroup.LayoutParams params = ll_main.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Two runs or fewer get a 220dp panel and three or more get 300dp, so the list scrolls
        // inside a fixed height instead of growing with the data.
        if (mList.size() <= 2) {
            params.height = UiUtils.dpToPx(context, 220.0F);
            ll_main.setLayoutParams(params);
        } else {
            params.height = UiUtils.dpToPx(context, 300.0F);
            ll_main.setLayoutParams(params);
        }
        view_all_gray.setOnClickListener(this);
        // initLrv must run before the notify calls below, because it creates both adapters those
        // calls use.
        initLrv(context);
        lrv_list.setPullRefreshEnabled(false);
        lrv_list.setLoadMoreEnabled(false);
        dataList.removeAll(dataList);
        dataList.clear();
        // getListTime removes every item from mList as it sorts, so the caller's list is empty
        // after construction. mList must not be null, since its size is read above.
        getListTime(mList);
        // Both adapters are notified because dataList was filled after they were built.
        mLRecyclerViewAdapter.notifyDataSetChanged();
        commonAdapter.notifyDataSetChanged();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goActivity does nothing while selectedItem is null, but the popup is still
                // dismissed here.
                goActivity();
                dissmiss();
            }
        });

        // Width and height are reset to MATCH_PARENT below, so the window covers the whole screen.
        // The transparent background keeps the area around the panel see-through.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(view);
    }


    // Moves the items into dataList ordered by run time, earliest first
    private void getListTime(List<CarNumberEntityCustomBusNew> mList) {
        // Each call is one pass of a selection sort: it scans for the run with the earliest HH:mm
        // time, appends it to dataList, removes it from mList, and recurses on the rest. For
        // 09:30, 07:15 and 08:00, the passes pick 07:15, then 08:00, then 09:30. The recursion
        // depth equals the list size.
        if (mList != null && mList.size() > 0) {
            CarNumberEntityCustomBusNew carNumberEntityCustomBusNewFirst = mList.get(0);
            for (CarNumberEntityCustomBusNew carNumberEntityCustomBusNew : mList) {
                // Only a pick that has a time can be replaced. A candidate with an empty time
                // replaces it, and after that no later item can, so the first run without a time
                // met in the scan wins that pass. If the first item lacks a time, it is taken at
                // once.
                if (StringUtils.isNotEmpty(carNumberEntityCustomBusNewFirst.getRunTime())) {
                    if (!StringUtils.isNotEmpty(carNumberEntityCustomBusNew.getRunTime())
                            || DateTimeUtil.StrToDateTime(carNumberEntityCustomBusNewFirst.getRunTime(), "HH:mm").after(DateTimeUtil.StrToDateTime(carNumberEntityCustomBusNew.getRunTime(), "HH:mm"))) {
                        carNumberEntityCustomBusNewFirst = carNumberEntityCustomBusNew;
                    }
                }
            }
            dataList.add(carNumberEntityCustomBusNewFirst);
            // remove(Object) drops the first element equal to the pick, which shrinks mList by one
            // on each pass so the recursion ends.
            mList.remove(carNumberEntityCustomBusNewFirst);
            if (mList != null && mList.size() > 0) {
                getListTime(mList);
            }
        }
    }

    /**
     * Builds the row adapter over dataList and attaches it to lrv_list inside the LRecyclerView
     * wrapper. convert redraws each row from its entity and from selectedItem.
     */
    private void initLrv(final Activity activity) {
        commonAdapter = new CommonAdapter<CarNumberEntityCustomBusNew>(activity, R.layout.item_class_select, dataList) {
            @Override
            protected void convert(final ViewHolder holder, final CarNumberEntityCustomBusNew carNumberEntityCustomBusNew, int position) {
                final LinearLayout ll_main = (LinearLayout) holder.getView(R.id.ll_class_select);
                final ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
                TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                TextView tv_ticket_num = (TextView) holder.getView(R.id.tv_ticket_num);
                // The highlight is set on every bind, in both directions, because a recycled row
                // keeps the background of whatever row it showed before.
                if (selectedItem == carNumberEntityCustomBusNew) {
                    setClassSelect(ll_main, iv_image, true);
                } else {
                    setClassSelect(ll_main, iv_image, false);
                }
                tv_content.setText(carNumberEntityCustomBusNew.getClassesName());

                // The detail link appears only when both the screen flag and the row's own flag
                // are above zero. In every other case, the plain total is shown.
                if (showBuyTicket > 0) {//标识出购票提示
                    if (carNumberEntityCustomBusNew.getShowBuyTicket() > 0) {//展示班次购票明细
                        tv_ticket_num.setText(Html.fromHtml("总购：<font color=" + activity.getResources().getColor(R.color.orange_text) + ">" + carNumberEntityCustomBusNew.getBuyTimes() + "</font>  明细"));
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_mingxi);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_ticket_num.setCompoundDrawables(null, null, drawable, null);
                        tv_ticket_num.setCompoundDrawablePadding(5);
                        // Opens the purchase detail screen for this run, keyed by its classesId.
                        tv_ticket_num.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, BuyInfoActivity.class);
                                intent.putExtra("classesId", carNumberEntityCustomBusNew.getClassesId());
                                activity.startActivity(intent);

                            }
                        });
                    } else {
                        allBuyInfo(tv_ticket_num, carNumberEntityCustomBusNew.getBuyTimes());
                    }

                } else {
                    allBuyInfo(tv_ticket_num, carNumberEntityCustomBusNew.getBuyTimes());
                }

                // A tap only changes the selection. It enables the confirm button and redraws all
                // rows, so the old highlight clears and the new one shows.
                ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedItem = carNumberEntityCustomBusNew;
                        tv_sure.setEnabled(true);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        commonAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(mLayoutManager);
        lrv_list.setNestedScrollingEnabled(false);
    }

    /**
     * Resets the ticket label to the plain total. Clearing the icon and the click listener matters
     * because a recycled row may have shown the detail link for another run.
     */
    private void allBuyInfo(TextView tv_ticket_num, int buyTimes) {
        tv_ticket_num.setCompoundDrawables(null, null, null, null);
        tv_ticket_num.setOnClickListener(null);
        tv_ticket_num.setClickable(false);
        tv_ticket_num.setText(Html.fromHtml("总购票数：<font color=" + context.getResources().getColor(R.color.orange_text) + ">" + buyTimes + "</font>"));
    }

    /**
     * Hands the chosen run to the next screen through a static field on
     * CommomFunctionsForCustombus, not through the intent. Its display fields are added as extras.
     */
    private void goActivity() {
        if (selectedItem == null) {
            return;
        }
        CommomFunctionsForCustombus.carNumberEntityCustomBusNew = selectedItem;
        Intent intent = new Intent(context, StationInfoListActivityCustomBusNew.class);
        // When CommomFunctionsForCustombus.CarNumberStytle equals "9", the station chooser screen
        // opens instead of the station info list.
        if ("9".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
            intent = new Intent(context, ChooseStationListActivityCustomBusNew.class);
        }
        intent.putExtra("showBuyTicket", showBuyTicket);
        intent.putExtra("classShowBuyTicket", selectedItem.getShowBuyTicket());
        intent.putExtra("runCycleName", selectedItem.getRunCycleName());
        intent.putExtra("costTimeName", selectedItem.getCostTimeName());
        context.startActivity(intent);
    }

    private void setClassSelect(LinearLayout ll_main, ImageView iv_image, boolean isSelect) {
        if (isSelect) {
            ll_main.setBackgroundResource(R.drawable.class_selected_orange);
            iv_image.setImageResource(R.drawable.icon_banci_selected);
        } else {
            ll_main.setBackgroundResource(R.drawable.class_no_select_gary);
            iv_image.setImageResource(R.drawable.icon_banci_class);
        }
    }


    @Override
    public void onDismiss() {
    }

    /**
     * Despite its name, this shows the popup at the bottom of the anchor's window, not below the
     * anchor. Focus and outside touch are set after showing, and update() applies them.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }


    public void dissmiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only the gray backdrop uses this listener; the confirm button has its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_all_gray:
                dissmiss();
                break;
            default:

                break;

        }

    }
}
