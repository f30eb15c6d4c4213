/*
 * Gives credit-card fragments a set of request builders. Each method packs its arguments into a
 * new string map under fixed key names. It then sends the map through HttpManager.requestMBSServer
 * with its own interface code and passes this fragment as the listener for the reply. No state is
 * kept between calls, so a reply can only be matched to its request by the interface code.
 */
package com.tellanix.m.biz.crcd;

import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class CrcdBaseFragment extends BizFragment {

	public void queryCardInfo(String cardNo) {
		// Only the card number is sent; a null argument is stored as a null value because HashMap
		// accepts nulls.
		final Map<String, String> param = new HashMap<String, String>();
        param.put("cardNo", cardNo);
        HttpManager.requestMBSServer(param, "ts040501", this);
	}
	
    public void queryBillByDate(String cardNo, String billDate) {
        final Map<String, String> param = new HashMap<String, String>();
        param.put("cardNo", cardNo);
        param.put("billDate", billDate);
        HttpManager.requestMBSServer(param, "ts040401", this);
    }
    
    public void verifyCardCode(String cardNo, String cvn2,
    		String valid, String code) {
    	// All four values are sent exactly as given, with no checks here on format or emptiness.
    	final Map<String, String> param = new HashMap<String, String>();
    	param.put("cardNo", cardNo);
    	param.put("cvn2", cvn2);
    	param.put("valid", valid);
    	param.put("code", code);
    	HttpManager.requestMBSServer(param, "ts040101", this);
    }
	
    /** 信用卡当期账单查询还款 */
    public void payByAccount(String cardNo, String pwd, String payMode, String acctNo, String transAttr) {
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("cardNo", cardNo);
        // The argument names differ from the wire keys: pwd goes out as "payAcctPwd" and acctNo as
        // "payAcctNo", so a rename must change the key strings, not the parameters.
        param.put("payAcctPwd", pwd);
        param.put("payMode", payMode);
        param.put("payAcctNo", acctNo);
        param.put("transAttr", transAttr);
        HttpManager.requestMBSServer(param, "ts040801", this);
    }
	
    /** 信用卡实时还款  ---  填写手机号 */
    public void submitTransfer(String cardNo, String acctNo, String cardName, String transAmt, String isSave, String forWho) {
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("cardNo", cardNo);
        param.put("acctNo", acctNo);
        param.put("cardName", cardName);
        // transType is always sent as the constant "4"; no parameter sets it.
        param.put("transType", "4"); 
        param.put("transAmt", transAmt);
        param.put("isSave", isSave);
        // This key is upper case, unlike every other key in the class, so it must be kept exactly
        // as written.
        param.put("FORWHO", forWho);
        HttpManager.requestMBSServer(param, "ts040701", this);
    }
    
    
    /** 信用卡实时还款  ---  填写验证码 */
    public void submitTransferWithCode(String cardNo, String acctNo, String transAmt,
                                String code, String pwd, String cardName, String isSave, String fraudSeqNo) {
        final HashMap<String, String> param = new HashMap<String, String>();
        // Sends eight values, including a code, a password and fraudSeqNo, under their own key
        // names and a separate interface code from submitTransfer.
        param.put("cardNo", cardNo);
        param.put("acctNo", acctNo);
        param.put("transAmt", transAmt);
        param.put("code", code);
        param.put("pwd", pwd);
        param.put("cardName", cardName);
        param.put("isSave", isSave);
        param.put("fraudSeqNo", fraudSeqNo);
        HttpManager.requestMBSServer(param, "ts040702", this);
    }
    
    /** 修改手机号 */
    public void updateMobile(String cardNo, String mobile) {
        final HashMap<String, String> param = new HashMap<String, String>();
        // Sends the card number and the new mobile number as two keys.
        param.put("cardNo", cardNo);
        param.put("mobile", mobile);
        HttpManager.requestMBSServer(param, "ts041101", this);
    }
	
}
