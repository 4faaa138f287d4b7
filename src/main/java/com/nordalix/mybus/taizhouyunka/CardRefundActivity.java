/*
 * Shows the refund-request screen for a transit card and keeps it in step with the card state the
 * server reports. getHttpData fetches that state through getStatus, stores it in status, and
 * initStatus draws one of four layouts from it. The single action button then either submits a
 * refund (states 1, 3 and 4, once the agreement box is ticked and a dialog is confirmed) or
 * withdraws a pending one (state 2). Both requests call getStatus again on success, so the screen
 * always redraws from the server's answer and never from a locally guessed state. The newCard flag
 * picks the base URL for every request and also the background image.
 */
package com.nordalix.mybus.taizhouyunka;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.taizhouyunka.entity.CardCloseEntity;
import com.nordalix.mybus.taizhouyunka.entity.CardStateEntity;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CardRefundActivity extends BaseElectronicCardActivity {

    private RelativeLayout rl_status;
    private TextView tv_check_out;
    private TextView tv_tip;
    private CheckBox cb_card;
    private LinearLayout ll_check;
    private ImageView iv_status_audit;
    private ImageView iv_status_over;
    private ImageView iv_refund_bg;
    private ImageView iv_check;

    /**
     * Starts at STATE_NORMAL (1) and is replaced only by a successful getStatus response;
     * clickStatus and initStatus both branch on its value.
     */
    private int status = CardStaticData.STATE_NORMAL;
    /**
     * Mirrors the selected state of iv_check; it gates the refund dialog and is set back to false
     * whenever normalStatus redraws the form.
     */
    private boolean check;
    private String cardNo;
    private double balance;
    /**
     * Chooses TAIZHOU_NEW_BASE_URL or TAIZHOU_BASE_URL for all three requests, and the background
     * drawable in initData.
     */
    private boolean newCard;


    @Override
    public int getContentView() {
        return R.layout.activity_card_refund_tz;
    }

    @Override
    public void initView() {
        setTitle("退卡申请");
        showOnlyExit();

        rl_status = (RelativeLayout) findViewById(R.id.rl_status);
        tv_check_out = (TextView) findViewById(R.id.tv_check_out);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        cb_card = (CheckBox) findViewById(R.id.cb_card);
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        iv_status_audit = (ImageView) findViewById(R.id.iv_status_audit);
        iv_status_over = (ImageView) findViewById(R.id.iv_status_over);
        iv_refund_bg = (ImageView) findViewById(R.id.iv_refund_bg);
        iv_check = (ImageView) findViewById(R.id.iv_check);

    }

    @Override
    public void addEvent() {
        tv_check_out.setOnClickListener(this);
        ll_check.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Missing extras fall back to null, 0 and false, so without a newCard extra the old base
        // URL and the old card background are used.
        cardNo = getIntent().getStringExtra("cardNo");
        balance = getIntent().getDoubleExtra("balance", 0);
        newCard = getIntent().getBooleanExtra("newCard", false);
        iv_refund_bg.setImageDrawable(ContextCompat.getDrawable(this, newCard?R.drawable.tksq_all_img_content:R.drawable.tz_card_bg));
    }

    @Override
    public void getHttpData() {
        getStatus();
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ll_check:
                // The image is set from the old value before check flips, so the image and the
                // flag always end up equal.
                iv_check.setSelected(!check);
                check = !check;
                break;
            case R.id.tv_check_out:
                clickStatus();
                break;
        }
    }

    /**
     * Acts on the last state getStatus reported; states 5 to 8 and any unknown code fall through
     * with no action.
     */
    private void clickStatus() {
        // 1: normal, 3: frozen, 4: in arrears, 2: refund in progress
        switch (status) {
            case 1:
            case 3:
            case 4:
                // A refund is offered only after the agreement is ticked; otherwise a toast asks
                // the user to read and tick it first.
                if (check) {
                    CommonFunctions.myDialog(this, "退卡", "确定退卡？", null, "", "确定", "取消",
                            new IDialogActivityCallBack() {
                                @Override
                                public void onClickPositiveButton(boolean isCheck, boolean isFastClick, int checkItem, Object data) {
                                    normalClickStatus();
                                }

                                @Override
                                public void onClickNegativeButton(boolean isCheck, boolean isFastClick, int checkItem,
                                                                  Object data) {

                                }
                            }, true, 0, null, true);
                } else {
                    showToast("请先阅读和勾选");
                }
                break;
            // State 2 means a refund is already pending, so the same button asks to withdraw it
            // instead.
            case 2:
                CommonFunctions.myDialog(this, "撤回申请", "确定撤回申请？", null, "", "确定", "取消",
                        new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean isCheck, boolean isFastClick, int checkItem, Object data) {
                                checkOutClickStatus();
                            }

                            @Override
                            public void onClickNegativeButton(boolean isCheck, boolean isFastClick, int checkItem,
                                                              Object data) {

                            }
                        }, true, 0, null, true);
                break;
        }
    }

    /**
     * Posts mobile and cardNo to the cancel endpoint; on success code "1000" it queries the state
     * again rather than setting status itself.
     */
    private void checkOutClickStatus() {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", HttpProcessor.getUserPhone());
        map.put("cardNo", cardNo);
        instance.getDataFromePostMapMD5(this, String.format("%s%s", newCard?UrlAddress.TAIZHOU_NEW_BASE_URL:UrlAddress.TAIZHOU_BASE_URL, UrlAddress.TZ_CANCEL_CLOSEVCARD), map,
                new OkHttpUtils.OnCallback() {
                    @Override
                    public void callback(final String data) {
                        // The response is parsed and shown on the UI thread because the success
                        // path redraws views and the error path shows a toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty body is dropped without a toast or a refresh, so the
                                // screen keeps its current layout.
                                if (StringUtils.isNotEmpty(data)) {
                                    CardCloseEntity cardStateEntity = new Gson().fromJson(data, CardCloseEntity.class);
                                     if (CardStaticData.SUCCESS_CODE.equals(cardStateEntity.getCode())) {
                                        getStatus();
                                    } else {
                                        showToast(cardStateEntity.getMsg());
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String data) {
                        showToast(data);
                    }
                });
    }

    /**
     * Same request shape as checkOutClickStatus but targets TZ_CLOSE_VCARD to submit the refund;
     * the new layout comes from the follow-up getStatus call.
     */
    private void normalClickStatus() {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", HttpProcessor.getUserPhone());
        map.put("cardNo", cardNo);
        instance.getDataFromePostMapMD5(this, String.format("%s%s", newCard?UrlAddress.TAIZHOU_NEW_BASE_URL:UrlAddress.TAIZHOU_BASE_URL, UrlAddress.TZ_CLOSE_VCARD), map,
                new OkHttpUtils.OnCallback() {
                    @Override
                    public void callback(final String data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtils.isNotEmpty(data)) {
                                    CardCloseEntity cardStateEntity = new Gson().fromJson(data, CardCloseEntity.class);
                                    if (CardStaticData.SUCCESS_CODE.equals(cardStateEntity.getCode())) {
                                        getStatus();
                                    }else{
                                        showToast(cardStateEntity.getMsg());
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String data) {
                        showToast(data);
                    }
                });
    }

    /**
     * Sends only the user's mobile number, not cardNo, so the state shown depends on the logged-in
     * user. On an error code it shows getSub_msg, whereas the close and cancel calls show getMsg.
     */
    private void getStatus() {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", HttpProcessor.getUserPhone());
        instance.getDataFromePostMapMD5(this, String.format("%s%s", newCard?UrlAddress.TAIZHOU_NEW_BASE_URL:UrlAddress.TAIZHOU_BASE_URL, UrlAddress.TZ_QUERY_VCARD), map,
                new OkHttpUtils.OnCallback() {
                    @Override
                    public void callback(final String data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtils.isNotEmpty(data)) {
                                    CardStateEntity cardStateEntity = new Gson().fromJson(data, CardStateEntity.class);
                                if (CardStaticData.SUCCESS_CODE.equals(cardStateEntity.getCode())) {
                                    // status changes only on success, so a failed query leaves the
                                    // previous state and layout in place.
                                    status = cardStateEntity.getStatus();
                                    initStatus();
                                } else {
                                    showToast(cardStateEntity.getSub_msg());
                                }}
                            }
                        });
                    }

                    @Override
                    public void onFailure(String data) {
                        showToast(data);
                    }
                });
    }

    /**
     * Maps states to layouts: 1, 3 and 4 give the refund form, 2 gives the withdraw layout, 5 to 7
     * the audit layout and 8 the finished layout. Any other code leaves the views as they are.
     */
    private void initStatus() {
        // state codes as listed in CardStaticData
        switch (status) {
            case 1:
            case 3:
            case 4:
                normalStatus();
                break;
            case 2:
                checkOutStatus();
                break;
            case 8:
                overStatus();
                break;
            case 5:
            case 6:
            case 7:
                auditStatus();
                break;
        }
    }

    /**
     * Like auditStatus, but it also switches the third progress icon to its _1 drawable; the
     * button stays visible but disabled.
     */
    private void overStatus() {
        rl_status.setVisibility(View.VISIBLE);
        ll_check.setVisibility(View.GONE);
        iv_status_audit.setImageResource(R.drawable.icon_refund_2_1);
        iv_status_over.setImageResource(R.drawable.icon_refund_3_1);

        tv_check_out.setText("撤回申请");
        tv_tip.setText("卡片已锁定，交易清算中");
        tv_check_out.setEnabled(false);
    }

    /**
     * Only the second progress icon changes, so the third icon keeps whatever image the layout or
     * an earlier render gave it.
     */
    private void auditStatus() {
        rl_status.setVisibility(View.VISIBLE);
        ll_check.setVisibility(View.GONE);
        iv_status_audit.setImageResource(R.drawable.icon_refund_2_1);

        tv_check_out.setText("撤回申请");
        tv_tip.setText("卡片已锁定，交易清算中");
        tv_check_out.setEnabled(false);
    }

    /**
     * The button stays enabled here so that clickStatus can take its state-2 branch and withdraw
     * the request.
     */
    private void checkOutStatus() {
        rl_status.setVisibility(View.VISIBLE);
        ll_check.setVisibility(View.GONE);
        iv_status_audit.setImageResource(R.drawable.icon_refund_2);
        iv_status_over.setImageResource(R.drawable.icon_refund_3);
        tv_check_out.setText("撤回申请");
        tv_tip.setText("卡片已锁定，交易清算中");
        tv_check_out.setEnabled(true);
    }

    /**
     * Hides the progress row, shows the agreement row and clears the tick. A user who comes back
     * to state 1 after withdrawing must therefore tick the box again.
     */
    private void normalStatus() {
        rl_status.setVisibility(View.GONE);
        tv_check_out.setText("申请退卡");

        ll_check.setVisibility(View.VISIBLE);
        tv_tip.setText("确定不再使用台州公共交通卡并申请退卡吗？");
        tv_check_out.setEnabled(true);
        iv_check.setSelected(false);
        check = false;
    }
}
