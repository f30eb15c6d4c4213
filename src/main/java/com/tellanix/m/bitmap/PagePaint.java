package com.tellanix.m.bitmap;

import android.graphics.Paint;

/**
 * The paint IBitmapRef draws a page bitmap with.
 */
public class PagePaint extends Paint {

	public PagePaint() {
		super(Paint.FILTER_BITMAP_FLAG);
	}
}
