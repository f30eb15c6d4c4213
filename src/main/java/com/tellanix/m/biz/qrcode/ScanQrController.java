/*
 * Wraps the QR-payment server calls. Each method puts its arguments into a string map and sends it
 * with HttpManager.requestMBSServer under a fixed interface code. Some methods first show the
 * shared progress dialog. The response goes either to the callback the caller passes or to this
 * controller. In the latter case doSucess closes the dialog and, for QR-code parsing and
 * trade-list replies, opens the matching detail or list fragment with the raw result. Replies to
 * other interface codes get no navigation here and go straight to the base handler.
 */
package com.tellanix.m.biz.qrcode;

import android.os.Bundle;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.qrcode.record.ScanTradeListFragment;
import com.tellanix.m.biz.qrcode.scanconsume.ScanConsumeDetailFragment;
import com.tellanix.m.biz.qrcode.scanpay.ScanPayDetailFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;

import java.util.HashMap;
import java.util.Map;

public class ScanQrController extends BasePageController {

	public ScanQrController(BaseActivity mActivity) {
		super(mActivity);
	}

	public ScanQrController(BizFragment mFragment) {
		super(mFragment);
	}

	/**
	 * 交易查询
	 */
	public void loadTradeList() {
		ProgressDialogHelper.getInstance().showDefault(activity);
		// Sends blank filters with acctIndex "0" and routes the reply to this controller, whose
		// doSucess opens the trade list page.
		queryTradeList("0", "", "", "", "", "", this);
	}

