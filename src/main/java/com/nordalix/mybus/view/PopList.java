/*
 * Shows a bottom popup that lists bank cards and reports the tapped card to a listener before
 * closing. The constructor builds the list over the given data and wires the backdrop and cancel
 * views, which only close the popup. Each row shows the bank name with the last four characters of
 * the card number, plus the bank logo or a default image. A row tap calls OnListClickListener, so
 * the listener has to be set through setOnItemClickListener before any row is tapped.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.nordalix.mybus.entity.BankInfoEntity;
import com.nordalix.mybus.utils.StringUtils;

import java.util.List;

public class PopList implements View.OnClickListener, PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private Context context;
    public static final int PHOTOS_GRAPH = 1;// 图片
    public static final int PHOTOS_CAMERA = 2;// 照相
    private OnListClickListener listener;
    private LRecyclerView lrv_list;
    private CommonAdapter<BankInfoEntity> commonAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    public PopList(Context context, Boolean isPhoto, List<BankInfoEntity> dataList) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.select_list_layout, null);
        LinearLayout llFish = (LinearLayout) view.findViewById(R.id.llFish);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        lrv_list = (LRecyclerView) view.findViewById(R.id.lrv_list);
        initList(dataList);
        llFish.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Pull-to-refresh and load-more are switched off, so the list shows only the cards it was
        // given.
        lrv_list.setLoadMoreEnabled(false);
        lrv_list.setPullRefreshEnabled(false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(view);
    }

    private void initList(List<BankInfoEntity> dataList) {
        commonAdapter = new CommonAdapter<BankInfoEntity>(context, R.layout.item_bank_layout, dataList) {
            @Override
            protected void convert(ViewHolder holder, final BankInfoEntity bankInfoEntity, int position) {
                TextView tv_bank_name = (TextView) holder.getView(R.id.tv_bank_name);
                ImageView iv_bank_logo = (ImageView) holder.getView(R.id.iv_bank_logo);
                // The suffix is the last four characters of bankNo, so a number ending in 5678
                // shows as "(5678)". bankNo needs at least four characters, or substring throws.
                tv_bank_name.setText(bankInfoEntity.getBankName() + "(" + (bankInfoEntity.getBankNo().substring(bankInfoEntity.getBankNo().length() - 4, bankInfoEntity.getBankNo().length())) + ")");
                iv_bank_logo.setImageResource(bankInfoEntity.getBankLogo());
                // Falls back to the mr_bank image when StringUtils reports the logo as empty.
                if (StringUtils.isNotEmpty(bankInfoEntity.getBankLogo())) {
                    iv_bank_logo.setImageResource(bankInfoEntity.getBankLogo());
                } else {
                    iv_bank_logo.setImageResource(R.drawable.mr_bank);
                }
                // The whole row is the tap target. The listener gets the card first, and then the
                // popup closes.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClickList(bankInfoEntity);
                        dissmiss();
                    }
                });
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(mLayoutManager);
        // Adds a space of 5 between rows through SpaceItemDecoration.
        lrv_list.addItemDecoration(new SpaceItemDecoration(5));
        lrv_list.setNestedScrollingEnabled(false);
    }

    @Override
    public void onDismiss() {
    }

    public interface OnListClickListener {
        void onClickList(BankInfoEntity bankInfoEntity);
    }

    /**
     * Shows the popup at the bottom of the anchor's window. Focus and outside touch are set after
     * showing, and update() applies them.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void setOnItemClickListener(OnListClickListener listener) {
        this.listener = listener;
    }


    /**
     * Because of the isShowing check, repeated calls do nothing.
     */
    public void dissmiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Cancel and the backdrop both close the popup without calling the listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                dissmiss();
                break;
            case R.id.llFish:
                dissmiss();
                break;
        }
    }

}
