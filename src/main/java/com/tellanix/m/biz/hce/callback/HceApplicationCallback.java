package com.tellanix.m.biz.hce.callback;

import android.content.Context;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.biz.hce.HceManager;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.prefs.PrefsUtil;
import com.gieseckedevrient.android.hceclient.CPSApplicationCallback;
import com.gieseckedevrient.android.hceclient.CPSError;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;

/**
 * 云闪付卡片操作结果的回调：申请、激活码、激活、注销
 */
public class HceApplicationCallback implements CPSApplicationCallback {
	private static final String logTag = "b";
	private Context context;
	private BaseActivity activity;

	public HceApplicationCallback(Context context, BaseActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onApplyCardCompleted(final CPSError error, final CPSPaymentCard card, final String msg) {
		LogUtils.debug(logTag, "云闪付申请卡片的回调, CPSError=" + error + ", msg=" + msg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogHelper.getInstance().dismiss();
				if (error == CPSError.ERROR_NONE) {
					// 本机云闪付绑定到当前客户
					String custNo = "" + SellingBankInfo.getInstance().getResponseData().get("custNo");
					PrefsUtil.putString(context, "KEY_HCE_NO", custNo);
					HceManager.getInstance().showActivatePage(card.getCardId(), card.getPan(), 1);
				} else {
					showError(error, msg);
				}
			}
		});
	}

	@Override
	public void onApplyActivationCodeCompleted(final CPSError error, String cardId, final String msg) {
		LogUtils.debug(logTag, "云闪付申请激活码的回调, CPSError=" + error + ", msg=" + msg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogHelper.getInstance().dismiss();
				if (error != CPSError.ERROR_NONE) {
					showError(error, msg);
				}
			}
		});
	}

	@Override
	public void onActivateCardCompleted(final CPSError error, final String cardId, final String msg) {
		LogUtils.debug(logTag, "云闪付激活卡片的回调, CPSError=" + error + ", msg=" + msg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogHelper.getInstance().dismiss();
				if (error == CPSError.ERROR_NONE) {
					HceManager.getInstance().showSuccessPage(1, cardId, 20);
				} else {
					showError(error, msg);
				}
			}
		});
	}

	@Override
	public void onRevokeCardCompleted(final CPSError error, final String cardId, final String msg) {
		LogUtils.debug(logTag, "云闪付注销卡片的回调, CPSError=" + error + ", msg=" + msg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogHelper.getInstance().dismiss();
				if (error == CPSError.ERROR_NONE) {
					HceManager.getInstance().showSuccessPage(2, cardId, 21);
				} else {
					showError(error, msg);
				}
			}
		});
	}

	private void showError(CPSError error, String msg) {
		DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.hce_dialog_title),
				error + "\n" + msg, null, null);
	}
}
