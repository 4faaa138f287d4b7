/*
 * Lets the user crop a picked image. readBitmap decodes the Uri from the intent's data,
 * downsampled until neither side is above 2048 pixels. ClipView draws the image under a dimmed
 * mask with a centred crop frame whose aspect comes from the "type" extra. Drags and pinches
 * change one Matrix, and keepCovered corrects it after each change so the image always fills the
 * frame. On confirm, clip maps the frame back through the inverted matrix into bitmap pixels, and
 * saveClip writes that region as a JPEG in the cache directory whose file Uri becomes the result.
 */
package com.nordalix.mybus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪图片：打开 intent 的 data 指向的图片，拖动、双指缩放后取框内的部分。
 * extra "type"：1 为正方形框(头像)，2 为 3:4 的竖框(证件照、乘车人照片)；
 * 确定后把裁好的 JPEG 存到缓存目录，以 RESULT_OK 和 data = 文件的 Uri 返回；取消或读不到图片时 RESULT_CANCELED
 */
public class ClipImageActivity extends Activity {

	private ClipView clipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap bitmap = readBitmap(getIntent().getData());
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Any type other than 2, including a missing extra, gives a square frame.
		int type = getIntent().getIntExtra("type", 1);
		clipView = new ClipView(this, bitmap, type == 2 ? 3f / 4f : 1f);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		// Height 0 with weight 1 gives the crop view all the space that the button bar does not
		// use.
		root.addView(clipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancel = button("取消");
		TextView ok = button("确定");
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		cancel.setOnClickListener(v -> {
			setResult(RESULT_CANCELED);
			finish();
		});
		ok.setOnClickListener(v -> {
			Uri uri = saveClip(clipView.clip());
			// A failed clip or save reports RESULT_CANCELED, the same as the cancel button.
			if (uri == null) {
				setResult(RESULT_CANCELED);
			} else {
				setResult(RESULT_OK, new Intent().setData(uri));
			}
			finish();
		});
	}

	private TextView button(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(17);
		tv.setGravity(Gravity.CENTER);
		// 14dp converted to pixels, for example 42 px at density 3.
		int p = (int) (14 * getResources().getDisplayMetrics().density);
		tv.setPadding(p, p, p, p);
		return tv;
	}

