/*
 * Renders the route-picking row. Tapping the field or its more icon asks the host-registered
 * launch listener to open a search page for a result, and the chosen route text is written back
 * into the field. Each bind posts a ProviderEvent on the default EventBus carrying a callback for
 * whoever delivers that result. The callback sets the text of the most recently bound field, and
 * the field's text watcher then copies it into the bean's value.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.event.ProviderEvent;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSubmitAdapter;
import com.nordalix.feedback.sdk.ui.impl.OnRouteSearchProviderListener;
import com.nordalix.feedback.sdk.util.BaseParser;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FeedbackRouteSearchProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return FeedbackSubmitAdapter.ROUTE_SEARCH_TYPE;
    }

    @Override
    public int layout() {
        return R.layout.feedback_item_feedback_select_compnent;
    }

    /**
     * Overwritten on every bind, so it points at the field of the row bound last. The callback
     * below writes into it.
     */
    private EditText mEtContent;
    /**
     * Does nothing before any row is bound. Otherwise setText fires the field's watcher, which
     * stores the route in the item's value.
     */
    private OnRouteSearchProviderListener onRouteSearchProviderListener = s -> {
        if (mEtContent != null){
            mEtContent.setText(s);
        }
    };

    @SuppressLint("CheckResult")
    @Override
    public void convert(BaseViewHolder helper, final FeedbackSubmitBean data, int position) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        // The field is tapped to open the search page rather than typed into; its text comes back
        // through the callback.
        final EditText edContent = helper.getView(R.id.et_content);

        edContent.setHint("请选择线路");
        mEtContent = edContent;

        // Only a required value that parses to 1 gets the gray title with a red " *". Other values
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

        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap opens the search page once. The cast requires mContext to be an Activity. Nothing is
        // launched when the host has registered no launch listener.
        RxView.clicks(helper.getView(R.id.et_content)).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                FeedbackSdk.LaunchPageListener listener = FeedbackSdk.getLaunchPageListener();
                if (listener != null){
                    listener.onLauchForResult(((Activity)mContext),FeedbackSdk.SEARCH_REQUEST_CODE);
                }
            }
        });

        // The more icon launches the same search page with the same request code as the field.
        RxView.clicks(helper.getView(R.id.iv_more)).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                FeedbackSdk.LaunchPageListener listener = FeedbackSdk.getLaunchPageListener();
                if (listener != null){
                    listener.onLauchForResult(((Activity)mContext),FeedbackSdk.SEARCH_REQUEST_CODE);
                }
            }
        });

        // Detaching the previous bind's watcher first keeps one watcher per view, so a recycled
        // row feeds only its current item.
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
                // Takes the full field text, so a route set through the callback replaces the
                // item's value entirely.
                data.setValue(edContent.getText().toString());
            }
        };
        edContent.addTextChangedListener(watcher);
        edContent.setTag(R.id.et_content, watcher);

        // Posted after the watcher is attached, so a route pushed back through this callback
        // already reaches the bean.
        EventBus.getDefault().post(new ProviderEvent().setType(FeedbackSubmitAdapter.ROUTE_SEARCH_TYPE).setOnRouteSearchProviderListener(onRouteSearchProviderListener));
    }

}
