/*
 * Renders the station row, which can only be opened once a route is known. Each bind posts a
 * ProviderEvent on the default EventBus carrying a callback, and the route arrives through that
 * callback's checkRoute. A route that differs from the stored one clears the field and posts a
 * MapClearEvent. Tapping the field or its more icon shows a toast when no route is stored, and
 * otherwise posts another ProviderEvent asking for the station dialog. stationSelect writes the
 * chosen station into the field, and the field's watcher copies it into the bean.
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
import com.nordalix.feedback.sdk.ui.impl.OnStationSearchProviderListener;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FeedbackStationSearchProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> {

    /**
     * Holds the route last passed to checkRoute. Null or empty means no route yet, which blocks
     * the station dialog.
     */
    private String mContent;
    /**
     * Holds the field of the most recently bound row; stationSelect writes it and checkRoute
     * clears it.
     */
    private EditText mEtContent;
    private OnStationSearchProviderListener onStationSearchProviderListener = new OnStationSearchProviderListener() {
        @Override
        public void stationSelect(String stationName) {
            if (mEtContent != null){
                // setText triggers the field's watcher, so the station name also lands in the
                // item's value.
                mEtContent.setText(stationName);
            }
        }

        @Override
        public void checkRoute(String line) {
            // A different route invalidates the chosen station
            if (!StringUtils.isEmpty(mContent)){
                // Example: with mContent "12" and line "15", the field is cleared (its watcher
                // stores an empty value), the map is told to clear, and mContent ends up "15".
                // Passing the same line again changes nothing.
                if (!line.equals(mContent)){
                    mContent = "";
                    mEtContent.getText().clear();
                    EventBus.getDefault().post(new MapClearEvent());
                }
            }
            // Runs on every call, so a first route is stored without clearing anything.
            mContent = line;
        }
    };

    @Override
    public int viewType() {
        return FeedbackSubmitAdapter.STATION_SEARCH_TYPE;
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
        // Overwritten on each bind, so the callback always acts on the latest bound field.
        mEtContent = edContent;

        // Only a required value that parses to 1 adds the red " *" after the gray title.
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

        // Only the first click per second passes. With no route stored a toast asks for one;
        // otherwise the event carries the callback together with the flag to show the station
        // dialog.
        RxView.clicks(helper.getView(R.id.et_content)).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (StringUtils.isEmpty(mContent)){
                    ToastUtil.getmInstance(FeedbackSdk.mContext).showShort("请先选择线路");
                }else {
                    EventBus.getDefault().post(new ProviderEvent().setType(FeedbackSubmitAdapter.STATION_SEARCH_TYPE).setOnStationSelectListener(onStationSearchProviderListener).setShowStationDialog(true));
                }
            }
        });

        // The more icon behaves exactly like the field, including the route check.
        RxView.clicks(helper.getView(R.id.iv_more)).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (StringUtils.isEmpty(mContent)){
                    ToastUtil.getmInstance(FeedbackSdk.mContext).showShort("请先选择线路");
                }else {
                    EventBus.getDefault().post(new ProviderEvent().setType(FeedbackSubmitAdapter.STATION_SEARCH_TYPE).setOnStationSelectListener(onStationSearchProviderListener).setShowStationDialog(true));
                }
            }
        });

        // Removes the watcher from this view's earlier bind, so edits reach only the current item.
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
                // Stores the complete text, so a station set by stationSelect or an emptying by
                // checkRoute both reach the item.
                data.setValue(edContent.getText().toString());
            }
        };
        edContent.addTextChangedListener(watcher);
        edContent.setTag(R.id.et_content, watcher);

        // This event only hands over the callback; the dialog flag is left unset, unlike the click
        // events.
        EventBus.getDefault().post(new ProviderEvent().setType(FeedbackSubmitAdapter.STATION_SEARCH_TYPE).setOnStationSelectListener(onStationSearchProviderListener));
    }

}