	private Bitmap readBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels; the stream is
			// reopened for the real decode because the first pass consumed it.
			options.inJustDecodeBounds = true;
			InputStream is = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			int sample = 1;
			// Doubles the sample size until both sides fit within 2048: for 5000 x 3000, a sample
			// of 2 still leaves 2500, so 4 is used and the decode comes out at about 1250 x 750.
			while (options.outWidth / sample > 2048 || options.outHeight / sample > 2048) {
				sample *= 2;
			}
			// A fresh Options object clears inJustDecodeBounds so the second pass returns a
			// bitmap.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			is = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Uri saveClip(Bitmap clip) {
		if (clip == null) {
			return null;
		}
		try {
			File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			// Always written as JPEG at quality 90, whatever the source format.
			clip.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return Uri.fromFile(file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 图片与裁剪框：框居中(宽为视图的 4/5，高按比例)，图片可拖动、缩放，不能小于框
	 */
	static class ClipView extends View {
		private final Bitmap bitmap;
		private final float ratio; // 框的宽:高
		private final Matrix matrix = new Matrix();
		private final RectF frame = new RectF();
		private final Paint maskPaint = new Paint();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final ScaleGestureDetector scaleDetector;
		private float lastX, lastY;
		/**
		 * Becomes true after the first onSizeChanged, when frame and matrix hold real values.
		 */
		private boolean laidOut;

		ClipView(Activity context, Bitmap bitmap, float ratio) {
			super(context);
			this.bitmap = bitmap;
			this.ratio = ratio;
			maskPaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// Scales about the fingers' focus point; keepCovered then undoes any zoom-out
					// that would leave part of the frame empty.
					matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					keepCovered();
					invalidate();
					return true;
				}
			});
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The frame is 80% of the width, shrunk to 80% of the height when it would be taller:
			// a 1000 x 1600 view with ratio 0.75 gives 800 x 1067 at (100, 267)-(900, 1333).
			float fw = w * 0.8f;
			float fh = fw / ratio;
			if (fh > h * 0.8f) {
				fh = h * 0.8f;
				fw = fh * ratio;
			}
			frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
			// 图片缩放到刚好盖住框，居中
			float scale = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
			// Every size change resets the matrix, so earlier pans and zooms are lost; for a 1250
			// x 750 bitmap in the example frame, scale is max(800/1250, 1067/750) ≈ 1.422, giving
			// about 1778 x 1067 shifted left by about 389.
			matrix.reset();
			matrix.postScale(scale, scale);
			matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
			laidOut = true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Every event goes to the scale detector first, so pinches are tracked alongside the
			// drag handling.
			scaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Panning is skipped during a pinch or with several fingers, but lastX/lastY
					// are still updated on each move, so a drag continues from the latest touch
					// position.
					if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
						matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
						keepCovered();
						invalidate();
					}
					lastX = event.getX();
					lastY = event.getY();
					break;
				default:
					break;
			}
			// Returning true claims the whole gesture so that MOVE events keep arriving.
			return true;
		}

		/** 图片始终盖住框：太小时放大，留出空白时移回 */
		private void keepCovered() {
			RectF img = imageRect();
			// The image is first scaled up about the frame centre until both sides reach the
			// frame, then any edge that left a gap is shifted back: an image left edge at 120 with
			// the frame's at 100 gives dx = -20.
			if (img.width() < frame.width() || img.height() < frame.height()) {
				float s = Math.max(frame.width() / img.width(), frame.height() / img.height());
				matrix.postScale(s, s, frame.centerX(), frame.centerY());
				img = imageRect();
			}
			float dx = 0, dy = 0;
			if (img.left > frame.left) dx = frame.left - img.left;
			if (img.right < frame.right) dx = frame.right - img.right;
			if (img.top > frame.top) dy = frame.top - img.top;
			if (img.bottom < frame.bottom) dy = frame.bottom - img.bottom;
			matrix.postTranslate(dx, dy);
		}

		private RectF imageRect() {
			RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(r);
			return r;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawBitmap(bitmap, matrix, null);
			Path mask = new Path();
			// EVEN_ODD leaves the area covered by both rectangles unfilled, so the mask dims only
			// what lies outside the frame.
			mask.setFillType(Path.FillType.EVEN_ODD);
			mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			mask.addRect(frame, Path.Direction.CW);
			canvas.drawPath(mask, maskPaint);
			canvas.drawRect(frame, framePaint);
		}

		/** 框内的图片，按原图的像素 */
		Bitmap clip() {
			if (!laidOut) {
				// Before layout there is no frame yet, so the whole bitmap is returned.
				return bitmap;
			}
			Matrix inverse = new Matrix();
			if (!matrix.invert(inverse)) {
				return null;
			}
			RectF src = new RectF(frame);
			// Maps the frame into bitmap pixels; in the example above it becomes about x 344, y 0,
			// 563 x 750, a 3:4 region of the decoded bitmap.
			inverse.mapRect(src);
			// Rounding can step a pixel outside the bitmap, so the edges are clamped to keep
			// createBitmap's bounds valid.
			int left = Math.max(0, Math.round(src.left));
			int top = Math.max(0, Math.round(src.top));
			int width = Math.min(bitmap.getWidth() - left, Math.round(src.width()));
			int height = Math.min(bitmap.getHeight() - top, Math.round(src.height()));
			if (width <= 0 || height <= 0) {
				return null;
			}
			return Bitmap.createBitmap(bitmap, left, top, width, height);
		}
	}
}
