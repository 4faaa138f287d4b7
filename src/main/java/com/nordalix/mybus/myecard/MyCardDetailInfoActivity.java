/*
 * Shows the details of the card held in CommonfunForMycard.chooseMyCard and lets the user unbind
 * it, toggle its consumption alerts and browse two record lists, xiaofei and chongzhi. init reads
 * that shared card object directly, so it must be set before this activity starts; onCreate then
 * runs init, which may start the first xiaofei load, and onResume fetches the balance. Every
 * request follows one pattern: initbody, fill the inherited myRequsetBodyEntity with token, city
 * code, opType and card number, run on an io thread and handle the reply on the main thread. A
 * result of "1" means success and "1002" opens the login prompt. getHistory fills one of two
 * adapters by search type while onClick switches which tab and tip are visible.
 */
package com.nordalix.mybus.myecard;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uses initbody, myRequsetBodyEntity, showToast, displayWaitingDialog and closeWaitingDialog
 * without declaring them, so they come from MyCardBaseActivity or its ancestors; each request
 * method overwrites that one shared body object before sending it.
 */
public class MyCardDetailInfoActivity extends MyCardBaseActivity implements View.OnClickListener {

    private TextView tv_yue, tv_cardname, tv_cardcode, tv_cardmoney, tv_history, tv_tip, tv_xiaofei, tv_chongzhi, tv_name, tv_pushtype;
    private ImageView img_type;
    private View view_noinfo, view_money;
    private RefreshRecyclerView mRecyclerView_xiaofei;
    private CardView cv_cardview;
    private RefreshRecyclerView mRecyclerView_chongzhi;
    private View view_yuan;
    /**
     * Last list loaded for each tab; getHistory replaces the reference with the server's list plus
     * a footer entry, and onClick treats size 0 as "no records", which is also the state before
     * any load has finished.
     */
    private List<MyCardHistoryEntity> myCardHistoryEntityList_xiaofei = new ArrayList<>();
    private List<MyCardHistoryEntity> myCardHistoryEntityList_chongzhi = new ArrayList<>();
    /**
     * Tab headers; clicking either one runs the matching onClick branch that restyles both labels
     * and swaps the visible list.
     */
    private View view_xiaofei, view_chongzhi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mycard_detailinfo);
        init();
    }

    public void init() {
        setTitle("公交卡详情");
        showMenuButton(View.GONE);
        img_type = (ImageView) findViewById(R.id.img_type);
        tv_pushtype = (TextView) findViewById(R.id.tv_pushtype);
        img_type.setOnClickListener(this);
        // A stored state of 0 renders the switch as off; any other value renders it as on,
        // matching the check in onClick and changeMessageType.
        if (CommonfunForMycard.chooseMyCard.getNotifyState() == 0) {
            img_type.setImageResource(R.drawable.button_close);
            tv_pushtype.setText("已关闭消费提醒");
        } else {
            img_type.setImageResource(R.drawable.button_open);
            tv_pushtype.setText("已开启消费提醒");
        }

        tv_yue = (TextView) findViewById(R.id.tv_yue);
        view_money = findViewById(R.id.view_money);
        cv_cardview = (CardView) findViewById(R.id.cv_cardview);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse, so the card's colour string must
        // be in one of those forms.
        cv_cardview.setCardBackgroundColor(Color.parseColor(CommonfunForMycard.chooseMyCard.getColor()));
        tv_cardname = (TextView) findViewById(R.id.tv_cardname);
        tv_cardcode = (TextView) findViewById(R.id.tv_cardcode);
        tv_cardmoney = (TextView) findViewById(R.id.tv_cardmoney);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        // The title bar's tv_register view is repurposed as the unbind button, which is why
        // onClick handles R.id.tv_register by opening the unbind dialog.
        tv_history = (TextView) findViewById(R.id.tv_register);
        tv_history.setVisibility(View.VISIBLE);
        tv_history.setText("解绑");
        tv_history.setTextSize(14);
        tv_history.setTextColor(getResources().getColor(R.color.tomato));
        tv_history.setOnClickListener(this);
        view_noinfo = findViewById(R.id.view_noinfo);

        tv_cardname.setText(CommonfunForMycard.chooseMyCard.getCardName());
        tv_cardcode.setText(CommonfunForMycard.chooseMyCard.getCardNo());
        tv_name.setText(HttpProcessor.userName);

        view_xiaofei = findViewById(R.id.view_xiaofei);
        view_chongzhi = findViewById(R.id.view_chongzhi);
        view_xiaofei.setOnClickListener(this);
        view_chongzhi.setOnClickListener(this);
        tv_xiaofei = (TextView) findViewById(R.id.tv_xiaofei);
        tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
        // The xiaofei tab is the default, so its label starts bold; onClick moves the bold style
        // between the two labels.
        tv_xiaofei.getPaint().setFakeBoldText(true);


        view_yuan = findViewById(R.id.view_yuan);
        // Only the city code "023" selects a different background for view_yuan; every other code
        // gets the same one.
        if (CommonFunctions.CityCode.equals("023"))
            view_yuan.setBackgroundResource(R.drawable.icon_changtongka);
        else
            view_yuan.setBackgroundResource(R.drawable.mycardyuanhape);

        mRecyclerView_xiaofei = (RefreshRecyclerView) findViewById(R.id.recycler_view_xiaofei);
        mRecyclerView_chongzhi = (RefreshRecyclerView) findViewById(R.id.recycler_view_chongzhi);

        cardRecordAdapter_xiaofei = new CardRecordAdapter(this);
        cardRecordAdapter_chongzhi = new CardRecordAdapter(this);
        // Spinner colours are given as ARGB ints with a full 0xff alpha.
        mRecyclerView_xiaofei.setSwipeRefreshColors(0xff437845, 0xffe44f98, 0xff2fac21);
        mRecyclerView_chongzhi.setSwipeRefreshColors(0xff437845, 0xffe44f98, 0xff2fac21);

        // Each RecyclerView gets its own LinearLayoutManager because a RecyclerView rejects a
        // layout manager already attached to another one, hence the second instance for the
        // chongzhi list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView_xiaofei.setLayoutManager(layoutManager);
        mRecyclerView_xiaofei.setAdapter(cardRecordAdapter_xiaofei);
        // Pull-to-refresh reloads the whole xiaofei history; getHistory(1) clears the adapter
        // first, so refreshing replaces rather than appends.
        mRecyclerView_xiaofei.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                getHistory(1);
            }
        });
        // Load-more is empty because getHistory fetches every record at once and then calls
        // showNoMore.
        mRecyclerView_xiaofei.addLoadMoreAction(new Action() {
            @Override
            public void onAction() {
            }
        });

        LinearLayoutManager layoutManager_2 = new LinearLayoutManager(this);
        layoutManager_2.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView_chongzhi.setLayoutManager(layoutManager_2);
        mRecyclerView_chongzhi.setAdapter(cardRecordAdapter_chongzhi);
        mRecyclerView_chongzhi.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                getHistory(2);
            }
        });
        mRecyclerView_chongzhi.addLoadMoreAction(new Action() {
            @Override
            public void onAction() {
            }
        });
        // Start on the xiaofei tab: the chongzhi list stays hidden until its tab is clicked, which
        // is also when it is first loaded.
        view_noinfo.setVisibility(View.GONE);
        mRecyclerView_chongzhi.setVisibility(View.GONE);
        // ifRecord "1" or "3" permits xiaofei records; for any other value, such as "2", no
        // request is sent and the unsupported tip is shown instead.
        if (CommonfunForMycard.chooseMyCard.getIfRecord().equals("1") || CommonfunForMycard.chooseMyCard.getIfRecord().equals("3")) {
            getHistory(1);
            mRecyclerView_xiaofei.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView_xiaofei.setVisibility(View.GONE);
            view_noinfo.setVisibility(View.VISIBLE);
            tv_tip.setText("暂不支持查询消费记录");
        }

    }

    /**
     * Makes the chongzhi history load lazily on the first click of its tab; later reloads come
     * only from pull-to-refresh.
     */
    private boolean firstReadCZ = true;
    /** True while the recharge tab is the current one. */
    private boolean chongzhiTab = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_type:
                // Turning alerts on first asks Utils_2.switchPushOn and sends the request only
                // when it returns 1; turning them off sends state 0 straight away.
                if (CommonfunForMycard.chooseMyCard.getNotifyState() == 0) {
                    int switchPushServiceResult = Utils_2.switchPushOn(this, true, "", "");
                    if (switchPushServiceResult == 1) {
                        changeMessageType(1);
                    }
                } else {
                    changeMessageType(0);
                }
                break;
            case R.id.tv_register:
                // Unbinding needs a confirmation: only the positive button calls deleteCard, and
                // the negative listener has an empty body.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定解绑此公交卡");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteCard();

                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });

                builder.setCancelable(true);
                builder.create().show();
                break;
            case R.id.view_xiaofei:
                // Clearing the flag stops a chongzhi load that finishes later from making its list
                // visible over this tab.
                chongzhiTab = false;
                tv_xiaofei.getPaint().setFakeBoldText(true);
                tv_xiaofei.setTextColor(getResources().getColor(R.color.tomato));
                tv_chongzhi.getPaint().setFakeBoldText(false);
                tv_chongzhi.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                view_noinfo.setVisibility(View.GONE);
                mRecyclerView_chongzhi.setVisibility(View.GONE);
                if (CommonfunForMycard.chooseMyCard.getIfRecord().equals("1") || CommonfunForMycard.chooseMyCard.getIfRecord().equals("3")) {
                    mRecyclerView_xiaofei.setVisibility(View.VISIBLE);
                    // An empty list, either not loaded yet or returned empty by the server, shows
                    // the no-records tip in place of the list.
                    if (myCardHistoryEntityList_xiaofei.size() == 0) {
                        view_noinfo.setVisibility(View.VISIBLE);
                        tv_tip.setText("暂时没有记录");
                        mRecyclerView_xiaofei.setVisibility(View.GONE);
                    }
                } else {
                    mRecyclerView_xiaofei.setVisibility(View.GONE);
                    view_noinfo.setVisibility(View.VISIBLE);
                    tv_tip.setText("暂不支持查询消费记录");
                }
                break;
            case R.id.view_chongzhi:
                chongzhiTab = true;
                // The first visit starts the load; since the list is still empty at this point the
                // tip shows until onNext reveals the list, using chongzhiTab to confirm this tab
                // is still current.
                if (firstReadCZ) {
                    firstReadCZ = false;
                    getHistory(2);
                }
                tv_xiaofei.getPaint().setFakeBoldText(false);
                tv_xiaofei.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                tv_chongzhi.getPaint().setFakeBoldText(true);
                tv_chongzhi.setTextColor(getResources().getColor(R.color.tomato));

                view_noinfo.setVisibility(View.GONE);
                mRecyclerView_xiaofei.setVisibility(View.GONE);
                // ifRecord "2" or "3" permits chongzhi records, mirroring the "1"/"3" rule for the
                // xiaofei tab.
                if (CommonfunForMycard.chooseMyCard.getIfRecord().equals("2") || CommonfunForMycard.chooseMyCard.getIfRecord().equals("3")) {
                    mRecyclerView_chongzhi.setVisibility(View.VISIBLE);
                    if (myCardHistoryEntityList_chongzhi.size() == 0) {
                        view_noinfo.setVisibility(View.VISIBLE);
                        tv_tip.setText("暂时没有记录");
                        mRecyclerView_chongzhi.setVisibility(View.GONE);
                    }
                } else {
                    mRecyclerView_chongzhi.setVisibility(View.GONE);
                    view_noinfo.setVisibility(View.VISIBLE);
                    tv_tip.setText("此卡暂不支持在线充值");
                }
                break;


        }
    }

    /**
     * Sends an "unbind" request for the current card; on result "1" it shows the server message
     * and finishes this screen, and on a network error it shows a toast and stays.
     */
    public void deleteCard() {
        initbody();
        myRequsetBodyEntity.setAccessToken(HttpProcessor.userToken);
        myRequsetBodyEntity.setCityCode(CommonFunctions.CityCode);
        myRequsetBodyEntity.setOpType("unbind");
        myRequsetBodyEntity.setCardNo(CommonfunForMycard.chooseMyCard.getCardNo());
        // subscribeOn(io) runs the request off the main thread and observeOn(mainThread) delivers
        // the callbacks on the UI thread, which the view updates inside them require.
        MyCardRetorfitUtil.getInstance().create(MyCardInferface.class)
                .deleteCard(myRequsetBodyEntity)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyCardGeneralEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                        showToast("解绑失败，请检查网络");
                    }

                    @Override
                    public void onNext(MyCardGeneralEntity myCardGeneralEntity) {
                        if (myCardGeneralEntity != null) {
                            if ("1".equals(myCardGeneralEntity.getResult())) {
                                showToast(myCardGeneralEntity.getMessage());
                                finish();
                            } else {
                                showToast(myCardGeneralEntity.getMessage());
                                // Any non-"1" result shows the server message; "1002" additionally
                                // opens the register/login prompt.
                                if (myCardGeneralEntity.getResult().equals("1002")) {
                                    CommonFunctions.dispalyRegisterAndLogin(MyCardDetailInfoActivity.this);

                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBalance();
    }

    /**
     * Requests the "balance" for the current card and shows it; a network error closes the screen.
     */
    public void getBalance() {
        initbody();
        myRequsetBodyEntity.setAccessToken(HttpProcessor.userToken);
        myRequsetBodyEntity.setCityCode(CommonFunctions.CityCode);
        myRequsetBodyEntity.setOpType("balance");
        myRequsetBodyEntity.setCardNo(CommonfunForMycard.chooseMyCard.getCardNo());
        MyCardRetorfitUtil.getInstance().create(MyCardInferface.class)
                .getBalance(myRequsetBodyEntity)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyCardBindGeneralEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                        finish();
                    }

                    @Override
                    public void onNext(MyCardBindGeneralEntity myCardBindGeneralEntity) {

                        if (myCardBindGeneralEntity != null) {

                            if ("1".equals(myCardBindGeneralEntity.getResult())) {
                                // A null or empty data string hides the balance; INVISIBLE rather
                                // than GONE keeps its space in the layout.
                                if (myCardBindGeneralEntity.getData() != null && !"".equals(myCardBindGeneralEntity.getData())) {
                                    tv_cardmoney.setText(myCardBindGeneralEntity.getData());
                                    view_money.setVisibility(View.VISIBLE);
                                    tv_yue.setVisibility(View.VISIBLE);
                                } else {
                                    view_money.setVisibility(View.INVISIBLE);
                                    tv_yue.setVisibility(View.INVISIBLE);
                                }

                            } else {
                                // A failed result shows the server message, and "1002" also opens
                                // the login prompt, as in the other requests.
                                showToast(myCardBindGeneralEntity.getMessage());
                                if (myCardBindGeneralEntity.getResult().equals("1002")) {
                                    CommonFunctions.dispalyRegisterAndLogin(MyCardDetailInfoActivity.this);

                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads the full history for one tab and replaces whatever that tab showed before. There is no
     * paging here: the footer row is appended after the records and the list is told there is no more.
     */
    public void getHistory(int type) {
        // The waiting dialog is closed in onCompleted or onError.
        this.displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        initbody();
        myRequsetBodyEntity.setAccessToken(HttpProcessor.userToken);
        myRequsetBodyEntity.setOpType("record");
        myRequsetBodyEntity.setCardNo(CommonfunForMycard.chooseMyCard.getCardNo());
        // The search type goes out as the string "1" for xiaofei or "2" for chongzhi; searchType
        // keeps the same value for choosing which list the callbacks update.
        myRequsetBodyEntity.setSearcType(type + "");
        myRequsetBodyEntity.setCityCode(CommonFunctions.CityCode);
        final int searchType = type;
        MyCardRetorfitUtil.getInstance().create(MyCardInferface.class)
                .getCardHistory(myRequsetBodyEntity)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyCradHistoryListEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                        closeWaitingDialog();
                        // After a load completes, the swipe spinner of the matching list is
                        // stopped and it scrolls back to the top, so a refresh always starts at
                        // the newest row.
                        if (1 == searchType) {
                            mRecyclerView_xiaofei.dismissSwipeRefresh();
                            mRecyclerView_xiaofei.getRecyclerView().scrollToPosition(0);

                        } else {
                            mRecyclerView_chongzhi.dismissSwipeRefresh();
                            mRecyclerView_chongzhi.getRecyclerView().scrollToPosition(0);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeWaitingDialog();
                        showToast("读取记录失败，请检查网络");
                        // On failure the spinner is still stopped and a toast shown; the list
                        // keeps whatever it showed before, since nothing is cleared on this path.
                        if (1 == searchType) {
                            mRecyclerView_xiaofei.dismissSwipeRefresh();
                            mRecyclerView_xiaofei.getRecyclerView().scrollToPosition(0);

                        } else {
                            mRecyclerView_chongzhi.dismissSwipeRefresh();
                            mRecyclerView_chongzhi.getRecyclerView().scrollToPosition(0);

                        }
                    }

                    @Override
                    public void onNext(MyCradHistoryListEntity myCradHistoryListEntity) {

                        if (myCradHistoryListEntity != null) {
                            if (myCradHistoryListEntity.getResult().equals("1")) {

                                // Footer item marking the end of the list
                                MyCardHistoryEntity myCardHistoryEntity = new MyCardHistoryEntity();
                                // Footer sentinel: MyInfoHolder.setData recognises it by comparing
                                // cardNo with this exact text, so both literals must stay
                                // identical. For example, 5 records from the server become 6 rows,
                                // the last being this tip row.
                                myCardHistoryEntity.setCardNo("仅显示三个月内的记录");
                                if (1 == searchType) {
                                    // The adapter and the old list are cleared before the field is
                                    // pointed at the server's list, so each load replaces the
                                    // tab's contents entirely.
                                    cardRecordAdapter_xiaofei.clear();
                                    myCardHistoryEntityList_xiaofei.clear();
                                    myCardHistoryEntityList_xiaofei = myCradHistoryListEntity.getData();

                                } else {
                                    cardRecordAdapter_chongzhi.clear();
                                    myCardHistoryEntityList_chongzhi.clear();
                                    myCardHistoryEntityList_chongzhi = myCradHistoryListEntity.getData();

                                }

                                // An empty result shows the tip and hides that tab's list; no
                                // footer is added, so the list stays empty and later tab clicks
                                // keep showing the tip.
                                if (myCradHistoryListEntity.getData().size() == 0) {
                                    view_noinfo.setVisibility(View.VISIBLE);
                                    tv_tip.setText("暂时没有记录");
                                    if (1 == searchType) {
                                        mRecyclerView_xiaofei.setVisibility(View.GONE);
                                    } else {
                                        mRecyclerView_chongzhi.setVisibility(View.GONE);
                                    }

                                } else {

                                    if (1 == searchType) {
                                        // The footer is appended to the server's own list, then
                                        // the whole list, footer included, goes into the adapter,
                                        // and showNoMore marks the end since there is no paging.
                                        myCardHistoryEntityList_xiaofei.add(myCardHistoryEntity);
                                        cardRecordAdapter_xiaofei.addAll(myCardHistoryEntityList_xiaofei);
                                        mRecyclerView_xiaofei.showNoMore();

                                    } else {
                                        myCardHistoryEntityList_chongzhi.add(myCardHistoryEntity);
                                        cardRecordAdapter_chongzhi.addAll(myCardHistoryEntityList_chongzhi);
                                        mRecyclerView_chongzhi.showNoMore();
                                        // Shown only while the recharge tab is the current one.
                                        if (chongzhiTab && (CommonfunForMycard.chooseMyCard.getIfRecord().equals("2") || CommonfunForMycard.chooseMyCard.getIfRecord().equals("3"))) {
                                            view_noinfo.setVisibility(View.GONE);
                                            mRecyclerView_chongzhi.setVisibility(View.VISIBLE);
                                        }

                                    }


                                }
                            } else {
                                // Any result other than "1" shows the server message and adds
                                // nothing; "1002" also opens the login prompt.
                                showToast(myCradHistoryListEntity.getMessage());
                                if (myCradHistoryListEntity.getResult().equals("1002")) {
                                    CommonFunctions.dispalyRegisterAndLogin(MyCardDetailInfoActivity.this);

                                }
                            }
                        }
                    }
                });
    }

    /**
     * Created in init, one per tab; getHistory clears and refills them, and each renders its rows
     * with MyInfoHolder.
     */
    private CardRecordAdapter cardRecordAdapter_xiaofei, cardRecordAdapter_chongzhi;
    private int page = 1;

    /**
     * Every row, footer included, uses the same MyInfoHolder; viewTye is ignored and the holder
     * decides per item what to show.
     */
    class CardRecordAdapter extends RecyclerAdapter<MyCardHistoryEntity> {

        public CardRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<MyCardHistoryEntity> onCreateBaseViewHolder(ViewGroup parent, int viewTye) {
            return new MyInfoHolder(parent);
        }


    }

    /**
     * Row view for both lists, inflated from item_history_mycard; setData relies on the four
     * TextViews assigned in onInitializeView.
     */
    class MyInfoHolder extends MyBaseViewHolder<MyCardHistoryEntity> {

        private TextView tv_title, tv_time, tv_money, tv_tip;

        public MyInfoHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_history_mycard);
        }

        @Override
        public void setData(MyCardHistoryEntity myCardHistoryEntity) {
            super.setData(myCardHistoryEntity);
            // The footer row shows only the tip text and hides the time, title and money views;
            // normal rows do the reverse, which matters because holders are reused.
            if (myCardHistoryEntity.getCardNo().equals("仅显示三个月内的记录")) {
                tv_time.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                tv_tip.setVisibility(View.VISIBLE);
            } else {
                tv_time.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_money.setVisibility(View.VISIBLE);
                tv_tip.setVisibility(View.GONE);
                // Type 1 rows show the line plus "路" and a green amount with a minus sign; any
                // other type shows "充值" and a tomato amount with a plus sign. For example, line
                // "12" and money "2.00" give "12路" and "-2.00".
                if (myCardHistoryEntity.getType() == 1) {
                    tv_title.setText(myCardHistoryEntity.getLine() + "路");
                    tv_money.setTextColor(MyCardDetailInfoActivity.this.getResources().getColor(R.color.money_green));
                    tv_money.setText("-" + myCardHistoryEntity.getMoney());

                } else {
                    tv_title.setText("充值");
                    tv_money.setTextColor(MyCardDetailInfoActivity.this.getResources().getColor(R.color.tomato));
                    tv_money.setText("+" + myCardHistoryEntity.getMoney());
                }
                tv_time.setText(myCardHistoryEntity.getTime());

            }
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_time = (TextView) findViewById(R.id.tv_time);
            tv_money = (TextView) findViewById(R.id.tv_money);
            tv_tip = (TextView) findViewById(R.id.tv_tip);
        }

        @Override
        public void onItemViewClick(MyCardHistoryEntity data) {
            super.onItemViewClick(data);
        }

        @Override
        public void onItemViewLongClick(MyCardHistoryEntity data) {
            super.onItemViewLongClick(data);
        }
    }

    /**
     * Sends a "notify" request carrying the requested state; on success it flips the stored state
     * of chooseMyCard and redraws the switch, and on a network error it closes the screen.
     */
    public void changeMessageType(int type) {
        initbody();
        myRequsetBodyEntity.setAccessToken(HttpProcessor.userToken);
        myRequsetBodyEntity.setCityCode(CommonFunctions.CityCode);
        myRequsetBodyEntity.setOpType("notify");
        myRequsetBodyEntity.setCardNo(CommonfunForMycard.chooseMyCard.getCardNo());
        myRequsetBodyEntity.setNotifyState(type);
        MyCardRetorfitUtil.getInstance().create(MyCardInferface.class)
                .changeMessageType(myRequsetBodyEntity)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyCardGeneralEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                        finish();
                    }

                    @Override
                    public void onNext(MyCardGeneralEntity myCardGeneralEntity) {

                        if (myCardGeneralEntity != null) {

                            if ("1".equals(myCardGeneralEntity.getResult())) {
                                // The stored state is flipped from its current value (0 to 1,
                                // anything else to 0) rather than set from type; onClick passes
                                // the opposite of the current state, so the two agree.
                                if (CommonfunForMycard.chooseMyCard.getNotifyState() == 0) {
                                    img_type.setImageResource(R.drawable.button_open);
                                    CommonfunForMycard.chooseMyCard.setNotifyState(1);
                                } else {
                                    img_type.setImageResource(R.drawable.button_close);
                                    CommonfunForMycard.chooseMyCard.setNotifyState(0);
                                }
                                // After the flip, the icon and label are redrawn from the new
                                // state with the same rule init uses, so the label text always
                                // matches the stored state.
                                if (CommonfunForMycard.chooseMyCard.getNotifyState() == 0) {
                                    img_type.setImageResource(R.drawable.button_close);
                                    tv_pushtype.setText("已关闭消费提醒");
                                } else {
                                    img_type.setImageResource(R.drawable.button_open);
                                    tv_pushtype.setText("已开启消费提醒");
                                }
                            } else {
                                showToast(myCardGeneralEntity.getMessage());
                                if (myCardGeneralEntity.getResult().equals("1002")) {
                                    CommonFunctions.dispalyRegisterAndLogin(MyCardDetailInfoActivity.this);

                                }
                            }
                        }
                    }
                });
    }
}
