/*
 * Collects a name and an ID number and applies for a card for the logged-in user. Taps on
 * tv_open_card pass through a one-second throttle and then the same checks click() applies: both
 * fields non-empty and the ID accepted by StringUtils.isIDNumber. openCard then posts the
 * application. The newCard extra read in initData picks both the endpoint's base URL and which
 * detail screen opens on success.
 */
package com.nordalix.mybus.taizhouyunka;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.taizhouyunka.entity.CardOpenEntity;
import com.nordalix.mybus.taizhouyunka.event.CardCodeApplyEvent;
import com.nordalix.mybus.taizhouyunka.event.CardCodeHomeRefreshEvent;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 卡片领用
 */
public class CardReceiveActivity extends BaseElectronicCardActivity {

    private TextView tv_open_card;
    private EditText ev_id_num;
    private EditText ev_name;

    /**
     * Read from the "newCard" extra; it stays false when the extra is absent or the intent is
     * null.
     */
    private boolean newCard;

    @Override
    public int getContentView() {
        return R.layout.activity_card_receive_tz;
    }

    @Override
    public void initView() {

        setTitle("卡片申领");
        showOnlyExit();

        tv_open_card = findViewById(R.id.tv_open_card);
        ev_id_num = findViewById(R.id.ev_id_num);
        ev_name = findViewById(R.id.ev_name);

    }

    @Override
    public void click(View v) {
        if (StringUtils.isNotEmpty(ev_id_num.getEditableText().toString()) && StringUtils.isNotEmpty(ev_name.getEditableText().toString())) {
            if (StringUtils.isIDNumber(ev_id_num.getEditableText().toString())) {
                openCard();
            } else {
                showToast("请输入正确的身份证号！");
            }
        } else {
            showToast("姓名和身份证不能为空！");
        }
    }

    @Override
    public void addEvent() {
        // throttleFirst keeps only the first tap in each one-second window, so rapid taps cannot
        // send several applications.
        RxView.clicks(tv_open_card)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {

                    if (StringUtils.isNotEmpty(ev_id_num.getEditableText().toString()) && StringUtils.isNotEmpty(ev_name.getEditableText().toString())) {
                        if (StringUtils.isIDNumber(ev_id_num.getEditableText().toString())) {
                            openCard();
                        } else {
                            showToast("请输入正确的身份证号！");
                        }
                    } else {
                        showToast("姓名和身份证不能为空！");
                    }

                });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            newCard = intent.getBooleanExtra("newCard", false);
        }
    }

    @Override
    public void getHttpData() {
    }

    /**
     * 开卡
     **/
    private void openCard() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        // Name and ID number are sent as typed, and certType is always the fixed value 0.
        params.put("mobile", HttpProcessor.getUserPhone());
        params.put("name", ev_name.getEditableText().toString());
        params.put("certType", 0);
        params.put("certNo", ev_id_num.getEditableText().toString());

        // newCard true sends the request to TAIZHOU_NEW_BASE_URL and false to TAIZHOU_BASE_URL,
        // each joined with the same TZ_APPLY_VCARD path.
        okHttpUtils.getDataFromePostMapMD5(CardReceiveActivity.this, String.format("%s%s", newCard ? UrlAddress.TAIZHOU_NEW_BASE_URL : UrlAddress.TAIZHOU_BASE_URL, UrlAddress.TZ_APPLY_VCARD),
                params, new OkHttpUtils.OnCallback() {
                    @Override
                    public void onFailure(String errorMsg) {
                        showToast(errorMsg);
                    }

                    @Override
                    public void callback(final String response) {

                        // An empty response is dropped before switching threads, so the user gets
                        // neither a toast nor navigation.
                        if (StringUtils.isNotEmpty(response)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Gson gson = new Gson();
                                    CardOpenEntity cardOpenEntity = gson.fromJson(response, CardOpenEntity.class);
                                    if ("1000".equals(cardOpenEntity.getCode())) {
                                        // On code "1000" the detail screen opens with applyCard
                                        // true, which makes CardDetailActivity's back button go to
                                        // NewCardCodeActivity. This screen then finishes and posts
                                        // two EventBus events for subscribers to refresh.
                                        startActivity(new Intent(CardReceiveActivity.this, newCard ? NewCardDetailActivity.class : CardDetailActivity.class).putExtra("applyCard", true));
                                        showToast(cardOpenEntity.getMsg());
                                        finish();
                                        EventBus.getDefault().post(new CardCodeHomeRefreshEvent());
                                        EventBus.getDefault().post(new CardCodeApplyEvent());
                                    } else {
                                        showToast(cardOpenEntity.getMsg());
                                    }
                                }
                            });
                        }

                    }
                });

    }

}
