/*
 * Shows a popup that lists strings supplied by the caller, with an optional title, and reports the
 * tapped row as its text and position. The constructor inflates the layout, sets or hides the
 * title, builds the list through initList, and sets up the PopupWindow. The popup is shown in one
 * of two ways: showAsDropDown puts it at the bottom of the anchor's window, and showPopupWindow
 * puts it just under a given view. A row tap calls OnListClickListener and then closes the popup,
 * while cancel or the llFish area only close it.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.utils.StringUtils;

import java.util.List;

/**
 * 文字列表
 */
public class PopStrList implements View.OnClickListener, PopupWindow.OnDismissListener {
    private OnListClickListener listener;
    private PopupWindow popupWindow;

    private Context context;
    private LRecyclerView lrv_list;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<String> commonAdapter;


    /**
     * type becomes the title text only when StringUtils.isNotEmpty accepts it; otherwise the title
     * view is set to GONE. list is handed directly to the adapter as its rows.
     */
    public PopStrList(Context context, String type, List<String> list) {
        this.context = context;
        View popView = LayoutInflater.from(context).inflate(R.layout.select_list_layout, null);
        LinearLayout llFish = (LinearLayout) popView.findViewById(R.id.llFish);
        TextView tvCancel = (TextView) popView.findViewById(R.id.tvCancel);
        TextView tv_title = (TextView) popView.findViewById(R.id.tvTitle);
        lrv_list = (LRecyclerView) popView.findViewById(R.id.lrv_list);
        if (StringUtils.isNotEmpty(type)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(type);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // This must run after lrv_list has been looked up above, since initList attaches the
        // adapter, layout manager and divider to it.
        initList(list);
        llFish.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Both paging features of LRecyclerView are switched off, so the popup shows only the rows
        // it was given.
        lrv_list.setLoadMoreEnabled(false);
        lrv_list.setPullRefreshEnabled(false); //下拉刷新
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置进出动画
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // 更新popupwindow的状态
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popView);
        popupWindow.setContentView(popView); //自定义显示的view
    }


    private void initList(List<String> list) {
        // Each row binds its string to tv_text and gets its own click handler, which captures that
        // item and its position. The listener must be set before a row is tapped because it is
        // called without a null check, and the popup closes after the callback.
        commonAdapter = new CommonAdapter<String>(context, R.layout.item_text_16sp, list) {
            @Override
            protected void convert(ViewHolder holder, final String item, final int position) {
                ((TextView) holder.getView(R.id.tv_text)).setText(item);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClickList(item, position);
                        dissmiss();
                    }
                });
            }
        };
        // LRecyclerViewAdapter wraps the CommonAdapter, and the LRecyclerView is given the wrapper
        // rather than the inner adapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context); //设置垂直列表
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(manager);
        lrv_list.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL));
        // Nested scrolling is turned off, so the list does not pass its scroll gestures to an
        // enclosing scrolling parent.
        lrv_list.setNestedScrollingEnabled(false);
    }

    public void setOnItemClickListener(OnListClickListener listener) {
        this.listener = listener;
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Places the popup's top-left corner at the parent's left edge, just under its bottom edge, in
     * screen coordinates. For example, a parent at (0, 300) with height 120 puts the popup at (0,
     * 420). Nothing happens if the popup is already showing.
     */
    public void showPopupWindow(View parent) {
        if (!popupWindow.isShowing()) {
            // 以下拉方式显示popupwindow
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int x1 = parent.getHeight();
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y + x1);
        }
    }

    public void dissmiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFish:
                dissmiss();
                break;
            case R.id.tvCancel:
                dissmiss();
                break;
            default:
                break;
        }

    }

    public interface OnListClickListener {
        void onClickList(String text, int index);
    }

}
