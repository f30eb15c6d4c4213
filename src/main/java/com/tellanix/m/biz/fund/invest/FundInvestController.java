/*
 * Sends investment-plan requests (list, detail, terminate, alter) to the server by method code.
 * When it is its own callback, it opens a page chosen by that code. That page gets the raw result
 * string under "KEY_DATA" and the code under "KEY_METHOD". requestInvestList and
 * requestInvestDetail fall back to the controller as callback when given null. requestTerminate
 * always uses the controller, and requestAlter passes its callback through unchanged.
 */
package com.tellanix.m.biz.fund.invest;

import android.os.Bundle;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: FundInvestController <br/>
 */
public class FundInvestController extends BasePageController {

	public FundInvestController( BaseActivity mActivity) {
		super(mActivity);
	}

	public FundInvestController( BizFragment mFragment) {
		super(mFragment);
	}

	/**
	 * With a null callBack the controller handles the reply itself and shows a progress dialog
	 * that doSucess dismisses. A caller passing its own callback gets no dialog. The terminate
	 * success page passes offset "1" and queryNum "10".
	 */
	public void requestInvestList( String offset, String queryNum, HttpCallBackCommon callBack) {
		if (null == callBack) {
			callBack = this;
			ProgressDialogHelper.getInstance().showDefault(activity);
		}
		String method = "ts221401";
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", offset);
		params.put("queryNum", queryNum);
		HttpManager.requestMBSServer(params, method, callBack);
	}

	@Override
	public boolean doSucess( MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Dismissed first on every success, whatever the method code.
		ProgressDialogHelper.getInstance().dismiss();
		BizFragment fragment = null;
		if ("ts221501".equals(requestBankInterface)) {
			// 定投详情
			fragment = new FundInvestAlterInputFragment();
		} else if ("ts221601".equals(requestBankInterface)) {
			// 终止定投
			fragment = new FundTerminateSuccessFragment();
		} else if ("ts221502".equals(requestBankInterface)) {
			// 修改定投设置
			fragment = new FundInvestAlterSuccessFragment();
		} else if ("ts221401".equals(requestBankInterface)) {
			// 定投列表
			fragment = new FundInvestFragment();
		}
		// A method code outside the four branches opens no page but still reaches the superclass
		// handler.
		if (null != fragment) {
			Bundle bundle = new Bundle();
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", response.getResult());
			fragment.setArguments(bundle);
			startFragmentForResult(fragment, 1);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * Unlike requestInvestList, no progress dialog is shown here; FundInvestFragment shows one
	 * before calling.
	 */
	public void requestInvestDetail( String productCode, HttpCallBackCommon callBack) {
		if (null == callBack) {
			callBack = this;
		}
		String method = "ts221501";
		Map<String, String> params = new HashMap<String, String>();
		params.put("prdCode", productCode);
		HttpManager.requestMBSServer(params, method, callBack);
	}

	/**
	 * Always replies to this controller, so a success opens FundTerminateSuccessFragment.
	 */
	public void requestTerminate( String accountNo, String prdCode, String serialNo) {
		String method = "ts221601";
		Map<String, String> params = new HashMap<String, String>();
		params.put("bankAcctNo", accountNo);
		params.put("prdCode", prdCode);
		params.put("serialNo", serialNo);
		HttpManager.requestMBSServer(params, method, this);
	}

	/**
	 * callBack is passed through with no null fallback, and all eleven values are sent as strings
	 * under the keys below.
	 */
	public void requestAlter( String accountNo, String prdCode, String period, String overFlag, String endDate, String investTimes, String amt, String span, String investDay, String serialNo, String password, HttpCallBackCommon callBack) {
		String method = "ts221502";
		Map<String, String> params = new HashMap<String, String>();
		params.put("bankAcctNo", accountNo);
		params.put("prdCode", prdCode);
		params.put("period", period);
		params.put("overFlag", overFlag);
		params.put("endDate", endDate);
		params.put("investTimes", investTimes);
		params.put("amt", amt);
		params.put("span", span);
		params.put("investDay", investDay);
		params.put("serialNo", serialNo);
		params.put("password", password);
		HttpManager.requestMBSServer(params, method, callBack);
	}

}
