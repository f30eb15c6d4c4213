/*
 * Drives the credit-card installment pages. Query methods send a request and, when no listener is
 * given, route the reply back to this controller. doSucess then opens the matching result fragment
 * with the response text in its arguments. Submit methods only send the request and leave the
 * reply to the caller's listener. cardNo and billDate are kept from the latest query for doSucess
 * to pass on; a later query overwrites them, so a reply is paired with the most recent values.
 */
package com.tellanix.m.biz.crcd;

import android.os.Bundle;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.crcd.CrcdCardListFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdBillStageInputFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdFlexibleStageFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdStageQueryDetailFragment;
import com.tellanix.m.biz.crcd.repay.CrcdRepayFragment;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;

public class CrcdStageController extends BasePageController {

    /**
     * Written by queryFlexibleStage, queryStageDetail and queryBillStage, and read only in
     * doSucess.
     */
    private String cardNo;
    /**
     * Written only by queryBillStage, and used only when the reply is for ts041301.
     */
    private String billDate;

    public CrcdStageController(BaseActivity activity) {
        super(activity);
    }
    
    /**
     * Passes the tag under the key "Tag" and opens the card list on top of the given fragment.
     */
    public static void openCardListFragment(BizFragment fragment, String tag) {
        BizFragment cardListFragment = new CrcdCardListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Tag", tag);
        cardListFragment.setArguments(bundle);
        fragment.addFragment(cardListFragment);
    }
    
    /**
     * Passes the flag under the key "flag" to the repay fragment.
     */
    public static void openRepayFragment(BizFragment fragment, boolean flag) {
        BizFragment repaFragment = new CrcdRepayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag", flag);
        repaFragment.setArguments(bundle);
        fragment.addFragment(repaFragment);
    }

    /** 提交分期 - 提交给服务器 */
    public void submitInstallment(HttpCallBackCommon caller, String cardNo, String nper, String amt, String unStm) {
        // No progress dialog is shown and this controller is not the listener, so caller handles
        // the reply alone.
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("cardNo", cardNo);
        param.put("nper", nper);
        param.put("amt", amt);
        param.put("unStm", unStm);
        HttpManager.requestMBSServer(param, "ts041302", caller);
    }

    /** 带密码提交分期 - 提交给服务器 */
    public void submitInstallmentWithPwd(HttpCallBackCommon caller, String cardNo, String nper, String amt, String unStm, String pwd) {
        // Shows the progress dialog before sending. Nothing in this method dismisses it; doSucess
        // does, but only when this controller is the listener.
        ProgressDialogHelper.getInstance().showDefault(activity);
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("cardNo", cardNo);
        param.put("nper", nper);
        param.put("amt", amt);
        param.put("unStm", unStm);
        param.put("pwd", pwd);
        HttpManager.requestMBSServer(param, "ts041303", caller);
    }

    /** 查询灵活分期；未传回调时显示加载框并由本类处理结果 */
    public void queryFlexibleStage(HttpCallBackCommon listener, String cardNo, String moreFlag, String valDate,
                                   String purDate, String purTime, String tradeNo) {
    	this.cardNo = cardNo;
    	// With a null listener, the dialog is shown and this controller takes the reply. For
    	// example, queryFlexibleStage(null, "A1", …) leads to doSucess with "ts041501", which
    	// opens CrcdFlexibleStageFragment with KEY_CARDNO "A1". With a non-null listener, no
    	// dialog is shown and the reply goes to that listener.
    	if (listener == null) {
    		ProgressDialogHelper.getInstance().showDefault(activity);
    		listener = this;
    	}
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("cardNo", cardNo);
        // moreFlag goes out under the key "rinInd", the same key queryStageDetail uses.
        param.put("rinInd", moreFlag);
        param.put("valDate", valDate);
        param.put("purDate", purDate);
        param.put("purTime", purTime);
        param.put("tradeNo", tradeNo);
        HttpManager.requestMBSServer(param, "ts041501", listener);
    }
    
