/*
 * Splits its height into equal bands, one per entry, and draws each entry centred in its band; a
 * touch maps its y to a band index using the same split. The chosen index is shared between
 * dispatchTouchEvent and onDraw: dispatchTouchEvent sets it and calls invalidate, and onDraw
 * paints that entry in the highlight colour. Subclasses supply their own entries through the
 * protected constructor.
 */
package com.tellanix.m.widget.bankSortView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index at the side of a sorted list. Touching or dragging over a letter reports it to
 * the listener and shows it large in the given TextView until the finger lifts. The first entry
 * "热" jumps to the hot rows, whose section titles start with 热 (热门银行, 热门城市).
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "#"};

    private final String[] letters;
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the letter under the finger, -1 when not touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, LETTERS);
    }

    protected SideBar(Context context, AttributeSet attrs, String[] letters) {
        super(context, attrs);
        this.letters = letters;
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * 设置显示当前字母的控件
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (letters.length == 0 || height == 0) {
            return;
        }
        // Example: a bar 560 px tall with 28 entries gives 20 px bands, so entry i is centred at
        // 20*i + 10.
        float singleHeight = (float) height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
            // ascent is negative and descent positive, so subtracting their mean shifts the
            // baseline until the glyph's vertical middle sits on the band's centre.
            float yPos = singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int oldChoose = choose;
        // Uses the same band split as onDraw: y 250 on a 560 px bar with 28 entries gives
        // 250/560*28 = 12.5, cut to 12. A y at or past the bottom gives length or more and fails
        // the range check below; the cast rounds toward zero, so a y just above the top still maps
        // to entry 0.
        int c = (int) (event.getY() / getHeight() * letters.length);
        // Lifting or cancelling clears the highlight and hides the dialog but does not call the
        // listener.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        setBackgroundColor(Color.parseColor("#22000000"));
        // The listener fires only when the band changes, so dragging within one entry reports it
        // once.
        if (oldChoose != c && c >= 0 && c < letters.length) {
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Returning true for every action without calling super keeps the whole gesture here, so
        // onTouchEvent is never reached.
        return true;
    }
}
