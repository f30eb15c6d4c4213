/*
 * Turns the payment SDK's initialization result into UI feedback on the given activity. The work
 * is posted with runOnUiThread so that the dialog and navigation calls run on the main thread. The
 * progress dialog is closed in both outcomes. Success then opens the card page, and any other
 * error shows a dialog with the SDK's message.
 */
package com.tellanix.m.biz.hce.callback;

import com.tellanix.m.R;
import com.tellanix.m.biz.hce.HceManager;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.log.LogUtils;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSError;

public class CpsInitListener implements CPSClient.OnInitializeListener {
	private static final String logTag = "b";
	private BaseActivity activity;

	public CpsInitListener(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onInitializeCompleted(final CPSError error, final String msg) {
		LogUtils.debug(logTag, "云闪付初始化完成的回调, CPSError="
				+ error + ", msg=" + msg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogHelper.getInstance().dismiss();
				// Only ERROR_NONE counts as success. Every other CPSError value takes the error
				// branch, which appends msg on a new line after the localized failure text.
				if (error == CPSError.ERROR_NONE) {
					LogUtils.debug(logTag, "云闪付初始化注册成功");
					// 注册成功
					try {
						HceManager.getInstance().navigateToCardPage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 注册失败
					LogUtils.error(logTag, "云闪付初始化失败");
					DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.hce_dialog_title),
							activity.getString(R.string.hce_init_fail) + "\n" + msg, null, null);
				}
			}
		});
	}
}
