/*
 * Fills a crowdfunding card from one CrowdFundingInfoEntity: formatted ticket price, buyer count,
 * funded state, a countdown to the settlement time, tier progress and a description. setData hides
 * the card for a null entity. Otherwise it passes the times to CrowdfundTimeCountView and the
 * buyer count plus tier list to CrowdfundProgressView. The countdown row and the "ended" label
 * swap once the time has passed, either at once or when the child timer finishes, and both paths
 * call the one registered finish listener. As a LifecycleObserver it cancels the child timer on
 * ON_DESTROY, which stops that timer for good.
 */
package com.nordalix.mybus.custombus.crowdfund;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.CrowdFundingInfoEntity;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @decs:专车众筹View
 */
public class CrowdFundView extends FrameLayout implements LifecycleObserver {
    private final Context mContext;
    private TextView tvTitle;
    private TextView tvEnd;
    private LinearLayout llTime;
    private CrowdfundTimeCountView ctvTime;

    //票价
    private TextView tvPrice;
    //消费人数
    private TextView tvSaleNum;
    private TextView tvState;
    private LinearLayout llInfo;

    //进度
    private CrowdfundProgressView cpvProgress;
    //描述
    private TextView tvDesc;

    /**
     * Always gives two decimals, e.g. 12.5 becomes "12.50"; setData then drops a trailing ".00".
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    public CrowdFundView(@NonNull Context context) {
        this(context, null);
    }

    public CrowdFundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrowdFundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflate(context, R.layout.layout_crowdfund_view, this);
        initView();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        llTime = findViewById(R.id.ll_time);
        ctvTime = findViewById(R.id.ctv_time);
        tvEnd = findViewById(R.id.tv_end);
        tvPrice = findViewById(R.id.tv_price);
        llInfo = findViewById(R.id.ll_info);
        tvSaleNum = findViewById(R.id.tv_sale_num);
        tvState = findViewById(R.id.tv_state);
        cpvProgress = findViewById(R.id.cpv_progress);
        tvDesc = findViewById(R.id.tv_desc);
    }

    /**
     * Can be called again with fresh data; each call restarts the child countdown through
     * setTimeData and registers its finish callback again.
     */
    public void setData(String nowTime, String cfAllTime, CrowdFundingInfoEntity crowdFundingInfoEntity) {
        String ticketPrice = null;
        if (null == crowdFundingInfoEntity) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        try {
            if (!StringUtils.isEmpty(crowdFundingInfoEntity.getTicketPrice())) {
                // Example: "12" formats to "12.00" and is cut to "12", while "12.5" stays "12.50".
                ticketPrice = df.format(Double.parseDouble(crowdFundingInfoEntity.getTicketPrice()));

                if (!com.blankj.utilcode.util.StringUtils.isEmpty(ticketPrice)) {
                    if (ticketPrice.endsWith(".00")) {
                        ticketPrice = ticketPrice.substring(0, ticketPrice.indexOf("."));
                    }
                }
            }
            // Falls back to "0" when the price is missing. A price that fails to parse jumps to
            // the catch before this line, so the old text stays.
            tvPrice.setText(new SpanUtils().append("¥ ")
                    .setFontSize(18, true)
                    .append(com.blankj.utilcode.util.StringUtils.isEmpty(ticketPrice) ? "0" : ticketPrice)
                    .setFontSize(34, true).create());
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvSaleNum.setText(String.format("已购人数：%s人", !com.blankj.utilcode.util.StringUtils.isEmpty(crowdFundingInfoEntity.getOrderNumNow()) ?
                crowdFundingInfoEntity.getOrderNumNow() : "0"));

        // Only a status that parses to 1 counts as funded; the same test picks green or grey text
        // below.
        tvState.setText(!com.blankj.utilcode.util.StringUtils.isEmpty(crowdFundingInfoEntity.getCrowdFundingStatus()) && Integer.parseInt(crowdFundingInfoEntity.getCrowdFundingStatus()) == 1 ?
                "众筹状态：已成行" : "众筹状态：未成行");
        tvState.setTextColor(ContextCompat.getColor(mContext,
                !com.blankj.utilcode.util.StringUtils.isEmpty(crowdFundingInfoEntity.getCrowdFundingStatus()) && Integer.parseInt(crowdFundingInfoEntity.getCrowdFundingStatus()) == 1 ?
                        R.color.color_4ccb8f : R.color.newpage_lightgrey));

        llTime.setVisibility(!com.blankj.utilcode.util.StringUtils.isEmpty(nowTime) &&
                !com.blankj.utilcode.util.StringUtils.isEmpty(cfAllTime) ? VISIBLE : GONE);
        //判断当前时间是否小于结算时间
        if (DateTimeUtil.dateDiffBool(nowTime, cfAllTime, "yyyy-MM-dd HH:mm:ss")) {
            llTime.setVisibility(VISIBLE);
            tvEnd.setVisibility(GONE);
            //计时器
            ctvTime.setTimeData(nowTime, cfAllTime);
        } else {
            llTime.setVisibility(GONE);
            tvEnd.setVisibility(VISIBLE);
            if (null != onCountDownFinishListener) {
                onCountDownFinishListener.onFinish();
            }
        }
        // A countdown that ends later does the same swap and notification as the else branch
        // above.
        ctvTime.setOnCountDownFinishListener(() -> {
            llTime.setVisibility(GONE);
            tvEnd.setVisibility(VISIBLE);
            if (null != onCountDownFinishListener) {
                onCountDownFinishListener.onFinish();
            }
        });

        List<CrowdFundingInfoEntity.CrowdFundingEntity> crowdFundings = crowdFundingInfoEntity.getCrowdFundings();
        // Passes the raw buyer-count string; the progress view parses it and hides itself for an
        // empty tier list.
        cpvProgress.setData(crowdFundingInfoEntity.getOrderNumNow(), crowdFundings);

        tvDesc.setVisibility(!com.blankj.utilcode.util.StringUtils.isEmpty(crowdFundingInfoEntity.getCrowdFundingDesc()) ? VISIBLE : GONE);
        tvDesc.setText(crowdFundingInfoEntity.getCrowdFundingDesc());
    }

    public void setOnCountDownFinishListener(CrowdfundTimeCountView.OnCountDownFinishListener onCountDownFinishListener) {
        this.onCountDownFinishListener = onCountDownFinishListener;
    }

    private CrowdfundTimeCountView.OnCountDownFinishListener onCountDownFinishListener;

    /**
     * Runs only once this view is added as an observer of a Lifecycle. After it runs, setData can
     * no longer restart the child timer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (null != ctvTime) {
            ctvTime.cancel();
        }
    }
}
