package com.nordalix.feedback.sdk.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.activity.BaseActivity;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackActivityBean;
import com.nordalix.feedback.sdk.constant.Constant;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.StatusBarUtils;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Description : 反馈结果
 */
public class FeedbackSubmitResultActivity extends BaseActivity {

    private TextView tvResult;
    private Button btnDetail;
    private Button btnWithdraw;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackSubmitResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity_feedback_submit_result;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        tvResult = findViewById(R.id.tv_result);
        btnDetail = findViewById(R.id.btn_detail);
        btnWithdraw = findViewById(R.id.btn_withdraw);

        // Set by FeedbackHomeActivity.getActivityList and cleared when that screen is destroyed.
        // When null, the plain layout below is used.
        FeedbackActivityBean feedbackActivityBean = Constant.feedbackActivityBean;

        // These params are mutated in both branches and applied once, after the branch.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btnDetail.getLayoutParams();
        // The reward layout needs rewards enabled, a loaded activity, and a type that parses to 1.
        if (Constant.showReward && feedbackActivityBean != null && BaseParser.parseInt(feedbackActivityBean.getType()) == 1) {
            String type = feedbackActivityBean.getButtonName();
            String description = feedbackActivityBean.getDescription();
            String subDescription = feedbackActivityBean.getSubDescription();
            // The sub-description is cut out of the description so it is not shown twice. It is
            // appended separately in accent colour. Example: "Earn 5 bonus" with sub "5 bonus"
            // leaves "Earn ", then " 5 bonus" is added.
            if (!StringUtils.isEmpty(subDescription)) {
                description = description.replace(subDescription, "");
            }
            btnDetail.setVisibility(View.VISIBLE);
            btnWithdraw.setVisibility(View.VISIBLE);
            // Falls back to a fixed label when the activity has no button name.
            btnWithdraw.setText(StringUtils.isEmpty(type) ? "谷粒金提现" : type);
            btnDetail.setBackground(ContextCompat.getDrawable(this, R.drawable.feedback_bg_fff7f5_stroke_ff682c));
            btnDetail.setTextColor(ContextCompat.getColor(this, R.color.cloudpay_ff682c));
            // In the reward layout the detail button fills its FrameLayout parent. The plain
            // layout uses a fixed 223×44 dp button.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Span order sets the colours: hint in dark grey, then the description on a new line
            // in light grey, then a space and the sub-description in accent colour. The space is
            // appended even when the sub-description is empty.
            CharSequence charSequence = new SpanUtils()
                    .append(getString(R.string.feedback_submit_hint))
                    .setForegroundColor(ContextCompat.getColor(this, R.color.cloudpay_333333))
                    .append(StringUtils.isEmpty(description) ? "" : "\n").append(StringUtils.isEmpty(description) ? "" : description)
                    .setForegroundColor(ContextCompat.getColor(this, R.color.cloudpay_999999))
                    .append(" ").append(StringUtils.isEmpty(subDescription) ? "" : subDescription)
                    .setForegroundColor(ContextCompat.getColor(this, R.color.cloudpay_ff682c))
                    .create();
            tvResult.setText(charSequence);
        } else {
            btnDetail.setVisibility(View.VISIBLE);
            btnWithdraw.setVisibility(View.GONE);
            btnDetail.setBackground(ContextCompat.getDrawable(this, R.drawable.feedback_bg_22_ff682c));
            btnDetail.setTextColor(ContextCompat.getColor(this, R.color.cloudpay_white));
            layoutParams.width = SizeUtils.dp2px(223);
            layoutParams.height = SizeUtils.dp2px(44);
            tvResult.setText(getString(R.string.feedback_submit_hint));
        }
        // Reassigning is what applies the changed width and height.
        btnDetail.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
        super.initData();
        RxView.clicks(btnDetail)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    MyFeedbackActivity.start(FeedbackSubmitResultActivity.this);
                    // Finishing means Back from My Feedback does not return to this result page.
                    finish();
                });

        RxView.clicks(btnWithdraw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    FeedbackSdk.LaunchPageListener launchPageListener = FeedbackSdk.getLaunchPageListener();
                    if (launchPageListener != null) {
                        // The withdraw page opens only through the launch listener. This screen
                        // closes even when no listener is set.
                        launchPageListener.onLauchType("guli_withdraw_page", "");
                    }
                    finish();
                });
    }
}
