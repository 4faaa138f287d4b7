/*
 * Shows a pull-to-refresh list of coupons the user can claim, and lets the user claim one with the
 * button in its row. The presenter fetches the list and answers through getReceiveCouponList,
 * which fills the adapter or shows an empty page. Tapping a row's button shows a loading tip and
 * asks the presenter to claim that coupon. The answer comes back in receiveCoupon, which closes
 * the tip, reloads the list and posts a MessageEvent on the default EventBus. Both callbacks use
 * srlCoupon and mAdapter, so initView must have run before any answer arrives.
 */
package com.nordalix.mybus.custombus.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.RecevieCouponEntity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReceiveCouponActivity extends BaseActivity implements ReceiveCouponContract.View {

    private SmartRefreshLayout srlCoupon;
    private RecyclerView rcvCoupon;

    private ReceiveCouponAdapter mAdapter;
    private ReceiveCouponPresenter mPresenter;

    public static void start(Context context){
        Intent intent = new Intent(context, ReceiveCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_coupon);
        initToolBar();
        initData();
        initView();
        initListener();
    }

    private void initToolBar() {
        showMenuButton(4);
        setTitle("领券中心");
    }

    private void initData(){
        mPresenter = new ReceiveCouponPresenter(this);
        mPresenter.getReceiveCouponList();
    }

    private void initView(){
        srlCoupon = findViewById(R.id.srl_coupon);
        rcvCoupon = findViewById(R.id.rcv_coupon);

        srlCoupon.setRefreshHeader(new ClassicsHeader(this));
        // Load-more is turned off in both the refresh layout and the adapter, so the list comes
        // from a single request and a pull only reloads it.
        srlCoupon.setEnableLoadmore(false);

        rcvCoupon.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ReceiveCouponAdapter();
        rcvCoupon.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnLoadMoreListener(() -> {
            // 加载更多暂时去掉
        }, rcvCoupon);
        // A pull-down repeats the full list request, and getReceiveCouponList stops the refresh
        // animation when the answer arrives.
        srlCoupon.setOnRefreshListener(refreshLayout -> mPresenter.getReceiveCouponList());
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only clicks on the receive button act. The coupon's id and activity id are sent by
            // the presenter as voucherId and activityId.
            RecevieCouponEntity couponEntity = mAdapter.getData().get(position);
            if (view.getId() == R.id.btn_receive){
                showLoding();
                mPresenter.receiveCoupon(couponEntity.getId(),couponEntity.getActivityId());
            }
        });
    }

    @Override
    public void getReceiveCouponList(boolean isSuccess, List<RecevieCouponEntity> entities) {
        // The refresh indicator is stopped on success and on failure alike.
        srlCoupon.finishRefresh();
        if (isSuccess){
            // setNewData replaces the whole list. On failure this is skipped and the rows already
            // shown stay.
            mAdapter.setNewData(entities);
            // Half a second after new data is set, the adapter's load-more state is marked as
            // ended.
            rcvCoupon.postDelayed(() -> mAdapter.loadMoreEnd(false), 500);
        }
        // This checks the adapter's data, not entities, so a failed reload keeps showing earlier
        // rows. The empty page appears only when nothing is on screen.
        if (CollectionUtils.isEmpty(mAdapter.getData())) {
            showEmptyView();
        }
    }

    // 显示内容缺省页面
    private void showEmptyView() {
        // A new empty view is inflated on each call and replaces the previous one.
        // isUseEmpty(true) lets the adapter show it while its data list is empty.
        View favoriteEmptyView = getLayoutInflater().inflate(R.layout.content_empty, null);
        ImageView ivBrushcode = favoriteEmptyView.findViewById(R.id.iv_brushcode);
        ivBrushcode.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.default_img_coupon));
        TextView tvHint =  favoriteEmptyView.findViewById(R.id.tv_hint);
        tvHint.setText("暂时没有可领取的代金券哦~");
        tvHint.setTextColor(ContextCompat.getColor(this,R.color.newpage_lightgrey));
        mAdapter.setEmptyView(favoriteEmptyView);
        mAdapter.isUseEmpty(true);
    }

    @Override
    public void receiveCoupon(boolean isSuccess) {
        closeWaitingTipView();
        if (isSuccess){
            // After a successful claim the whole list is reloaded, so every row's button state
            // comes from the server again. On failure the list is left as it is, and any message
            // comes from the presenter's toast.
            mPresenter.getReceiveCouponList();
            showToast("领取成功");
            // Subscribers to the default EventBus get a MessageEvent carrying "receiveCoupon"
            // after each successful claim.
            EventBus.getDefault().post(new MessageEvent("receiveCoupon"));
        }
    }

    private void initListener() {

    }

    private static class ReceiveCouponAdapter extends BaseQuickAdapter<RecevieCouponEntity,BaseViewHolder> {

        /**
         * Shared by the price and the threshold. It always gives two decimals and rounds, e.g.
         * 12.5 becomes 12.50 and 3.456 becomes 3.46.
         */
        private final DecimalFormat df = new DecimalFormat("0.00");

        public ReceiveCouponAdapter() {
            super(R.layout.item_receive_coupon);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecevieCouponEntity recevieCouponEntity) {
            TextView tvTitle = helper.getView(R.id.tv_title);
            TextView tvTime = helper.getView(R.id.tv_time);
            TextView tvRange = helper.getView(R.id.tv_range);
            ImageView ivMore = helper.getView(R.id.iv_more);
            TextView tvPrice = helper.getView(R.id.tv_price);
            TextView tvHint = helper.getView(R.id.tv_hint);
            LinearLayoutCompat llRange = helper.getView(R.id.ll_range);
            Button btn = helper.getView(R.id.btn_receive);

            tvTitle.setText(recevieCouponEntity.getVoucherName());
            // The validity line is visible only when both the start and expiry dates are
            // non-empty, and its text is set under the same condition.
            tvTime.setVisibility(StringUtils.isEmpty(recevieCouponEntity.getCauseDate()) || StringUtils.isEmpty(recevieCouponEntity.getExpiryDate()) ? View.GONE : View.VISIBLE);
            if (!StringUtils.isEmpty(recevieCouponEntity.getCauseDate()) && !StringUtils.isEmpty(recevieCouponEntity.getExpiryDate())){
                tvTime.setText(String.format("使用期限：%s~%s",recevieCouponEntity.getCauseDate(),recevieCouponEntity.getExpiryDate()));
            }
            // The range row and its text are hidden when the description is empty. The text is
            // still set, but it is not shown.
            llRange.setVisibility(StringUtils.isEmpty(recevieCouponEntity.getVoucherDesc()) ? View.GONE : View.VISIBLE);
            tvRange.setVisibility(StringUtils.isEmpty(recevieCouponEntity.getVoucherDesc()) ? View.GONE : View.VISIBLE);
            tvRange.setText(String.format("使用范围：%s",recevieCouponEntity.getVoucherDesc()));
            // The line count is only known after layout, so the check runs in a posted task. A
            // description longer than one line is cut to one line with a down arrow; otherwise the
            // arrow is hidden.
            tvRange.post(() -> {
                if (tvRange.getLineCount() > 1){
                    tvRange.setMaxLines(1);
                    ivMore.setImageResource(R.drawable.coupon_icon_downarrow);
                    ivMore.setVisibility(View.VISIBLE);
                }
                else {
                    ivMore.setVisibility(View.GONE);
                }
            });
            // Tapping the row toggles a multi-line description between one line with a down arrow
            // and all lineCount lines with an up arrow. A one-line description ignores taps.
            llRange.setOnClickListener(v -> {
                int lineCount = tvRange.getLineCount();
                if (lineCount > 1){
                    if (tvRange.getMaxLines() == 1){
                        ivMore.setImageResource(R.drawable.coupon_icon_uparrow);
                        tvRange.setMaxLines(lineCount);
                    }
                    else {
                        ivMore.setImageResource(R.drawable.coupon_icon_downarrow);
                        tvRange.setMaxLines(1);
                    }
                }
            });
            // A value Double cannot parse falls into the catch, which only prints the stack trace,
            // so tvPrice is not updated for this row.
            try{
                // Example: "20" formats to "20.00", and the ".00" is cut to give "20". "12.5"
                // gives "12.50", which is kept as is.
                String priceStr = StringUtils.isEmpty(recevieCouponEntity.getValue()) ? null : df.format(Double.parseDouble(recevieCouponEntity.getValue()));
                if (!StringUtils.isEmpty(priceStr) && priceStr.endsWith(".00")){
                    priceStr = priceStr.substring(0,priceStr.indexOf("."));
                }
                // The currency sign is drawn at size 14 and the amount at size 24. An empty value
                // shows "0".
                tvPrice.setText(new SpanUtils()
                        .append("¥ ").setFontSize(14,true)
                        .append(StringUtils.isEmpty(priceStr) ? "0" : priceStr).setFontSize(24,true)
                        .create());
            }catch (Exception e){
                e.printStackTrace();
            }
            tvHint.setVisibility(StringUtils.isEmpty(recevieCouponEntity.getLimitPrice()) ? View.GONE : View.VISIBLE);
            if (!StringUtils.isEmpty(recevieCouponEntity.getLimitPrice())){
                try{
                    // Same trimming as the price, e.g. "100" gives "100.00", then "100", and the
                    // hint reads 满100元可用.
                    String limitPriceStr = StringUtils.isEmpty(recevieCouponEntity.getLimitPrice()) ? null : df.format(Double.parseDouble(recevieCouponEntity.getLimitPrice()));
                    if (!StringUtils.isEmpty(limitPriceStr) && limitPriceStr.endsWith(".00")){
                        limitPriceStr = limitPriceStr.substring(0,limitPriceStr.indexOf("."));
                    }
                    tvHint.setText(String.format("满%s元可用",limitPriceStr));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Registers the button so taps reach the item-child click listener set in initView.
            helper.addOnClickListener(R.id.btn_receive);
            // Both flags arrive as strings. Only a case-insensitive "true" counts; an empty value
            // or any other text reads as false.
            boolean drawFlag = !StringUtils.isEmpty(recevieCouponEntity.getDrawFlag()) && Boolean.parseBoolean(recevieCouponEntity.getDrawFlag());
            boolean isReceive = !StringUtils.isEmpty(recevieCouponEntity.getIsReceive()) && Boolean.parseBoolean(recevieCouponEntity.getIsReceive());
            // The claimed look (outlined background, tomato text, 已领取) is used only when drawFlag
            // is false and isReceive is true. Every other pair, e.g. both true, shows the filled
            // 领取 button.
            btn.setBackground(ContextCompat.getDrawable(mContext,(!drawFlag && isReceive) ? R.drawable.bg_ff682c_stroke_fffaf8_r25: R.drawable.bg_ff682c_r25));
            btn.setText((!drawFlag && isReceive) ? "已领取" : "领取");
            btn.setTextColor(ContextCompat.getColor(mContext,(!drawFlag && isReceive) ? R.color.tomato : R.color.white));
        }
    }
}
