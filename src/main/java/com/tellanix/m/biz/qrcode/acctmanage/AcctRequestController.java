/*
 * Sends account-binding and account-management requests to the MBS server and routes each
 * successful reply to the next screen. Every request method can show the default progress dialog,
 * falls back to this controller as the callback when none is given, fills a string parameter map
 * and calls HttpManager.requestMBSServer with a fixed transaction code. doSucess dismisses the
 * dialog and picks a follow-up fragment from the transaction code: ts240101 and ts240103 lead to a
 * confirm screen, ts240102 and ts240104 to a password screen, and ts240105 and ts240107 to a
 * success screen. For the last two codes, it first stores the returned acctList in
 * SellingBankInfo.
 */
package com.tellanix.m.biz.qrcode.acctmanage;

import android.os.Bundle;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：AcctRequest
 */
public class AcctRequestController extends BasePageController {


    /**
     * Kept so each request method can show the progress dialog on this activity.
     */
    private BaseActivity activity;
    private static final String TAG = "a";

    public AcctRequestController(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 删除账户
     */
    public void deleteAcct(boolean visible, String index, HttpCallBackCommon back) {
        // Nothing here dismisses the dialog; doSucess dismisses it when this controller is the
        // callback.
        if (visible) {
            ProgressDialogHelper.getInstance().showDefault(activity);
        }
        // With a null callback, this controller's doSucess handles the reply.
        if (back == null) {
            back = this;
        }
        Map<String, String> params = new HashMap<String, String>();
        // index is the list position string from AcctListFragment, sent as transaction ts240107.
        params.put("acctIndex", index);
        HttpManager.requestMBSServer(params, "ts240107", back);


    }

    /**
     * The transaction code depends on acctNo. A number at least six characters long that starts
     * with 628237 uses ts240103; any other value, including null or a shorter string, uses
     * ts240101. For example, "6282370012" gives ts240103 and "62223" gives ts240101.
     */
    public void submitAcctInfo(boolean visible, String acctName, String acctNo, HttpCallBackCommon back) {
        if (visible) {
            ProgressDialogHelper.getInstance().showDefault(activity);
        }
        if (back == null) {
            back = this;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("acctName", acctName);
        params.put("acctNo", acctNo);
        String tranCode = "";
        // The length test runs before substring, so numbers shorter than six characters never
        // reach substring(0, 6).
        if (acctNo != null && acctNo.length() >= 6
                && acctNo.substring(0, 6).equals("628237")) {
            tranCode = "ts240103";
        } else {
            tranCode = "ts240101";
        }
        HttpManager.requestMBSServer(params, tranCode, back);


    }

    /**
     * @param visible     显示加载框
     * @param payPwd      拟设支付密码
     * @param payPwdRept  再次输入拟设支付密码
     */
    public void setPayPwd(boolean visible, String openAcctDate, String acctNo,
                          String acctType, String payPwd, String payPwdRept,
                          String exists, HttpCallBackCommon back) {
        // Both password entries are sent as given. exists carries the freeFlag passed on from the
        // previous step.
        if (visible) {
            ProgressDialogHelper.getInstance().showDefault(activity);
        }
        if (back == null) {
            back = this;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("openAcctDate", openAcctDate);
        params.put("acctNo", acctNo);
        params.put("acctType", acctType);
        params.put("payPwd", payPwd);
        params.put("payPwdRept", payPwdRept);
        params.put("exists", exists);

        HttpManager.requestMBSServer(params, "ts240105", back);


    }

    public void submitAtmAcct(boolean visible, String openAcctDate,
                              String acctName, String acctNo, String acctType, String atmPwd,
                              String mobile, String code, HttpCallBackCommon back) {
        // ATM-password binding with mobile and code; doSucess routes its reply by the isFlag
        // field.
        if (visible) {
            ProgressDialogHelper.getInstance().showDefault(activity);
        }
        if (back == null) {
            back = this;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("openAcctDate", openAcctDate);
        params.put("acctName", acctName);
        params.put("acctNo", acctNo);
        params.put("acctType", acctType);
        params.put("atmPwd", atmPwd);
        params.put("mobile", mobile);
        params.put("code", code);
        HttpManager.requestMBSServer(params, "ts240102", back);

    }

    /**
     * 提交信用卡信息
     */
    public void submitCrcdAcct(boolean visible, String openAcctDate, String acctName, String acctNo,
                               String acctType, String cvv2, String validityDate, String mobile,
                               String code, HttpCallBackCommon back) {
        // Same pattern for credit cards, adding cvv2 and validityDate; its reply shares the isFlag
        // routing with ts240102.
        if (visible) {
            ProgressDialogHelper.getInstance().showDefault(activity);
        }
        if (back == null) {
            back = this;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("openAcctDate", openAcctDate);
        params.put("acctName", acctName);
        params.put("acctNo", acctNo);
        params.put("acctType", acctType);
        params.put("cvv2", cvv2);
        params.put("validityDate", validityDate);
        params.put("mobile", mobile);
        params.put("code", code);

        HttpManager
                .requestMBSServer(params, "ts240104", back);

    }


    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The dialog is dismissed first, whatever the transaction code.
        ProgressDialogHelper.getInstance().dismiss();
        BizFragment mFragment = null;
        Bundle localBundle = new Bundle();
        // crcd records which submit branch succeeded: "1" for ts240101, "2" for ts240103.
        if ("ts240101".equals(requestBankInterface)) {
            mFragment = new AcctInfoConfirmFragment();
            localBundle.putString("crcd", "1");
        } else if ("ts240103".equals(requestBankInterface)) {
            mFragment = new AcctInfoConfirmFragment();
            localBundle.putString("crcd", "2");
        } else if ("ts240102".equals(requestBankInterface)
                || "ts240104".equals(requestBankInterface)) {
            Map map = response.getData();
            // Concatenating with an empty string turns a missing isFlag into the text "null". Only
            // "0" and "1" select a fragment; any other value leaves mFragment null, so no screen
            // opens.
            String freeFlag = "" + map.get("isFlag");


            if (!StringUtil.isNullOrEmpty(freeFlag)) {
                if (freeFlag.equals("0")) {
                    mFragment = new AcctSetPwdFragment();
                } else if (freeFlag.equals("1")) {
                    mFragment = new AcctInputPwdFragment();
                }
                // freeFlag travels in the arguments; AcctSetPwdFragment later sends it back as
                // exists.
                localBundle.putString("freeFlag", freeFlag);
            }
        } else if ("ts240105".equals(requestBankInterface)) {
            // Unchecked cast: the reply's acctList must be a list of string maps.
            List<Map<String, String>> acctList = (List<Map<String, String>>) response
                    .getData().get("acctList");
            // Storing the list here is what AcctListFragment picks up when it re-reads
            // SellingBankInfo.
            SellingBankInfo.getInstance().setUnionPayAcctList(acctList);
            mFragment = new AcctBindSuccessFragment();
            localBundle.putString("part", "ts240105");
        }  else if ("ts240107".equals(requestBankInterface)) {
            List<Map<String, String>> acctList = (List<Map<String, String>>) response
                    .getData().get("acctList");
            SellingBankInfo.getInstance().setUnionPayAcctList(acctList);
            // A delete also ends on the success screen, and part records which transaction led
            // there.
            mFragment = new AcctBindSuccessFragment();
            localBundle.putString("part", "ts240107");
        }
        // Any transaction code not matched above leaves mFragment null, so only super handles the
        // reply.
        if (mFragment != null) {
            // The raw result string is passed on as data; AcctSetPwdFragment parses it back with
            // getMBSResponse.
            localBundle.putString("data", response.getResult());
            mFragment.setArguments(localBundle);
            startFragmentForResult(mFragment, 101);
        }

        // The return value comes from the base controller's own success handling.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }
}
