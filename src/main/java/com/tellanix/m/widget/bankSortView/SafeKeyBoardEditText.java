package com.tellanix.m.widget.bankSortView;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tellanix.m.widget.keyboard.MbsInputCtrl;
import com.tellanix.m.widget.keyboard.MbsKeyLayer;
import com.tellanix.m.widget.keyboard.MbsKeyboardDelegate;
import com.tellanix.m.widget.keyboard.MbsKeyboardV2;

/**
 * Password and SMS-code field typed through the app's own keyboard (MbsKeyboardV2) instead of the
 * system input method. setPwdLen registers the field with the keyboard; until then it is a plain
 * EditText.
 */
public class SafeKeyBoardEditText extends EditText {

    /**
     * Lengths up to this take digits only (trade password, SMS code); longer ones take letters,
     * digits and symbols (login password).
     */
    private static final int DIGIT_ONLY_MAX_LEN = 6;
    private static final String DIGITS = "0123456789";

    public SafeKeyBoardEditText(Context context) {
        super(context);
    }

    public SafeKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeKeyBoardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置密码长度，以密码方式输入
     *
     * @param len 最多输入位数
     */
    public void setPwdLen(int len) {
        setPwdLen(len, true, null);
    }

    /**
     * 设置输入长度并注册安全键盘
     *
     * @param len      最多输入位数，6位及以下只能输入数字
     * @param isPwd    是否以密码方式显示
     * @param delegate 键盘确认/关闭的回调，为null时两者都只收起键盘
     */
    public void setPwdLen(int len, boolean isPwd, MbsKeyboardDelegate delegate) {
        boolean digitsOnly = len <= DIGIT_ONLY_MAX_LEN;
        MbsInputCtrl control;
        if (digitsOnly) {
            control = new MbsInputCtrl(len, isPwd, false, false, true, false, MbsKeyLayer.DIG);
            MbsKeyboardV2.registerEditText(this, delegate, control, DIGITS);
            // The board inserts its keys straight into the text, so the digit rule is also a
            // filter; the digit layer's punctuation keys then type nothing.
            setFilters(new InputFilter[]{DigitsKeyListener.getInstance(DIGITS),
                    new InputFilter.LengthFilter(len)});
        } else {
            control = new MbsInputCtrl(len, isPwd, true, true, true, true, MbsKeyLayer.LOW);
            MbsKeyboardV2.registerEditText(this, delegate, control);
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
        }
        setSingleLine();
        if (isPwd) {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 获取焦点并弹出安全键盘
     */
    public void showInputWindow() {
        MbsKeyboardV2.showKeyboardFor(this);
    }
}
