/*
 * Shows at most one modal loading dialog at a time through a lazily created singleton that keeps
 * the current dialog in a field. Each public show method first checks whether the stored dialog is
 * showing and, if not, calls one of three builders: a message dialog, a spinner with a frame
 * animation and a sliding arrow, or a dialog whose close button dismisses the stored dialog, stops
 * the current HTTP request and calls an optional listener. Each builder shows the dialog before
 * setting its view and sizes it to three quarters of LimitConfig.screenWidth.
 */
package com.tellanix.m.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.constant.LimitConfig;
import com.tellanix.m.http.HttpManager;

/**
 * 加载动画
 *
 */
public class ProgressDialogHelper {

    /**
     * Created on the first getInstance call and kept for the lifetime of the class.
     */
    private static ProgressDialogHelper instance;
    /**
     * Every show, dismiss and hideCloseButton call checks and acts on this one dialog; each new
     * builder result replaces it.
     */
    private CustomDialog2 dialog;

    private ProgressDialogHelper() {
    }

    public static ProgressDialogHelper getInstance() {
        if (instance == null) {
            instance = new ProgressDialogHelper();
        }
        return instance;
    }

    /**
     * 快捷创建工具类，创建一个dialog
     *
     * @param messageId 字符资源ID
     * @param isAlert  是否显示关闭按钮
     */
    private void showDialog(Context context, int messageId, boolean isAlert) {

        // If a dialog is already visible, this returns without changes, so the message and context
        // of this call are ignored.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = createMessageDialog(context, messageId, isAlert);
    }

    /**
     * 自定义动画创建工具类，创建一个dialog
     *
     * @param messageId 字符资源ID
     * @param aniId 动画id
     */
    private CustomDialog2 createSpinnerDialog(Context context, int messageId, int aniId) {

        CustomDialog2 dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        // show is called before setContentView; the custom view is installed into the window
        // afterwards.
        dialog.show();
        dialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_dialog_sp, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvmessage);
        ImageView ivAni = (ImageView) view.findViewById(R.id.progressBar);

        ImageView tran_arrow_iv = (ImageView) view.findViewById(R.id.tran_arrow_iv);

        int[] location = new int[2];
        // The animation runs from the arrow's reported screen x to x + 40 with y unchanged,
        // restarting every 800 ms; for example, x=100 slides from 100 to 140.
        tran_arrow_iv.getLocationOnScreen(location);
        int xLocation = location[0];
        int yLocation = location[1];

        //创建移动动画
        TranslateAnimation animation = new TranslateAnimation(xLocation, xLocation + 40, yLocation, yLocation);
        animation.setDuration(800);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);//设置重复次数
        animation.setRepeatMode(Animation.RESTART);
        tran_arrow_iv.setAnimation(animation);
        tran_arrow_iv.startAnimation(animation);

        tvMessage.setText(messageId);

        ivAni.setBackgroundResource(aniId);


        dialog.getWindow().setContentView(view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For example, a screenWidth of 1080 gives 810; integer division truncates.
        params.width = LimitConfig.screenWidth * 3 / 4;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    /**
     * 创建一个默认的提示框样式，样式定义在 progress_dialog.xml
     *
     * @param messageId 字符资源ID
     * @param isAlert  是否显示关闭按钮
     */
    private CustomDialog2 createMessageDialog(Context context, int messageId, boolean isAlert) {

        CustomDialog2 dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        dialog.show();
        dialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_dialog, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvmessage);
        tvMessage.setText(messageId);

        Button btnCancel = (Button) view.findViewById(R.id.btnClose);
        // INVISIBLE still takes layout space, unlike the GONE that hideCloseButton sets.
        if (isAlert) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.INVISIBLE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The handler acts on the helper's stored dialog rather than the local one; the
                // two are the same once a show method assigns this builder's result.
                if (ProgressDialogHelper.this.dialog != null & ProgressDialogHelper.this.dialog.isShowing()) {
                    ProgressDialogHelper.this.dialog.dismiss();
                    HttpManager.stopCurrentRequest();
                }

            }
        });

        dialog.getWindow().setContentView(view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = LimitConfig.screenWidth * 3 / 4;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    /**
     * 自定义的关闭事件监听
     *
     * @param listener 关闭按钮的点击监听
     * @param isAlert  是否显示
     */
    private CustomDialog2 createButtonDialog(Context context, View.OnClickListener listener, boolean isAlert) {

        CustomDialog2 dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        dialog.show();
        dialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_dialog, null);
        // No message text is set here, so whatever text the layout defines is shown.
        final Button btnCancel = (Button) view.findViewById(R.id.btnClose);

        if (isAlert) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.INVISIBLE);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ProgressDialogHelper.this.dialog != null & ProgressDialogHelper.this.dialog.isShowing()) {
                    ProgressDialogHelper.this.dialog.dismiss();
                    HttpManager.stopCurrentRequest();
                }

                // The caller's listener runs after the dismiss and after the request is stopped.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        dialog.getWindow().setContentView(view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = LimitConfig.screenWidth * 3 / 4;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    public void show(Context context) {
        // showDefault makes the close button visible and hideCloseButton then removes it. If a
        // dialog was already showing, showDefault returns early and that existing dialog loses its
        // button instead.
        showDefault(context);
        hideCloseButton();
    }

    public void show(Context context, int messageId) {
        // The builder already made the button INVISIBLE; this turns it to GONE.
        showDialog(context, messageId, false);
        hideCloseButton();
    }

    public void showSpinner(Context context, int messageId, int aniId) {

        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = createSpinnerDialog(context, messageId, aniId);

    }

    public void showWithListener(Context context, View.OnClickListener listener) {
        // If a dialog is already showing, the listener passed here is dropped.
        if (dialog == null || !dialog.isShowing()) {
            dialog = createButtonDialog(context, listener, true);
        }
    }

    public void dismiss() {
        // The field still points at the dismissed dialog; later show calls see isShowing false and
        // replace it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDefault(Context context) {

        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // The close button is visible but has no listener, so clicking it only dismisses the
        // dialog and stops the current request.
        dialog = createButtonDialog(context, null, true);

    }

    public void hideCloseButton() {
        if (dialog != null && dialog.isShowing()) {
            // The lookup goes through the decor view, which contains the content view the builder
            // set.
            View view = dialog.getWindow().getDecorView().findViewById(R.id.btnClose);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

}
