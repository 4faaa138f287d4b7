/*
 * Shows the user's bound bank cards as a pull-to-refresh list and lets them add or unbind cards.
 * On start it reads the wallet account and service id from the launching Intent, then loads cards
 * and customer details with an SJSW09 request. The response fills the shared card_list, which the
 * adapter renders directly. Unbinding sends SJSW08 or SJSW18 depending on the card's type code. A
 * successful unbind reports the change, posts a BusCardStateEvent and reloads the list, as does
 * returning from the add-card screen with result 10000.
 */
package com.nordalix.mybus.sweepcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.entity.BankLogoEntity;
import com.nordalix.mybus.entity.UpdataInfoEntity;
import com.nordalix.mybus.event.BusCardStateEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.langfanxing.SJSW08Request;
import com.nordalix.mybus.langfanxing.SJSW08Response;
import com.nordalix.mybus.langfanxing.SJSW09Request;
import com.nordalix.mybus.langfanxing.SJSW09Response;
import com.nordalix.mybus.langfanxing.SJSW18Request;
import com.nordalix.mybus.langfanxing.SJSW18Response;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.staticData.BankStaticData;
import com.nordalix.mybus.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BusMyCardsActivity extends SweepCodeBaseActivity implements View.OnClickListener {

    private ImageView code_back;
    private ImageView iv_add_card;
    private LRecyclerView lrv_card;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Renders card_list itself, so changes to that list show after a notify call; it is wrapped by
     * mLRecyclerViewAdapter for the refreshable list.
     */
    private CommonAdapter<SJSW09Response.SJSW09_Bind_Ac_Array> commonAdapter;
    /**
     * Shared between the adapter and the SJSW09 handler; the handler appends with addAll, so every
     * reload must clear it first (see updataList).
     */
    private List<SJSW09Response.SJSW09_Bind_Ac_Array> card_list = new ArrayList<>();
    private List<BankLogoEntity> bankLogoEntities;
    /**
     * First customer entry of the last SJSW09 response; stays null until one arrives, and
     * goAddCard refuses to open the add-card screen while it is null.
     */
    private SJSW09Response.SJSW09_Bind_Cust_Array bind_Cust_Array;
    private String cptl_AccNo;
    /**
     * Starts as the Intent extra, then is replaced by the Svc_ID in each SJSW09 response; all
     * later requests send the current value.
     */
    private String svc_ID;

    private String crdt_No; //身份证号
    private String cst_Nm;  //姓名
    /**
     * These three customer fields are filled from the SJSW09 response and only used when reporting
     * an unbind in updataInfo; they are null if no customer entry has arrived yet.
     */
    private String cst_MblPh_No;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_card);
        initView();
        initData();
        addEvent();
    }

    private int updataNum = 0;


    private void initView() {
        setBottomBarVisible(View.GONE);//隐藏底部栏
        setView_toplineVisible(View.GONE);//隐藏顶部线
        CoreStatusBar.setStatusBarColor(BusMyCardsActivity.this,getResources().getColor(R.color.white));
        code_back = (ImageView) findViewById(R.id.code_back);
        iv_add_card = (ImageView) findViewById(R.id.iv_add_card);
        lrv_card = (LRecyclerView) findViewById(R.id.lrv_card);
    }

    private void initData() {
        bankLogoEntities = BankStaticData.getBankData();
        //Cptl_ACCNO 由上一个activity传入
        cptl_AccNo = getIntent().getStringExtra("cptl_AccNo");
        svc_ID = getIntent().getStringExtra("svc_ID");
        initList();
        sjsw09Http();
    }


    private void addEvent() {
        code_back.setOnClickListener(this);
        iv_add_card.setOnClickListener(this);
        // Only pull-to-refresh is used; a refresh goes through updataList, which clears the list
        // before reloading.
        lrv_card.setLoadMoreEnabled(false);
        lrv_card.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                updataList();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.code_back:
                finish();
                break;
            case R.id.iv_add_card: //添加新卡
                goAddCard();
                break;

        }
    }

    /**
     * Request code 100 is matched in onActivityResult, so a result of 10000 from the binding
     * screen triggers a reload.
     */
    private void goAddCard() {
        if (bind_Cust_Array != null) {
            Intent intent = new Intent(this, BusBindingCardActivity.class);
            intent.putExtra("isBinding", true);
            intent.putExtra("bind_Cust_Array", bind_Cust_Array);
            intent.putExtra("cptl_AccNo", cptl_AccNo);
            startActivityForResult(intent, 100);
        } else {
            showToast("数据加载中,请稍等...");
        }
    }


    private void initList() {
        commonAdapter = new CommonAdapter<SJSW09Response.SJSW09_Bind_Ac_Array>(
                this, R.layout.item_card_layout, card_list
        ) {
            @Override
            protected void convert(ViewHolder holder, final SJSW09Response.SJSW09_Bind_Ac_Array item, int position) {

                TextView tv_card_name = holder.getView(R.id.tv_card_name);
                ImageView iv_card_logo = holder.getView(R.id.iv_card_logo);
                ImageView iv_card_bg = holder.getView(R.id.iv_card_bg);
                ImageView iv_close_card = holder.getView(R.id.iv_close_card);
                CheckBox cb_card = holder.getView(R.id.cb_card);
                TextView tv_card_num = holder.getView(R.id.tv_card_num);
                // The remove button shows only when more than one card is listed, so the last
                // remaining card cannot be unbound from here.
                if (card_list.size() > 1) {
                    iv_close_card.setVisibility(View.VISIBLE); //只有绑定的银行卡数量 > 1 个时才显示这个删除叉叉

                } else {
                    iv_close_card.setVisibility(View.GONE);
                }

                tv_card_num.setText(item.Cst_AccNo);
                tv_card_name.setText(item.Bank_Name);

                // Scans every BankLogoEntity and keeps the last one whose bank name appears inside
                // item.Bank_Name; 0 means no match, and the default logo is used.
                int BankLogo = 0;
                for (BankLogoEntity b : bankLogoEntities) {
                    if (item.Bank_Name.indexOf(b.getBankName()) != -1) {
                        BankLogo = b.getBankLogo();
                    }
                }
                if (BankLogo != 0) {
                    iv_card_logo.setImageResource(BankLogo);
                } else {
                    iv_card_logo.setImageResource(R.drawable.mr_bank);
                }

                // Masks the number read back from the view. For "6217000012345678", spaces are
                // dropped, newstr becomes "6217 0000 1234 5678", and the text shown is "6217  ****
                // ****  5678". Numbers shorter than 4 characters are left as they are.
                String replace = tv_card_num.getText().toString().trim().replace(" ", "");
                if (replace.length() >= 4) {
                    String newstr = "";
                    for (int i = 0; i < replace.length(); i++) {
                        newstr = newstr + replace.charAt(i);
                        if ((i + 1) % 4 == 0) {
                            newstr = newstr + " ";
                        }
                    }
                    if (newstr.endsWith(" ")) {
                        newstr = newstr.substring(0, newstr.length() - 1);
                    }
                    tv_card_num.setText(newstr.substring(0, 4)
                            + "  ****  ****  "
                            + replace.substring(replace.length() - 4, replace.length()));
                }

                //按卡类型设置logo和背景图
                switch (item.Rsrv_TpCd) {
                    // Type codes 02 and 04 override the logo chosen above, whatever the bank name
                    // matched.
                    case "02":
                    case "04":
                        iv_card_logo.setImageResource(R.drawable.js_bank);
                        iv_card_bg.setImageResource(R.drawable.bankcard_bg_img1);
                        break;
                    case "07":
                    case "08":
                        iv_card_bg.setImageResource(R.drawable.bankcard_bg_img2);
                        break;
                    default:

                        break;
                }

                iv_close_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The token is refreshed only for a logged-in user, but the confirm dialog
                        // opens either way.
                        if (HttpProcessor.checkUserLogin())
                            authToken();
                        CommonFunctions.myDialog(BusMyCardsActivity.this, "", "是否解绑此银行卡？", null, "", "取消", "确定", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean isButtonText, boolean isDateText, int dateYear, Object tempDate) {

                            }

                            // The unbind request is sent from this negative-button callback; the
                            // positive callback does nothing. The type code picks the request: 02
                            // and 04 use SJSW08, 07 and 08 use SJSW18 with the clearing bank code
                            // and external account. Any other type sends nothing.
                            @Override
                            public void onClickNegativeButton(boolean isButtonText, boolean isDateText, int dateYear, Object tempDate) {
                                switch (item.Rsrv_TpCd) {
                                    case "02":
                                    case "04":
                                        sjsw08Http("02", item.Rsrv_TpCd, item.Cst_AccNo);
                                        break;
                                    case "07":
                                    case "08":
                                        sjsw18Http("02", item.Rsrv_TpCd, item.Cst_AccNo, item.TnAc_BnkCD, item.Ext_AccNo);
                                        break;
                                    default:

                                        break;
                                }
                            }
                        }, true, 0, null, true);

                    }
                });
            }
        };
        // The header/footer wrapper is what goes to the LRecyclerView, so both this wrapper and
        // commonAdapter are notified after data changes.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_card.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_card.setLayoutManager(linearLayoutManager);
        lrv_card.addItemDecoration(new SpaceItemDecoration(5));
        lrv_card.setNestedScrollingEnabled(false);
    }


    //获取绑定的银行卡和客户信息
    private void sjsw09Http() {
        showLoding();
        SJSW09Request sjsw09Request = new SJSW09Request();
        sjsw09Request.TrdPt_Pltfrm_OrCd = "6700";
        sjsw09Request.Txn_Fcn_No = "01"; //功能码
        sjsw09Request.Rsrv_Bmp_ECD = "110000000000000000000";
        sjsw09Request.Svc_ID = svc_ID;
        sjsw09Request.BRANCHID = "130000000";
        // Together with the fixed codes above, these fields are sent unchanged on every load.
        sjsw09Request.setCanRepeatSendRequest(true);
        sjsw09Request.send(new ResultListener<SJSW09Response>() {
            @Override
            public void onExecuted(final SJSW09Response sjsw09Response, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeWaitingTipView();
                        if (e != null) {
                            final String code = e instanceof SdkException ? ((SdkException) e).getCode() : "";
                            //解析异常内容，如ErrorCode、ErrorStr等
                            DialogToast(SweepCodeBaseData.getErrCodeStr(code, e.getMessage()));
                        }
                    }
                });
                // The list is appended to rather than replaced, so callers other than initData
                // must empty card_list first.
                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sjsw09Response != null) {
                            if (sjsw09Response.Bind_Ac_Array != null) {
                                if (sjsw09Response.Bind_Cust_Array != null && sjsw09Response.Bind_Cust_Array.size() > 0) {
                                    // Only the first customer entry is kept, for use by goAddCard.
                                    bind_Cust_Array = sjsw09Response.Bind_Cust_Array.get(0);
                                }
                                card_list.addAll(sjsw09Response.Bind_Ac_Array);
                                //去掉类型为06的卡
                                for (int i = 0; i < card_list.size(); i++) {
                                    SJSW09Response.SJSW09_Bind_Ac_Array ac_array = card_list.get(i);
                                    if (ac_array.Rsrv_TpCd.equals("06")) {
                                        card_list.remove(ac_array);
                                        i--;
                                    }
                                }


                                // Ends the pull-to-refresh state with the count that remains after
                                // filtering. Every branch of this handler calls it so the spinner
                                // never stays stuck.
                                lrv_card.refreshComplete(card_list.size());
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                commonAdapter.notifyDataSetChanged();

                                // An empty result after filtering offers to bind a card. A
                                // response with a null Bind_Ac_Array does not.
                                if (card_list.size() < 1) { //没有银行卡
                                    bindingCard();
                                }
                            } else {
                                lrv_card.refreshComplete(card_list.size());
                            }
                            // Customer details and svc_ID are refreshed whenever the response
                            // carries a customer entry, even when the card array is null.
                            if (sjsw09Response.Bind_Cust_Array != null && sjsw09Response.Bind_Cust_Array.size() > 0) {
                                crdt_No = sjsw09Response.Bind_Cust_Array.get(0).Crdt_No;
                                cst_Nm = sjsw09Response.Bind_Cust_Array.get(0).Cst_Nm;
                                cst_MblPh_No = sjsw09Response.Bind_Cust_Array.get(0).Cst_MblPh_No;
                                svc_ID = sjsw09Response.Bind_Cust_Array.get(0).Svc_ID;
                            }
                        } else {
                            lrv_card.refreshComplete(card_list.size());
                            final String code = e instanceof SdkException ? ((SdkException) e).getCode() : "";
                            //解析异常内容，如ErrorCode、ErrorStr等
                            showToast(SweepCodeBaseData.getErrCodeStr(code, e.getMessage()));
                        }

                    }
                });
            }

        });
    }

    /**
     * The sixth label ("绑定") pairs with the positive callback here, which opens the add-card
     * screen; cancelling just closes the dialog.
     */
    private void bindingCard() {
        CommonFunctions.myDialog(this, "", "没有绑定任何银行卡，是否去绑定", null, "",
                "绑定", "取消",
                new IDialogActivityCallBack() {
                    @Override
                    public void onClickPositiveButton(boolean isButtonText, boolean isDateText, int dateYear, Object tempDate) {
                        goAddCard();
                    }

                    @Override
                    public void onClickNegativeButton(boolean isButtonText, boolean isDateText, int dateYear, Object tempDate) {


                    }


                }, true, 0, null, true);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, including after the add-card screen. A logged-out
        // user is sent back by finishing this activity.
        if (HttpProcessor.checkUserLogin())
            authToken();
        else
            finish();
    }


    //解绑类型为07、08的卡
    private void sjsw18Http(String txn_Fcn_No, String rsrv_TpCd, final String cst_AccNo, String Clrg_Bnk_Cd, String Ext_AccNo) {
        SJSW18Request sjsw18Request = new SJSW18Request();
        sjsw18Request.Txn_Fcn_No = txn_Fcn_No;
        sjsw18Request.TrdPt_Pltfrm_OrCd = "6700";
        sjsw18Request.BRANCHID = "130000000";
        sjsw18Request.Svc_ID = svc_ID;
        sjsw18Request.Clrg_Bnk_Cd = Clrg_Bnk_Cd;
        SJSW18Request.SJSW18_Bind_Ac_Array sjsw18_bind_ac_array = new SJSW18Request.SJSW18_Bind_Ac_Array();
        sjsw18_bind_ac_array.TrdPt_Pltfrm_OrCd = "6700";
        sjsw18_bind_ac_array.Rsrv_TpCd = rsrv_TpCd;
        sjsw18_bind_ac_array.Ext_AccNo = Ext_AccNo;
        sjsw18_bind_ac_array.Cst_AccNo = cst_AccNo;

        List<SJSW18Request.SJSW18_Bind_Ac_Array> bind_ac_arrays = new ArrayList<>();
        bind_ac_arrays.add(sjsw18_bind_ac_array);
        sjsw18Request.Bind_Ac_Array = bind_ac_arrays;
        // Errors show a dialog built from the SdkException code, or from an empty code for other
        // exceptions; success shows a toast and runs the post-unbind sequence.
        sjsw18Request.send(new ResultListener<SJSW18Response>() {
            @Override
            public void onExecuted(final SJSW18Response sjsw18Response, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            final String code = e instanceof SdkException ? ((SdkException) e).getCode() : "";
                            //解析异常内容，如ErrorCode、ErrorStr等
                            DialogToast(SweepCodeBaseData.getErrCodeStr(code, e.getMessage()));
                        } else {
                            //解绑成功
                            showToast("解绑成功");
                            unBanding(cst_AccNo);
                        }
                    }
                });
            }
        });
    }

    //解绑类型为02、04的卡
    private void sjsw08Http(String txn_Fcn_No, String rsrv_TpCd, final String cst_AccNo) {
        SJSW08Request sjsw08Request = new SJSW08Request();
        sjsw08Request.Txn_Fcn_No = txn_Fcn_No;
        sjsw08Request.TrdPt_Pltfrm_OrCd = "6700";
        sjsw08Request.BRANCHID = "130000000";
        sjsw08Request.Svc_ID = svc_ID;
        SJSW08Request.SJSW08_Bind_Ac_Array bind_ac_array = new SJSW08Request.SJSW08_Bind_Ac_Array();
        bind_ac_array.TrdPt_Pltfrm_OrCd = "6700";
        bind_ac_array.Rsrv_TpCd = rsrv_TpCd;
        bind_ac_array.Cst_AccNo = cst_AccNo;

        List<SJSW08Request.SJSW08_Bind_Ac_Array> bind_ac_arrays = new ArrayList<>();
        bind_ac_arrays.add(bind_ac_array);
        sjsw08Request.Bind_Ac_Array = bind_ac_arrays;
        sjsw08Request.send(new ResultListener<SJSW08Response>() {
            @Override
            public void onExecuted(final SJSW08Response sjsw08Response, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            final String code = e instanceof SdkException ? ((SdkException) e).getCode() : "";
                            //解析异常内容，如ErrorCode、ErrorStr等
                            DialogToast(SweepCodeBaseData.getErrCodeStr(code, e.getMessage()));
                        } else {
                            //解绑成功
                            showToast("解绑成功");
                            unBanding(cst_AccNo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Order matters here. The record is built from the customer fields of the last load before
     * updataList clears and reloads them. The event lets other screens react to the unbind.
     */
    private void unBanding(String bankCard) {
        updataInfo("unBind", bankCard);
        EventBus.getDefault().post(new BusCardStateEvent("unBanding"));
        updataList();
    }

    /**
     * Posted so the clearing and reload run on the main thread even when called from a network
     * callback. The list is emptied and notified first, because sjsw09Http appends to it.
     */
    private void updataList() {
        code_back.post(new Runnable() {
            @Override
            public void run() {
                card_list.removeAll(card_list);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                sjsw09Http();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-card request (code 100) returning 10000 reloads; other results leave the
        // list as is.
        if (resultCode == 10000 && requestCode == 100) {
            updataList();
        }
    }

    /**
     * Builds the change record from the customer fields cached from SJSW09, the card number and
     * the wallet account from the Intent. The time is left as an empty string, and the record is
     * passed on with a fixed argument of 3.
     */
    private void updataInfo(String recType, String bankCard) {
        UpdataInfoEntity updataInfoEntity = new UpdataInfoEntity();
        updataInfoEntity.setIdCard(crdt_No);
        updataInfoEntity.setName(cst_Nm);
        updataInfoEntity.setBankCard(bankCard);
        updataInfoEntity.setWalletId(cptl_AccNo);
        updataInfoEntity.setMobile(cst_MblPh_No);
        updataInfoEntity.setSvcId(svc_ID);
        updataInfoEntity.setCtime("");
        updataInfoEntity.setRecType(recType);
        SweepInfoUpdata.updataInfo(updataInfoEntity, 3);
    }
}
