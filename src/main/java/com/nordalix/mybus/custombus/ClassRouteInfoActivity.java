/*
 * Shows the stops of one custom-bus trip and lets the user send a short suggestion about it.
 * onCreate binds the views, reads the trip passed in the Intent into classesId, classesName and
 * the header texts, and then requests the stop list. The reply is copied into dataList, which the
 * adapter holds and renders as a vertical timeline. classesId and classesName are read again when
 * a suggestion is submitted, so both requests depend on the extras read in initData. Each request
 * fills the inherited params field and posts it, showing a waiting dialog until the response
 * arrives.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 功能：定制公交 - 班次信息
 */

public class ClassRouteInfoActivity extends BaseActivityCustomBusNew implements View.OnClickListener {

    /**
     * List view for the stops; loading more and pull-to-refresh are both turned off in initView,
     * so the list is filled only by getStationInfo.
     */
    private LRecyclerView lrv_list;
    private CommonAdapter<StationInfoEntityCustomBusNew> commonAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * The adapter keeps a reference to this same list, so updates must change its contents in
     * place rather than assign a new list.
     */
    private List<StationInfoEntityCustomBusNew> dataList = new ArrayList<StationInfoEntityCustomBusNew>();

    private TextView tv_class_name, tv_start, tv_end, tv_submit_demand;
    private EditText ev_opinion;
    //班次信息
    private OpenRouteEntity.ClassesInfo classesInfo;
    /**
     * These start as empty strings, so if no classesInfo extra arrives, the requests send an empty
     * classesId and classesName rather than null.
     */
    private String classesId = "", classesType = "", classesName = "";
    private View inc_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_route);
        // initView must run before initData, because initData writes into the text views that
        // initView looks up.
        initView();
        // initData ends by starting the stop request, whose callback uses adapters created in
        // initLrv, which initView calls.
        initData();
        addEvent();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        showOnlyExit();
        lrv_list = (LRecyclerView) findViewById(R.id.lrv_list);
        tv_class_name = (TextView) findViewById(R.id.tv_class_name);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        ev_opinion = (EditText) findViewById(R.id.ev_opinion);
        tv_submit_demand = (TextView) findViewById(R.id.tv_submit_demand);
        inc_empty = findViewById(R.id.inc_empty);
        inc_empty.setVisibility(View.GONE);
        initLrv();
        // Loading more and pull-to-refresh are off, so the stop list is filled only by the request
        // in initData.
        lrv_list.setLoadMoreEnabled(false);
        lrv_list.setPullRefreshEnabled(false);
    }

    private void initLrv() {
        commonAdapter = new CommonAdapter<StationInfoEntityCustomBusNew>(this, R.layout.item_route_info, dataList) {
            @Override
            protected void convert(com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder holder, StationInfoEntityCustomBusNew item, int position) {
                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                TextView line_up = (TextView) holder.getView(R.id.line_up);
                TextView line_dowm = (TextView) holder.getView(R.id.line_dowm);
                TextView tv_tip = (TextView) holder.getView(R.id.tv_tip);
                ImageView iv_start_or_end = (ImageView) holder.getView(R.id.iv_start_or_end);

                // The branches expect positions from 1 to dataList.size(). For example, with 5
                // stops, position 1 gets the start icon, positions 2 to 4 show the numbers "2" to
                // "4", and position 5 gets the end icon. A position of 0 matches no branch, so its
                // views keep whatever state they had.
                if (position > 1 && position < dataList.size()) {
                    tv_num.setText(position + "");
                    tv_num.setVisibility(View.VISIBLE);
                    iv_start_or_end.setVisibility(View.GONE);
                    line_up.setVisibility(View.VISIBLE);
                    line_dowm.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    tv_num.setVisibility(View.GONE);
                    iv_start_or_end.setImageResource(R.drawable.icon_cbqd);
                    iv_start_or_end.setVisibility(View.VISIBLE);
                    // The first stop hides the connector above it and the last stop hides the one
                    // below, so the timeline line begins and ends at the end icons.
                    line_up.setVisibility(View.INVISIBLE);
                    line_dowm.setVisibility(View.VISIBLE);
                } else if (position == dataList.size()) {
                    tv_num.setVisibility(View.GONE);
                    iv_start_or_end.setImageResource(R.drawable.icon_cbzd);
                    iv_start_or_end.setVisibility(View.VISIBLE);
                    line_up.setVisibility(View.VISIBLE);
                    line_dowm.setVisibility(View.INVISIBLE);
                }

                // Each field is set only when it is non-empty. An empty arrive time or remark
                // hides that view.
                if (StringUtils.isNotEmpty(item.getStationName()))
                    tv_name.setText(item.getStationName());
                if (StringUtils.isNotEmpty(item.getArriveTm())) {
                    tv_time.setVisibility(View.VISIBLE);
                    tv_time.setText(item.getArriveTm());
                } else {
                    tv_time.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(item.getStationRemarks())) {
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText(item.getStationRemarks());
                } else {
                    tv_tip.setVisibility(View.GONE);
                }
            }
        };
        // The wrapper adapter is the one set on the list, and it wraps commonAdapter, which draws
        // each row.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        lrv_list.setLayoutManager(linearLayoutManager);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setTitleNoBottom("班次信息");
        // The trip extra may be missing; then the header texts stay as they are and classesId
        // stays empty.
        classesInfo = (OpenRouteEntity.ClassesInfo) getIntent().getSerializableExtra("classesInfo");
        // This can be null when the extra is absent; the "4".equals check below still works in
        // that case.
        classesType = getIntent().getStringExtra("classesType");
        if (classesInfo != null) {
            classesId = classesInfo.getClassesId();
            classesName = classesInfo.getClassesName();
            tv_class_name.setText(classesInfo.getClassesName());
            tv_start.setText(classesInfo.getStartStation());
            tv_end.setText(classesInfo.getEndStation());
        }
        getStationInfo();
    }


    /**
     * 获取班次信息
     */

    private void getStationInfo() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        // buildCommonParams runs before the puts, so these keys are added on top of whatever it
        // puts in the shared params field.
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETSTATIONLISTACION);
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("classesId", classesId);
        // The classesType parameter is sent only for type "4"; any other value, including null,
        // omits it.
        if ("4".equals(classesType))
            params.put("classesType", "4");
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte, Throwable paramThrowable) {
                // onFinish also closes the dialog, so the dialog is closed on both the failure
                // path and the finish path.
                showToast("网络超时，请稍后重试");
                closeWaitingDialog();
            }

            @SuppressLint({"WrongConstant", "WrongConstant"})
            @Override
            public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
                StationInfoListEntityCustomBusNew stationInfoList = parseJson(paramArrayOfByte, StationInfoListEntityCustomBusNew.class);
                closeWaitingDialog();
                // A null parse result shows a toast. A status other than 1, or an empty or null
                // list, changes nothing and shows no message.
                if (stationInfoList != null) {
                    if (stationInfoList.getStatus() == 1) {
                        List<StationInfoEntityCustomBusNew> newList = stationInfoList.getData();
                        if (newList != null && newList.size() > 0) {
                            lrv_list.setVisibility(View.VISIBLE);
                            // The list is emptied and refilled in place, so the adapter that holds
                            // it sees the new stops.
                            dataList.removeAll(dataList);
                            dataList.clear();
                            dataList.addAll(newList);
                            // Notifying the wrapper redraws the list it shows; commonAdapter,
                            // which it wraps, is notified as well.
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showToast("获取失败，请稍后重试");
                }
            }
        });
    }


    /**
     * 添加事件监听
     */

    private void addEvent() {
        tv_submit_demand.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit_demand) {
            // The content must be shorter than 100 characters, so at most 99 are accepted. Empty
            // input is rejected by the inner check.
            if (ev_opinion.getEditableText().toString().length() < 100) {
                if (StringUtils.isNotEmpty(ev_opinion.getEditableText().toString())) {
                    // The button is disabled before the request and is enabled again only by the
                    // timer's timeOver. The request result does not enable it, so a second submit
                    // must wait for the countdown.
                    tv_submit_demand.setEnabled(false);
                    submitDemand();
                    // The countdown is started with 11 seconds; each timeing callback writes the
                    // remaining seconds into the button label.
                    DialogUtils.startDownTimer(this, 11, new DialogUtils.ITimeOver() {
                        @Override
                        public void timeing(int seconds) {
                            tv_submit_demand.setText("提交 ("+seconds+"s)");
                        }

                        @Override
                        public void timeOver() {
                            // The label goes back to its plain text when the timer ends.
                            tv_submit_demand.setText("提交");
                            tv_submit_demand.setEnabled(true);
                        }
                    });
                } else {
                    showToast("请填写内容！");
                }
            } else {
                showToast("内容不能超过100字！");
            }

        }
    }


    /**
     * 提交需求
     */

    private void submitDemand() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.SUBMIT_DEMAND);
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        // classesId and classesName come from the trip read in initData, so they are empty strings
        // if no trip was passed in.
        params.put("classesId", classesId);
        params.put("classesName", classesName);
        // The text is read again here, after the length and emptiness checks in onClick.
        params.put("suggest", ev_opinion.getEditableText().toString());
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte, Throwable paramThrowable) {
                closeWaitingDialog();
                showToast("网络超时，请稍后重试");
            }

            @SuppressLint({"WrongConstant", "WrongConstant"})
            @Override
            public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
                GeneralParam_Custombus generalParam_custombus = parseJson(paramArrayOfByte, GeneralParam_Custombus.class);
                closeWaitingDialog();
                if (generalParam_custombus != null) {
                    if (generalParam_custombus.getStatus() == 1) {
                        // The input is cleared only on status 1, so a rejected or failed
                        // submission keeps the user's text for another try.
                        ev_opinion.setText("");
                        // Both dialog callbacks are empty, so the dialog only acknowledges the
                        // submission.
                        CommonFunctions.myDialog(ClassRouteInfoActivity.this, "", "您的建议已提交，感谢\n您的宝贵建议！", null, "", "确定", "", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean arg0, boolean arg1, int arg2, Object arg3) {

                            }

                            @Override
                            public void onClickNegativeButton(boolean arg0, boolean arg1, int arg2, Object arg3) {

                            }
                        }, true, 0, null, true);
                    } else {
                        // A status other than 1 shows the server's own description as the toast
                        // text.
                        showToast(generalParam_custombus.getDesc());
                    }
                } else {
                    showToast("获取失败，请稍后重试");
                }
            }
        });
    }
}
