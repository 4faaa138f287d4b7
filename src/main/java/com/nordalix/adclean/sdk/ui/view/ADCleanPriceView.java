/*
 * Renders one VIP package option as a selectable price card. The constructor inflates the item
 * layout and caches its text views, and setData then fills them from a VipPackageBean. Prices
 * arrive as strings in cents and are converted to yuan with BigDecimal. The bean's selected flag
 * drives both the background's selected state and the price colour. A discount label appears only
 * when the actual price is below the list price, and the list price is shown as a per-month
 * figure; getData returns the last bean bound, or a new empty bean before any binding.
 */
package com.nordalix.adclean.sdk.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.bean.adclean.VipPackageBean;
import com.nordalix.adclean.sdk.constant.Constant;
import com.nordalix.adclean.sdk.util.BaseParser;
import com.nordalix.adclean.sdk.util.FormatUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * @ClassName ADCleanPriceView
 * @Description 专区会员价格展示条目
 */
public class ADCleanPriceView extends FrameLayout {

    /**
     * 套餐类型标题
     */
    private TextView tvType;

    /**
     * 实际支付价格
     */
    private TextView tvPrice;

    /**
     * 原价
     */
    private TextView tvOriginPrice;

    /**
     * 折扣
     */
    private TextView tvDiscount;

    /**
     * v标志
     */
    private TextView tvVip;

    /**
     * 底层布局
     */
    private LinearLayout llBg;
    /**
     * 数据
     */
    private VipPackageBean mVipPackageBean;

    /**
     * 价格格式化对象
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private Context mContext;

    public ADCleanPriceView(@NonNull Context context) {
        this(context, null);
    }

    public ADCleanPriceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADCleanPriceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating must come before initView, because findViewById can only find the children
        // this call adds to the frame.
        inflate(context, R.layout.cloudpay_layout_ad_clean_item, this);
        initView();
    }

    private void initView() {
        llBg = findViewById(R.id.ll_bg);
        tvType = findViewById(R.id.tv_type);
        tvPrice = findViewById(R.id.tv_price);
        tvOriginPrice = findViewById(R.id.tv_origin_price);
        tvDiscount = findViewById(R.id.tv_discount);
        tvVip = findViewById(R.id.tv_vip);

    }

    public void setData(VipPackageBean bean) {
        if (bean != null) {
            this.mVipPackageBean = bean;
            llBg.setSelected(bean.isSelect());
            tvType.setText(bean.getPriceTitle());
            // Both stay 0 when a price is missing or not numeric, because the parse failure is
            // caught below; a zero later hides the discount label and the list-price line.
            double dPriceAct = 0;
            double dPricePre = 0;
            try {
                // 价格单位为分，转换为元
                dPriceAct = new BigDecimal(bean.getPriceAct()).divide(new BigDecimal(100), 2, RoundingMode.UP).doubleValue();
                dPricePre = new BigDecimal(bean.getPriceBook()).divide(new BigDecimal(100), 2, RoundingMode.UP).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!StringUtils.isEmpty(bean.getPriceAct())) {
                // Symbol and amount are two spans sized 16 and 28 (the true flag makes them dp),
                // both coloured by whether the card is selected.
                tvPrice.setText(new SpanUtils()
                        .append(Constant.RMB_SIGN + " ")
                        .setFontSize(16, true)
                        .setForegroundColor(mContext.getResources().getColor(bean.isSelect() ? R.color.cloudpay_fe5338 : R.color.cloudpay_c08235))
                        .append(FormatUtil.subZeroAndDot(df.format(dPriceAct)))
                        .setFontSize(28, true)
                        .setForegroundColor(mContext.getResources().getColor(bean.isSelect() ? R.color.cloudpay_fe5338 : R.color.cloudpay_c08235))
                        .create());
            }
            //售卖折扣
            double discount = 0;
            //售价低于原价时才显示折扣
            if (dPriceAct != 0 && dPricePre != 0 && dPriceAct < dPricePre) {
                // With 29.90 against 39.90 this gives 7.4937..., which the label below rounds up
                // to one decimal as 7.5.
                discount = dPriceAct / dPricePre * 10;
                if (discount >= 0.01 && discount < 10) {
                    tvDiscount.setVisibility(VISIBLE);
                    try {
                        // new BigDecimal(double) keeps the exact binary value, so setScale with
                        // ROUND_UP can push a value like 7.0000001 up to 7.1.
                        tvDiscount.setText(String.format("限时%s折", FormatUtil.subZeroAndDot(new BigDecimal(discount).setScale(1, BigDecimal.ROUND_UP).toString())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tvDiscount.setVisibility(GONE);
                }
            } else {
                tvDiscount.setVisibility(GONE);
            }

            // The list-price line needs both a list price string and an actual price above zero;
            // otherwise INVISIBLE hides it but keeps its space in the layout.
            if (!StringUtils.isEmpty(bean.getPriceBook()) && dPriceAct > 0) {
                tvOriginPrice.setVisibility(VISIBLE);

                if (BaseParser.parseInt(bean.getMonthCount()) > 0 && dPricePre > 0) {
                    // The total list price is spread over the months, e.g. 120.00 over 12 months
                    // shows 10 per month; the 原价 prefix is added only when a discount was
                    // computed.
                    dPricePre = dPricePre / BaseParser.parseInt(bean.getMonthCount());
                    tvOriginPrice.setText(String.format(discount > 0 ? "原价%s元/月" : "%s元/月", FormatUtil.subZeroAndDot(df.format(dPricePre))));
                }
            } else {
                tvOriginPrice.setVisibility(INVISIBLE);
            }
            // The badge shows only when newLimit parses to exactly 1; missing or non-numeric
            // values parse to 0 and hide it.
            tvVip.setVisibility(BaseParser.parseInt(bean.getNewLimit()) == 1 ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Never returns null, so callers can read the bean even before setData has run.
     */
    public VipPackageBean getData() {
        if (mVipPackageBean == null) {
            return new VipPackageBean();
        }
        return mVipPackageBean;
    }
}
