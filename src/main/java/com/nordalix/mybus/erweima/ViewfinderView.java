/*
 * Draws the mask, corners and scan line from CameraManager's framing rect, and animates by
 * scheduling its own next redraw. It draws nothing while the CameraManager singleton does not
 * exist.
 */
package com.nordalix.mybus.erweima;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：框外半透明遮罩，框的四角和一条扫描线
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int scanLineTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get() == null ? null : CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// 0x60000000 is black at alpha 0x60, 96 of 255. The four rectangles cover the areas above,
		// left of, right of and below the frame.
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The +1 offsets step past the frame's bottom and right edges when the sides and bottom
		// are masked.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
		paint.setColor(Color.parseColor("#FF682C"));
		// corner is each arm's length and thick its width, in raw pixels not scaled for density.
		int corner = 40, thick = 8;
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);
		// Returns the line to the top once it leaves the frame, including the first draw, when it
		// is -1.
		if (scanLineTop < frame.top || scanLineTop > frame.bottom) {
			scanLineTop = frame.top;
		}
		canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + 4, paint);
		// 10 px per frame with a 30 ms delay is about 333 px per second, so a 648 px frame takes
		// about two seconds to cross.
		scanLineTop += 10;
		// Schedules the next animation step for the frame area only.
		postInvalidateDelayed(30, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		// A plain invalidate repaints the whole view.
		invalidate();
	}
}
