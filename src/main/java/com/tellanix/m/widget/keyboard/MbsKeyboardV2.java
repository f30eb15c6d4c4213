/*
 * Replaces the system soft keyboard with a custom keypad shown in a PopupWindow at the bottom of
 * the screen. Registering an EditText installs focus, key and touch listeners, and stores a
 * delegate and input control on the field as view tags. Showing the board reads those tags into
 * shared static state (currEt, delegate, inputCtrl, currAdjust, popupWindow). After a short delay
 * it scrolls the activity content up so the field is not covered, and hiding undoes that scroll.
 * initCcbKeyboard must run before any field is shown, because it sets appCtx and adjustHandler.
 */
package com.tellanix.m.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tellanix.m.R;
import com.tellanix.m.prefs.PrefsUtil;

public class MbsKeyboardV2{

    /**
     * Becomes true only when the delayed layout adjustment actually runs, and false when the popup
     * is dismissed.
     */
    public static boolean IS_SHOWING = false;

    private MbsKeyboardV2() {
    }


    /**
     * Preference key whose boolean value, false by default, is passed to
     * KeyboardViewV2.resetKbView each time the board opens.
     */
    public static final String KEYBOARDISRONDOM = "keyboardIsRdm";

    static Context appCtx;

    private static Handler adjustHandler;

    /**
     * Delay in milliseconds between showing the popup and scrolling the content.
     */
    private static int TIME_LATE = 200;

    private static PopupWindow popupWindow;
    static MbsKeyboardDelegate delegate = null;
    /**
     * Pixels the content has been, or is about to be, scrolled up for the current field; it is
     * clamped to zero or more and reset to 0 on hide.
     */
    private static int currAdjust = 0;
    /**
     * Extra 10dp, in pixels, added to any positive scroll so the field gets a gap above the board.
     */
    private static int addHeight = 0;
    static MbsInputCtrl inputCtrl;
    static EditText currEt;

