/*
 * Renders a free-text row for a route name with a fixed example hint, and copies each edit into
 * the bound item's value. The title gets a colored " *" when the item is required. Each bind
 * replaces the text watcher held in the field's tag, so a recycled row updates only the item it
 * now shows.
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

public class FeedbackRouteNameProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return FeedbackSubmitAdapter.ROUTE_NAME_tYPE;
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
        // The layout's separate hint line stays hidden, because this row shows its example text as
        // the field's own hint.
        tvHint.setVisibility(View.GONE);

        // Only a required value that parses to 1 adds the red " *" after the gray title. Anything
        // else leaves the plain title.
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

        edContent.setHint("例如 129路");
        // A view that was bound before still carries its old watcher in the tag. Leaving it
        // attached would keep sending keystrokes to the earlier item's bean.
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
                // Copies the complete text on each change, so clearing the field stores an empty
                // string rather than keeping the old value.
                data.setValue(edContent.getText().toString());
            }
        };
        edContent.addTextChangedListener(watcher);
        // Kept on the view so the next bind can remove exactly this watcher.
        edContent.setTag(R.id.et_content, watcher);
    }

}
