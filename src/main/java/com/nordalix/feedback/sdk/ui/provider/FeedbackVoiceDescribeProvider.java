/*
 * Binds the same describe row as the text provider but starts in voice mode, with the recorder
 * shown and the keyboard icon on the toggle. On every bind convert posts a ProviderEvent carrying
 * a recorder-unbind listener and restores the panels from the mode flag. It also writes that flag
 * and the matching stored value into the FeedbackSubmitBean. It then wires the toggle, the
 * recorder's finish callback and a text watcher, each of which updates the bean, so the bean holds
 * whichever value was written last. The mode, last path and last text are provider fields shared
 * across rebinds.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.event.ProviderEvent;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSubmitAdapter;
import com.nordalix.feedback.sdk.ui.impl.OnDescribeProviderListener;
import com.nordalix.feedback.sdk.ui.view.VoiceRecrodView;
import com.nordalix.feedback.sdk.util.BaseParser;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音描述
 */
public class FeedbackVoiceDescribeProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> {
    /**
     * Starts true, so a freshly bound row shows the recorder; toggling flips it for every later
     * bind.
     */
    private boolean voice = true;
    /**
     * Recorder from the latest bind; the unbind listener below reads it.
     */
    private VoiceRecrodView voiceRecrodView;
    /**
     * Last typed text and last recording path, restored into the bean when the mode changes or the
     * row is rebound.
     */
    private String textContent;
    private String voicePath;
    /**
     * The null check covers the listener running before convert has bound any recorder.
     */
    private OnDescribeProviderListener onDescribeProviderListener = () -> {
        if (voiceRecrodView != null)
            voiceRecrodView.unBindServiceConn();
    };

    @Override
    public int layout() {
        return R.layout.feedback_item_feedback_describe_compnent;
    }

    @Override
    public void convert(BaseViewHolder helper, FeedbackSubmitBean data, int position) {
        LinearLayout llTitle = helper.getView(R.id.ll_title);
        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView ivType = helper.getView(R.id.iv_type);
        ConstraintLayout clContent = helper.getView(R.id.cl_content);
        TextView tvContentNum = helper.getView(R.id.tv_content_num);
        EditText etContent = helper.getView(R.id.et_content);
        VoiceRecrodView vrvVoiceRecord = helper.getView(R.id.vrv_voice_record);
        // Kept so the listener always unbinds the most recently bound recorder.
        voiceRecrodView = vrvVoiceRecord;

        // Posted on each bind, so subscribers get this listener again after every redraw.
        EventBus.getDefault().post(new ProviderEvent().setType(FeedbackSubmitAdapter.TEXT_DESCRIBE_TYPE).setOnDescribeProviderListener(onDescribeProviderListener));

        //语音功能
        int switchType = BaseParser.parseInt(data.getSwitchType());
        // switchType 0 hides the toggle but keeps its space, 1 enables it, and other values show
        // it disabled, e.g. 3 gives a visible toggle that ignores clicks.
        ivType.setVisibility(switchType == 0 ? View.INVISIBLE : View.VISIBLE);
        ivType.setEnabled(switchType == 1);

        // Panel visibility and icon follow the mode field, so a rebind keeps whatever the user
        // last chose.
        vrvVoiceRecord.setVisibility(voice ? View.VISIBLE : View.GONE);
        clContent.setVisibility(voice ? View.GONE : View.VISIBLE);
        ivType.setImageDrawable(mContext.getResources().getDrawable(voice ? R.drawable.feedback_ugc_icon_keyboard : R.drawable.feedback_ugc_icon_voice));
        // Syncs the bean on every bind; before anything is recorded, voice mode writes a null
        // value, and the type is left untouched until the toggle is clicked.
        data.setVoice(voice);
        data.setValue(voice ? voicePath : textContent);
        // When required is 1, a red " *" is appended after the gray title; each color applies to
        // the segment appended just before it.
        if (BaseParser.parseInt(data.getRequired()) == 1) {
            SpannableStringBuilder spannableString = new SpanUtils()
                    .append(data.getTitle())
                    .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_666666))
                    .append(" *")
                    .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_fe6161))
                    .create();
            tvTitle.setText(spannableString);
        } else {
            tvTitle.setText(data.getTitle());
        }

        // Flips the mode and swaps the panels, then copies the stored path or text into the bean,
        // with type "12" for voice or "7" for text.
        ivType.setOnClickListener(view -> {
            voice = !voice;

            ivType.setImageDrawable(mContext.getResources().getDrawable(voice ? R.drawable.feedback_ugc_icon_keyboard : R.drawable.feedback_ugc_icon_voice));
            clContent.setVisibility(voice ? View.GONE : View.VISIBLE);
            vrvVoiceRecord.setVisibility(voice ? View.VISIBLE : View.GONE);

            if (voice) {
                data.setValue(voicePath);
                data.setVoice(true);
                data.setType("12");
            } else {
                data.setValue(textContent);
                data.setVoice(false);
                data.setType("7");
            }
        });

        // Each finished recording updates the cached path and the bean; the duration is stored as
        // text, e.g. 12 becomes "12".
        vrvVoiceRecord.setOnVoiceRecordListener((audioPath, audioTime) -> {
            voicePath = audioPath;
            data.setValue(voicePath);
            data.setRecordSecond(audioTime + "");
        });


        // The recycled EditText may still carry the previous bind's watcher in its tag; removing
        // it stops edits from reaching another position's bean.
        Object oldWatcher = etContent.getTag(R.id.et_content);
        if (oldWatcher instanceof TextWatcher) {
            etContent.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the length against a fixed 300, e.g. "7/300", then caches the text and
                // writes it into the bean.
                int count = etContent.getText().length();
                tvContentNum.setText(String.format("%s/%s", count + "", "300"));
                textContent = etContent.getText().toString();
                data.setValue(textContent);
            }
        };
        etContent.addTextChangedListener(watcher);
        // The tag lets the next bind locate and remove this watcher.
        etContent.setTag(R.id.et_content, watcher);

    }

    @Override
    public int viewType() {
        // Rows whose type is VOICE_DESCRIBE_TYPE are bound by this provider.
        return FeedbackSubmitAdapter.VOICE_DESCRIBE_TYPE;
    }
}
