/*
 * Holds, in one process-wide instance, the signed-in user's token, city, free flag, sub-account
 * and the raw login response data. Account helpers read the response's "acctList" and split it by
 * type: "acctType" "9" goes into the union list and every other type into the non-union list.
 * Debit and credit-card checks filter that same list through Util and show an error dialog when it
 * comes back empty. reset drops the instance so that the next getInstance builds an empty one, and
 * it also releases the account list cache.
 */
package com.tellanix.m.biz.login;

import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.biz.fund.bankacct.AcctListCache;
import com.tellanix.m.biz.qrcode.acctmanage.AcctListFragment;
import com.tellanix.m.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签约-信息
 *
 */
public class SellingBankInfo {

	private static SellingBankInfo instance;

	/**
	 * The instance is created lazily, and synchronized ensures that concurrent first calls still
	 * end up with a single instance.
	 */
	public static synchronized SellingBankInfo getInstance(){
		if (instance == null){
			instance = new SellingBankInfo();
		}

		return instance;
	}

	private String token;
	private String cityName;
	private String freeFlag;

	public void setToken(String token) {
		this.token = token;
	}

	private Map<String, Object> responseData = null;
	private Map<String, Object> subAcct = null;
	private List<Map<String, Object>> acctList = null;

	private List<Map<String, String>> unionPayAcctList = null;
	private List<Map<String, Object>> transDetailList = null;

	private SellingBankInfo(){}
	
	/**
	 * 缓存账户列表
	 */
	public void setAcctList(List<Map<String, Object>> acctList) {
		this.acctList = acctList;
	}

	@SuppressWarnings("unchecked")
	public void setResponseData(Map<String, Object> responseData) {

		// Pulls unionPayInfo.acctList out of the response. The current union-pay list is replaced
		// only when that nested list exists, so an earlier list survives a response that omits it.
		Map<String,Object> unionPayInfo = (Map<String, Object>) responseData.get("unionPayInfo");
		if (unionPayInfo != null) {
			List<Map<String, String>> list = (List<Map<String, String>>) unionPayInfo.get("acctList");
			if (list != null) {
				this.unionPayAcctList = list;
			}
		}

		// Concatenating with "" stores a missing freeFlag as the text "null", not as null.
		setFreeFlag(responseData.get("freeFlag")+"");

		this.responseData = responseData;
	}
	
