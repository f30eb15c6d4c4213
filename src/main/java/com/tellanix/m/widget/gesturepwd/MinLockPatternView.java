/*
 * Draws a fixed 3x3 grid of circle bitmaps and uses a second bitmap for cells marked as part of a
 * pattern. Callers pass cell indices to setPatternChoose, which sets flags in the choose grid, and
 * clearPattren resets them. onSizeChanged turns the padded view size into a per-cell width and
 * height. onDraw walks the grid with those sizes and hands each cell's top-left corner to
 * drawCircle. The view takes no touch input.
 */
package com.tellanix.m.widget.gesturepwd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tellanix.m.R;

/**
 * A small view that displays a 3x3 lock pattern.
 */
public class MinLockPatternView extends View {

	/**
	 * These modes pick how onMeasure reconciles the two sides: square uses the smaller side for
	 * both, lock_width caps height at width, and lock_height caps width at height.
	 */
	private static final int ASPECT_SQUARE = 0;
	private static final int ASPECT_LOCK_WIDTH = 1;
	private static final int ASPECT_LOCK_HEIGHT = 2;
	private int mAspect;

	private Paint mPaint;

	/**
	 * Indexed as [row][column], matching the row * 3 + column indices that setPatternChoose
	 * decodes.
	 */
	private boolean[][] choose = new boolean[3][3];

	/**
	 * Stay zero until onSizeChanged runs, so a draw before layout places every circle at the
	 * top-left padding corner.
	 */
	private float mSquareHeight;
	private float mSquareWidth;

	private Bitmap bitmapDefoult;
	private Bitmap bitmapTouch;
	/**
	 * The larger of the two bitmaps' sizes, so both states are centred and scaled inside the same
	 * box.
	 */
	private int mBitmapWidth;
	private int mBitmapHeight;

	private Matrix mCircleMatrix = new Matrix();

	public MinLockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final String aspect = "square";
		if ("square".equals(aspect)) {
			mAspect = ASPECT_SQUARE;
		} else if ("lock_width".equals(aspect)) {
			mAspect = ASPECT_LOCK_WIDTH;
		} else if ("lock_height".equals(aspect)) {
			mAspect = ASPECT_LOCK_HEIGHT;
		} else {
			mAspect = ASPECT_SQUARE;
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		bitmapDefoult = getBitmapFor(R.drawable.security_21_03);
		bitmapTouch = getBitmapFor(R.drawable.security_21_06);
		mBitmapWidth = Math.max(bitmapDefoult.getWidth(), bitmapTouch.getWidth());
		mBitmapHeight = Math.max(bitmapDefoult.getHeight(), bitmapTouch.getHeight());
	}

	private void drawCircle(Canvas canvas, int x, int y, boolean partOfPattern) {
		Bitmap outerCircle = partOfPattern ? bitmapTouch : bitmapDefoult;
		final int bitmapWidth = mBitmapWidth;
		final int bitmapHeight = mBitmapHeight;

		final float squareWidth = mSquareWidth;
		final float squareHeight = mSquareHeight;

		// The scale only ever shrinks and is capped at 1. A 90 px cell with a 120 px bitmap gives
		// 0.75, and a 60 px bitmap gives 1.
		float scale = Math.min(squareWidth / bitmapWidth, 1.0f);
		scale = Math.min(squareHeight / bitmapHeight, scale);

		// Translate the matrix to the correct coordinates
		mCircleMatrix.setTranslate(x + (int)((squareWidth - bitmapWidth) / 2.0f),
				y + (int)((squareHeight - bitmapHeight) / 2.0f));
		// Scale the circle down if needed to fit the canvas
		mCircleMatrix.preTranslate(mBitmapWidth / 2, mBitmapHeight / 2);
        // Scaling is wrapped between a move to the bitmap's centre and a move back, so the circle
        // shrinks about its centre and stays centred in the cell.
        mCircleMatrix.preScale(scale, scale);
        mCircleMatrix.preTranslate(-mBitmapWidth / 2, -mBitmapHeight / 2);
        canvas.drawBitmap(outerCircle, mCircleMatrix, mPaint);
	}

	private Bitmap getBitmapFor(int resId) {
		return BitmapFactory.decodeResource(getContext().getResources(), resId);
	}

	/**
	 * UNSPECIFIED takes the desired size, AT_MOST takes the smaller of the two, and EXACTLY takes
	 * the spec. For example, AT_MOST 200 with a desired 240 gives 200.
	 */
	private int resolveMeasured(int measureSpec, int desired) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			result = desired;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(specSize, desired);
			break;
		case MeasureSpec.EXACTLY:
		default:
			result = specSize;
		}
		return result;
	}

	public void clearPattren() {
		// Walks the nine indices with the same row i / 3 and column i % 3 split that
		// setPatternChoose uses.
		for (int i = 0; i < 9; i++) {
			choose[i / 3][i % 3] = false;
		}
		invalidate();
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		// With a 60 px bitmap, this suggests 240 px.
		return 4 * mBitmapHeight;
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return 4 * mBitmapWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int ci = 0; ci < 3; ci++) {
			// Each cell's top-left corner, offset by padding; drawCircle centres the bitmap within
			// the cell.
			float verticalTopCurrentY = getPaddingTop() + ci * mSquareHeight;
			for (int cj = 0; cj < 3; cj++) {
				float horizontalLeftCurrentX = getPaddingLeft() + cj * mSquareWidth;
				boolean drawLivingRc = choose[ci][cj];
				drawCircle(canvas, (int)horizontalLeftCurrentX, (int)verticalTopCurrentY, drawLivingRc);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int suggestMinWidth = getSuggestedMinimumWidth();
		final int suggestMinHeight = getSuggestedMinimumHeight();

		int viewWidth = resolveMeasured(widthMeasureSpec, suggestMinWidth);
		int viewHeight = resolveMeasured(heightMeasureSpec, suggestMinHeight);

		switch (mAspect) {
		case ASPECT_SQUARE:
			// A 300 by 500 result becomes 300 by 300.
			viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
			break;
		case ASPECT_LOCK_WIDTH:
			viewHeight = Math.min(viewWidth, viewHeight);
			break;
		case ASPECT_LOCK_HEIGHT:
			viewWidth = Math.min(viewWidth, viewHeight);
			break;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each cell is a third of the padded width and height; w 300 with 15 px padding on each
		// side gives 90.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	/**
	 * Each byte is row * 3 + column, as patternToArrays in LockPatternUtils produces; 5 marks row
	 * 1, column 2. Marks add to those already set until clearPattren. Any value outside 0 to 8
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setPatternChoose(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			choose[bytes[i] / 3][bytes[i] % 3] = true;
		}
		invalidate();
	}
}
