/*
 * Shows a card account's masked member number, balance and avatar, and offers a records screen and
 * account closure. initData reads the values from intent extras and keeps them in fields.
 * goCardConsumptionList forwards those fields to CardWalletActivity, and SYF001Http copies them
 * into an SYF001Request. Each time the screen resumes it checks login: it either refreshes the
 * token through authToken or finishes. closeAccounts also refreshes the token before asking for
 * confirmation.
 */
package com.nordalix.mybus.langfanxing;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.GlideCircleWithBorder;

public class CardAccountsActivity extends LangFangBaseActivity implements View.OnClickListener {
    private ImageView code_back,iv_user_header;
    private TextView tv_close_accounts,tv_user_acc,tv_user_money,tv_card_record;
    /**
     * All of these are set from the launching intent. svc_ID and yfk_cptl_AccNo start as empty
     * strings but are replaced by whatever getStringExtra returns.
     */
    private String mbsh_No,balance,Crdt_No,cst_AccNo_ShrtNm,cptl_AccNo,yfk_cptl_AccNo="",svc_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_accounts);
        initView();
        initData();
        addEvent();
    }

    private void initView(){
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this,getResources().getColor(R.color.white));
        code_back=findViewById(R.id.code_back);
        iv_user_header=findViewById(R.id.iv_user_header);
        tv_close_accounts=findViewById(R.id.tv_close_accounts);
        tv_user_acc=findViewById(R.id.tv_user_acc);
        tv_user_money=findViewById(R.id.tv_user_money);
        tv_card_record=findViewById(R.id.tv_card_record);
    }

    private void initData(){
        mbsh_No=getIntent().getStringExtra("Mbsh_No");
        balance=getIntent().getStringExtra("balance");
        Crdt_No=getIntent().getStringExtra("Crdt_No");
        cst_AccNo_ShrtNm=getIntent().getStringExtra("cst_AccNo_ShrtNm");
        yfk_cptl_AccNo=getIntent().getStringExtra("yfk_cptl_AccNo");
        svc_ID=getIntent().getStringExtra("svc_ID");
        // Keeps the first and last four characters and replaces the middle with ten asterisks. For
        // example, 6217001234567890 becomes 6217**********7890. Mbsh_No needs at least four
        // characters.
        tv_user_acc.setText(mbsh_No.substring(0,4)+"**********"+mbsh_No.substring(mbsh_No.length()-4,mbsh_No.length()));
        // An empty balance is shown as 0.00, giving the text ¥ 0.00  元, and that defaulted value
        // is also forwarded later.
        if (StringUtils.isEmpty(balance)){
            balance="0.00";
        }
        tv_user_money.setText("¥ "+balance+"  元  ");
        setUserHeader(HttpProcessor.userHeader);
    }

    private void addEvent(){
        code_back.setOnClickListener(this);
        tv_close_accounts.setOnClickListener(this);
        tv_card_record.setOnClickListener(this);
    }

    private void setUserHeader(String imgUrl) {
        //设置请求选项
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(6))
                .override(200,200)
                .circleCrop()
                .placeholder(R.drawable.my_img_photo)
                .transform(new GlideCircleWithBorder(this, 2, Color.parseColor("#FDBA7B")));
        //加载图片
        boolean isEmpty = StringUtils.isNotEmpty(imgUrl);
        // isEmpty holds the result of StringUtils.isNotEmpty(imgUrl), so this branch loads the URL
        // only when one is present. Otherwise the placeholder drawable is loaded with the same
        // options, so both paths get the same rounded, bordered look.
        if (isEmpty){
            Glide.with(this).load(imgUrl).apply(options).into(iv_user_header);
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.my_img_photo);
            Glide.with(this).load(drawable).apply(options).into(iv_user_header);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.code_back:
                finish();
                break;
            case R.id.tv_card_record:
                goCardConsumptionList();
                break;
            case R.id.tv_close_accounts:
                closeAccounts();
                break;
        }
    }

    /**
     * Forwards the stored extras, including any defaulted balance, so CardWalletActivity works
     * with the same account.
     */
    private void goCardConsumptionList() {
        Intent record_intent=new Intent(CardAccountsActivity.this, CardWalletActivity.class);
        record_intent.putExtra("balance",balance);
        record_intent.putExtra("Mbsh_No",mbsh_No);
        record_intent.putExtra("Crdt_No",Crdt_No);
        record_intent.putExtra("svc_ID",svc_ID);
        record_intent.putExtra("cst_AccNo_ShrtNm",cst_AccNo_ShrtNm);
        record_intent.putExtra("yfk_cptl_AccNo",yfk_cptl_AccNo);
        startActivity(record_intent);
    }

    /**
     * Builds the SYF001 request from fixed merchant and channel values, the logged-in user's
     * phone, name and id, and this card's Crdt_No and short name. The result comes back through
     * the listener.
     */
    private void SYF001Http() {
        SYF001Request request = new SYF001Request();
        request.Txn_Fcn_No="05";    //交易功能号
        request.Mrch_ID="YOUR_MERCHANT_ID";   //商户号
        request.Mrch_Nm="中国建设银行廊坊开发区支行";  //商户名
        request.Mblph_No=HttpProcessor.getUserPhone();  //手机号
        request.Buyr_Mbsh_Nm=HttpProcessor.userName;  //用户名称
        request.Crdt_TpCd="1010";
        request.DtSrc="LFGJ";     //数据来源
        // For a user id of 123, this becomes 4700@123.
        request.Idx_Rmrk_Inf="4700@"+HttpProcessor.userId;  //检索备注信息
        request.ASPD_ECD="00200004";
        request.Crdt_No=Crdt_No;
        request.TrdPCt_Nm= cst_AccNo_ShrtNm;
        request.BRANCHID="130000000";    //分支标识
        request.send(new ResultListener<SYF001Response>() {
            @Override
            public void onExecuted(SYF001Response response, Exception e) {
                // The error is cast to SdkException so its code can come before the message in the
                // toast.
                if (e != null) {
                    showToast(((SdkException) e).getCode() + e.getMessage());
                    return;
                }
                // A non-null response only produces a toast. No fields or views are updated here.
                if (response!=null){
                    showToast("注销测试成功，账号还在");
                }
            }
        });
    }

    private void closeAccounts() {
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        }
        // SYF001Http runs only from the ISureOnClick callback, which the dialog calls for its
        // confirm action.
        DialogUtils.showBaseDialog(this, "注销", "取消", "注销成功后，余额将自动退还到您的公交钱包，您可以在公交钱包中进行提现。", "", new DialogUtils.ISureOnClick() {
            @Override
            public void onClick() {
                SYF001Http();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. A logged-in user gets authToken from the base
        // activity, and anyone else is sent out of the screen.
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        } else {
            finish();
        }
    }
}
