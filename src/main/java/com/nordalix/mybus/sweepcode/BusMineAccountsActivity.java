/*
 * Shows the signed-in user's bus wallet: a masked name and account number, the balance, and links
 * to the card pack, statements, bank list and contact page. Account data arrives in the launching
 * Intent. onCreate builds the views, fills them, then wires the clicks, in that order. The sjsw09
 * query runs in the background and stores the sign-up date and its gap to today in registerDate
 * and overDate. The closing dialog reads those two fields later, and sjsw34 then closes the
 * account, records the wallet as destroyed and ends the screen with result 10000.
 */
package com.nordalix.mybus.sweepcode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.entity.UpdataInfoEntity;
import com.nordalix.mybus.event.MoneyNumEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.langfanxing.SJSW09Request;
import com.nordalix.mybus.langfanxing.SJSW09Response;
import com.nordalix.mybus.langfanxing.SJSW34Request;
import com.nordalix.mybus.langfanxing.SJSW34Response;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.GlideCircleWithBorder;
import com.nordalix.mybus.view.PopOtherBtn;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusMineAccountsActivity extends SweepCodeBaseActivity implements View.OnClickListener {

    private TextView tv_user_name, tv_user_acc, tv_user_money, tv_user_card, tv_open_bank, tv_about_us ,tv_all_accounts;
    private ImageView iv_visiable, code_back,iv_other_btn,iv_user_header;
    private LinearLayout ll_wall;
    /**
     * Copied from the launching Intent in initData. book_Bal and avl_Bal are replaced whenever a
     * MoneyNumEvent arrives.
     */
    private String cst_AccNo_ShrtNm, cptl_AccNo, book_Bal, avl_Bal, cardNo, svc_ID;
    private String registerDate = "";
    /**
     * Stays 0 until sjsw09 returns a non-empty Sign_Dt, so closeAccounts treats 0 as "sign-up date
     * unknown".
     */
    private long overDate;//时间差  记录注销时候的时间差，根据servie09  接口获取
    private int updataNum = 0;

    /**
     * True while the account number is shown masked, which is its state on entry.
     */
    private boolean openAccounts = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_accounts);

        // initView must run first, because initData writes text into the views it looks up.
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.white));

        ll_wall = findViewById(R.id.ll_wall);  //账单流水

        code_back = findViewById(R.id.code_back);// 返回
        iv_visiable = findViewById(R.id.iv_visiable); //查看账号
        iv_other_btn = findViewById(R.id.iv_other_btn); //账号注销
        iv_user_header = findViewById(R.id.iv_user_header); //用户头像

        tv_user_name = findViewById(R.id.tv_user_name); //用户名字
        tv_user_acc = findViewById(R.id.tv_user_acc); //用户账号
        tv_user_money = findViewById(R.id.tv_user_money);  // 用户余额
        tv_user_card = findViewById(R.id.tv_user_card);// 我的卡包
        tv_open_bank = findViewById(R.id.tv_open_bank);//开户银行
        tv_all_accounts = findViewById(R.id.tv_all_accounts);//隐藏部分
        tv_about_us = findViewById(R.id.tv_about_us);// 关于我们

    }

    private void initData() {
        Intent intent = getIntent();
        // Must be non-null, or the StringBuffer below cannot be built.
        cst_AccNo_ShrtNm = intent.getStringExtra("cst_AccNo_ShrtNm");

        //进行隐藏处理
        StringBuffer stringBuffer = new StringBuffer(cst_AccNo_ShrtNm);
        // Masks only the second character, e.g. "ABC" becomes "A*C".
        stringBuffer.replace(1, 2, "*");
        tv_user_name.setText(stringBuffer.toString());

        cptl_AccNo = intent.getStringExtra("cptl_AccNo");
        book_Bal = intent.getStringExtra("book_Bal");
        avl_Bal = intent.getStringExtra("avl_Bal");
        cardNo = intent.getStringExtra("cardNo");
        svc_ID = intent.getStringExtra("svc_ID");

        // Keeps the first and last four characters with twelve stars between, so
        // "1234567890123456" shows as "1234************3456". The account number needs at least
        // four characters.
        tv_user_acc.setText(cptl_AccNo.substring( 0, 4) + "************"
                + cptl_AccNo.substring(cptl_AccNo.length() - 4, cptl_AccNo.length()));
        // An empty or missing balance is shown as "0.00" and passed on as such to the statements
        // screen.
        if (StringUtils.isEmpty(book_Bal)) {
            book_Bal = "0.00";
        }
        tv_user_money.setText("¥ " + book_Bal + "  元  ");

        setUserHeader(HttpProcessor.userHeader);//用户设置 头像
        // Starts the sign-up date query as soon as the screen opens, so overDate is usually known
        // before the user reaches the closing dialog.
        sjsw09Http();
    }

    private void addEvent() {
        code_back.setOnClickListener(this);
        tv_user_card.setOnClickListener(this);
        ll_wall.setOnClickListener(this);
        tv_all_accounts.setOnClickListener(this);
        iv_other_btn.setOnClickListener(this);
        tv_open_bank.setOnClickListener(this);
        iv_visiable.setOnClickListener(this);

        tv_about_us.setOnClickListener(this);
    }

    private void setUserHeader(String userHeader) {
        // Renders the avatar at 200×200 with a circular crop and a 2-pixel border. The placeholder
        // shows while a remote image loads.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(6)).override(200, 200)
                .circleCrop().placeholder(R.drawable.my_img_photo)
                .transform(new GlideCircleWithBorder(this, 2, Color.parseColor("#FDBA7B")));

        // With no avatar URL, the placeholder drawable itself is loaded, so the view gets the same
        // circular styling.
        if (StringUtils.isNotEmpty(userHeader)) {
            Glide.with(this).load(userHeader).apply(options).into(iv_user_header);
        } else {
            Glide.with(this).load(getResources().getDrawable(R.drawable.my_img_photo)).apply(options).
                    into(iv_user_header);
        }
    }

    /**
     * Keeps the shown book balance and the cached available balance in step with balance changes
     * posted elsewhere. avl_Bal is what the closing check reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moneyNum(final MoneyNumEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                book_Bal = event.getBook_Bal();
                tv_user_money.setText("¥ " + book_Bal + "  元  ");
                avl_Bal = event.getAvl_Bal();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class sees every click first, then this switch handles this screen's own views.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.code_back://返回
                finish();
                break;

            case R.id.tv_user_card://卡包
                // The card pack receives the account number and service ID from this screen.
                Intent intent = new Intent(BusMineAccountsActivity.this, BusMyCardsActivity.class);
                intent.putExtra("cptl_AccNo", cptl_AccNo);
                intent.putExtra("svc_ID", svc_ID);
                startActivity(intent);
                break;

            case R.id.iv_visiable:  // 查看账号
                openAccounts();
                break;

            case R.id.ll_wall:  //账户流水
                goConsumptionList();
                break;

            case R.id.tv_all_accounts:  //显示全部账号
                showAccounts();
                break;

            case R.id.iv_other_btn:  //更多按钮
                showPop(v);
                break;

            case R.id.tv_open_bank:  // 开户行
                goWebView();
                break;

            case R.id.tv_about_us: //关于我们
                goAboutUs();
                break;
        }
    }


    /**
     * 关于我们
     **/
    private void goAboutUs() {
        startActivity(new Intent(this, ContactUsActivity.class));
    }

    /**
     * 显示/隐藏账户
     **/
    private void openAccounts() {
        // Each tap flips between the full number and the masked form. The first tap shows the full
        // number, with the "open" icon.
        openAccounts = !openAccounts;
        if (openAccounts) {
            iv_visiable.setImageResource(R.drawable.all_btn_hide);

            tv_user_acc.setText(cptl_AccNo.substring( 0, 4) + "************"
                    + cptl_AccNo.substring(cptl_AccNo.length() - 4, cptl_AccNo.length()));
        } else {
            iv_visiable.setImageResource(R.drawable.all_btn_open);

            tv_user_acc.setText(cptl_AccNo);
        }
    }

    /**
     * 开户行
     **/
    private void goWebView() {
        NotifyHandler.enterUrl(this, SupportBankListActivity.SUPPORT_BANK_URL, false,
                true, false, true, "", false, false, false, "", "");
    }


    private void showPop(View v) { //更多菜单
        PopOtherBtn popOtherBtn = new PopOtherBtn(this);
        popOtherBtn.setOnItemClickListener(new PopOtherBtn.OnOtherClickListener() {
            @Override
            public void onClickOther(int i) {
                // Only menu item 1 is handled, and it is the close-account action.
                if (i == 1) {
                    // avl_Bal must parse as a number. Any positive available balance, e.g. "0.01",
                    // blocks closing with a toast, and only zero or less goes on to the
                    // confirmation dialog.
                    Double aDouble = Double.valueOf(Double.parseDouble(avl_Bal));
                    if (aDouble > 0) {
                        showToast("账户上还有余额未提现，不能注销");
                    } else {
                        closeAccounts();  //注销账户
                    }
                }
            }
        });
        popOtherBtn.showAsDropDown(v);
    }

    /**
     * 显示全部账号
     **/
    private void showAccounts() {
        // Shows the full number without touching openAccounts. The next eye tap still starts from
        // the masked state and shows the full number again.
        tv_user_acc.setText(cptl_AccNo);
        tv_all_accounts.setVisibility(View.GONE);
    }

    /**
     * 跳转至账户流水
     **/
    private void goConsumptionList() {
        // Passes every value this screen holds, including the latest event-updated balances.
        Intent intent = new Intent(this, BusWalletActivity.class);
        intent.putExtra("svc_ID", svc_ID);
        intent.putExtra("cptl_AccNo", cptl_AccNo);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("book_Bal", book_Bal);
        intent.putExtra("avl_Bal", avl_Bal);
        intent.putExtra("cst_AccNo_ShrtNm", cst_AccNo_ShrtNm);
        startActivity(intent);
    }

    /**
     * 注销账号
     **/
    private void closeAccounts() {
        // authToken is started here, but the dialog below does not wait for it.
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        }

        // Three cases. From 1 to 30 the dialog names the date 30 days after sign-up when reopening
        // is allowed. Above 30 it has no extra text. At 0 or below, including before sjsw09 has
        // answered, it gives the general 30-day rule. For example, overDate 12 takes the first
        // branch.
        if (overDate > 0) {
            if ((overDate <= 30)) {
                //开户未满三十天，提示可再次开通的日期
                String overData = DateTimeUtil.getOldDate(registerDate, 30);
                DialogUtils.showBaseDialog(this, "注销", "取消", "确定注销钱包账户", "注销后，在" + overData + "后可再次开通", new DialogUtils.ISureOnClick() {
                    @Override
                    public void onClick() {
                        sjsw34http();
                    }
                });
            } else {
                DialogUtils.showBaseDialog(this, "注销", "取消", "确定注销钱包账户", "", new DialogUtils.ISureOnClick() {
                    @Override
                    public void onClick() {
                        sjsw34http();
                    }
                });
            }
        } else {
            //未获取到开户时间
            DialogUtils.showBaseDialog(this, "注销", "取消", "确定注销钱包账户", "注销后，只能在开户日三十天后再次开通", new DialogUtils.ISureOnClick() {
                @Override
                public void onClick() {
                    sjsw34http();
                }
            });
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the screen, so a user who has logged out meanwhile is sent
        // away instead of seeing wallet data.
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        } else {
            finish();
        }
    }

    /**
     * 注销账户
     **/
    private void sjsw34http() {
        SJSW34Request sjsw34Request = new SJSW34Request();
        sjsw34Request.Cptl_AccNo = cptl_AccNo;
        // Uses the same platform and branch codes as the sjsw09 query.
        sjsw34Request.TrdPt_Pltfrm_OrCd = "6700";
        sjsw34Request.BRANCHID = "130000000";
        sjsw34Request.send(new ResultListener<SJSW34Response>() {
            @Override
            public void onExecuted(final SJSW34Response result, Exception exception) {
                // On failure the account stays open and the screen stays up. The SDK error code,
                // or "" for other exceptions, is turned into a message.
                if (exception != null) {
                    DialogToast(SweepCodeBaseData.getErrCodeStr(exception instanceof SdkException ? ((SdkException) exception).getCode() : "", exception.getMessage()));
                    return;
                }
                // Posting to a view runs the success steps on the main thread, where the toast,
                // setResult and finish belong.
                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("账号注销成功!");
                        //销毁钱包  钱包改为销毁状态
                        updataInfo("destory");

                        // Result code 10000 tells the launching screen that the account was closed
                        // and it returns the original Intent.
                        setResult(10000, getIntent());
                        finish();
                    }
                });
            }
        });
    }


    /**
     * 交易查询  包含开户时间获取
     **/
    private void sjsw09Http() {
        SJSW09Request request = new SJSW09Request();
        request.TrdPt_Pltfrm_OrCd = "6700";
        request.Txn_Fcn_No = "01";
        request.Rsrv_Bmp_ECD = "110000000000000000000";
        request.Svc_ID = svc_ID;
        request.BRANCHID = "130000000";
        // Lets the SDK send this query again, since it may run on each visit to the screen.
        request.setCanRepeatSendRequest(true);
        request.send(new ResultListener<SJSW09Response>() {
            @Override
            public void onExecuted(final SJSW09Response result, final Exception exception) {
                // Everything, errors included, is handled on the main thread because it touches
                // views and fields the dialog reads.
                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {
                            closeWaitingTipView();
                            String code = exception instanceof SdkException ? ((SdkException) exception).getCode() : "";
                            String errMsg = exception.getMessage();
                            String errStr = SweepCodeBaseData.getErrCodeStr(code, errMsg);
                            DialogToast(errStr);
                        } else {
                            if (result != null) {
                                // Only the first bound customer's Sign_Dt is used. An empty list
                                // or date leaves overDate at 0.
                                if (result.Bind_Cust_Array != null && result.Bind_Cust_Array.size() > 0) {
                                    if (StringUtils.isNotEmpty(result.Bind_Cust_Array.get(0).Sign_Dt)) {
                                        registerDate = result.Bind_Cust_Array.get(0).Sign_Dt;
                                        // Compares the sign-up date with today, both in yyyyMMdd
                                        // form, to get the gap used by closeAccounts.
                                        overDate = DateTimeUtil.dateDiff(registerDate, DateTimeUtil.stampToDay("" + System.currentTimeMillis()), "yyyyMMdd");
                                    }
                                } else {
                                    closeWaitingTipView();
                                }
                            }

                        }
                    }
                });

            }
        });
    }

    /**
     * Builds the record from this screen's wallet ID and service ID with an empty time field. The
     * type string, e.g. "destory", names the new state.
     */
    private void updataInfo(String type) {
        UpdataInfoEntity updataInfoEntity = new UpdataInfoEntity();
        updataInfoEntity.setWalletId(cptl_AccNo);    // 钱包的ID
        updataInfoEntity.setSvcId(svc_ID);
        updataInfoEntity.setCtime("");
        updataInfoEntity.setRecType(type);
        SweepInfoUpdata.updataInfo(updataInfoEntity, 3);
    }
}
