package com.tellanix.m.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView turned 90 degrees clockwise, so the text runs down the screen (next to the rotated
 * barcode). Width and height are swapped when measuring.
 */
public class RotateTextView extends TextView {

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lay the text out as if the view were turned, then report the turned size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(getWidth(), 0);
        canvas.rotate(90);
        // The text was laid out on the turned size, so its own width is this view's height.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getPaint().setColor(getCurrentTextColor());
        getPaint().drawableState = getDrawableState();
        getLayout().draw(canvas);
        canvas.restoreToCount(save);
    }
}
