/*
 * Builds, sizes and shows the app's modal dialogs through one lazily created shared manager that
 * holds two dialog slots. Most show methods inflate a layout, wire its buttons to close the
 * primary slot and then call the caller's listener, and pass the view to showView, which swaps any
 * showing primary dialog for a new CustomDialog2 and sizes it through showDialog. Full-screen,
 * bottom-sheet and fingerprint variants set their own window size instead. The secondary slot is
 * used by showErrorDialog and is never replaced while it is showing, so one error dialog can sit
 * beside a primary dialog. Window sizes are read from LimitConfig.screenWidth and screenHeight
 * each time a dialog is shown.
 */
package com.tellanix.m.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.constant.LimitConfig;
import com.tellanix.m.base.adapter.ButtonListAdapter;
import com.tellanix.m.base.adapter.PhoneAdapter;
import com.tellanix.m.bitmap.BitmapTools;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.widget.MCombinEditText;

import java.util.List;
import java.util.Map;

public class DialogManager {
    /**
     * Primary slot. Every show method except showErrorDialog assigns it a new dialog. Button
     * handlers read this field when the button is clicked, not when the view was built, so they
     * close whichever primary dialog was shown last.
     */
    private CustomDialog2 dialog;
    /**
     * Secondary slot. Only showErrorDialog assigns it, and only dismissSecondary and the error
     * view's confirm button close it. dismiss() leaves it alone.
     */
    private CustomDialog2 secondaryDialog;
    /**
     * Shared manager, created on the first getInstance call and cleared by release().
     */
    private static DialogManager instance;

    private DialogManager() {

    }

    /**
     * Lazily creates the manager on first use without locking, so it is meant to be called from
     * one thread. After release(), the next call builds a fresh manager whose two slots start
     * empty.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Shows an image with a detail link. A long press on the image and a click on the detail text
     * go straight to the caller's listeners, and neither handler closes the dialog.
     */
    public void showImageDialog(Activity incomingActivity, OnLongClickListener onLongClickListener, OnClickListener listener) {
        View view = LayoutInflater.from(incomingActivity).inflate(R.layout.alert_image_dialog, null);
        ImageView ivAlert = (ImageView) view.findViewById(R.id.alert_img);
        ivAlert.setOnLongClickListener(onLongClickListener);

        TextView tvDetail = (TextView) view.findViewById(R.id.tv_detail);
        tvDetail.setOnClickListener(listener);

        // cancelable is true, so the back key and a touch outside the window both close this
        // dialog through showViewWithDismiss.
        DialogManager.getInstance().showViewWithCancelable(incomingActivity, view, true);
    }

    /**
     * 图形验证码弹出框
     */
    public void showImageCodeDialog(Activity activity, MBSResponse mbsRsp,
                                    final ImageCodeListener listener) {
        // Pulls the message and the Base64 image text out of the response data map. Either value
        // may be absent from the map.
        Map<String, Object> data = mbsRsp.getData();
        Object resultRet = data.get("resultRet");
        Object imageCode = data.get("imageCode");
        // With no image code, nothing is shown and the listener is never called.
        if (StringUtil.isNullOrEmpty(imageCode)) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_image_code, null);
        TextView message = (TextView) view.findViewById(R.id.tv_message);
        // String concatenation turns a missing resultRet into the text "null", not an empty
        // string.
        message.setText(resultRet + "");

