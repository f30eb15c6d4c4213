/*
 * Sends the two signing requests to the MBS server and routes their replies: the customer-data
 * query (ts222101) opens the input page and the sign submission (ts222102) opens the success page.
 * Both requests show the shared progress dialog first and pass this controller as the callback, so
 * doSucess gets the interface code back and uses it to pick the next page.
 */
package com.tellanix.m.biz.fund.sign;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 签约接口控制层.
 */
public class FundSignController extends BasePageController {
	
	/**
	 * Held as a BizFragment because the start methods of the next pages take that type.
	 */
	private BizFragment fragment;
	
	public FundSignController(BizFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
	
	/** 获取客户资料 */
	public void loadSignInfo() {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> args = new HashMap<String, String>();
		// The map is sent empty, so the interface code alone selects the query.
		HttpManager.requestMBSServer(args, "ts222101", this);
	}
	
	/** 签约提交 */
	public void submitSign(String acctNo, String tel, String sendMode, String address,
			String postCode, String clientManager, String fmmanager, String password, String email) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> args = new HashMap<String, String>();
		args.put("acctNo", acctNo);
		args.put("tel", tel);
		args.put("sendMode", sendMode);
		args.put("address", address);
		args.put("postCode", postCode);
		args.put("clientManager", clientManager);
		args.put("fmmanager", fmmanager);
		args.put("password", password);
		args.put("email", email);
		// All nine values are put in as given, with no checks here.
		HttpManager.requestMBSServer(args, "ts222102", this);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Dismisses the progress dialog shown by either request. requestBankInterface decides
		// whether the input page or the success page opens.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts222101".equals(requestBankInterface)) {
			FundSignInputFragment.start(fragment);
		} else if ("ts222102".equals(requestBankInterface)) {
			FundSignSuccessFragment.start(fragment);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
