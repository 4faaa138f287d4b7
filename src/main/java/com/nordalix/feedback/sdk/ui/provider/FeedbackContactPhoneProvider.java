/*
 * Renders the contact-phone row of the feedback submit list. The row has a title, an optional hint
 * and a numeric input whose text is mirrored into the row's FeedbackSubmitBean value. When the
 * bean has no value yet, the input is prefilled from a mobile number read from preferences.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSubmitAdapter;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.PreferencesUtils;

/***
 * 联系电话-输入框适配器
 */
public class FeedbackContactPhoneProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> {

    /**
     * Read once per provider instance from preferences under the "mobile" key, so the number is
     * not re-read when later rows are bound.
     */
    private String mobile;
    public FeedbackContactPhoneProvider() {
        mobile = PreferencesUtils.getStringValue(FeedbackSdk.mContext, "mobile");
    }

    @Override
    public int viewType() {
        return FeedbackSubmitAdapter.CONTACT_PHONE_TYPE;
    }

    @Override
    public int layout() {
        return R.layout.feedback_item_feedback_input_compnent;
    }

    @Override
    public void convert(BaseViewHolder helper, FeedbackSubmitBean data, int position) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        EditText editText = helper.getView(R.id.et_content);
        TextView tvHint = helper.getView(R.id.tv_hint);

        editText.setHint("请输入联系电话");
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Required rows get the title followed by a separately coloured " *". The flag is parsed
        // as an int, and only the value 1 counts as required.
        if (BaseParser.parseInt(data.getRequired()) == 1) {
            CharSequence requireTitle = new SpanUtils().append(data.getTitle()).
                    setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_666666)).
                    append(" *").
                    setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_fe6161)).create();
            tvTitle.setText(requireTitle);
        } else {
            tvTitle.setText(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getSubtitle())) {
            tvHint.setText(data.getSubtitle());
        }
        // Row views are recycled, so the watcher from an earlier bind is kept as a view tag and
        // removed here. Left attached, it would keep writing this field's text into the previously
        // bound bean.
        Object oldWatcher = editText.getTag(R.id.et_content);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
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
                data.setValue(editText.getText().toString());
            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(R.id.et_content, watcher);
        // The watcher is attached before this call, so setting the text fires afterTextChanged and
        // copies the shown text into the bean. When the bean's value is null, the stored mobile
        // number becomes the bean's value without any typing.
        editText.setText(data.getValue() != null ? data.getValue() : mobile);
    }
}
