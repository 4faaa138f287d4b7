/*
 * On every resume it posts a "list" request with the current token and city code, shows a waiting
 * dialog, and handles the reply on the main thread. A "1" reply fills the card stack and pairs
 * each card with a title color taken from CARD_COLORS in turn. Any other result shows the server
 * message, and "1002" also opens the login prompt. The top-bar text view is relabelled as the
 * shipping-address entry.
 */
package com.nordalix.mybus.myecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopeer.cardstack.CardStackView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的公交卡：已绑定的卡叠成一摞，展开一张可进入它的余额和记录（MyCardDetailInfoActivity）；
 * 右上角进入收货地址
 */
public class MyEcardMainActivity extends MyCardBaseActivity implements View.OnClickListener {

    /** 卡片标题栏依次使用的颜色 */
    private static final int[] CARD_COLORS = {R.color.tomato, R.color.tz_blue_main, R.color.money_green, R.color.orange_text};

    private CardStackView stackView;
    private ScoresCardStackAdapter adapter;
    private TextView tv_nocard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myecard_main);
        setTitle("我的公交卡");
        showOnlyExit();
        stackView = (CardStackView) findViewById(R.id.stackview_main);
        adapter = new ScoresCardStackAdapter(this);
        stackView.setAdapter(adapter);
        tv_nocard = (TextView) findViewById(R.id.tv_nocard);
        // Reuses the layout's tv_register view, and onClick matches on this id to open the address
        // list.
        TextView tv_address = (TextView) findViewById(R.id.tv_register);
        tv_address.setVisibility(View.VISIBLE);
        tv_address.setText("收货地址");
        tv_address.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从卡详情解绑回来后重新取列表
        getMyCards();
    }

    /**
     * Public, so it can also be called to force a reload; the waiting dialog is shown first, so it
     * covers the whole round trip.
     */
    public void getMyCards() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        initbody();
        myRequsetBodyEntity.setAccessToken(HttpProcessor.userToken);
        myRequsetBodyEntity.setCityCode(CommonFunctions.CityCode);
        myRequsetBodyEntity.setOpType("list");
        // Network work runs on io, and the callbacks below run on the main thread so they can
        // touch views.
        MyCardRetorfitUtil.getInstance().create(MyCardInferface.class)
                .getMyCards(myRequsetBodyEntity)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyCardInfoListEntity>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows a successful onNext, but onError ends the stream
                        // without it, so both callbacks close the dialog.
                        closeWaitingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeWaitingDialog();
                        showToast("数据连接异常，请重试");
                    }

                    @Override
                    public void onNext(MyCardInfoListEntity entity) {
                        // A null reply leaves the current cards as they are; the dialog still
                        // closes in onCompleted.
                        if (entity == null) {
                            return;
                        }
                        if ("1".equals(entity.getResult())) {
                            // A missing list becomes an empty one, so the stack is cleared and the
                            // no-card hint appears.
                            showCards(entity.getData() == null ? new ArrayList<MyCardInfoEntitiy>() : entity.getData());
                        } else {
                            showToast(entity.getMessage());
                            if ("1002".equals(entity.getResult())) {
                                CommonFunctions.dispalyRegisterAndLogin(MyEcardMainActivity.this);
                            }
                        }
                    }
                });
    }

    private void showCards(List<MyCardInfoEntitiy> cards) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            // Colors cycle by index modulo 4, so six cards get tomato, blue, green, orange,
            // tomato, blue.
            colors.add(CARD_COLORS[i % CARD_COLORS.length]);
        }
        adapter.updateData(colors, cards);
        // The hint is re-evaluated on every refresh, so an empty reply after earlier cards brings
        // it back.
        tv_nocard.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_register) {
            startActivity(new Intent(this, MyShippingAddressMainActivity.class));
        }
    }
}
