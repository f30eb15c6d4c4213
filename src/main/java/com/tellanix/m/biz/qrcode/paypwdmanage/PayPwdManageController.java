/*
 * Sends payment-password requests to the server through HttpManager.requestMBSServer, each under
 * its own interface code, and opens a result page when some of them succeed. Each request method
 * can show the shared progress dialog. When given no handler, a method uses this controller as the
 * callback, so the navigation in doSucess runs only for calls that left the handler null. doSucess
 * closes the dialog, picks a page by interface code and hands it the raw response text.
 */
package com.tellanix.m.biz.qrcode.paypwdmanage;

import android.os.Bundle;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付密码管理的controller
 */
public class PayPwdManageController extends BasePageController {

	private static final String TAG = "a";

	/**
	 * Kept as a BaseActivity so the progress dialog can be shown on it; the same object goes to
	 * the super constructor.
	 */
	private BaseActivity activity;

	public PayPwdManageController(BaseActivity ac) {
		super(ac);
		activity = ac;
	}

	/**
	 * 关闭小额免密
	 */
	public void closeFreePwd(boolean showLoading, HttpCallBackCommon resultHandler) {
		if (showLoading) {
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		if (resultHandler == null) {
			resultHandler = this;
		}
		// No parameter map is sent. When this controller handles the reply, doSucess has no branch
		// for ts240303, so it only closes the dialog and calls super.
		HttpManager.requestMBSServer(null, "ts240303", resultHandler);
	}
	
	/**
	 * 支付密码信息查询
	 */
	public void requestPayPwdInfo(boolean showLoading, HttpCallBackCommon resultHandler, String... values) {
		if (showLoading) {
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		if (resultHandler == null) {
			resultHandler = this;
		}
		// Extra values go through as the varargs of requestMBSServer; ts240201 also has no branch
		// in doSucess.
		HttpManager.requestMBSServer(null, "ts240201", resultHandler, values);
	}

	/**
	 * 校验支付密码
	 * 
	 * @param pwd 密码
	 */
	public void verifyPayPwd(boolean showLoading, String pwd, HttpCallBackCommon resultHandler) {
		if (showLoading) {
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		if (resultHandler == null) {
			resultHandler = this;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The type is the fixed value "1" here. On success, doSucess treats ts240302 as the open
		// case and also sets the free flag.
		map.put("type", "1");
		map.put("password", pwd);
		HttpManager.requestMBSServer(map, "ts240302", resultHandler);
	}

	/**
	 * 重置支付密码
	 * 
	 * @param pwdNew 新密码
	 * @param pwdConfirm 确认密码
	 */
	public void resetPayPwd(boolean showLoading, String pwdNew, String pwdConfirm, HttpCallBackCommon resultHandler) {
		if (showLoading) {
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		if (resultHandler == null) {
			resultHandler = this;
		}
		// Reset sends only the two new-password fields, with no old password or SMS code, unlike
		// changePayPwd.
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("newPayPwd", pwdNew);
		map.put("confirmPayPwd", pwdConfirm);
		HttpManager.requestMBSServer(map, "ts240204", resultHandler);
	}

	/**
	 * 修改支付密码
	 *
	 * @param pwdOld  旧密码
	 * @param pwdNew 新密码
	 * @param pwdConfirm 确认密码
	 * @param smsCode 短信验证码
	 */
	public void changePayPwd(boolean showLoading, String pwdOld, String pwdNew, String pwdConfirm, String smsCode, HttpCallBackCommon resultHandler) {
		if (showLoading) {
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		if (resultHandler == null) {
			resultHandler = this;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", pwdOld);
		map.put("newPayPwd", pwdNew);
		map.put("confirmPayPwd", pwdConfirm);
		map.put("smsCode", smsCode);
		HttpManager.requestMBSServer(map, "ts240202", resultHandler);
	}

	/**
	 * 证件认证设置支付密码
	 */
	public void setPayPwdByCert(boolean showLoading, String accNo, String idType, String idNo, String name,
			String payPwd, String smsCode, HttpCallBackCommon resultHandler) {
		if (showLoading) {
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		if (resultHandler == null) {
			resultHandler = this;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The cert fields go out under the server names certType, certNo, acctNo and custName.
		map.put("certType", idType);
		map.put("certNo", idNo);
		map.put("acctNo", accNo);
		map.put("custName", name);
		map.put("password", payPwd);
		map.put("smsCode", smsCode);
		HttpManager.requestMBSServer(map, "ts240203", resultHandler);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The dialog is dismissed on every success, even when the request was made with
		// showLoading false.
		ProgressDialogHelper.getInstance().dismiss();

		BizFragment fragment = null;
		Bundle bundle = new Bundle();
		// Example: ts240204 gives a PayPwdSuccessFragment with part "reset"; ts240203 gives a
		// PayPwdConfirmFragment with no part key; any other code leaves fragment null, so no page
		// opens.
		if ("ts240202".equals(requestBankInterface)) {
			fragment = new PayPwdSuccessFragment();
			bundle.putString("part", "alter");
		} else if ("ts240204".equals(requestBankInterface)) {
			fragment = new PayPwdSuccessFragment();
			bundle.putString("part", "reset");
		} else if ("ts240203".equals(requestBankInterface)) {
			fragment = new PayPwdConfirmFragment();
		} else if ("ts240302".equals(requestBankInterface)) {
			fragment = new PayPwdSuccessFragment();
			bundle.putString("part", "open");
			// The free flag is set on the shared SellingBankInfo before the page opens, so a page
			// that reads it sees "1".
			SellingBankInfo.getInstance().setFreeFlag("1");
		}
		if (fragment != null) {
			// The page receives the whole response text under "data" and is started with request
			// code 101.
			bundle.putString("data", response.getResult());
			fragment.setArguments(bundle);
			startFragmentForResult(fragment, 101);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
