// Stand-in for RecorderLib (com.zlw.main.recorderlib.RecordManager), which no registry here serves.
// Records the microphone with Android's MediaRecorder into a new file of the record folder; as
// Android has no MP3 encoder, every format is recorded as AAC in an MPEG-4 file (.m4a). While
// recording it reports the loudness (0-100) every 100 ms; stop() hands the file to the result
// listener. A start that fails reports the error and IDLE without RECORDING.
package com.zlw.main.recorderlib;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Has no pause or resume, unlike RecorderLib's RecordManager, so the PAUSE state is never reported
 * here.
 */
public final class RecordManager {

    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private boolean mShowLog;
    private String mRecordDir;
    private RecordStateListener mStateListener;
    private RecordResultListener mResultListener;
    private RecordSoundSizeListener mSoundSizeListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private RecordHelper.RecordState mState = RecordHelper.RecordState.IDLE;

    private final Runnable mSoundSizeTask = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            if (mSoundSizeListener != null) {
                int amplitude = mRecorder.getMaxAmplitude();
                int size = amplitude <= 1 ? 0 : (int) Math.min(100, 20 * Math.log10(amplitude) * 100 / 90);
                mSoundSizeListener.onSoundSize(size);
            }
            mHandler.postDelayed(this, 100);
        }
    };

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean showLog) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mShowLog = showLog;
    }

    /** Every format is recorded as AAC (.m4a) here. */
    public void changeFormat(RecordConfig.RecordFormat format) {
    }

    public void changeRecordDir(String recordDir) {
        mRecordDir = recordDir;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        mStateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mResultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        mSoundSizeListener = listener;
    }

    /**
     * The listener is not kept, whereas RecorderLib hands it spectrum data while recording.
     */
    public void setRecordFftDataListener(RecordFftDataListener listener) {
    }

    public void start() {
        if (mState != RecordHelper.RecordState.IDLE) {
            return;
        }
        File dir = mRecordDir != null ? new File(mRecordDir) : mContext.getCacheDir();
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE).format(new Date()) + ".m4a";
        mFile = new File(dir, name);
        MediaRecorder recorder = new MediaRecorder();
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            log("start failed: " + e);
            if (mStateListener != null) {
                mStateListener.onError(String.valueOf(e.getMessage()));
            }
            setState(RecordHelper.RecordState.IDLE);
            return;
        }
        mRecorder = recorder;
        setState(RecordHelper.RecordState.RECORDING);
        mHandler.postDelayed(mSoundSizeTask, 100);
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        MediaRecorder recorder = mRecorder;
        mRecorder = null;
        mHandler.removeCallbacks(mSoundSizeTask);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: the file holds nothing
            log("stop failed: " + e);
        }
        recorder.release();
        setState(RecordHelper.RecordState.STOP);
        if (mResultListener != null) {
            mResultListener.onResult(mFile);
        }
        setState(RecordHelper.RecordState.FINISH);
        setState(RecordHelper.RecordState.IDLE);
    }

    private void setState(RecordHelper.RecordState state) {
        mState = state;
        if (mStateListener != null) {
            mStateListener.onStateChange(state);
        }
    }

    private void log(String message) {
        if (mShowLog) {
            Log.d(TAG, message);
        }
    }
}
