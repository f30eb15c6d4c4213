/*
 * Keeps a mobile number typed into the field grouped 3-4-4 with spaces, so 13812345678 shows as
 * 138 1234 5678, and reports the text to a listener once it is 13 characters long.
 * afterTextChanged strips the spaces and rebuilds the grouping, comparing against the previous
 * digit count in oldStr to tell typing past a group boundary from deleting.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.View;

import com.tellanix.m.widget.bankSortView.ClearEditText;

public class MobileEditTextView extends ClearEditText {
    /**
     * 监听输入内容变化的接口类
     */
    public interface OnTextChangedListener {
        void onTextChanged(String phoneNumber);
    }

    private char[] tempChar;
    private String formatStr;

    private StringBuffer buffer = new StringBuffer();

    private OnTextChangedListener onTextChangedListener;

    int konggeNumberB = 0;
    int beforeTextLength = 0;
    int onTextLength = 0;
    int location = 0;
    /**
     * Digits of the last text seen, with spaces removed; only its length is compared.
     */
    private String oldStr = "";
    boolean isChanged;

    public MobileEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        String str = s.toString().replace(" ", "");
        int len = str.length();
        // 输入到第3位和第7位时自动追加空格 (also when a pasted number reaches them at once or arrives without spaces)
        if (len >= 3 && oldStr.length() < 3 || len >= 7 && (oldStr.length() < 7 || s.toString().indexOf(' ') < 0)) {
            // Runs when the digit count rises past 3 or 7, or is 7 or more with no space at all,
            // as after a paste; deleting back to 138 keeps the space off because oldStr already
            // had 3 digits. Typing the seventh digit (previous count 6) turns 138 1234 into 138
            // 1234 with a trailing space, cursor at the end.
            String before = str.substring(0, 3) + " " + (len >= 7 ? str.substring(3, 7) + " " + str.substring(7) : str.substring(3));
            // Updated before setText, so any callback the new text triggers already sees the new
            // digit count.
            oldStr = str;
            setText(before);
            Selection.setSelection(getText(), before.length());
        } else {
            oldStr = str;
        }

        if (onTextChangedListener != null) {
            // 13 is 11 digits plus the two group spaces.
            if (s.length() == 13) {
                onTextChangedListener.onTextChanged(s + "");
            }
        }
    }

    public OnTextChangedListener getOnTextChangedListener() {
        return onTextChangedListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

}
