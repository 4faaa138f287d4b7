/*
 * Renders a free-text row of the submit form for a name field and copies every edit of the field
 * straight into the bound FeedbackSubmitBean's value. The title gets a colored " *" when the item
 * is required. A watcher kept in the view's tag is swapped on each bind, so a recycled row writes
 * only into the item it currently shows.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSubmitAdapter;
import com.nordalix.feedback.sdk.util.BaseParser;

public class FeedbackRightNameProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return FeedbackSubmitAdapter.RIGHT_NAME_TYPE;
    }

    @Override
    public int layout() {
        return R.layout.feedback_item_feedback_input_compnent;
    }

    @Override
    public void convert(BaseViewHolder helper, final FeedbackSubmitBean data, int position) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        final EditText edContent = helper.getView(R.id.et_content);
        TextView tvHint = helper.getView(R.id.tv_hint);
        // The shared input layout has a hint line that this row does not use.
        tvHint.setVisibility(View.GONE);

        // The required flag is parsed to an int, and only 1 adds the red asterisk after the gray
        // title: a title with required "1" shows the title followed by " *", and any other value
        // shows the title alone.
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

        edContent.setHint("请输入正确的名称");
        // The tag, keyed by the field's own id, holds the watcher from the previous bind. Removing
        // it first keeps a reused view from also writing edits into an item it no longer shows.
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
                // Reads the whole field text rather than the changed part, so the bean holds the
                // full current string, including an empty one after the field is cleared.
                data.setValue(edContent.getText().toString());
            }
        };
        edContent.addTextChangedListener(watcher);
        // Stored here so the next bind of this same view can find and detach it.
        edContent.setTag(R.id.et_content, watcher);
    }

}