	/**
	 * 判断二维码支付账户是否存在
	 */
	public boolean checkQrAcctAdded (final BaseActivity baseActivity){
		
		// A non-empty union-pay list passes. Otherwise the user gets a dialog whose confirm button
		// opens AcctListFragment to add an account, and the method returns false straight away
		// without waiting for the choice.
		if ((this.unionPayAcctList != null) 
				&& (this.unionPayAcctList.size() != 0)) {
			return true;
		} else {
		
			DialogManager.getInstance().showErrorDialogWithCodes(baseActivity, 
		    		baseActivity.getString(R.string.input_error), "", "请先添加二维码支付账户！", 
		    		"去添加二维码支付账户", "取消", new View.OnClickListener(){
		
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_cancle:
								break;
								
							case R.id.btn_confirm:
								baseActivity.addFragment(new AcctListFragment());
								break;
							}
						}
			});
			
		}
		
		return false;
	}

	/**
	 * 判断是否有借记卡
	 */
	public boolean checkDebitAcct(BaseActivity baseActivity){

		// Reads "acctList" from the singleton's stored response data, not from a parameter, so
		// setResponseData must have been called first.
		List<Map<String, String>> list = Util.getDebitList((List<Map<String, String>>)
				SellingBankInfo.getInstance().getResponseData().get("acctList"));
		if(list.size()!=0){
			return true;
		}else{
			// 若账户列表中无借记卡则提示
			DialogManager.getInstance().showMessage(baseActivity,
					baseActivity.getString(R.string.input_error),
					baseActivity.getString(R.string.no_debit));
			return false;
		}
	}

	/**
	 * 判断是否有信用卡
	 */
	public boolean checkCrcdAcct(BaseActivity baseActivity){

		// Same pattern as the debit check, but filters for credit cards and shows the
		// no-credit-card message when none are found.
		List<Map<String, String>> list = Util.getCrcdList((List<Map<String, String>>)
				SellingBankInfo.getInstance().getResponseData().get("acctList"));
		if(list.size()!=0){
			return true;
		}else{
			// 若账户列表中无信用卡则提示
			DialogManager.getInstance().showMessage(baseActivity,
					baseActivity.getString(R.string.input_error),
					baseActivity.getString(R.string.no_crcd));
			return false;
		}
	}

	/**
	 * 缓存交易明细列表
	 */
	public void setTransDetailList(List<Map<String, Object>> transDetailList) {
		this.transDetailList = transDetailList;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * 设置二维码支付存管银行账号列表
	 */
	public void setUnionPayAcctList(List<Map<String, String>> unionPayAcctList) {
		this.unionPayAcctList = unionPayAcctList;
	}
	
	

	/**
	 * 设置子账户信息
	 */
	public void setSubAcct(Map<String, Object> subAcct) {
		this.subAcct = subAcct;
	}

	public String getToken() {
		return token;
	}

	public String getCityName() {
		return cityName;
	}

	public Map<String, Object> getResponseData() {
		return responseData;
	}

	
	public Map<String, Object> getSubAcct() {
		return subAcct;
	}

	public List<Map<String, Object>> getAcctList() {
		return acctList;
	}

	public List<Map<String, String>> getUnionPayAcctList() {
		return unionPayAcctList;
	}

	public void setFreeFlag(String freeFlag) {
		this.freeFlag = freeFlag;
	}

	public String getFreeFlag() { return freeFlag; }

	/**
	 * 获得非银汇通存管列表
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getNonUnionAcctList() {
		List<Map<String, String>> acctList = new ArrayList<Map<String,String>>();
		// With no response data stored yet, an empty list is returned. Otherwise, for accounts
		// typed "1", "9" and "2", this keeps the "1" and "2" accounts.
		if (this.responseData == null) {
			return acctList;
		}
		List<Map<String, String>> allList = (List<Map<String, String>>) this.responseData.get("acctList");

		for (int i = 0; i < allList.size(); i++) {
			Map<String, String> acct = allList.get(i);
			String acctType = acct.get("acctType");
			if (!acctType.equals("9")) {
				acctList.add(acct);
			}
		}

		return acctList;
	}

	/**
	 * 银汇通存管列表
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getUnionAcctList() {
		List<Map<String, String>> allList = (List<Map<String, String>>) this.responseData.get("acctList");
		List<Map<String, String>> acctList = new ArrayList<Map<String,String>>();

		for (int i = 0; i < allList.size(); i++) {
			Map<String, String> acct = allList.get(i);
			String acctType = acct.get("acctType");
			// Keeps only accounts whose acctType is exactly "9", which is the complement of
			// getNonUnionAcctList.
			if (acctType.equals("9")) {
				acctList.add(acct);
			}

		}
		return acctList;
	}

	public boolean hasSubAcct() {
		Map<String, Object> subAcct = getSubAcct();
		// A stored map alone is not enough; its own "subAcct" entry must also be non-null.
		if (subAcct != null && subAcct.get("subAcct") != null) {
			return true;
		}
		return false;
	}

	public boolean hasMultipleDebitAcct() {
		List<Map<String, String>> list = Util.getDebitList((List<Map<String, String>>)
				SellingBankInfo.getInstance().getResponseData().get("acctList"));
		// Two or more debit cards count as multiple, and zero or one does not.
		if(list.size() >= 2){
			return true;
		}else{
			return false;
		}
	}

    public String getSingleCrcdAcctNo(){
        List<Map<String, String>> list = Util.getCrcdList((List<Map<String, String>>)
                SellingBankInfo.getInstance().getResponseData().get("acctList"));
        // An account number is returned only for exactly one credit card; both zero and two or
        // more give null.
        if(list!=null && list.size()==1){
        	return list.get(0).get("acctNo");
        }else{
        	return null;
        }
    }

	public void reset() {
		// Clearing the static field makes the next getInstance create a new, empty object. Any
		// reference obtained earlier still points to the old data.
		instance = null;
		AcctListCache.getInstance().release();
	}

}
