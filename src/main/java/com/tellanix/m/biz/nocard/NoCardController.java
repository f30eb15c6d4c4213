/*
 * Sends no-card withdrawal booking requests to the MBS server through HttpManager and, when it is
 * its own listener, turns each successful reply into the next page. Each request is tagged with an
 * interface code, and that code later picks the page. The three booking writes (submit, second
 * booking, revoke) store account and amount in fields before sending, so doSucess can hand them to
 * the success page. The two list queries send a start index with a page size of ten. A progress
 * dialog shown before a request is dismissed in doSucess.
 */
package com.tellanix.m.biz.nocard;

import android.os.Bundle;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 无卡取款
 */
public class NoCardController extends BasePageController {

    private static final String TAG = "a";
    private String acctNo,bookingAmount;//记录ts170101 ts170102 ts170103请求传入的参数
    private BaseActivity activity;
    
    public NoCardController(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Sends ts170201 for booking history. A null listener falls back to this controller, so
     * doSucess opens the history page; a caller-supplied listener receives the reply instead.
     */
    public void queryBookingHistory(boolean isShowProgress, String queryIdx, HttpCallBackCommon listener) {
        if (isShowProgress)
            ProgressDialogHelper.getInstance().showDefault(this.activity);
        if (listener == null)
            listener = this;

        Map<String, String> params = new HashMap<String, String>();
        params.put("queryIdx", queryIdx);
        // The page size is fixed at ten; queryIdx is the start position, e.g. "0" for the first
        // page.
        params.put("maxReqNum", "10");
        HttpManager.requestMBSServer(params, "ts170201", listener);
        
    }
    
    /**
     * Fields are written before the request because the ts170103 reply carries nothing this class
     * reads back for the success page. A later write call on the same instance overwrites them.
     */
    public void revokeBooking(boolean isShowProgress, String acctNo, String bookingAmt) {
    	this.acctNo = acctNo;
    	this.bookingAmount = bookingAmt;
        if (isShowProgress)
            ProgressDialogHelper.getInstance().showDefault(this.activity);

        Map<String, String> params = new HashMap<String, String>();
        params.put("acctNo", acctNo);
        params.put("bookingAmt", bookingAmt);
        HttpManager.requestMBSServer(params, "ts170103", this);
        
    }
    
    /**
     * The code value is passed through unchanged. The stored account and amount feed the part 21
     * success page.
     */
    public void submitBooking(boolean isShowProgress, String acctNo, String bookingAmt, String code) {
		this.acctNo = acctNo;
		this.bookingAmount = bookingAmt;
        if (isShowProgress)
            ProgressDialogHelper.getInstance().showDefault(this.activity);

        Map<String, String> params = new HashMap<String, String>();
        params.put("acctNo", acctNo);
        params.put("bookingAmt", bookingAmt);
        params.put("code", code);
        HttpManager.requestMBSServer(params, "ts170101", this);
        
    }
    
    /**
     * Works like queryBookingHistory but sends ts170202 and opens the record page. The success
     * page calls it as (true, "0", null) to reload records from the start.
     */
    public void queryBookingRecord(boolean isShowProgress, String queryIdx, HttpCallBackCommon listener) {
        if (isShowProgress)
            ProgressDialogHelper.getInstance().showDefault(this.activity);
        if (listener == null)
            listener = this;

        Map<String, String> params = new HashMap<String, String>();
        params.put("queryIdx", queryIdx);
        params.put("maxReqNum", "10");
        HttpManager.requestMBSServer(params, "ts170202", listener);
        
    }
    
    /**
     * 存款预约完善（二次预约）
     */
    public void bookSecond(boolean isShowProgress, String acctNo, String bookingAmt, String code) {
		this.acctNo = acctNo;
		this.bookingAmount = bookingAmt;
        if (isShowProgress)
            ProgressDialogHelper.getInstance().showDefault(this.activity);

        Map<String, String> params = new HashMap<String, String>();
        params.put("acctNo", acctNo);
        params.put("bookingAmt", bookingAmt);
        params.put("code", code);
        HttpManager.requestMBSServer(params, "ts170102", this);
        
    }

    /**
     * Chooses the next page by interface code: ts170101 gives part 21, ts170103 gives part 22 and
     * ts170102 gives part 23, so part numbers do not follow code order. The three write codes also
     * pass the stored account and amount. The list codes pass only the result.
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface,
    		String... extendInfos) {
    	ProgressDialogHelper.getInstance().dismiss();
    	BizFragment fragment = null;

    	Bundle bundle = new Bundle();
    	if ("ts170101".equals(requestBankInterface)) {
    		fragment = new NoCardSuccessFragment();
    		bundle.putInt("part", 21);//存款预约成功
    		bundle.putString("acctNo", acctNo);
    		bundle.putString("bookingAmt", bookingAmount);
    	} else if ("ts170102".equals(requestBankInterface)) {
			fragment = new NoCardSuccessFragment();
			bundle.putInt("part", 23);//二次预约成功
    		bundle.putString("acctNo", acctNo);
    		bundle.putString("bookingAmt", bookingAmount);
    	} else if ("ts170103".equals(requestBankInterface)) {
    		fragment = new NoCardSuccessFragment();
    		bundle.putInt("part", 22);//撤销
    		bundle.putString("acctNo", acctNo);
    		bundle.putString("bookingAmt", bookingAmount);
    		LogUtils.debug(TAG, "NoCardpageController bookingAmt === "+bookingAmount);
    	} else if ("ts170201".equals(requestBankInterface)) {
    		fragment = new NoCardBookHistoryFragment();
    	} else if ("ts170202".equals(requestBankInterface)) {
    		fragment = new NoCardBookRecordFragment();
    	}
    	
    	// Every branch receives the raw result string under "data", including the success pages.
    	bundle.putString("data", response.getResult());
		fragment.setArguments(bundle);
    	// All five pages open with the same request code 21, so a page waiting on the result
    	// cannot tell them apart by code.
    	startFragmentForResult(fragment, 21);
    	
    	return super.doSucess(response, requestBankInterface, extendInfos);
    }


}
