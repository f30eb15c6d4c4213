package com.tellanix.m.biz.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Six-digit payment password shown as six boxes, a dot for each digit typed. Digits come from a
 * number keyboard through appendNumber and deleteNumber; the listener hears every change and the
 * completed password.
 */
public class PasswordView extends View {

    public interface PasswordInputListener {
        /**
         * The password changed (typed or deleted digit).
         */
        void onPasswordChanged(String text);

        /**
         * After each change: whether all digits are typed.
         */
        void onPasswordChecked(String text, boolean isLegal);

        /**
         * All digits are typed.
         */
        void onPasswordComplete(String text);
    }

    private static final int PASSWORD_LENGTH = 6;

    private final StringBuilder password = new StringBuilder();
    private PasswordInputListener listener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
    }

    public void setPasswordListener(PasswordInputListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a digit; ignored once all digits are typed.
     */
    public void appendNumber(String number) {
        if (number == null || password.length() >= PASSWORD_LENGTH) {
            return;
        }
        password.append(number);
        if (password.length() > PASSWORD_LENGTH) {
            password.setLength(PASSWORD_LENGTH);
        }
        onPasswordChanged();
    }

    /**
     * Removes the last digit, if any.
     */
    public void deleteNumber() {
        if (password.length() == 0) {
            return;
        }
        password.deleteCharAt(password.length() - 1);
        onPasswordChanged();
    }

    public void clearPassword() {
        if (password.length() == 0) {
            return;
        }
        password.setLength(0);
        onPasswordChanged();
    }

    public String getPassword() {
        return password.toString();
    }

    private void onPasswordChanged() {
        invalidate();
        String text = password.toString();
        if (listener != null) {
            boolean complete = text.length() == PASSWORD_LENGTH;
            listener.onPasswordChanged(text);
            listener.onPasswordChecked(text, complete);
            if (complete) {
                listener.onPasswordComplete(text);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (300 * density), widthMeasureSpec);
        // Square boxes: the height of one box, unless the layout fixes it.
        int boxSize = (width - getPaddingLeft() - getPaddingRight()) / PASSWORD_LENGTH;
        int height = resolveSize(boxSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float boxWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) PASSWORD_LENGTH;
        float boxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float half = borderPaint.getStrokeWidth() / 2;
        rect.set(left + half, top + half, left + boxWidth * PASSWORD_LENGTH - half, top + boxHeight - half);
        canvas.drawRect(rect, borderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = left + boxWidth * i;
            canvas.drawLine(x, top, x, top + boxHeight, borderPaint);
        }
        float radius = Math.min(boxWidth, boxHeight) / 8;
        for (int i = 0; i < password.length(); i++) {
            canvas.drawCircle(left + boxWidth * i + boxWidth / 2, top + boxHeight / 2, radius, dotPaint);
        }
    }
}
