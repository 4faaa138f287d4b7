/*
 * Provides a press-and-hold voice recorder with a 30-second countdown, then lets the user play
 * back or delete the clip and reports its path and length to an OnVoiceRecordListener. Pressing
 * the record area checks permissions, starts the shared RecordManager and a one-second Timer that
 * counts count down from 30. Releasing, or reaching zero, calls endRecord to stop it. The
 * recorder's callbacks then switch the UI between the record button and the playback row, based on
 * the file and on how many seconds passed. Playback goes through a PlayService bound on the first
 * press, and the host calls unBindServiceConn when done to detach the recorder's listeners, unbind
 * and delete the file.
 */
package com.nordalix.feedback.sdk.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.BuildConfig;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.feedback.sdk.ui.impl.OnVoiceRecordListener;
import com.nordalix.feedback.sdk.ui.service.PlayService;
import com.nordalix.feedback.sdk.util.PermissionUtil;
import com.nordalix.feedback.sdk.util.ToastUtil;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class VoiceRecrodView extends FrameLayout {
    private FrameLayout flVoiceRecord;
    private ImageView ivLeftVoice;
    private ImageView ivRightVoice;
    private TextView tvVoiceRecord;

    /**
     * Storage and microphone permissions are checked as one set; if any is missing, the press asks
     * for all of them instead of recording.
     */
    private final String[] recordPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Permission prompt, created once and reused by showPermissionDialog.
     */
    private ConfirmDialog dialog;
    private AnimationDrawable leftAnimationDrawable;
    private AnimationDrawable rightAnimationDrawable;

    private FrameLayout flVoiceContent;
    private ImageView ivVoicePlay;
    private TextView tvVoicePlay;
    private TextView tvVoiceContentTime;
    private ImageView ivVoiceDelete;
    /**
     * True from a press that had permissions until its release; the release only ends a recording
     * when this is set, so a press that only asked for permissions stops nothing.
     */
    private boolean startRecord;
    /**
     * Set once the recorder reports RECORDING for the current press; the IDLE handler and the
     * too-short check in endRecord both depend on it.
     */
    private boolean record;

    private PlayService playService;
    private PlayServiceConnection mPlayServiceConnection;
    /**
     * Holds the result of bindService, so binding is tried again on each press until it succeeds,
     * and unbinding is skipped otherwise.
     */
    private boolean serviceRegister;
    private Timer timer;
    private Context mContext;
    /**
     * Latest recorded file, or null after an empty result or a confirmed delete.
     */
    private File voiceFile;
    private OnVoiceRecordListener onVoiceRecordListener;

    public VoiceRecrodView(@NonNull Context context) {
        this(context, null);
    }

    public VoiceRecrodView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecrodView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The layout must be inflated before initView looks up children, and the recorder
        // callbacks set in initRecord touch those views, hence this order.
        inflate(context, R.layout.feedback_layout_voice_record, this);
        initView();
        initRecord();
        initListener();
    }

    private void initView() {
        flVoiceRecord = findViewById(R.id.fl_voice_record);
        ivLeftVoice = findViewById(R.id.iv_left_voice);
        ivRightVoice = findViewById(R.id.iv_right_voice);
        tvVoiceRecord = findViewById(R.id.tv_voice_record);
        // Both icon backgrounds must be AnimationDrawables in the layout, or these casts throw.
        leftAnimationDrawable = (AnimationDrawable) ivLeftVoice.getBackground();
        rightAnimationDrawable = (AnimationDrawable) ivRightVoice.getBackground();
        flVoiceContent = findViewById(R.id.fl_voice_content);
        ivVoicePlay = findViewById(R.id.iv_voice_play);
        tvVoiceContentTime = findViewById(R.id.tv_voice_content_time);
        ivVoiceDelete = findViewById(R.id.iv_voice_delete);
        tvVoicePlay = findViewById(R.id.tv_voice_play);
    }

    private void initRecord() {
        // RecordManager is reached through getInstance, so the format, directory and listeners set
        // here apply to every user of it; output goes as MP3 into Record/sound under external
        // storage.
        RecordManager.getInstance().init(FeedbackSdk.mContext, BuildConfig.DEBUG);
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
        String s = String.format(Locale.getDefault(), "%s/Record/sound/", Environment.getExternalStorageDirectory().getAbsolutePath());
        RecordManager.getInstance().changeRecordDir(s);
        initRecordEvent();
    }

    private void initRecordEvent() {
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                switch (state) {
                    case IDLE:
                        // record turns true on RECORDING and is cleared on each press and here. An IDLE
                        // that arrives before any RECORDING is treated as a failed start: the UI
                        // is reset and any partial file is deleted.
                        if (record) {
                            return;
                        }
                        // endRecord stops the recorder, timer and animations; its too-short toast
                        // is skipped because record is false here.
                        endRecord();
                        flVoiceRecord.setBackground(getResources().getDrawable(R.drawable.feedback_bg_22_f6f7f9_stroke_ededed));
                        tvVoiceRecord.setText("长按开始录音");
                        ivLeftVoice.setVisibility(GONE);
                        ivRightVoice.setVisibility(GONE);
                        ToastUtil.getmInstance(mContext).showShort("录音异常，请重试");
                        flVoiceRecord.setVisibility(VISIBLE);
                        flVoiceContent.setVisibility(GONE);
                        ivVoiceDelete.setVisibility(GONE);
                        if (voiceFile != null && voiceFile.exists()) {
                            voiceFile.delete();
                        }
                        record = false;
                        break;
                    case RECORDING:
                        record = true;
                        break;
                    case PAUSE:
                        break;
                    case FINISH:
                        break;
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {

            }
        });
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                voiceFile = result;
                // The record button returns to its idle look for every result, usable or not.
                flVoiceRecord.setBackground(getResources().getDrawable(R.drawable.feedback_bg_22_f6f7f9_stroke_ededed));
                tvVoiceRecord.setText("长按开始录音");
                ivLeftVoice.setVisibility(GONE);
                ivRightVoice.setVisibility(GONE);
                if (voiceFile != null && voiceFile.length() > 0) {
                    // count < 28 means at least three timer ticks passed; for example, a release
                    // with count at 22 shows 8″. A shorter clip leaves the record button showing
                    // and is not reported to the listener.
                    if (count < 28) {
                        flVoiceRecord.setVisibility(GONE);
                        flVoiceContent.setVisibility(VISIBLE);
                        ivVoiceDelete.setVisibility(VISIBLE);
                        tvVoiceContentTime.setText(30 - count + "″");
                    }
                } else {
                    ToastUtil.getmInstance(mContext).showShort("录音异常，请重试");
                    flVoiceRecord.setVisibility(VISIBLE);
                    flVoiceContent.setVisibility(GONE);
                    ivVoiceDelete.setVisibility(GONE);
                    if (voiceFile != null && voiceFile.exists()) {
                        voiceFile.delete();
                    }
                    voiceFile = null;
                }
                if (onVoiceRecordListener != null&&count<28) {
                    // The path is empty and the duration 0 when no usable file came back.
                    // Otherwise the duration uses the same 30 - count rule.
                    onVoiceRecordListener.onResult(voiceFile==null?"":voiceFile.getAbsolutePath(),voiceFile==null?0:30 - count);
                }
            }
        });
        RecordManager.getInstance().setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {

            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        flVoiceRecord.setOnTouchListener((v, event) -> {
            // Stops parent views from intercepting the hold, so the matching ACTION_UP or
            // ACTION_CANCEL reaches this listener; returning true keeps the whole gesture here.
            requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecord();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // After a timeout, endRecord has already run and startRecord is still true, so the
                // release calls it again; the null timer makes that second call skip the cancel.
                if (startRecord) {
                    endRecord();
                    startRecord = false;
                }
            }
            return true;
        });

        // Playback starts only once PlayService is bound and a file is set, and a tap during
        // playback is ignored; throttleFirst drops further taps within a second of an accepted
        // one.
        RxView.clicks(flVoiceContent).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (playService != null && voiceFile!=null) {
                        if (!playService.isPlaying()) {
                            if (voiceFile.exists()) {
                                tvVoicePlay.setText("正在播放");
                                playService.play(voiceFile.getAbsolutePath());
                            } else {
                                ToastUtil.getmInstance(FeedbackSdk.mContext).showShort("录音不存在");
                            }

                        }
                    }
                });
        RxView.clicks(ivVoiceDelete).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    ConfirmDialog dialog = new ConfirmDialog(mContext);
                    dialog.setContent("确定删除录音吗？");
                    dialog.getLeftButton().setOnClickListener(v -> dialog.dismiss());
                    // Confirming always brings back the record button, but the file is deleted and
                    // the listener told ("", 0) only when the file still exists.
                    dialog.getRightButton().setOnClickListener(v -> {
                        flVoiceRecord.setVisibility(VISIBLE);
                        flVoiceContent.setVisibility(GONE);
                        if (voiceFile != null && voiceFile.exists()) {
                            voiceFile.delete();
                            voiceFile = null;
                            if (onVoiceRecordListener != null) {
                                onVoiceRecordListener.onResult("", 0);
                            }
                        }
                        dialog.dismiss();
                    });
                    dialog.show();
                });
    }


    private void startRecord() {
        // Each press restarts the countdown from 30 seconds, which the result and too-short checks
        // measure against.
        count = 30;
        // PlayService is bound on the first press, so the play row does nothing until the
        // connection arrives.
        if (!serviceRegister) {
            Intent intent = new Intent();
            intent.setClass(mContext, PlayService.class);
            mPlayServiceConnection = new PlayServiceConnection();
            serviceRegister = mContext.bindService(intent, mPlayServiceConnection, Context.BIND_AUTO_CREATE);
        }

        boolean granted = XXPermissions.isGranted(mContext, recordPermissions);
        if (granted) {
            startRecord = true;
            flVoiceRecord.setBackground(getResources().getDrawable(R.drawable.feedback_bg_fffaf7_stroke_ffe1d4));
            tvVoiceRecord.setText(String.format("松开结束录音 %ss", count + ""));
            ivLeftVoice.setVisibility(VISIBLE);
            ivRightVoice.setVisibility(VISIBLE);
            leftAnimationDrawable.start();
            rightAnimationDrawable.start();
            // Cleared before start so that an IDLE state arriving before the new RECORDING is read
            // as a failed start.
            record = false;
            RecordManager.getInstance().start();
            timer = new Timer();
            // The first tick comes one second after the start, then one per second. count changes
            // on the Timer thread and the UI work is posted to the main thread. At zero endRecord
            // stops the clip, which gives a 30″ result.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    count--;
                    post(() -> {
                        if (count <= 0) {
                            endRecord();
                        } else {
                            tvVoiceRecord.setText(String.format("松开结束录音 %ss", count + ""));
                        }
                    });
                }
            }, 1000, 1000);
        } else {
            // Without permissions this press never records. After a full grant nothing more
            // happens here, so the user must press again; a partial grant or a denial shows the
            // settings prompt.
            XXPermissions.with(mContext)
                    .permission(recordPermissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                                startRecord = false;
                                showPermissionDialog();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            startRecord = false;
                            showPermissionDialog();
                        }
                    });
        }
    }

    /**
     * The click listeners are set again on each call, and the dialog is shown only if it is not
     * already showing; the settings button needs the view's context to be an Activity.
     */
    private void showPermissionDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog(mContext);
        }
        dialog.setContent("应用录音或存储权限未开启\n是否前往开启");
        dialog.getLeftButton().setOnClickListener(v -> dialog.dismiss());
        dialog.getRightButton().setOnClickListener(v -> {
            PermissionUtil.GoToSetting((Activity) mContext);
            dialog.dismiss();
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Seconds left in the current take, from 30 down to 0; a take's length is 30 - count.
     */
    int count = 30;

    /**
     * Runs on release, on timeout and from the IDLE handler; the timer is nulled so that repeat
     * calls skip the cancel.
     */
    final void endRecord() {
        RecordManager.getInstance().stop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        leftAnimationDrawable.stop();
        rightAnimationDrawable.stop();
        // count above 27 means fewer than three ticks passed, for example a release at count 28
        // after two seconds; the toast shows only once recording had actually begun.
        if (count > 27&&record) {
            ToastUtil.getmInstance(mContext).showShort("说话时间太短");
            flVoiceRecord.setVisibility(VISIBLE);
            flVoiceContent.setVisibility(GONE);
            ivVoiceDelete.setVisibility(GONE);
        }
    }


    /**
     * The host calls this when the view is done. It detaches the result, state and sound-size
     * listeners from the recorder, unbinds PlayService and deletes the recorded file, so a path
     * already given to the listener no longer has a file behind it.
     */
    public void unBindServiceConn() {
        RecordManager.getInstance().setRecordResultListener(null);
        RecordManager.getInstance().setRecordStateListener(null);
        RecordManager.getInstance().setRecordSoundSizeListener(null);
        // Unbinds only after bindService had succeeded.
        if (mContext != null && mPlayServiceConnection != null) {
            if (serviceRegister) {
                mContext.unbindService(mPlayServiceConnection);
            }
        }
        if (voiceFile != null && voiceFile.exists()) {
            voiceFile.delete();
        }
    }

    /**
     * Hands PlayService the play icon and label on connection, so the service can update them
     * during playback; playService stays null until then.
     */
    private class PlayServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playService = ((PlayService.PlayBinder) service).getService();
            playService.setImageView(ivVoicePlay);
            playService.setTextView(tvVoicePlay);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * The listener receives (path, seconds) after a usable take. It receives ("", 0) after a
     * delete, or when a take of three or more seconds returns no usable file.
     */
    public void setOnVoiceRecordListener(OnVoiceRecordListener onVoiceRecordListener) {
        this.onVoiceRecordListener = onVoiceRecordListener;
    }
}