    public static void initCcbKeyboard(Context _appCtx) {
        appCtx = _appCtx;
        addHeight = SizeFormatControl.getdiptopx(appCtx, 10);
        KeyboardViewV2.init_without_et(appCtx);
        adjustHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // hideKeyboard removes this message and clears currEt, so a board that was hidden
                // before the delay ran never scrolls.
                if (currEt != null) {
                    adjustLayout(currEt, currAdjust);
                    IS_SHOWING = true;
                }
            }
        };
    }

    @SuppressWarnings("deprecation")
	@Deprecated
    public static void registerEditText(final EditText ptEdit) {
        setListeners(ptEdit);
        ptEdit.getInputType();
    }

    /**
     * The delegate and control are read back in showKeyboard; fields registered without them fall
     * back to DEF_DELEGATE and MbsInputCtrl.NO_CONTROL.
     */
    public static void registerEditText(final EditText ptEdit, MbsKeyboardDelegate delegate, MbsInputCtrl control) {

        setListeners(ptEdit);

        ptEdit.setTag(R.id.tag_edit_text_delegate, delegate);
        ptEdit.setTag(R.id.tag_edit_text_input_control, control);

    }

    /**
     * A null digits string leaves the field's existing key listener in place; otherwise input is
     * limited to the listed characters.
     */
    public static void registerEditText(final EditText ptEdit, MbsKeyboardDelegate delegate, MbsInputCtrl control, String digits) {
        if (digits != null) {
            KeyListener listener = DigitsKeyListener.getInstance(digits);
            ptEdit.setKeyListener(listener);
        }

        setListeners(ptEdit);

        ptEdit.setTag(R.id.tag_edit_text_delegate, delegate);
        ptEdit.setTag(R.id.tag_edit_text_input_control, control);

    }

    /**
     * Scrolls android.R.id.content by the offset plus addHeight when the offset is positive, e.g.
     * offset 220 with addHeight 30 scrolls by 250.
     */
    private static void adjustLayout(View baseView, int offset) {
        View source = ((Activity) baseView.getContext()).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        source.scrollBy(0, offset > 0 ? offset + addHeight : offset);
    }

    /**
     * Exact inverse of adjustLayout: offset 220 with addHeight 30 scrolls by -250, and offset 0
     * scrolls by 0.
     */
    private static void restoreLayout(View baseView, int offset) {
        View source = ((Activity) baseView.getContext()).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        source.scrollBy(0, offset <= 0 ? -offset : -offset - addHeight);
    }


    private static void showKeyboard(EditText ptEdit) {
        // Resetting first means tags missing on this field leave the defaults rather than the
        // previous field's delegate and control.
        clearVarFromEt();
        KeyboardUtils.hideSystemBoard(ptEdit);

        currEt = ptEdit;

        Object obj1 = ptEdit.getTag(R.id.tag_edit_text_input_control);
        if (obj1 != null && obj1 instanceof MbsInputCtrl) {
            inputCtrl = (MbsInputCtrl) obj1;
        }

        Object objdelegate = ptEdit.getTag(R.id.tag_edit_text_delegate);
        if (objdelegate != null && objdelegate instanceof MbsKeyboardDelegate) {
            delegate = (MbsKeyboardDelegate) objdelegate;
        }

        if (inputCtrl.isPwd) {
            ptEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // A new PopupWindow is built on every show and holds the shared board view at its computed
        // height.
        KeyboardViewV2.resetKbView(ptEdit, PrefsUtil.getBoolean2(appCtx, KEYBOARDISRONDOM,false));
        popupWindow = new PopupWindow(KeyboardViewV2.boardView, ViewGroup.LayoutParams.MATCH_PARENT,
                KeyboardViewV2.kbHeight);
        // 选择动画
        popupWindow.setAnimationStyle(R.style.mbs_pop_anim_style);
        //调整软键盘
        currAdjust = getAdjustValue(ptEdit);
        // A negative value means the field already sits above the board's top edge, so no scroll
        // is needed.
        currAdjust = currAdjust < 0 ? 0 : currAdjust;

        // The scroll is sent as a delayed message with what 0, which hideKeyboard checks to tell
        // whether the scroll has happened yet.
        popupWindow.showAtLocation(ptEdit, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //绘制adjust layout;
        adjustHandler.sendMessageDelayed(adjustHandler.obtainMessage(), TIME_LATE);


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                IS_SHOWING = false;
            }
        });
    }

    /**
     * Returns how far the board would overlap the field: with content 1800, field top 1200, field
     * height 120 and board 700, the free space below is 480, so the result is 220.
     */
    private static int getAdjustValue(EditText xlEdit) {
        int contentHeight = ((ViewGroup) ((Activity) xlEdit.getContext()).getWindow().getDecorView()
                .findViewById(android.R.id.content)).getHeight();

        int editHeight = xlEdit.getHeight();
        int positionY = KeyboardUtils.calcViewPositionWithoutAdjust(xlEdit);


        int currentDifY = contentHeight - (positionY + editHeight);
        int adjust = KeyboardViewV2.kbHeight - currentDifY;

        return adjust;
    }

    /**
     * An existing focus listener is kept and called first, before the board opens or closes. Key
     * and touch listeners are replaced outright in setListeners.
     */
    private static View.OnFocusChangeListener getFocusListener(EditText ptEdit) {
        if (ptEdit.getOnFocusChangeListener() == null) {
            return mFocusListenerDefault;
        } else {
            final View.OnFocusChangeListener originListener = ptEdit.getOnFocusChangeListener();
            return new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    originListener.onFocusChange(v, hasFocus);
                    if (!hasFocus) {
                        hideKeyboard((EditText) v);
                    } else {
                        showKeyboard((EditText) v);
                    }
                }

            };
        }
    }

    private static final View.OnFocusChangeListener mFocusListenerDefault = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                hideKeyboard((EditText) v);
            } else {
                showKeyboard((EditText) v);
            }
        }
    };

    private static void clearVarFromEt() {
        delegate = DEF_DELEGATE;
        inputCtrl = MbsInputCtrl.NO_CONTROL;
        currEt = null;

    }

    /**
     * If the scroll message is still pending, it is cancelled and no restore is done, because
     * nothing was scrolled. Otherwise the content is scrolled back by currAdjust. When the popup
     * is not showing, the call does nothing.
     */
    public static void hideKeyboard(EditText ptEdit) {
        if (popupWindow != null && popupWindow.isShowing()) {
            boolean adjustPending = adjustHandler.hasMessages(0);
            adjustHandler.removeMessages(0);
            if (!adjustPending) {
                restoreLayout(ptEdit, currAdjust);
            }
            currAdjust = 0;
            popupWindow.dismiss();
            clearVarFromEt();
        }
    }

    public static void hideKeyboard() {
        if (popupWindow != null && popupWindow.isShowing()) {
            boolean adjustPending = adjustHandler.hasMessages(0);
            adjustHandler.removeMessages(0);
            if (!adjustPending) {
                restoreLayout(currEt, currAdjust);
            }
            currAdjust = 0;
            popupWindow.dismiss();
            clearVarFromEt();
        }
    }

    /**
     * Gives the field focus and opens the board for it, as a touch on the field does. Gaining
     * focus already opens the board through the focus listener; a field that had focus gets the
     * board here.
     */
    public static void showKeyboardFor(EditText ptEdit) {
        ptEdit.setFocusable(true);
        ptEdit.setFocusableInTouchMode(true);
        ptEdit.requestFocus();
        if (ptEdit.isFocused() && (popupWindow == null || !popupWindow.isShowing())) {
            showKeyboard(ptEdit);
        }
    }

    /**
     * Lasts only until the next show or hide, since both reset delegate through clearVarFromEt.
     */
    public static void setDelegate(MbsKeyboardDelegate delegate) {
        MbsKeyboardV2.delegate = delegate;
    }

    //处理点击返回键：键盘显示时关闭键盘。
    private static final View.OnKeyListener listener_backKey = new View.OnKeyListener() {

        // Consumes the back key only while the board is showing. The action is not checked, so
        // whichever back event arrives first closes the board.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && popupWindow != null && popupWindow.isShowing()) {
                EditText ptEdit = (EditText) v;
                hideKeyboard(ptEdit);
                ret = true;
            }
            return ret;
        }
    };

    private static void setListeners(EditText ptEdit) {
        ptEdit.setOnFocusChangeListener(getFocusListener(ptEdit));
        ptEdit.setOnKeyListener(listener_backKey);
        ptEdit.setOnTouchListener(listener_touch);
    }

    /**
     * Always returns true, so the field's default touch handling does not run. The listener itself
     * focuses the field, puts the cursor at the end and opens the board.
     */
    private static final View.OnTouchListener listener_touch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            EditText ptEdit = (EditText) v;
            if (ptEdit.getCompoundDrawables()[2] != null) {
                // The hit band is the width of the del drawable just inside the right padding:
                // width 600, padding 20 and drawable 48 give 532 < x < 580.
                boolean touchable = event.getX() > (ptEdit.getWidth()
                        - ptEdit.getPaddingRight() - ptEdit.getResources()
                        .getDrawable(R.drawable.del)
                        .getIntrinsicWidth())
                        && (event.getX() < ((ptEdit.getWidth() - ptEdit
                        .getPaddingRight())));
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touchable) {
                        ptEdit.setText("");
                    }
                }
            }


            KeyboardUtils.hideSystemBoard(ptEdit);

            ptEdit.setCursorVisible(true);// 再次点击显示光标
            ptEdit.requestFocus();// 获取焦点

            int cur = ptEdit.getText().length();
            // 设置光标的位置
            if (cur >= 0) {
                ptEdit.setSelection(cur);
            }

            if (ptEdit.isFocused() && (popupWindow == null || !popupWindow.isShowing())) {
                showKeyboard(ptEdit);
            }
            return true;
        }
    };


    /**
     * Default delegate; both click and close simply hide the board for the current field.
     */
    private static MbsKeyboardDelegate DEF_DELEGATE = new MbsKeyboardDelegate() {

        @Override
        public void doClick() {
            hideKeyboard(currEt);
        }

        @Override
        public void doClose() {
            hideKeyboard(currEt);
        }
    };

    /**
     * Asks the system input method to show for currEt before hideKeyboard clears currEt, so the
     * order of these two calls matters.
     */
    static void restoreSysImm() {
        InputMethodManager imm = (InputMethodManager)appCtx.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(currEt, InputMethodManager.SHOW_FORCED);
        hideKeyboard(currEt);
    }
}
