package com.tellanix.m.bitmap;

/**
 * A block of ARGB pixels (row-major, stride = width) that IBitmapRef copies to and from a bitmap.
 */
public class RawBitmap {

	public int width;
	public int height;
	public int[] pixels;

	public RawBitmap(int width, int height) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}
}
