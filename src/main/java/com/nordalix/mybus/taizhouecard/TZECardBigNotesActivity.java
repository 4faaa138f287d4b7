/*
 * Shows a card's transaction records page by page, with pull-to-refresh and load-more. The card
 * number comes from the CARD_NO intent extra. Both gestures call getCardRecordData, which requests
 * 20 records for the current page and either replaces or appends the adapter's data. The page
 * counter advances only after a successful response, so a failed load-more retries the same page.
 * NotesAdapte formats each record's type, hex amount and date for display.
 */
package com.nordalix.mybus.taizhouecard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.BaseParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 这是公交充值记录界面
 */
public class TZECardBigNotesActivity extends BaseActivityTZECard {
    /**
     * Intent extra key under which callers pass the card number.
     */
    public static final String CARD_NO = "cardNo";
    private String cardNo;
    private SmartRefreshLayout srlNote;
    private RecyclerView rcvNote;
    private NotesAdapte mAdapter;
    private Intent myIntent = null;
    /**
     * Next page to request, counted from 1; reset on refresh and incremented after each successful
     * load.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ecard_activity_notes_record);
        super.onCreate(savedInstanceState);
        srlNote = findViewById(R.id.srl_note);
        rcvNote = findViewById(R.id.rcv_note);
        this.myIntent = getIntent();
        if (myIntent != null) {
            cardNo = myIntent.getStringExtra(CARD_NO);
        }
        setTitle("充值记录");
        srlNote.setRefreshHeader(new ClassicsHeader(this));
        rcvNote.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NotesAdapte();
        rcvNote.setAdapter(mAdapter);
        srlNote.setOnRefreshListener(layout -> {
            getCardRecordData(true);
        });
        mAdapter.setOnLoadMoreListener(() -> {
            getCardRecordData(false);
        }, rcvNote);
        // The initial load runs as a refresh; getCardRecordData closes the waiting dialog in both
        // its success and failure callbacks.
        displayWaitingDialog(false, "正在读取数据...");
        getCardRecordData(true);
    }

    public void getCardRecordData(boolean isRefresh) {
        String url = CommomFunctionsForTZECard.GETCARDREC;
        params = new HashMap<>();
        params.put("cardno", cardNo);
        // A refresh restarts from page 1, so setNewData below replaces the rows instead of
        // appending them.
        if (isRefresh){
            page = 1;
        }
        params.put("currpage", page + "");
        params.put("recnumperpage", "20");//每页20条
        params.put("rectype", "0");
        params.put("clientType", "Android_tz");
        params.put("versionCode", AppUtils.getAppVersionCode());
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                srlNote.finishRefresh();
                try {
                    TZECardRecordInfoEntity cardRecordEntity = parseJson(responseBody,
                            TZECardRecordInfoEntity.class);
                    if (cardRecordEntity != null) {
                        if (BaseParser.parseInt(cardRecordEntity.getMsg()) == 1) {
                            TZECardRecordEntity entity = cardRecordEntity.getInfo();
                            if (isRefresh) {
                                mAdapter.setNewData(entity.getTxndetail());
                            }else {
                                mAdapter.addData(entity.getTxndetail());
                            }
                            // Paging ends once the loaded rows reach totalnum. With totalnum 45,
                            // pages 1 and 2 give 40 rows and call loadMoreComplete; page 3 adds 5
                            // more for 45 and calls loadMoreEnd.
                            if (!CollectionUtils.isEmpty(mAdapter.getData())) {
                                int totalnum = BaseParser.parseInt(entity.getTotalnum());
                                if (mAdapter.getData().size() >= totalnum) {
                                    mAdapter.loadMoreEnd();
                                }else {
                                    mAdapter.loadMoreComplete();
                                }
                            }else {
                                // An empty result shows the list_empty layout instead of rows.
                                showEmptyView();
                            }
                            page++;
                        } else if (!isRefresh) {
                            mAdapter.loadMoreFail();
                        }
                    } else if (!isRefresh) {
                        mAdapter.loadMoreFail();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isRefresh) {
                        mAdapter.loadMoreFail();
                    }
                }
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                srlNote.finishRefresh();
                if (!isRefresh) {
                    mAdapter.loadMoreFail();
                }
                showToast(error.getMessage());
                closeWaitingDialog();
            }
        });
    }

    /**
     * Binds one record per row; numbering starts at 1, so the third row shows "3：".
     */
    private static class NotesAdapte extends BaseQuickAdapter<TZECardRecordEntity.CardRecordEntiy, BaseViewHolder> {

        public NotesAdapte() {
            super(R.layout.ecard_item_notes);
        }

        @Override
        protected void convert(BaseViewHolder helper, TZECardRecordEntity.CardRecordEntiy item) {
            TextView tv_no = helper.getView(R.id.tv_no);
            TextView tv_type = helper.getView(R.id.tv_type);
            TextView tv_money = helper.getView(R.id.tv_money);
            TextView tv_time = helper.getView(R.id.tv_time);
            tv_no.setText(String.format("%d：", (helper.getAdapterPosition() + 1)));
            // Only the exact txntype "5163" is labelled 充值; every other type shows 消费.
            if ("5163".equals(item.getTxntype())) {
                tv_type.setText("充值：");
            } else {
                tv_type.setText("消费：");
            }
            // 金额为十六进制的分
            int amount = Integer.parseInt(item.getTxnamt(), 16);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            tv_money.setText(decimalFormat.format(amount / 100.0));
            // Cleared first so that a recycled row never keeps an earlier record's time when the
            // date fields are missing or malformed.
            tv_time.setText("");
            if (!StringUtils.isEmpty(item.getTxndate()) &&
                    !StringUtils.isEmpty(item.getTxntime())) {
                // Expects txndate as yyyyMMdd and txntime starting with HHmm. Shorter strings
                // throw, the exception is caught, and tv_time stays empty.
                try {
                    tv_time.setText(item.getTxndate().substring(0, 4) + "年" +
                            item.getTxndate().substring(4, 6) + "月" +
                            item.getTxndate().substring(6, 8) + "日" +
                            item.getTxntime().substring(0, 2) + "时" +
                            item.getTxntime().substring(2, 4) + "分");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showEmptyView() {
        // Inflated with no parent and handed to the adapter, which shows it while it holds no
        // rows.
        View emptyView = getLayoutInflater().inflate(R.layout.list_empty,null);
        mAdapter.isUseEmpty(true);
        mAdapter.setEmptyView(emptyView);
    }
}