    /** 查询分期详情；未传回调时显示加载框并由本类处理结果 */
    public void queryStageDetail(HttpCallBackCommon listener, String cardNo, String begDay, String endDay, String mpType, 
    		String moreFlag, String nextDay, String nextMpNo) {
    	this.cardNo = cardNo;
    	if (listener == null) {
    		ProgressDialogHelper.getInstance().showDefault(activity);
    		listener = this;
    	}
    	final HashMap<String, String> param = new HashMap<String, String>();
    	param.put("cardNo", cardNo);
    	param.put("begDay", begDay);
    	param.put("endDay", endDay);
    	param.put("mpType", mpType);
    	param.put("rinInd", moreFlag);
    	param.put("nextDay", nextDay);
    	// The wire key is "nextMpno" with a lower-case n, unlike the parameter name nextMpNo.
    	param.put("nextMpno", nextMpNo);
    	HttpManager.requestMBSServer(param, "ts041401", listener);
    }

    /** 提交灵活分期 - 提交给服务器 */
    public void submitFlexibleStage(HttpCallBackCommon caller, String cardNo, String amt, String nper, String valDate,
            String purDate, String purTime, String tradeNo, String tradeType) {
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("cardNo", cardNo);
        param.put("amt", amt);
        param.put("nper", nper);
        param.put("valDate", valDate);
        param.put("purDate", purDate);
        param.put("purTime", purTime);
        param.put("tradeNo", tradeNo);
        // Sends eight values and no password; submitFlexibleStageWithPwd sends the same keys plus
        // pwd, peeAmt and peeAmtRate.
        param.put("tradeType", tradeType);
        HttpManager.requestMBSServer(param, "ts041502", caller);
    }

    /** 带密码提交灵活分期 - 提交给服务器 */
    public void submitFlexibleStageWithPwd(HttpCallBackCommon caller, String cardNo, String amt, String nper, String valDate,
            String purDate, String purTime, String tradeNo, String tradeType, String pwd, String peeAmt, String peeAmtRate) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("cardNo", cardNo);
        param.put("amt", amt);
        param.put("nper", nper);
        param.put("valDate", valDate);
        param.put("purDate", purDate);
        param.put("purTime", purTime);
        param.put("tradeNo", tradeNo);
        param.put("tradeType", tradeType);
        param.put("pwd", pwd);
        param.put("peeAmt", peeAmt);
        param.put("peeAmtRate", peeAmtRate);
        HttpManager.requestMBSServer(param, "ts041503", caller);
    }
    
    /**当前账单分期查询*/
    public void queryBillStage(String cardNo, String billDate) {
    	// Always shows the dialog and always uses this controller as the listener. billDate is not
    	// sent to the server; it is only stored for the result fragment.
    	ProgressDialogHelper.getInstance().showDefault(activity);
        this.cardNo = cardNo;
        this.billDate = billDate;
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("cardNo", cardNo);
        HttpManager.requestMBSServer(param, "ts041301", this);
    }

    // 各种接口结果
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Dismissed first for every interface code, including codes that open no fragment.
        ProgressDialogHelper.getInstance().dismiss();
        BizFragment mFragment = null;
        Bundle bundle = new Bundle();
        // Chooses the result fragment by interface code; only the bill-stage reply also carries
        // billDate.
        if ("ts041301".equals(requestBankInterface)) {
            mFragment = new CrcdBillStageInputFragment();
            bundle.putString(KEY_BILLDATE, billDate);
        } else if ("ts041501".equals(requestBankInterface)) {
            mFragment = new CrcdFlexibleStageFragment();
        } else if ("ts041401".equals(requestBankInterface)) {
        	mFragment = new CrcdStageQueryDetailFragment();
        	
        }  if (mFragment != null) {
            // The raw result string is handed over unparsed under KEY_DATA, together with the
            // stored cardNo and the interface code.
            String resultStr = response.getResult();
            bundle.putString(KEY_CARDNO, this.cardNo);
            bundle.putString(KEY_METHOD, requestBankInterface);
            bundle.putString(KEY_DATA, resultStr);
            mFragment.setArguments(bundle);
            // Opens the page with request code 100, so any result it returns comes back under that
            // code.
            startFragmentForResult(mFragment, 100);
        }

        // Always defers to the base class and returns its value, whether or not a fragment was
        // opened.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * Argument keys that doSucess uses to pass data to the opened fragments.
     */
    public static final String KEY_CARDNO = "KEY_CARDNO";
    public static final String KEY_METHOD = "KEY_METHOD";
    public static final String KEY_DATA = "KEY_DATA";
    public static final String KEY_BILLDATE = "KEY_BILLDATE";

}
