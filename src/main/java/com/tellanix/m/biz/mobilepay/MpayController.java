/*
 * Wraps the mobile-pay server calls: each method puts its form fields into a string map and sends
 * it under a fixed interface code to the given callback. Most calls show the default progress
 * dialog first. When the controller is its own callback, ts030110 (bind info) chains into ts020501
 * (account list). The result of that list keeps only the accounts flagged statFlag "1", stores
 * them in MpayData and opens MpayHomeFragment, or shows an error if none qualify.
 */
package com.tellanix.m.biz.mobilepay;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MpayController extends BasePageController {
	
	private BizFragment fragment;
	
	public MpayController(BizFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
	
	/**
	 * 请求绑定信息查询方法。
	 */
	public void requestBindInfo(HttpCallBackCommon callback) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		// With a null callback the controller handles the result itself, which starts the
		// bind-info then account-list chain in doSucess.
		HttpCallBackCommon callbackCommon = (callback == null ? this : callback);
		HttpManager.requestMBSServer(null, "ts030110", callbackCommon);
	}

	/**
	 * 查询绑定账户
	 */
	public void queryAcct(HttpCallBackCommon callback, String acctNo) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("acctNo", acctNo);
		HttpManager.requestMBSServer(data, "ts030109", callback);
	}
	
	/**
	 * 申请掌上绑定
	 */
	public void applyMpayBind(HttpCallBackCommon callback,
			String acctName, String tel, String dpsHdl) {
		// Unlike most requests here, this one shows no progress dialog before sending.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("acctName", acctName);
		data.put("tel", tel);
		data.put("dpsHdl", dpsHdl);

		HttpManager.requestMBSServer(data, "ts030106", callback);
	}

	/**
	 * 添加绑定支持账户 isRegister：标识是不是快速注册，不是则是更新渠道
	 * busiType: 快速注册为00，否则为02
	 */
	public void submitMpayInput(HttpCallBackCommon callback, String acctNo,
			String code, String password, String pwdAcctNo, String newAcctNo, boolean isRegister, boolean isDefault) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("acctNo", acctNo);
		data.put("code", code);
		data.put("password", password);
		data.put("pwdAcctNo", pwdAcctNo);
		// The registration flag picks the payload. For example, register with isDefault true sends
		// busiType "00" and dftAcctTp "DFLT"; an update instead sends busiType "02" with
		// newAcctNo, and no default flag.
		if (isRegister) {
			data.put("busiType", "00");
			data.put("dftAcctTp", isDefault ? "DFLT" : "NDFT");
		} else {
			data.put("busiType", "02");
			data.put("newAcctNo", newAcctNo);
		}
		HttpManager.requestMBSServer(data, "ts030107", callback);
	}

	/**
	 * 注销掌上绑定
	 */
	public void cancelMpayBind(HttpCallBackCommon callback, String acctNo,
			String dpsHdl, String code, String password, boolean ret) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("acctNo", acctNo);
		data.put("dpsHdl", dpsHdl);
		data.put("code", code);
		data.put("password", password);

		// The server receives the boolean as "1" or "0".
		data.put("ret", (ret ? "1" : "0"));
		HttpManager.requestMBSServer(data, "ts030108", callback);
	}

	/**
	 * 设置默认掌上绑定
	 *
	 */
	public void setMpayDefaultAcct(HttpCallBackCommon callback, String acctNo,
			String value, boolean isDefault) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("acctNo", acctNo);
		// The value argument is sent under the key "mmbCd".
		data.put("mmbCd", value);
		data.put("dftAcctTp", isDefault ? "DFLT" : "NDFT");
		HttpManager.requestMBSServer(data, "ts030111", callback);
	}
	
	
	/**
	 * 处理支持账户列表的显示
	 */
	public boolean handleSupportAcctList(boolean fromSettings, MBSResponse response){
		// Keeps only accounts whose statFlag is "1". For example, a list flagged "1", "0", "1"
		// yields two accounts. MpayData is updated only when the response has a list at all, so a
		// missing list leaves the previous support list cached.
		List<Map<String, String>> acctList = (List<Map<String, String>>) response.getData().get("acctList");
		List<Map<String, String>> mpayAcctList = new ArrayList<Map<String, String>>();
		if(acctList != null){
			for(int i=0; i<acctList.size(); i++){				
				Map<String, String> acct = acctList.get(i);
				if("1".equals(acct.get("statFlag"))){
					mpayAcctList.add(acct);
				}
			}
			
			MpayData.getInstance().setSupportAcctList(mpayAcctList);
		}

        // An empty filtered result, including a response with no acctList, shows the
        // unsupported-account message and returns false without opening the home page.
        if (mpayAcctList.size() == 0) {
            DialogManager.getInstance().showMessage(activity,activity.getString(R.string.input_error),
                    activity.getString(R.string.mpay_support_acct_type1));
            return false;
        }
		
		if (!fromSettings) {
			MpayHomeFragment.openMpayHome(fragment);
		}
		return true;
	}

	public void requestAcctList(HttpCallBackCommon callback) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		HttpManager.requestMBSServer(null, "ts020501", callback);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		if("ts030110".equals(requestBankInterface)) {

			// ts030110 success starts the ts020501 request and stores the bind-info response. The
			// progress dialog is dismissed only once ts020501 returns.
			requestAcctList(this);
			MpayData.getInstance().setResponse(response);
		} else if ("ts020501".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			handleSupportAcctList(false, response);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
