/*
 * Entry point for calls to the MBS server and for reading their status codes. requestMBSServer
 * runs the callback's beforeRequest hook, checks connectivity, cleans up the parameter map, adds
 * the session token for interfaces in TokenConfirm.TOKEN_LIST, then hands off to one shared
 * RetrofitManage. isRequestSuccess chains loginError and otherError to close the progress dialog
 * and show error dialogs for any status other than "0000".
 */
package com.tellanix.m.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SetLimitController;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.http.retrofitUtil.RetrofitManage;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: Http请求管理器</p>
 */
public class HttpManager {
	private static final String TAG = "HttpManager";
	/**
	 * One instance is shared by every request, so stopCurrentRequest acts on whatever request this
	 * instance is tracking.
	 */
	private static RetrofitManage retrofitManage = new RetrofitManage();

	public static final int REQUEST_FAIL = -1;//请求网络失败

	/**
	 * Returns false for a null context, a missing ConnectivityManager, no active network, or any
	 * exception.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (mConnectivityManager != null) {
					NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
					if (mNetworkInfo != null) {
						return mNetworkInfo.isAvailable();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 请求结果反馈的判断
	 */
	public static boolean isRequestSuccess(final Activity context, MBSResponse response, String requestBankInterface) {
		// Returns false only for status "0000". For any other status loginError has already run,
		// and otherError shows a dialog and returns true. For a login code, both loginError's
		// login dialog and otherError's dialog are shown.
		if(loginError(context, response, requestBankInterface)){
			return otherError(context, response, requestBankInterface);
		}
		return false;
	}
	/**
	 * 鉴权错误
	 */
	public static boolean loginError(final Activity context, MBSResponse response, String requestBankInterface) {
		// response must not be null.
		String status = response.getStatus();// 错误码
		String message = response.getError_message();
		if ("0000".equals(status)) {
			return false;
		} else {
			// 关闭请求等待的提示框
			ProgressDialogHelper.getInstance().dismiss();

			if (HttpErrorCode.loginErrorCode.contains(status)) {
				showLoginErrorDialog(context, status, message);
			}
		}
		// true means the status was an error, whether or not it was a login code.
		return true;
	}
	public static boolean otherError(final Activity context, MBSResponse response, String requestBankInterface) {
		String status = response.getStatus();// 错误码
		String message = response.getError_message();
		// 限额相关错误，弹框提供限额设置入口
		if (HttpErrorCode.listSetLimitCode.contains(status) && context instanceof BaseActivity) {
			DialogManager.getInstance().showErrorDialogWithCodes(context, 
					context.getString(R.string.sys_infomation), status, message,
					context.getString(R.string.confirm), context.getString(R.string.limit_setting),
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int id = v.getId();
							switch (id) {
							// Only a click on the view with id btn_cancle starts the limit query.
							case R.id.btn_cancle:
								new SetLimitController((BaseActivity) context).querySetLimit();
								break;
							default:
								break;
							}
						}
					});
		} else {
			DialogManager.getInstance().showErrorDialog(context, 
					context.getString(R.string.sys_infomation),	message, status, null);
		}
		return true;
	}

	/**
	 * 发起后台请求
	 */
	public static void requestMBSServer(Map<String, String> requestMap, String requestBankInterface, HttpCallBackCommon httpCallBackCommon, String... extendInfos) {
		/** 1.请求前处理*/
		boolean result = httpCallBackCommon.beforeRequest(requestMap, requestBankInterface, extendInfos);
		// A true result from beforeRequest cancels the call: only the progress dialog is closed,
		// and doFailure is not called.
		if (result) {//关闭请求等待提示框 提前结束
			ProgressDialogHelper.getInstance().dismiss();
			return;
		}
		//网络检测 
		if (!isNetworkConnected(BaseApplication.getContext())) {
			// Having no network is reported through doFailure with REQUEST_FAIL, and nothing is
			// sent.
			httpCallBackCommon.doFailure(REQUEST_FAIL, requestBankInterface, extendInfos);
			return;
		}
		//请求参数Map为空时重新赋值一个Map
		if (requestMap == null) {
			requestMap = new HashMap<String, String>();
		}
		if (requestMap.size() > 0) {
			// Replacing the value of an existing key is not a structural change, so on a HashMap
			// this loop does not raise ConcurrentModificationException.
			for (String key : requestMap.keySet()) {
				//把一些有空值的全部替换
				if (requestMap.get(key) == null) {
					// Null values become empty strings, so later code sees no nulls.
					requestMap.put(key, "");
				}
			}
		}
		//存在于TOKEN集合中处理 自动根据请求的接口 放置TOKEN
		if (TokenConfirm.TOKEN_LIST.contains(requestBankInterface)) {
			//隐藏进度框的关闭按钮
			ProgressDialogHelper.getInstance().hideCloseButton();
			// For these interfaces this overwrites any token the caller put in the map.
			requestMap.put("token", SellingBankInfo.getInstance().getToken());
		}
		retrofitManage.requestMBSServer(requestMap, requestBankInterface, httpCallBackCommon, extendInfos);
	}

	private static void showLoginErrorDialog(final Activity mActivity,
			final String status,
			final String errorMessage) {
		DialogManager.getInstance().showErrorDialog(mActivity, mActivity.getString(R.string.sys_infomation),
				errorMessage, status, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A BaseActivity handles logout itself through loginOutSuccess. Any other
						// activity sets BaseApplication.isNFCLogin and opens MainActivity with
						// FLAG_ACTIVITY_NO_HISTORY.
						if (mActivity instanceof BaseActivity) {
							((BaseActivity) mActivity).loginOutSuccess();
						} else {
							Intent intent = new Intent(mActivity, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							BaseApplication.isNFCLogin=true;
							mActivity.startActivity(intent);
						}
					}
				});
	}


	/**停止当前RetrofitManage的请求*/
	public static void stopCurrentRequest(){
		retrofitManage.stopCurrentRequest();
	}


}
