/*
 * Renders the station row of the station-select item type, which refuses to open until a route has
 * been received. Each bind posts a ProviderEvent on the default EventBus carrying a callback. The
 * callback's checkRoute stores the route, and a change of route empties the field and posts a
 * MapClearEvent. Clicks on the field or its more icon either show a toast when no route is known
 * or post an event asking for the station dialog. stationSelect fills the field, and the field's
 * text watcher copies the name into the bean.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.event.MapClearEvent;
import com.nordalix.feedback.sdk.bean.event.ProviderEvent;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSubmitAdapter;
import com.nordalix.feedback.sdk.ui.impl.OnStationSelectProviderListener;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FeedbackStationSelectProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> {

    /**
     * Holds the current route from checkRoute. While it is null or empty, taps only produce a
     * toast.
     */
    private String mContent;
    /**
     * Points at the field from the latest bind; the callback reads and writes it.
     */
    private EditText mEtContent;
    private OnStationSelectProviderListener onStationSelectProviderListener = new OnStationSelectProviderListener() {
        @Override
        public void stationSelect(String stationName) {
            if (mEtContent != null){
                // Setting the text fires the field's watcher, which copies the station into the
                // item's value.
                mEtContent.setText(stationName);
            }
        }

        @Override
        public void checkRoute(String line) {
            // A different route invalidates the chosen station
            if (!StringUtils.isEmpty(mContent)){
                // Example: with mContent "7" and line "9", the field is emptied, so the watcher
                // stores an empty value. A MapClearEvent is posted, and mContent ends up "9". The
                // same line keeps the field.
                if (!line.equals(mContent)){
                    mEtContent.getText().clear();
                    mContent = "";
                    EventBus.getDefault().post(new MapClearEvent());
                }
            }
            // Always stores the latest line, so the very first route is kept without any clearing.
            mContent = line;
        }
    };

    @Override
    public int viewType() {
        return FeedbackSubmitAdapter.STATION_SELECT_TYPE;
    }

    @Override
    public int layout() {
        return R.layout.feedback_item_feedback_select_compnent;
    }


    @SuppressLint("CheckResult")
    @Override
    public void convert(BaseViewHolder helper, final FeedbackSubmitBean data, int position) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        final EditText edContent = helper.getView(R.id.et_content);

        edContent.setHint("请选择站点");
        // Every bind replaces this reference, so stationSelect and checkRoute act on the newest
        // bound field.
        mEtContent = edContent;

        // A required value parsing to 1 shows the gray title followed by a red " *". Other values
        // show the title alone.
        if (BaseParser.parseInt(data.getRequired()) == 1){
            SpannableStringBuilder mTitle =
                    new SpanUtils().append(data.getTitle())
                            .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_666666))
                            .append(" *")
                            .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_fe6161))
                            .create();

            tvTitle.setText(mTitle);
        }else {
            tvTitle.setText(data.getTitle());
        }

        // throttleFirst drops extra clicks within one second. Without a stored route a toast asks
        // for a route first; with one, the event carries the callback and asks for the station
        // dialog.
        RxView.clicks(helper.getView(R.id.et_content)).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (StringUtils.isEmpty(mContent)){
                    ToastUtil.getmInstance(FeedbackSdk.mContext).showShort("请先选择线路");
                }else {
                    EventBus.getDefault().post(new ProviderEvent().setType(FeedbackSubmitAdapter.STATION_SELECT_TYPE).setOnStationSelectProviderListener(onStationSelectProviderListener).setShowStationDialog(true));
                }
            }
        });

        // The more icon runs the same route check and posts the same dialog request as the field.
        RxView.clicks(helper.getView(R.id.iv_more)).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (StringUtils.isEmpty(mContent)){
                    ToastUtil.getmInstance(FeedbackSdk.mContext).showShort("请先选择线路");
                }else {
                    EventBus.getDefault().post(new ProviderEvent().setType(FeedbackSubmitAdapter.STATION_SELECT_TYPE).setOnStationSelectProviderListener(onStationSelectProviderListener).setShowStationDialog(true));
                }
            }
        });

        // Detaches the watcher left by an earlier bind of this view, so only the current item
        // receives edits.
        Object oldWatcher = edContent.getTag(R.id.et_content);
        if (oldWatcher instanceof TextWatcher) {
            edContent.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the whole text, so a cleared field leaves an empty value in the item.
                data.setValue(edContent.getText().toString());
            }
        };
        edContent.addTextChangedListener(watcher);
        edContent.setTag(R.id.et_content, watcher);

        // This event hands the callback over without the dialog flag, so binding alone never asks
        // for the dialog.
        EventBus.getDefault().post(new ProviderEvent().setType(FeedbackSubmitAdapter.STATION_SELECT_TYPE).setOnStationSelectProviderListener(onStationSelectProviderListener));
    }

}
