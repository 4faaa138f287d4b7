/*
 * Scanning screen that opens the camera through CameraManager once a preview surface exists,
 * decodes with a DecodeHandler and returns the first result. onResume either starts the camera at
 * once or waits for surfaceCreated, tracked by hasSurface. onPause stops the handler and closes
 * the driver, and onDestroy shuts down the inactivity timer. The decoded text goes back as
 * "result", the caller's "jsClassesId" is echoed, and the activity finishes with RESULT_OK.
 */
package com.nordalix.mybus.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;
import com.nordalix.mybus.R;
import com.nordalix.mybus.erweima.CameraManager;
import com.nordalix.mybus.erweima.DecodeHandler;
import com.nordalix.mybus.erweima.InactivityTimer;
import com.nordalix.mybus.erweima.ViewfinderView;

/**
 * 通用扫码页：扫到的内容以 "result"（另带传入的 jsClassesId）返回给调用的页面
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	private DecodeHandler handler;
	private ViewfinderView viewfinderView;
	private InactivityTimer inactivityTimer;
	private boolean hasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// CameraManager is initialised before any surface callback can reach initCamera.
		CameraManager.init(getApplication(), false);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		inactivityTimer = new InactivityTimer(this);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// hasSurface true means surfaceCreated already ran and surfaceDestroyed has not, so the
		// camera opens directly.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			// Clearing the handler makes the next initCamera build a new one.
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (Exception e) {
			return;
		}
		if (handler == null) {
			handler = new DecodeHandler(null, null) {
				@Override
				protected void onDecoded(Result result, Bitmap barcode) {
					handleDecode(result);
				}

				@Override
				protected void onRestart() {
					if (viewfinderView != null) {
						viewfinderView.drawViewfinder();
					}
				}
			};
		}
	}

	private void handleDecode(Result result) {
		inactivityTimer.onActivity();
		Intent data = new Intent();
		data.putExtra("result", result.getText());
		data.putExtra("jsClassesId", getIntent().getStringExtra("jsClassesId"));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps repeated callbacks from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a fresh surface.
		hasSurface = false;
	}
}
