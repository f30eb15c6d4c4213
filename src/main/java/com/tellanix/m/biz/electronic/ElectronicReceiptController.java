/*
 * Builds the request maps for the receipt interfaces ts200101 (query), ts200102 (verify) and
 * ts200103 (detail) and sends them through HttpManager.requestMBSServer. A null callback makes
 * this controller handle the reply. In that case doSucess closes the progress dialog and stores
 * the returned signetOpenFlag in ReceiptSessionHolder. For a query, it opens the list with the raw
 * result string. For a verification, it opens either the detail screen with the whole response as
 * the detail map, or the success screen.
 */
package com.tellanix.m.biz.electronic;

import android.os.Bundle;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 电子回单Controller
 * 
 */
public class ElectronicReceiptController extends BasePageController {
	/**
	 * This is set only by queryReceipts, so controllers created for verification or detail keep it
	 * false.
	 */
	private boolean popTopOnSuccess;// 成功回调后是否要移除当前Fragment
	
	public ElectronicReceiptController(BaseActivity activity) {
		super(activity);
	}
	
	/** 电子回单身份验证 */
	public void requestVerify(String othNo,String payeeAcctNum,String code,String payeeAcctName,String cipherText, HttpCallBackCommon callBack){
		// Each request method falls back to this controller when given a null callback, so its
		// doSucess handles the navigation.
		if (callBack == null) {
			callBack = this;
		}
		Map<String,String> map = new HashMap<String, String>();
		map.put("othNo", othNo);
		map.put("payeeAcctNum", payeeAcctNum);
		map.put("code", code);
		map.put("payeeAcctName", payeeAcctName);
		map.put(ApiConfig.encryptedKey, cipherText);
		HttpManager.requestMBSServer(map, "ts200102", callBack);
	}
	
	/** 回单详情 */
	public void requestDetail(String othNo,String transDate,String payAcctNo,String payAcctName,
			String payeeAcctNo, String payeeAcctName,String transAmt,String abs, HttpCallBackCommon callBack){
		if (callBack == null) {
			callBack = this;
		}
		Map<String,String> map = new HashMap<String, String>();
		map.put("othNo", othNo);
		map.put("transDate", transDate);
		map.put("payAcctNo", payAcctNo);
		map.put("payAcctName", payAcctName);
		map.put("payeeAcctNo", payeeAcctNo);
		map.put("payeeAcctName", payeeAcctName);
		map.put("transAmt", transAmt);
		map.put("abs", abs);
		HttpManager.requestMBSServer(map, "ts200103", callBack);
	}
	
	public void queryReceipts(String acctNo, String startDate, String endDate, boolean popTopFragmentOnSuccess, HttpCallBackCommon callBack) {
		if (callBack == null) {
			callBack = this;
		}
		// Stored before sending because the flag is read only later, in doSucess, when the reply
		// arrives.
		this.popTopOnSuccess = popTopFragmentOnSuccess;
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("acctNo", acctNo);
		dataMap.put("startDate", startDate);
		dataMap.put("endDate", endDate);
		HttpManager.requestMBSServer(dataMap, "ts200101", callBack);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		BizFragment fragment = null;
		if ("ts200101".equals(requestBankInterface)) {
			fragment = new EleReceiptQueryListFragment();
			Bundle bundle = new Bundle();
			Map<String,Object> map = response.getData();
			String signetOpenFlag = (String) map.get("signetOpenFlag");
			ReceiptSessionHolder.getInstance().setSignetOpenFlag(signetOpenFlag);
			// The list screen receives the unparsed result string and parses it again itself.
			bundle.putString("response", response.getResult());
			fragment.setArguments(bundle);
			if (popTopOnSuccess) {
				this.activity.removeTopFragment(2);
			}
		}else if("ts200102".equals(requestBankInterface)){
				Map<String,Object> map = response.getData();
				String signetOpenFlag = (String) map.get("signetOpenFlag");
				ReceiptSessionHolder.getInstance().setSignetOpenFlag(signetOpenFlag);
				String flag = (String) map.get("flag");
				// Only flag "1" leads to the detail screen; a null or any other flag leads to
				// EleReceiptVerifySuccess.
				if(null != flag && "1".equals(flag)){
					//进入详情
					Map<String,String> map2 = (Map<String, String>) response.getData();
					ReceiptSessionHolder.getInstance().setDetailMap(map2);
					fragment = new EleReceiptDetailFragment();
					Bundle bundle2 = new Bundle();
					bundle2.putBoolean("isShow", true);
					fragment.setArguments(bundle2);
				}else{
					//验证成功
					fragment = new EleReceiptVerifySuccess();
				}
		}
		// Request code 0 is what EleReceiptVerifyFragment's onFragmentResult treats as a non-card
		// result.
		this.startFragmentForResult(fragment, 0);
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
