/*
 * Draws a bitmap centred in the view and turned about the view's centre by an angle in radians,
 * set through setRotation, which redraws the view.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
	private Bitmap image;

	private double rotation;

	private Paint paint;

	public RotateImageView(Context context, Drawable d) {
		super(context);

		// Only a BitmapDrawable is accepted; any other Drawable makes this cast throw
		// ClassCastException.
		image = ((BitmapDrawable) d).getBitmap();

		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		double iWidth = image.getWidth();
		double iHeight = image.getHeight();

		Rect r = new Rect();
		getDrawingRect(r);

		// Radians become whole degrees, truncated: pi/2 gives 90.
		canvas.rotate((int) (rotation * 180 / Math.PI), r.width() / 2, r
				.height() / 2);
		canvas.drawBitmap(image, (float) ((r.width() - iWidth) / 2f),
				(float) ((r.height() - iHeight) / 2f), paint);
	}

	/**
	 * Takes a double, so it overloads View.setRotation(float); a float argument selects the
	 * inherited method instead.
	 */
	public void setRotation(double rotation) {
		this.rotation = rotation;

		invalidate();
	}
}