	/**
	 * 二维码解析
	 */
	public void queryQrCode(String qrCodeStr) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("qrcode", qrCodeStr);
		// This controller is the callback, so the "ts240501" reply is handled in doSucess below.
		HttpManager.requestMBSServer(paramMap, "ts240501", this);
	}

	/**
	 * 二维码交易
	 */
	public void submitQrTxn(String txnNo, String txnAmt, String acctType,
							String acctId, String orderType, HttpCallBackCommon httpCallBackCommon) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("txnno", txnNo);
		paramMap.put("txnAmt", txnAmt);
		paramMap.put("acctType", acctType);
		paramMap.put("acctId", acctId);
		paramMap.put("orderType", orderType);
		// The reply goes to the caller's callback, not to this controller's doSucess.
		HttpManager.requestMBSServer(paramMap, "ts240502",
				httpCallBackCommon);
	}

	/**
	 * 交易查询
	 */
	public void queryTradeList(String acctIndex, String txnState,
			String txnNum, String beginTime, String endTime, String page,
			HttpCallBackCommon httpCallBackCommon) {
		// Shows no progress dialog itself. loadTradeList shows it before calling in.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("acctIndex", acctIndex);
		paramMap.put("txnState", txnState);
		paramMap.put("txnNum", txnNum);
		paramMap.put("beginTime", beginTime);
		paramMap.put("endTime", endTime);
		paramMap.put("page", page);

		HttpManager.requestMBSServer(paramMap, "ts241001",
				httpCallBackCommon);
	}

	/**
	 * 优惠券支付
	 */
	public void submitCouponPayment(String orderType, String txnno,
			String seqNo, String txnAmt, String flag, String paypwd,
			String type, String spnsrId, String offstAmt, String couponId,
			String couponDesc, String couponaddnInfo, String acctId,
			String acctType, String payerComm,
			HttpCallBackCommon httpCallBackCommon) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("orderType", orderType);
		paramMap.put("txnno", txnno);
		paramMap.put("seqNo", seqNo);
		paramMap.put("txnAmt", txnAmt);
		paramMap.put("flag", flag);
		paramMap.put("pwd", paypwd);
		paramMap.put("type", type);
		paramMap.put("spnsrId", spnsrId);
		paramMap.put("offstAmt", offstAmt);
		paramMap.put("couponId", couponId);
		paramMap.put("couponDesc", couponDesc);
		paramMap.put("couponaddnInfo", couponaddnInfo);
		paramMap.put("acctId", acctId);
		paramMap.put("acctType", acctType);
		paramMap.put("payerComm", payerComm);
		HttpManager.requestMBSServer(paramMap, "ts240503",
				httpCallBackCommon);
	}


	/**
	 * 获取二维码结果
	 */
	public void queryQrResult(boolean showDialog,String seqNo,
							  HttpCallBackCommon httpCallBackCommon) {
		// Passing false lets repeat polling run without putting up the dialog each time.
		if (showDialog) {
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("seqNo", seqNo);
		HttpManager.requestMBSServer(paramMap, "ts240001",
				httpCallBackCommon);
	}

	/**
	 * 设备账户查询
	 */
	public void queryDeviceAccount(boolean showDialog,String acctIndex,
			String deviceId, HttpCallBackCommon httpCallBackCommon) {
		if (showDialog) {
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		// A null callback falls back to this controller.
		if (httpCallBackCommon == null) {
			httpCallBackCommon = this;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("acctIndex", acctIndex);
		paramMap.put("deviceId", deviceId);
		HttpManager.requestMBSServer(paramMap, "ts240701",
				httpCallBackCommon);
	}

	/**
	 * 支付密码效验
	 */
	public void verifyPassword(boolean showDialog,String seqNo, String type,
			String password, HttpCallBackCommon httpCallBackCommon) {
		if (showDialog) {
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("seqNo", seqNo);
		paramMap.put("type", type);
		paramMap.put("password", password);
		HttpManager.requestMBSServer(paramMap, "ts240702",
				httpCallBackCommon);
	}

	/**
	 * 支付请求
	 */
	public void submitPayment(boolean showDialog,String acctIndex, String txnAmt,
			String payeeComm, HttpCallBackCommon httpCallBackCommon) {
		if (showDialog) {
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		if (httpCallBackCommon == null) {
			httpCallBackCommon = this;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		if (txnAmt != null) {
			try {
				// 元转分,四舍五入避免浮点误差
				int i = (int) Math.round(DoubleUtil.valueOf(txnAmt)*100);
				txnAmt = i+"";
			} catch (Exception e) {
				// If the conversion throws, the original text is sent unchanged. A null amount is
				// sent as null.
				e.printStackTrace();
			}
		}
		paramMap.put("txnAmt", txnAmt);
		paramMap.put("acctIndex", acctIndex);
		paramMap.put("payeeComm", payeeComm);
		HttpManager.requestMBSServer(paramMap, "ts240901",
				httpCallBackCommon);
	}
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		BizFragment nextFragment = null;
		// The dialog is closed for every successful reply that reaches this controller, whatever
		// the interface.
		ProgressDialogHelper.getInstance().dismiss();
		Bundle bundle = new Bundle();

		if("ts240501".equals(requestBankInterface)){
			// Removes the current top fragment before the detail page is pushed.
			activity.removeTopFragment(1);
			Map<String, Object> data = (Map<String, Object>) response.getData();
			Map<String, String> unionPay = (Map<String, String>) data.get("unionPay");

			String orderType = unionPay.get("orderType");

			// Order types "10", "11" and "12" open the consume detail and "31" opens the pay
			// detail. Any other type opens nothing. A reply without a unionPay map would throw
			// here.
			if("10".equals(orderType)||"11".equals(orderType)||"12".equals(orderType)){
				nextFragment = new ScanConsumeDetailFragment();
			}else if("31".equals(orderType)){
				nextFragment = new ScanPayDetailFragment();
			}
		}else if("ts241001".equals(requestBankInterface)){
			nextFragment = new ScanTradeListFragment();
		}
		if (nextFragment != null) {
			// The next page gets the interface code and the raw response text as arguments, and
			// its result comes back under request code 1000.
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", response.getResult());
			nextFragment.setArguments(bundle);
			startFragmentForResult(nextFragment, 1000);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
