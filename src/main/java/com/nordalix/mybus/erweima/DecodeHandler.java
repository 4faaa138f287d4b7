/*
 * A two-thread loop: this handler runs on the main looper, and a private HandlerThread decodes
 * frames. The camera sends a frame to the decode thread, which posts success or failure back here.
 * Failure asks the camera for another frame. Success stops the loop and calls onDecoded, and
 * nothing more is decoded until restartPreviewAndDecode. quitSynchronously stops preview, ends the
 * thread and drops queued messages.
 */
package com.nordalix.mybus.erweima;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码页的解码流程（三种扫码页共用）：在解码线程中反复取相机预览帧用 zxing 解码，
 * 解出后在主线程回调 onDecoded；quitSynchronously 停止
 */
public abstract class DecodeHandler extends Handler {
	private static final int MSG_DECODE = 1;
	private static final int MSG_SUCCEEDED = 2;
	private static final int MSG_FAILED = 3;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Gates handleMessage. It is false after a success or quit, so late results are ignored.
	 */
	private boolean running = true;

	protected DecodeHandler(Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Bound to the main looper, so onDecoded and onRestart run on the UI thread whichever
		// thread builds this.
		super(Looper.getMainLooper());
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// With no format hint, MultiFormatReader tries its default set of formats.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("扫码解码");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		if (CameraManager.get() != null) {
			CameraManager.get().startPreview();
		}
		// Called from the constructor, so subclasses get onRestart before their own fields are
		// assigned.
		restartPreviewAndDecode();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// Crops to the whole frame with no rotation, so the on-screen box does not limit the
			// area searched.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			result = null;
		} finally {
			// reset in finally clears reader state whether or not decoding threw.
			reader.reset();
		}
		if (result != null) {
			// Posting to this handler moves the result back to the main thread.
			obtainMessage(MSG_SUCCEEDED, result).sendToTarget();
		} else {
			obtainMessage(MSG_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == MSG_SUCCEEDED) {
			// Cleared before onDecoded, so further results are dropped until
			// restartPreviewAndDecode.
			running = false;
			onDecoded((Result) msg.obj, null);
		} else if (msg.what == MSG_FAILED) {
			// Each failure asks for one more frame, so the loop advances one frame at a time.
			CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
		}
	}

	/**
	 * 重新开始预览和解码（解出一个结果后继续扫下一个）
	 */
	public void restartPreviewAndDecode() {
		running = true;
		if (CameraManager.get() != null) {
			CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
		}
		onRestart();
	}

	public void quitSynchronously() {
		running = false;
		if (CameraManager.get() != null) {
			CameraManager.get().stopPreview();
		}
		// quit ends the decode looper, and join waits at most 500 ms; an interrupt just stops the
		// wait.
		decodeThread.quit();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
		}
		// Drops any result or failure posted before the thread ended.
		removeCallbacksAndMessages(null);
	}

	protected abstract void onDecoded(Result result, Bitmap barcode);

	protected abstract void onRestart();
}
