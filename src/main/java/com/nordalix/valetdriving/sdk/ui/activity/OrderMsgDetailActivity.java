/*
 * Shows a single message's title, content and publish time, all taken from a MessageCommonBean
 * passed in the launching intent. Nothing is fetched; the views are filled once in onPostInit.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseActivity;
import com.nordalix.valetdriving.sdk.bean.message.MessageCommonBean;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;
import com.nordalix.valetdriving.sdk.util.TimeUtil;

/**
 * 消息详情
 */
public class OrderMsgDetailActivity extends BaseActivity {
    /**
     * Key under which start() stores the bean and onPostInit reads it back with
     * getSerializableExtra.
     */
    public static final String ORDER_MSG_BEAN = "content";//消息体

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;

    /**
     * @param orderBean 详情内容
     */
    public static void start(Context context, MessageCommonBean orderBean) {
        Intent intent = new Intent(context, OrderMsgDetailActivity.class);
        intent.putExtra(ORDER_MSG_BEAN, orderBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_order_msg_detail;
    }

    @Override
    protected boolean isOrderDialogEnabled() {
        return true;
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarTitle = findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText("消息详情");
        toolbar.setNavigationOnClickListener(view -> OrderMsgDetailActivity.this.finish());
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves all three text views as the layout defines them.
            MessageCommonBean bean = (MessageCommonBean) intent.getSerializableExtra(ORDER_MSG_BEAN);
            if (bean != null) {
                tvTitle.setText(bean.getTitle());
                tvContent.setText(bean.getContent());
                // If the effective time cannot be turned into a relative time span, the exception
                // is swallowed and the time view keeps its layout text.
                try {
                    tvTime.setText(String.format("发布时间：%s", TimeUtil.getFriendlyTimeSpanByNow(bean.getEffectiveTime())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
