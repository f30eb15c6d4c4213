package com.tellanix.m.widget.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘辅助方法
 */
class KeyboardUtils {

    /**
     * Keeps the system input method away from the field: it no longer opens on focus, and one
     * already showing for this window is closed.
     */
    static void hideSystemBoard(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Top of the view measured from the top of the activity content (android.R.id.content),
     * leaving out the content's own scroll, which is the shift MbsKeyboardV2 applies while the
     * board is showing. Scrolling of the containers in between (a ScrollView) is counted.
     */
    static int calcViewPositionWithoutAdjust(View view) {
        int y = 0;
        View current = view;
        while (current != null && current.getId() != android.R.id.content) {
            y += current.getTop() + (int) current.getTranslationY();
            ViewParent parent = current.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            View parentView = (View) parent;
            if (parentView.getId() != android.R.id.content) {
                y -= parentView.getScrollY();
            }
            current = parentView;
        }
        return y;
    }

    /**
     * Detaches the view from its parent, if it has one, so it can be added somewhere else.
     */
    static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
