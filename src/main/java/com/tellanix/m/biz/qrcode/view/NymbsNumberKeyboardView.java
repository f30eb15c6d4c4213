package com.tellanix.m.biz.qrcode.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad for the payment password: digits 1 to 9, 0 and a delete key, in four rows of three.
 * Each key press goes to the listener.
 */
public class NymbsNumberKeyboardView extends LinearLayout {

    public interface KeyboardListener {
        void onNumberInput(String number);

        void onDelete();
    }

    private static final String DELETE = "\u232b";
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", DELETE}};

    private KeyboardListener keyboardListener;

    public NymbsNumberKeyboardView(Context context) {
        this(context, null);
    }

    public NymbsNumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#D2D5DB"));
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                getResources().getDisplayMetrics());
        int gap = (int) getResources().getDisplayMetrics().density;
        for (String[] row : KEYS) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            for (String key : row) {
                LayoutParams keyParams = new LayoutParams(0, keyHeight, 1);
                keyParams.setMargins(gap, gap, gap, gap);
                rowLayout.addView(createKey(context, key), keyParams);
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createKey(Context context, final String key) {
        TextView keyView = new TextView(context);
        keyView.setGravity(Gravity.CENTER);
        keyView.setText(key);
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        keyView.setTextColor(Color.BLACK);
        if (key.length() == 0) {
            // The blank key at the bottom left does nothing.
            return keyView;
        }
        keyView.setBackgroundColor(Color.WHITE);
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardListener == null) {
                    return;
                }
                if (DELETE.equals(key)) {
                    keyboardListener.onDelete();
                } else {
                    keyboardListener.onNumberInput(key);
                }
            }
        });
        return keyView;
    }

    public void setIOnKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
