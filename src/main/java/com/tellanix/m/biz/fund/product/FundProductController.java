/*
 * Sends fund product requests to the MBS server through HttpManager, each as a map of string
 * parameters tagged with a transaction code. When the controller is itself the callback, doSucess
 * handles the reply. It dismisses the progress dialog, picks a result fragment by transaction
 * code, and passes that fragment the code and the raw result in a Bundle. The progress dialog is
 * shown either when queryProducts gets no callback or by each submit method.
 */
package com.tellanix.m.biz.fund.product;

import android.os.Bundle;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 基金产品控制器
 */
public class FundProductController extends BasePageController {

    public FundProductController(BaseActivity activity) {
        super(activity);
    }

    public FundProductController(BizFragment fragment) {
        super(fragment);
    }

    /**
     * doHttpRequst 查询产品
     *
     * @param offSet  分页偏移
     * @param queryNum  每页条数
     * @param callBack 回调函数
     */
    public void queryProducts(String offSet, String queryNum, HttpCallBackCommon callBack) {

        // With no caller callback the controller takes the reply itself, and only in that case is
        // the progress dialog shown here. doSucess later dismisses it.
        if (callBack == null) {
            callBack = this;
            ProgressDialogHelper.getInstance().showDefault(activity);
        }

        // offSet and queryNum are sent as given; the redeem success screen, for example, passes
        // "0" and "10" to ask for the first page of ten.
        Map<String, String> params = new HashMap<String, String>();
        params.put("offSet", offSet);
        params.put("queryNum", queryNum);

        HttpManager.requestMBSServer(params, "ts221001", callBack);
    }

    /**
     * doHttpRequst 查询转换基本信息
     *
     * @param prdCode    产品代码
     * @param callBack 回调函数
     */
    public void queryConvertInfo(String prdCode, HttpCallBackCommon callBack) {

        // Unlike queryProducts, falling back to the controller as callback shows no dialog here,
        // though doSucess still calls dismiss for a "ts221201" reply.
        if (callBack == null) {
            callBack = this;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("prdCode", prdCode);

        HttpManager.requestMBSServer(params, "ts221201", callBack);
    }

    /**
     * doHttpRequst 提交基金转换
     */
    public void submitConvert(HttpCallBackCommon callBack, String bankAcctNo, String password,
                                 String prdCode, String prdName,
                                 String targPrdCode, String targPrdName, String vol, String skipFlag,
                                 String fundRiskLevel, String custRiskLevel) {

        // The dialog is shown whoever receives the reply. "ts221202" is not among the codes
        // doSucess maps to a fragment, so the given callBack decides what follows a successful
        // conversion.
        ProgressDialogHelper.getInstance().showDefault(activity);

        Map<String, String> params = new HashMap<String, String>();
        params.put("bankAcctNo", bankAcctNo);
        params.put("password", password);
        params.put("prdCode", prdCode);
        params.put("prdName", prdName);
        params.put("targPrdCode", targPrdCode);
        params.put("targPrdName", targPrdName);
        params.put("vol", vol);
        params.put("skipFlag", skipFlag);
        params.put("fundRiskLevel", fundRiskLevel);
        params.put("custRiskLevel", custRiskLevel);

        HttpManager.requestMBSServer(params, "ts221202", callBack);
    }

    /**
     * doHttpRequst 提交基金赎回
     *
     * @param bankAcctNo 资金账号
     * @param password 交易密码
     * @param prdCode 基金代码
     * @param prdName 基金名称
     * @param heldVol 持有份额
     * @param vol    赎回份额
     */
    public void submitRedeem(String bankAcctNo, String password,
                                String prdCode, String prdName,
                                String heldVol, String vol, String largredFlag) {

        // The reply always goes to this controller, so success leads through doSucess to
        // FundRedeemSuccessFragment.
        ProgressDialogHelper.getInstance().showDefault(activity);

        Map<String, String> params = new HashMap<String, String>();
        // The account is sent under the key "bankAccNo", the same key FundRedeemSuccessFragment
        // reads from the reply data.
        params.put("bankAccNo", bankAcctNo);
        params.put("password", password);
        params.put("prdCode", prdCode);
        params.put("prdName", prdName);
        params.put("heldVol", heldVol);
        params.put("vol", vol);
        params.put("largredFlag", largredFlag);

        HttpManager.requestMBSServer(params, "ts221101", this);
    }

    /**
     * doHttpRequst 提交分红方式变更
     *
     * @param prdCode    基金代码
     * @param prdName   基金名称
     * @param divMode     分红方式
     */
    public void submitDivModeChange(String bankAcctNo, String password,
                                       String prdCode, String prdName, String divMode, String oldDivModeName,
                                       HttpCallBackCommon callBack) {

        // This controller's doSucess dismisses the dialog only when the reply is routed to it
        // through callBack.
        ProgressDialogHelper.getInstance().showDefault(activity);

        Map<String, String> params = new HashMap<String, String>();
        params.put("bankAccNo", bankAcctNo);
        params.put("password", password);
        params.put("prdCode", prdCode);
        params.put("prdName", prdName);
        params.put("divMode", divMode);
        params.put("oldDivModeName", oldDivModeName);

        HttpManager.requestMBSServer(params, "ts221301", callBack);
    }


    /**
     * Handles replies routed to this controller. Example: a "ts221101" reply creates
     * FundRedeemSuccessFragment with KEY_METHOD "ts221101" and KEY_DATA set to the raw result
     * string, which that fragment parses in showData.
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface,
                            String... extendInfos) {
        // The dialog is dismissed first for every code, including codes that open no fragment.
        ProgressDialogHelper.getInstance().dismiss();

        BizFragment fragment = null;
        if ("ts221001".equals(requestBankInterface)) {
            //查询产品
            fragment = new FundProductFragment();
        } else if ("ts221101".equals(requestBankInterface)) {
            //提交赎回
            fragment = new FundRedeemSuccessFragment();
        } else if ("ts221201".equals(requestBankInterface)) {
            //查询转换基本信息
            fragment = new FundConvertConfirmFragment();
        } else if ("ts221301".equals(requestBankInterface)) {
            //提交变更
            fragment = new FundChangeSuccessFragment();
        }

        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_METHOD", requestBankInterface);
            bundle.putString("KEY_DATA", response.getResult());
            fragment.setArguments(bundle);
            // Request code 1000 is the same for every screen opened here.
            startFragmentForResult(fragment, 1000);
        }

        // The base class decides the return value after the fragment has been started.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }
}