        // 图形验证码
        final MCombinEditText imageCodeEditText = (MCombinEditText) view
                .findViewById(R.id.et_secuity_code_login);
        imageCodeEditText.setHint(activity.getString(R.string.reg_confirm_security));
        imageCodeEditText.setMyInputType(MCombinEditText.MInputType.SECURITY);
        Button button = (Button) view
                .findViewById(R.id.btn_security_code_login);
        // The bitmap replaces the button's text and background only when decoding yields non-null.
        // Otherwise the button keeps what the layout gives it.
        Bitmap imageBitmap = BitmapTools.base64ToBitmap(imageCode + "");
        if (imageBitmap != null) {
            button.setText("");
            button.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
        }
        // Tapping the image button passes the current trimmed input to the listener but leaves the
        // dialog open. The listener gets the clicked view, so it can tell this button from confirm
        // by the view's id.
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String imageCodeTxt = imageCodeEditText.getText()
                            .trim();
                    listener.onClick(v, imageCodeTxt);
                }
            }
        });
        // Cancel closes the primary dialog and stops the shared TimerTaskUtil countdown. The
        // listener is not told.
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancle);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                // 停止计时
                TimerTaskUtil.getInstance().onStop();
            }
        });
        // Confirm closes the dialog first and then reads the trimmed input. The edit text still
        // holds its text after dismissal, so the listener gets what was typed.
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                if (listener != null) {
                    listener.onClick(v, imageCodeEditText.getText().trim());
                }
            }
        });
        // showView makes this dialog non-cancelable, so only cancel, confirm or a replacing dialog
        // closes it.
        DialogManager.getInstance().showView(activity, view);

    }

    /**
     * Bottom sheet listing one button per string. Choosing an item closes the sheet before the
     * listener runs. The listener is called without a null check, so callers must pass one.
     */
    public static void showButtonListDialog(Activity context, List<String> items, final ItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.button_list_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.list_button);

        ButtonListAdapter adapter = new ButtonListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DialogManager.getInstance().dismiss();
                listener.onItemSelected(adapterView, view, i, l);
            }
        });

        view.findViewById(R.id.btn_confirm_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
            }
        });

        // showBottomDialog makes the sheet cancelable. Closing it by back key or outside touch
        // does not reach the listener.
        getInstance().showBottomDialog(context, view);
    }

    /**
     * Same flow as showButtonListDialog, but with the phone-list layout and adapter. It takes a
     * plain Context rather than an Activity.
     */
    public static void showPhoneListDialog(Context context, List<String> items, final ItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.payee_contact_mobile_list, null);
        ListView listView = (ListView) view.findViewById(R.id.list_phone);

        PhoneAdapter adapter = new PhoneAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DialogManager.getInstance().dismiss();
                listener.onItemSelected(adapterView, view, i, l);
            }
        });
        view.findViewById(R.id.btn_confirm_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
            }
        });

        getInstance().showBottomDialog(context, view);
    }

    /**
     * Builds the two-button exit view. Each button closes the current primary dialog first and
     * then calls its own listener if that listener is non-null.
     */
    private View createExitView(Context mContext, String title, String msg, final OnClickListener listenerExit, final OnClickListener listenerCancel) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.exit_app_dialog_view, null);

        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancle);
        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listenerExit != null) {
                    listenerExit.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listenerCancel != null)
                    listenerCancel.onClick(v);
            }
        });

        // Forces the cancel button visible whatever visibility the layout sets.
        btnCancel.setVisibility(View.VISIBLE);

        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_message);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvMsg.setText(msg);
        tvTitle.setText(title);

        return dialogView;
    }

    /**
     * Builds the error view shown in the secondary slot. title and content are trimmed, so both
     * must be non-null. Confirm closes the secondary dialog, if showing, before calling the
     * listener.
     */
    private View createErrorView(Context context, String title, String content, String errorCode, final OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.error_dialog, null);
        TextView failTitleTv = (TextView) view
                .findViewById(R.id.fail_title_tv);

        Button exitBut = (Button) view.findViewById(R.id.confirm_btn);
        exitBut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This handler checks the secondary slot, not the primary one, so a primary dialog
                // shown underneath stays open.
                if (secondaryDialog != null && secondaryDialog.isShowing()) {
                    secondaryDialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        TextView failMsgTv = (TextView) view
                .findViewById(R.id.tv_metion_msg);

        TextView failErrorTv = (TextView) view
                .findViewById(R.id.error_code_tv);

        // Makes a long message scroll inside its text view instead of growing the dialog.
        failMsgTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        failMsgTv.setText(content.trim());
        failTitleTv.setText(title.trim());
        // Example: an errorCode of null or "" hides the code line with GONE, so it takes no space.
        // "E01" shows it.
        if (errorCode != null && !"".equals(errorCode)) {
            failErrorTv.setVisibility(View.VISIBLE);
            failErrorTv.setText(errorCode);
        } else {
            failErrorTv.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Both buttons share one handler that closes the primary dialog and calls the same listener.
     * The listener can tell them apart by v.getId().
     */
    private View createTelecomView(Context context, String message, final OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_telecom, null);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancle);
        OnClickListener btnListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        confirmButton.setOnClickListener(btnListener);
        cancelButton.setOnClickListener(btnListener);
        TextView tvTelecom = (TextView) view.findViewById(R.id.tv_message);
        tvTelecom.setText(message);
        return view;
    }

    /**
     * Uses the exit-view layout, but one listener serves both buttons through a shared handler, as
     * in the telecom view.
     */
    private View createSingleButtonView(Context mContext, String title, String msg, final OnClickListener listener) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.exit_app_dialog_view, null);

        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancle);
        OnClickListener btnListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        btnConfirm.setOnClickListener(btnListener);
        btnCancel.setOnClickListener(btnListener);

        btnCancel.setVisibility(View.VISIBLE);

        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_message);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvMsg.setText(msg);
        tvTitle.setText(title);

        return dialogView;
    }

    /**
     * Two-button view on its own layout, with a separate listener for each button. Both handlers
     * close the primary dialog first.
     */
    private View createTwoButtonView(Context mContext, String title, String msg, final OnClickListener listener, final OnClickListener listener1) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_btn, null);

        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancle);
        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener1 != null) {
                    listener1.onClick(v);
                }
            }
        });

        btnCancel.setVisibility(View.VISIBLE);

        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_message);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvMsg.setText(msg);
        tvTitle.setText(title);

        return dialogView;
    }

    /**
     * Replaces any showing primary dialog with a non-cancelable telecom notice. showDialog then
     * applies the standard 6/7-width centered layout.
     */
    public void showTelecomDialog(Context context, String message, final OnClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        View view = createTelecomView(context, message, listener);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        showDialog();
    }

    /**
     * Confirm stays disabled until the checkbox is ticked and is enabled again each time the box
     * changes. confirmListener is called without a null check. cancelListener may be null.
     */
    public void showTranRepeatDialog(Context context, String tip, final OnClickListener confirmListener, final OnClickListener cancelListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tran_repeat, null);
        TextView tips = (TextView) view.findViewById(R.id.tv_tran_msg);
        final CheckBox tipsBox = (CheckBox) view.findViewById(R.id.check_tran_tips);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_tran_confirm);
        Button cancelButton = (Button) view.findViewById(R.id.btn_tran_cancel);
        tips.setText(tip);
        // Sets the box before its listener is attached, so no change callback fires for this
        // initial state.
        tipsBox.setChecked(false);
        confirmButton.setEnabled(false);
        tipsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the box again at click time, so confirm only acts while the box is
                // ticked.
                if (tipsBox.isChecked()) {
                    DialogManager.getInstance().dismiss();
                    confirmListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                if (cancelListener != null)
                    cancelListener.onClick(v);
            }
        });
        getInstance().showView(context, view);
    }

    /**
     * Routes to the secondary error dialog with no code and no listener. While another secondary
     * dialog is showing, the message is dropped.
     */
    public void showMessage(Context context, String title, String msg) {
        showMessageWithListener(context, title, msg, null);
    }

    public void showMessageWithListener(Context context, String title, String msg, final OnClickListener listener) {
        showErrorDialog(context, title, msg, (String) null, listener);
    }

    /**
     * Replaces the primary dialog with a non-cancelable exit dialog. Each button's listener runs
     * after that button closes the dialog.
     */
    public void showExitDialog(Context context, String title, String msg, final OnClickListener listenerExit, final OnClickListener listenerCancel) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        View view = createExitView(context, title, msg, listenerExit, listenerCancel);

        dialog.setCancelable(false);
        dialog.setContentView(view);
        showDialog();
    }

    /**
     * If a secondary dialog is already showing, this call does nothing: no view is built and the
     * listener will never be called. Otherwise it fills the secondary slot and leaves the primary
     * slot untouched.
     */
    public void showErrorDialog(Context context, String title, String msg, String code, final OnClickListener listener) {
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            return;
        }

        secondaryDialog = new CustomDialog2(context, R.style.Theme_Dialog);
        View view = createErrorView(context, title, msg, code, listener);

        secondaryDialog.setCancelable(false);
        secondaryDialog.setContentView(view);
        showSecondaryDialog();
    }

    /**
     * Reuses the exit view with one listener on both buttons, which can be told apart by view id.
     * The error code shows only when non-empty. Each label replaces the layout's text only when
     * non-empty.
     */
    public void showErrorDialogWithCodes(Context context, String title, String code, String msg, String confirmLabel, String cancelLabel, final OnClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        View view = createExitView(context, title, msg, listener, listener);
        TextView textErrorCode = (TextView) view.findViewById(R.id.tv_error_code);
        if (!TextUtils.isEmpty(code)) {
            textErrorCode.setVisibility(View.VISIBLE);
            textErrorCode.setText(code);
        }
        if (!TextUtils.isEmpty(confirmLabel)) {
            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            btnConfirm.setText(confirmLabel);
        }
        if (!TextUtils.isEmpty(cancelLabel)) {
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancle);
            btnCancel.setText(cancelLabel);
        }

        dialog.setCancelable(false);
        dialog.setContentView(view);
        showDialog();
    }

    /**
     * Same as showErrorDialogWithCodes, except confirm and cancel each call their own listener.
     */
    public void showTwoButtonErrorDialog(Context context, String title, String code, String msg, String confirmLabel, String cancelLabel, final OnClickListener listener, final OnClickListener listener1) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        View view = createExitView(context, title, msg, listener, listener1);
        TextView textErrorCode = (TextView) view.findViewById(R.id.tv_error_code);
        if (!TextUtils.isEmpty(code)) {
            textErrorCode.setVisibility(View.VISIBLE);
            textErrorCode.setText(code);
        }
        if (!TextUtils.isEmpty(confirmLabel)) {
            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            btnConfirm.setText(confirmLabel);
        }
        if (!TextUtils.isEmpty(cancelLabel)) {
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancle);
            btnCancel.setText(cancelLabel);
        }

        dialog.setCancelable(false);
        dialog.setContentView(view);
        showDialog();
    }

    /**
     * Info dialog with a scrollable body. Confirm only closes it, and showView makes it
     * non-cancelable, so confirm is the user's one way out.
     */
    public void showInfoDialog(String title, String message, Activity context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.info_dialog, null);

        TextView infoTitle = (TextView) view.findViewById(R.id.tv_notice_title);
        infoTitle.setText(title);

        TextView infoContent = (TextView) view.findViewById(R.id.tv_notice_content);
        infoContent.setText(message);
        infoContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        view.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
            }
        });

        getInstance().showView(context, view);
    }

    /**
     * The cancel, confirm and close listeners are attached directly, so they do not close the
     * dialog. The caller's listener must call dismiss(). With a checkChangeListener, confirm is
     * gated behind a checkbox that unlocks when a 12-second countdown ends.
     */
    public void showFundRiskDialog(final Activity context,
                                   String message,
                                   String cancelTxt,
                                   final OnClickListener cancelListener,
                                   String confirmTxt,
                                   final OnClickListener confirmListener,
                                   final OnClickListener closeListener,
                                   final CheckChangeListener checkChangeListener,
                                   final String createTime, final String riskType, final boolean mobile) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fund_risk, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setText(message);

        Button cancelButton = (Button) view.findViewById(R.id.btn_cancle);
        cancelButton.setText(cancelTxt);
        cancelButton.setOnClickListener(cancelListener);

        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setText(confirmTxt);
        confirmButton.setOnClickListener(confirmListener);

        // Without a checkChangeListener, confirm stays enabled and the check row keeps the
        // visibility the layout gives it.
        if (checkChangeListener != null) {
            confirmButton.setEnabled(false);
            View viewCheck = view.findViewById(R.id.ll_check);
            viewCheck.setVisibility(View.VISIBLE);

            // The box starts disabled and is enabled only in onStop below. Ticking it reports the
            // state to checkChangeListener and enables confirm to match.
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_risk);
            checkBox.setEnabled(false);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    checkChangeListener.onChecked(isChecked);
                    if (isChecked) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            });

            final TextView riskView = (TextView) view.findViewById(R.id.tv_check_risk);
            // Countdown length in seconds. It is passed as 12 * 1000 = 12000 ms total, ticking
            // every 1000 ms.
            final int timeout = 12;
            if (mobile) {
                // The first text shows the bare number "12". Ticks then replace it with a
                // bracketed form such as "(11S)".
                riskView.setText(context.getString(R.string.fund_risk_check_convert, createTime, riskType, timeout + ""));
            } else {
                riskView.setText(context.getString(R.string.fund_risk_check_buy, createTime, riskType, timeout + ""));
            }

            // the check box can only be ticked after the countdown has finished
            TimerTaskUtil.getInstance().startGet(context, null, new TimerTaskUtil.ITimer() {
                @Override
                public void onStart() {

                }

                @Override
                public void onTick(long millisUntilFinished, int secondsLeft) {
                    // Once fewer than one second is left, the countdown part becomes an empty
                    // string, so the text no longer shows a number.
                    if (secondsLeft < 1) {
                        if (mobile)
                            riskView.setText(context.getString(R.string.fund_risk_check_convert, createTime, riskType, ""));
                        else
                            riskView.setText(context.getString(R.string.fund_risk_check_buy, createTime, riskType, ""));
                    } else {
                        if (mobile)
                            riskView.setText(context.getString(R.string.fund_risk_check_convert, createTime, riskType, "(" + secondsLeft + "S)"));
                        else
                            riskView.setText(context.getString(R.string.fund_risk_check_buy, createTime, riskType, "(" + secondsLeft + "S)"));
                    }
                }

                @Override
                public void onStop() {
                    // Countdown end is the only place that enables the checkbox.
                    checkBox.setEnabled(true);
                }
            }, timeout * 1000, 1000L);
        }

        // The close button is shown and wired only when a closeListener is given.
        if (closeListener != null) {
            Button btnClose = (Button) view.findViewById(R.id.btn_close);
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(closeListener);
        }

        getInstance().showView(context, view);
    }

    /**
     * Fingerprint prompt sized at two-thirds of the screen width rather than through showDialog.
     * Cancel closes it and then calls the listener, which must be non-null.
     */
    public void showFingerprintDialog(Context mContext, final OnClickListener listener) {
        View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_fingerprint, null);

        View btnCancel = dialogView.findViewById(R.id.btn_fingerprint_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                listener.onClick(v);
            }
        });
        // The view and its handler are built before the old primary dialog is closed and replaced.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = new CustomDialog2(mContext, R.style.Theme_Dialog);

        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setContentView(dialogView);
        WindowManager.LayoutParams params = this.dialog.getWindow()
                .getAttributes();
        // Fingerprint dialog width: 1080 * 2 / 3 = 720 for a screenWidth of 1080.
        params.width = LimitConfig.screenWidth * 2 / 3;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        this.dialog.getWindow().setAttributes(params);
        this.dialog.show();
        this.dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Shows a caller-built view in a non-cancelable primary dialog with the standard layout.
     */
    public void showView(final Context mContext, View view) {
        showViewWithCancelable(mContext, view, false);
    }

    public void showViewWithCancelable(final Context mContext, View view, final boolean cancelable) {
        showViewWithDismiss(mContext, view, cancelable, null);
    }

    /**
     * Closing a dialog that is still showing also fires that dialog's own dismiss listener. The
     * new dialog's cancelable flag governs both the back key and outside touches. A dismiss
     * listener is attached only when one is given.
     */
    public void showViewWithDismiss(final Context mContext, View view, final boolean cancelable, OnDismissListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog2(mContext, R.style.Theme_Dialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (listener != null)
            dialog.setOnDismissListener(listener);
        dialog.setContentView(view);

        showDialog();
    }

    /**
     * Closes only the primary dialog and does nothing when none is showing. Use dismissSecondary
     * for the error slot.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Full-screen primary dialog that covers the status bar area too.
     */
    public void showFullScreenView(Context context, View view) {
        showFullScreenViewWithStatusBar(context, view, false);
    }

    /**
     * When bShowStatusBar is true, the height leaves room for the status bar. Width is always the
     * full screenWidth.
     */
    public void showFullScreenViewWithStatusBar(Context context, View view, boolean bShowStatusBar) {
        int statusHeight = 0;
        if (bShowStatusBar) {
            // getIdentifier returns 0 when the platform has no such dimen. In that case nothing is
            // subtracted and the height stays at screenHeight.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The content view is set before the window attributes are changed, and the dialog is
        // shown directly without showDialog, so the 6/7 width does not apply.
        dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        dialog.setContentView(view);

        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.width = LimitConfig.screenWidth;
        // For example, with screenHeight 1920 and a 72 px status bar, the height is 1848.
        params.height = LimitConfig.screenHeight - statusHeight;
        dialog.getWindow().setAttributes(params);

        dialog.show();
    }

    //直接显示带"确认"按钮的显示框
    public void showSimpleMessage(Context context, String message, final OnClickListener listener) {
        // Passes a null cancel listener, so this inherits the checkbox gating: confirm works only
        // after the box is ticked, and cancel just closes the dialog.
        showTranRepeatDialog(context, message, listener, null);
    }

    //显示带CheckBox的信息框，并记录CheckBox信息
    public void showCheckTipsDialog(final Context context, final String key, String tip) {
        // A stored true for this key suppresses the dialog entirely.
        boolean checked2 = PrefsUtil.getBoolean2(context, key, false);
        if (!checked2) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_tips, null);
            final CheckBox tipsBox = (CheckBox) view.findViewById(R.id.check_tips);
            TextView tips = (TextView) view.findViewById(R.id.tv_tip);
            tips.setText(tip);

            View confirmButton = view.findViewById(R.id.btn_tran_confirm);
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the box state on confirm. An unchecked box stores false, so the tip
                    // shows again next time.
                    boolean checked = tipsBox.isChecked();
                    PrefsUtil.putBoolean(context, key, checked);
                    DialogManager.getInstance().dismiss();
                }
            });
            // Non-cancelable, so confirm is the user's way out and the only place the preference
            // is written.
            getInstance().showView(context, view);

        }
    }

    /**
     * Non-cancelable dialog on the exit layout in which both buttons call the same listener.
     */
    public void showSingleButtonDialog(Context context, String title, String message, final OnClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        View view = createSingleButtonView(context, title, message, listener);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        showDialog();
    }

    /**
     * Builds the two-button layout with the same listener on both buttons. Code and label handling
     * match showErrorDialogWithCodes.
     */
    public void showSingleButtonErrorDialog(Context context, String title, String code, String msg, String confirmLabel, String cancelLabel, final OnClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        View view = createTwoButtonView(context, title, msg, listener, listener);
        TextView textErrorCode = (TextView) view.findViewById(R.id.tv_error_code);
        if (!TextUtils.isEmpty(code)) {
            textErrorCode.setVisibility(View.VISIBLE);
            textErrorCode.setText(code);
        }
        if (!TextUtils.isEmpty(confirmLabel)) {
            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            btnConfirm.setText(confirmLabel);
        }
        if (!TextUtils.isEmpty(cancelLabel)) {
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancle);
            btnCancel.setText(cancelLabel);
        }

        dialog.setCancelable(false);
        dialog.setContentView(view);
        showDialog();
    }

    /**
     * Closes only the error slot. It is a no-op when nothing is there or it is already hidden.
     */
    public void dismissSecondary() {
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
        }
    }

    /**
     * Full-screen dialog with a white window background and its own window animation, shown
     * without showDialog.
     */
    public void showFullScreenDialog(Context context, View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog2(context, R.style.Theme_Dialog);
        dialog.setContentView(view);

        dialog.setCancelable(false);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // Uses the full screenWidth/screenHeight values, with no status bar adjustment.
        params.width = LimitConfig.screenWidth;
        params.height = LimitConfig.screenHeight;
        dialog.getWindow().setAttributes(params);

        dialog.show();
    }

    /**
     * Applies the standard centered layout to the dialog already in the primary slot, which must
     * be non-null. A dialog that is already showing is closed and shown again with the new size.
     */
    public void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is taken from LimitConfig.screenWidth, multiplying before dividing so integer
        // division loses little. For example, 1080 * 6 / 7 = 925.
        params.width = LimitConfig.screenWidth * 6 / 7;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // Soft-input adjust-pan keeps input fields in view when the keyboard opens.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Full-width sheet anchored to the bottom, with its own window animation. Back key and outside
     * touch close it.
     */
    public void showBottomDialog(final Context mContext, View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog2(mContext, R.style.Theme_Dialog);
        dialog.setContentView(view);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.bottomAnimation);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Needs secondaryDialog assigned first, as showErrorDialog does. Returns without change if it
     * is already showing. Otherwise it applies the same 6/7 width as showDialog and makes the
     * dialog non-cancelable.
     */
    public void showSecondaryDialog() {
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            return;
        }
        WindowManager.LayoutParams params = secondaryDialog.getWindow().getAttributes();
        params.width = LimitConfig.screenWidth * 6 / 7;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        secondaryDialog.getWindow().setAttributes(params);
        secondaryDialog.setCancelable(false);
        secondaryDialog.show();
        secondaryDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Only drops the shared reference. Dialogs held by this manager are not closed here.
     */
    public void release() {
        instance = null;
    }

    /**
     * Receives the clicked button and the trimmed text typed in the image-code field.
     */
    public interface ImageCodeListener {
        public void onClick(View view, String imageCode);
    }

    /**
     * Receives the list callback's parent, row view, position and id unchanged, after the sheet
     * has been closed.
     */
    public interface ItemClickListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Told each time the fund-risk checkbox changes, before confirm's enabled state is updated.
     */
    public interface CheckChangeListener {
        void onChecked(boolean checked);
    }

}
