/*
 * Shows up to three crowdfunding tiers, each made of a label with its buyer threshold, a progress
 * bar and a per-tier fare. setData picks rows by list size and fills them in order through
 * setProgressData, with getProgress turning buyer counts into a 0–100 bar value. Each tier's
 * progress is measured from the previous tier's threshold, so a bar fills only for buyers beyond
 * the tier before it. Thresholds and the current buyer count arrive as strings and are read with
 * Integer.parseInt, with empty ones counting as 0.
 */
package com.nordalix.mybus.custombus.crowdfund;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.CrowdFundingInfoEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @decs:众筹进度View
 */
public class CrowdfundProgressView extends FrameLayout {
    private final Context mContext;
    private TextView tvStepA;
    private ProgressBar pbStepA;
    private TextView tvPriceA;

    private TextView tvStepB;
    private ProgressBar pbStepB;
    private TextView tvPriceB;

    private TextView tvStepC;
    private ProgressBar pbStepC;
    private TextView tvPriceC;

    private final DecimalFormat df = new DecimalFormat("0.00");

    private LinearLayout llStepA;
    private LinearLayout llStepB;
    private LinearLayout llStepC;

    public CrowdfundProgressView(@NonNull Context context) {
        this(context, null);
    }

    public CrowdfundProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrowdfundProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflate(context, R.layout.layout_crowd_fund_progress, this);
        initView();
    }

    private void initView() {
        tvStepA = findViewById(R.id.tv_step_a);
        pbStepA = findViewById(R.id.pb_step_a);
        tvPriceA = findViewById(R.id.tv_price_a);

        tvStepB = findViewById(R.id.tv_step_b);
        pbStepB = findViewById(R.id.pb_step_b);
        tvPriceB = findViewById(R.id.tv_price_b);

        tvStepC = findViewById(R.id.tv_step_c);
        pbStepC = findViewById(R.id.pb_step_c);
        tvPriceC = findViewById(R.id.tv_price_c);

        llStepA = findViewById(R.id.ll_step_a);
        llStepB = findViewById(R.id.ll_step_b);
        llStepC = findViewById(R.id.ll_step_c);
    }

    /**
     * @param orderNumNow             当前已购买数
     * @param crowdFundingInfoEntitys 众筹比例数据集合
     */
    public void setData(String orderNumNow, List<CrowdFundingInfoEntity.CrowdFundingEntity> crowdFundingInfoEntitys) {
        if (CollectionUtils.isEmpty(crowdFundingInfoEntitys)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        llStepA.setVisibility(VISIBLE);
        // Row B is used only with three tiers. With two tiers, the second goes into row C, so the
        // rows shown are the first and the last.
        llStepB.setVisibility(crowdFundingInfoEntitys.size() > 2 ? VISIBLE : GONE);
        llStepC.setVisibility(crowdFundingInfoEntitys.size() > 1 ? VISIBLE : GONE);

        // The first bar's drawable depends on whether further tiers follow it.
        pbStepA.setProgressDrawable(ContextCompat.getDrawable(mContext, crowdFundingInfoEntitys.size() > 1 ? R.drawable.bg_lr25_ff682c_e0e5eb : R.drawable.bg_r25_ff682c_e0e5eb));
        //当前已购人数
        int buyPeopleNum = !StringUtils.isEmpty(orderNumNow) ? Integer.parseInt(orderNumNow) : 0;
        if (crowdFundingInfoEntitys.size() == 1) {
            CrowdFundingInfoEntity.CrowdFundingEntity crowdFundingEntity = crowdFundingInfoEntitys.get(0);
            if (null != crowdFundingEntity) {
                //当前比例已购买人数
                int numA = !StringUtils.isEmpty(crowdFundingEntity.getOrderNum()) ? Integer.parseInt(crowdFundingEntity.getOrderNum()) : 0;
                setProgressData(0, getProgress(buyPeopleNum, numA), crowdFundingEntity, tvStepA, tvPriceA, pbStepA);
            }
        } else if (crowdFundingInfoEntitys.size() == 2) {
            CrowdFundingInfoEntity.CrowdFundingEntity crowdFundingEntityA = crowdFundingInfoEntitys.get(0);
            CrowdFundingInfoEntity.CrowdFundingEntity crowdFundingEntityB = crowdFundingInfoEntitys.get(1);
            int numA = 0;
            if (null != crowdFundingEntityA) {
                //当前比例已购买人数
                numA = !StringUtils.isEmpty(crowdFundingEntityA.getOrderNum()) ? Integer.parseInt(crowdFundingEntityA.getOrderNum()) : 0;

                setProgressData(0, getProgress(buyPeopleNum, numA), crowdFundingEntityA, tvStepA, tvPriceA, pbStepA);
            }

            if (null != crowdFundingEntityB) {
                //当前比例已购买人数
                int numB = !StringUtils.isEmpty(crowdFundingEntityB.getOrderNum()) ? Integer.parseInt(crowdFundingEntityB.getOrderNum()) : 0;
                // The second bar counts only buyers past the first threshold: thresholds 10 and 20
                // with 15 buyers give (15-10)*100/(20-10) = 50.
                setProgressData(1, getProgress(buyPeopleNum - numA, numB - numA), crowdFundingEntityB, tvStepC, tvPriceC, pbStepC);
            }
        } else if (crowdFundingInfoEntitys.size() == 3) {
            CrowdFundingInfoEntity.CrowdFundingEntity crowdFundingEntityA = crowdFundingInfoEntitys.get(0);
            CrowdFundingInfoEntity.CrowdFundingEntity crowdFundingEntityB = crowdFundingInfoEntitys.get(1);
            CrowdFundingInfoEntity.CrowdFundingEntity crowdFundingEntityC = crowdFundingInfoEntitys.get(2);
            int numA = 0;
            int numB = 0;
            if (null != crowdFundingEntityA) {
                //当前比例已购买人数
                numA = !StringUtils.isEmpty(crowdFundingEntityA.getOrderNum()) ? Integer.parseInt(crowdFundingEntityA.getOrderNum()) : 0;
                setProgressData(0, getProgress(buyPeopleNum, numA), crowdFundingEntityA, tvStepA, tvPriceA, pbStepA);
            }

            if (null != crowdFundingEntityB) {
                //当前比例已购买人数
                numB = !StringUtils.isEmpty(crowdFundingEntityB.getOrderNum()) ? Integer.parseInt(crowdFundingEntityB.getOrderNum()) : 0;
                // Same stepping as the two-tier case, with tier A's threshold as the base; numA
                // stays 0 if tier A is null.
                setProgressData(1, getProgress(buyPeopleNum - numA, numB - numA), crowdFundingEntityB, tvStepB, tvPriceB, pbStepB);

            }

            if (null != crowdFundingEntityC) {
                //当前比例已购买人数
                int numC = !StringUtils.isEmpty(crowdFundingEntityC.getOrderNum()) ? Integer.parseInt(crowdFundingEntityC.getOrderNum()) : 0;
                // With thresholds 10, 20, 30 and 15 buyers, this gives 15-20 = -5 buyers, so
                // getProgress returns 0 and the label stays grey, while tier A reaches 150 and is
                // capped at 100.
                setProgressData(2, getProgress(buyPeopleNum - numB, numC - numB), crowdFundingEntityC, tvStepC, tvPriceC, pbStepC);
            }
        }
    }

    /**
     * Returns the first argument times 100 divided by the second, in whole percent and capped at
     * 100. It returns 0 when either argument is not positive, which also avoids dividing by zero;
     * e.g. (7, 20) gives 35.
     */
    private int getProgress(int numB, int numA) {
        return numA > 0 && numB > 0 ? Math.min(numB * 100 / numA, 100) : 0;
    }

    /**
     * 设置进度数据
     *
     * @param index             进度条下标
     * @param progress          进度
     * @param crowdFundingEntit 进度条数据bean
     * @param tvStep            进度前显示文字
     * @param tvPrice           进度后显示文字
     * @param pb                进度条
     */
    private void setProgressData(int index, int progress, CrowdFundingInfoEntity.CrowdFundingEntity crowdFundingEntit, TextView tvStep, TextView tvPrice, ProgressBar pb) {
        if (null != crowdFundingEntit) {
            String orderNum = crowdFundingEntit.getOrderNum();
            String ticketPrice = crowdFundingEntit.getTicketPrice();
            // Only the first tier's label says the trip goes ahead; later tiers show just the
            // threshold, and an empty threshold shows as 0.
            tvStep.setText(String.format(index == 0 ? " 满%s人成行 " : " 满%s人 ",
                    StringUtils.isEmpty(orderNum) ? "0" : orderNum));
            // Orange once any buyer counts toward this tier, grey at zero progress.
            tvStep.setBackground(ContextCompat.getDrawable(mContext, progress > 0 ? R.drawable.dzgj_bg_quantity_orange : R.drawable.dzgj_bg_quantity_grey));

            tvPrice.setVisibility(!StringUtils.isEmpty(ticketPrice) ? VISIBLE : GONE);
            String price = null;
            try {
                if (!StringUtils.isEmpty(ticketPrice)) {
                    // Same trimming as the card price: "18.00" becomes "18", while "17.50" stays.
                    price = df.format(Double.parseDouble(ticketPrice));
                    if (!StringUtils.isEmpty(price)) {
                        if (price.endsWith(".00")) {
                            price = price.substring(0, price.indexOf("."));
                        }
                    }
                }
                // The price text and the progress update both sit in the try, so a price that
                // fails to parse also leaves the bar's progress unchanged.
                tvPrice.setText(String.format("%s元乘车", price));
                pb.setProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
