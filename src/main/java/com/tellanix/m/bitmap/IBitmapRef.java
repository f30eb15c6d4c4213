/*
 * Contract for a handle to a bitmap that can exchange pixels with int arrays or a RawBitmap, draw
 * itself onto a Canvas with offset, matrix or source-to-destination rectangles, expose its own
 * Canvas and average color, and report whether it is recycled.
 */
package com.tellanix.m.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public interface IBitmapRef {
	int getAverageColor();

	Bitmap getBitmap();

	Canvas getCanvas();

	void setPixels(RawBitmap rawBitmap);

	void getPixels(RawBitmap rawBitmap, int destX, int destY, int width,
			int height);

	void setPixels(int[] pixels, int offset, int stride);

	void getPixels(int[] pixels, int offset, int stride);

	void draw(Canvas canvas, int left, int top, Paint paint);

	void draw(Canvas canvas, Matrix matrix, Paint paint);

	void draw(Canvas canvas, Rect src, RectF dst, Paint paint);

	void draw(Canvas canvas, Rect src, Rect dst, Paint paint);

	void draw(Canvas canvas, PagePaint paint, Rect src, RectF dst);

	boolean isRecycled();

	void eraseColor(int color);

}
