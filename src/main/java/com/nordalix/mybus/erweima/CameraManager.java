/*
 * Process-wide singleton over the old android.hardware.Camera API. init must run before get
 * returns anything. openDriver opens the camera once and starts preview, requestPreviewFrame
 * delivers one frame to a Handler per call, and closeDriver or onDestroy release the camera. The
 * flags previewing, lightOn and hasClosed track state, so repeated start, stop and close calls are
 * no-ops.
 */
package com.nordalix.mybus.erweima;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开后在 SurfaceHolder 上预览，按需把一帧预览数据交给解码线程；可开关闪光灯。
 * 取景框在屏幕中间（fullScan 时为整个预览）
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
	/**
	 * Static instance. init creates it only while null, so a later init's fullScan is ignored
	 * until onDestroy clears it.
	 */
	private static CameraManager cameraManager;
	private final Context context;
	private final boolean fullScan;
	private Camera camera;
	private boolean previewing;
	private boolean lightOn;
	/** 闪光灯是否关着(页面据此换手电筒图标) */
	public boolean hasClosed = true;
	private Rect framingRect;
	private Point cameraResolution;

	private CameraManager(Context context, boolean fullScan) {
		this.context = context;
		this.fullScan = fullScan;
	}

	public static void init(Context context, boolean fullScan) {
		if (cameraManager == null) {
			// Keeps the application context, so the singleton does not hold on to the caller's
			// Activity.
			cameraManager = new CameraManager(context.getApplicationContext(), fullScan);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		openDriver(holder, true);
	}

	/** back 为 false 时打开前置摄像头 */
	public void openDriver(SurfaceHolder holder, boolean back) throws IOException {
		if (camera == null) {
			camera = back ? Camera.open() : Camera.open(frontCameraId());
			if (camera == null) {
				throw new IOException("没有可用的相机");
			}
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			// Resolution comes from the current preview size, falling back to 640x480 when none is
			// reported. Each frame is later tagged with it as width and height.
			cameraResolution = size == null ? new Point(640, 480) : new Point(size.width, size.height);
		}
		// Runs on every call, even when the camera is already open, so a recreated surface gets
		// rebound.
		camera.setPreviewDisplay(holder);
		// Rotates only the on-screen preview for portrait; the frame bytes sent to the callback
		// stay unrotated.
		camera.setDisplayOrientation(90);
		startPreview();
	}

	private static int frontCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		// -1 means no front-facing camera was found.
		return -1;
	}

	public void startPreview() {
		// previewing keeps startPreview from being called twice.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending callback first, so no frame arrives after preview stops.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			// Resets both light flags so the next toggleLight turns the light on.
			lightOn = false;
			hasClosed = true;
		}
	}

	public void onDestroy() {
		closeDriver();
		// Clearing the singleton lets the next init build a fresh one with its own context and
		// fullScan.
		cameraManager = null;
	}

	/**
	 * 开关闪光灯
	 */
	public void toggleLight() {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		lightOn = !lightOn;
		parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		// hasClosed always ends as the inverse of lightOn.
		hasClosed = !lightOn;
	}

	/**
	 * 取一帧预览，交给 handler 的 what 消息（obj 为数据，arg1、arg2 为宽高）
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null || !previewing) {
			return;
		}
		// A one-shot callback delivers a single frame, so each further frame needs another call;
		// DecodeHandler makes that call after every failed decode.
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				// The frame is dropped silently when there is no handler or resolution, so no
				// decode message follows.
				if (handler != null && cameraResolution != null) {
					handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
				}
			}
		});
	}

	/**
	 * 取景框（屏幕坐标）
	 */
	public Rect getFramingRect() {
		// Computed once and cached; a later change in display size does not update it.
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			if (fullScan) {
				framingRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
			} else {
				// A square three fifths of the shorter side, centred across and set a third of the
				// leftover height down. On 1080x1920: size 648, left 216, top 424, giving
				// Rect(216, 424, 864, 1072).
				int size = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5;
				int left = (dm.widthPixels - size) / 2;
				int top = (dm.heightPixels - size) / 3;
				framingRect = new Rect(left, top, left + size, top + size);
			}
		}
		return framingRect;
	}
}
