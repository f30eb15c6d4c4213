/*
 * Draws the scan overlay from the view's current size on every draw. For a 1080×1920 view, side =
 * 1080*3/5 = 648, left = (1080-648)/2 = 216 and top = (1920-648)/2 = 636. The mask is four
 * non-overlapping strips around that square, then a stroked frame, then a thin line at its centre.
 */
package com.google.zxing.transfer.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens everything outside a centred square, frames the square
 * and draws a scan line across its middle.
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFFFFFFFF;
	private static final int LASER_COLOR = 0xFF00CC00;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Redraws the viewfinder (the scanner calls it when a new scan starts). */
	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The size is 0 before layout, and nothing is drawn then.
		if (width == 0 || height == 0) {
			return;
		}
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		frame.set(left, top, left + side, top + side);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// The strips don't overlap, so the translucent mask never doubles its darkness.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		// This is a 2 dp stroke, e.g. 6 px at density 3.
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(LASER_COLOR);
		int laserY = frame.centerY();
		// The line spans laserY-1 to laserY+2, 3 px tall, inset 4 px from each side of the frame.
		canvas.drawRect(frame.left + 4, laserY - 1, frame.right - 4, laserY + 2, paint);
	}
}
