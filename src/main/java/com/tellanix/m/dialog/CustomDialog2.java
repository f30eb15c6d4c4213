/*
 * A Dialog that only adds a constructor passing the caller's theme resource straight to Dialog.
 */
package com.tellanix.m.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义样式的对话框，样式由 themeResId 给出（如 R.style.Theme_Dialog）
 */
public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }
}
