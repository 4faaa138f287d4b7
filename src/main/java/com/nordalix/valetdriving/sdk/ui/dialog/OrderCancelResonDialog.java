/*
 * Shows a full-width dialog listing cancel reasons in a height-limited RecyclerView, allowing a
 * single choice. Item clicks move the selected flag between OrderCancelResonBean rows and remember
 * the chosen message text. Confirm passes that text to OnConfirmListener and closes the dialog.
 * Cancel closes it without calling the listener. The state shared between the click handler and
 * confirm is selectPosition and selectReason. setData only swaps the adapter's list and resets
 * neither field.
 */
package com.nordalix.valetdriving.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseDialog;
import com.nordalix.valetdriving.sdk.bean.order.OrderCancelResonBean;
import com.nordalix.valetdriving.sdk.ui.adapter.OrderCancelReasonAdapter;
import com.nordalix.valetdriving.sdk.ui.view.MaxHeihtRecyclerView;
import com.nordalix.valetdriving.sdk.util.ToastUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class OrderCancelResonDialog extends BaseDialog {
    private TextView tvDialogContent;
    private TextView tvDialogCancel;
    private TextView tvDialogConfirm;
    private TextView tvDialogTitle;

    private OrderCancelReasonAdapter mAdapter;
    //选中位置
    private int selectPosition;
    //选中的取消原因
    private String selectReason;

    public OrderCancelResonDialog(Context context) {
        super(context, R.layout.valet_layout_order_cancel_reason_dialog, R.style.ValetDriving_Dialog);
        initWindow();
    }

    /**
     * Stretches the window to the full screen width with the height wrapping the content, as
     * ConfirmDialog does.
     */
    private void initWindow() {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void initView() {
        super.initView();
        tvDialogContent = findViewById(R.id.tv_dialog_content);
        tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);
        tvDialogTitle = findViewById(R.id.tv_dialog_title);

        MaxHeihtRecyclerView xRecyclerView = findViewById(R.id.rcv_reason);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        //绑定适配器
        mAdapter = new OrderCancelReasonAdapter();
        xRecyclerView.setAdapter(mAdapter);

        //单选：取消上一次选中项，选中当前项
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // selectPosition starts at 0, so the first click clears the flag on row 0 even if row
            // 0 was never chosen.
            List<OrderCancelResonBean> orderCancelResonBeanList = mAdapter.getData();
            // The bounds check skips clearing when the list has shrunk below the old position,
            // which can happen after setData passes in a shorter list.
            if (selectPosition < orderCancelResonBeanList.size()) {
                orderCancelResonBeanList.get(selectPosition).setSelect(false);
            }

            // Example: with five rows, tapping row 2 and then row 4 clears row 2, marks row 4, and
            // stores row 4's message as selectReason.
            if (position < orderCancelResonBeanList.size()) {
                OrderCancelResonBean orderCancelResonBean = orderCancelResonBeanList.get(position);
                orderCancelResonBean.setSelect(true);
                selectReason = orderCancelResonBean.getMessage();
                selectPosition = position;
            }
            // Two rows change per click, the old one and the new one, so the whole list is
            // redrawn.
            mAdapter.notifyDataSetChanged();
        });


    }


    /**
     * The adapter only exists after initView, so this must be called after the dialog's views are
     * set up.
     */
    public void setData(List<OrderCancelResonBean> orderCancelResonBeanList) {
        mAdapter.setNewData(orderCancelResonBeanList);

    }

    @SuppressLint("CheckResult")
    @Override
    public void setListener() {
        super.setListener();
        tvDialogCancel.setOnClickListener(v -> dismiss());
        // throttleFirst lets only the first tap in each one-second window through, so a quick
        // double tap confirms once. The subscription is not kept, which is why the CheckResult
        // lint is suppressed.
        RxView.clicks(tvDialogConfirm).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            // With nothing chosen, a toast asks for a reason and the dialog stays open.
            if (StringUtils.isEmpty(selectReason)) {
                ToastUtil.getmInstance(context).showShort("请先选择取消理由");
                return;
            }
            if (null != onConfirmListener) {
                // The listener receives the reason's message text, not an ID or position; the
                // dialog closes whether or not a listener is set.
                onConfirmListener.onConfirm(selectReason);
            }
            dismiss();
        });
    }

    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm(String reason);
    }

    @Override
    public void onClick(View v) {

    }
}
