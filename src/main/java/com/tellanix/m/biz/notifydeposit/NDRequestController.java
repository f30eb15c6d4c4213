/*
 * Builds request parameter maps for the notice-deposit screens and sends each one through
 * HttpManager.requestMBSServer under its own interface code. It also opens the entry fragments for
 * those screens. The static show methods push a new fragment onto the caller's stack and pass the
 * account number under KEY_CARD_NUM. The instance request methods take a callback from the caller;
 * revokeAutoTurn, previewAutoTurn, submitTurnDeposit and submitAutoTurn fall back to the
 * controller itself when that callback is null, and doSucess then picks a result page by interface
 * code. The cardNum field is the only state kept between a request and its reply.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.text.TextUtils;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BaseFragment;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 分通知请求中介者
 */
public class NDRequestController extends BasePageController {
    /**
     * Set by revokeAutoTurn and read back in doSucess for the ts180901 reply, because the response
     * handler has no other way to reach the account passed to the request.
     */
    private String cardNum;

    public NDRequestController(BaseActivity parentAt) {
        super(parentAt);
    }

    /**
     * 分通知存款和定活互转
     * @param basefragment
     * @param cardNum 账号
     */
    public static void showMyFragment(BaseFragment basefragment, String cardNum) {
        NDMyFragment ndMyFragment = new NDMyFragment();
        // When the card number is null or empty the fragment gets no arguments bundle at all, so
        // getArguments on the new page returns null rather than an empty bundle.
        if (!TextUtils.isEmpty(cardNum)) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CARD_NUM", cardNum);
            ndMyFragment.setArguments(bundle);
        }
        basefragment.addFragment(ndMyFragment);
    }

    /**
     * 定活互转
     * @param baseFragment
     * @param cardNum
     */
    public static void showTurnInputFragment(BaseFragment baseFragment, String cardNum) {
        NDTurnInputFragment turn = new NDTurnInputFragment();
        // Same argument rule as showMyFragment: KEY_CARD_NUM is set only for a non-empty card
        // number.
        if (!TextUtils.isEmpty(cardNum)) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CARD_NUM", cardNum);
            turn.setArguments(bundle);
        }
        baseFragment.addFragment(turn);
    }

    /**
     * 自主转存
     * @param baseFragment
     * @param cardNum
     */
    public static void showAutoFragment(BaseFragment baseFragment, String cardNum) {
        NDAutoFragment auto = new NDAutoFragment();
        if (!TextUtils.isEmpty(cardNum)) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CARD_NUM", cardNum);
            auto.setArguments(bundle);
        }
        baseFragment.addFragment(auto);
    }

    /**
     * 通知存款账户查询
     * @param callBack
     * @param acctNo 账号
     */
    public void queryNotifyInfo(HttpCallBackCommon callBack, String acctNo) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctNo);
        HttpManager.requestMBSServer(parameterMap, "ts180101", callBack);
    }

    /**
     * 查询通知存款账户明细
     * @param callBack
     * @param acctno 账号
     * @param cardSeqno 子账户
     */
    public void queryNotifyDetail(HttpCallBackCommon callBack, String acctno, String cardSeqno) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctno);
        // The sub-account goes under key acctSeqno here and in the withdraw-limit and cancel
        // requests.
        parameterMap.put("acctSeqno", cardSeqno);
        HttpManager.requestMBSServer(parameterMap, "ts180102", callBack);
    }

    /**
     * 查询可支取金额及预计到账日期
     * @param callBack
     * @param acctNo 账号
     * @param cardSeqno 子账户
     * @param valAcctBal 可用余额
     */
    public void queryWithdrawLimit(HttpCallBackCommon callBack, String acctNo, String cardSeqno, String valAcctBal) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctNo);
        parameterMap.put("acctSeqno", cardSeqno);
        parameterMap.put("valAcctBal", valAcctBal);
        HttpManager.requestMBSServer(parameterMap, "ts180103", callBack);
    }

    /**
     * 提交通知存款支取请求
     * @param callBack
     * @param acctNo 账号
     * @param cardSeqno 子账户
     * @param amount 金额
     * @param regDate 日期
     */
    public void submitNotifyDeposit(HttpCallBackCommon callBack, String acctNo, String cardSeqno,
            String amount, String regDate) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctNo);
        // Here the sub-account is sent as cardSeqno, while submitAdvanceWithdraw sends it as
        // subAcctNo and the queries send it as acctSeqno.
        parameterMap.put("cardSeqno", cardSeqno);
        parameterMap.put("informAmt", amount);
        parameterMap.put("regDate", regDate);
        HttpManager.requestMBSServer(parameterMap, "ts180201", callBack);
    }

    /**
     * 提交部分提前支取请求
     * @param callBack
     * @param acctNo 账号
     * @param cardSeqno 子账户
     * @param amount 金额
     * @param todayRate 利率
     * @param pwd 支付密码
     */
    public void submitAdvanceWithdraw(HttpCallBackCommon callBack, String acctNo, String cardSeqno,
            String amount, String todayRate, String pwd) {
        Map dataMap = SellingBankInfo.getInstance()
                                     .getResponseData();
        String custName = "";
        // custName stays empty when SellingBankInfo holds no response data; otherwise the stored
        // custName value is appended to the empty string to make it text.
        if (dataMap != null && dataMap.size() > 0) {
            custName = custName + dataMap.get("custName");
        }
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctNo);
        parameterMap.put("acctName", custName);
        parameterMap.put("subAcctNo", cardSeqno);
        parameterMap.put("transAmt", amount);
        parameterMap.put("notifyRate", todayRate);
        parameterMap.put("password", pwd);
        HttpManager.requestMBSServer(parameterMap, "ts180401", callBack);
    }

    /**
     * 撤销自主转存
     * @param callBack
     * @param cardNum
     */
    public void revokeAutoTurn(HttpCallBackCommon callBack, String cardNum) {
        // With a null callback the controller handles the reply itself, which is how doSucess
        // below runs for this request; cardNum is saved next so that reply can be forwarded with
        // the account number.
        callBack = callBack == null ? this : callBack;
        this.cardNum = cardNum;

        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", cardNum);
        HttpManager.requestMBSServer(parameterMap, "ts180901", callBack);
    }


    /**
     * 取消通知存款请求
     */
    public void cancelNotifyDeposit(HttpCallBackCommon callBack, String acctNo, String cardSeqno, String informNo) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctNo);
        parameterMap.put("acctSeqno", cardSeqno);
        parameterMap.put("informNo", informNo);
        HttpManager.requestMBSServer(parameterMap, "ts180202", callBack);
    }
    /**
     *
     * 产品利率查询
     */
    public void queryProductRate(HttpCallBackCommon callBack, String acctNo, String productCode) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctNo);
        parameterMap.put("productCode", productCode);
        HttpManager.requestMBSServer(parameterMap, "ts180701", callBack);
    }

    /**
     * 自主转存预览
     */
    public void previewAutoTurn(HttpCallBackCommon callBack, String acctNo,
            String autoTurnTerm, String acctBal, String yearintRate) {
        // A null callback defaults to this controller, whose doSucess opens NDAutoSuccessFragment
        // for ts180801.
        callBack = callBack == null ? this : callBack;
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctNo);
        parameterMap.put("term", autoTurnTerm);
        parameterMap.put("acctBal", acctBal);
        parameterMap.put("yearIntRate", yearintRate);
        HttpManager.requestMBSServer(parameterMap, "ts180801", callBack);
    }

    /**
     * 提交定活互转
     */
    public void submitTurnDeposit(HttpCallBackCommon callBack, String acctNo,
            String cardHolder, String money, String pwd, String productCode) {
        // A null callback defaults to this controller, and its doSucess routes ts180501 to
        // NDTurnSuccessFragment.
        callBack = callBack == null ? this : callBack;
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctNo);
        parameterMap.put("acctName", cardHolder);
        parameterMap.put("transAmt", money);
        parameterMap.put("password", pwd);
        parameterMap.put("productCode", productCode);
        HttpManager.requestMBSServer(parameterMap, "ts180501", callBack);

    }

    /**
     * 账户明细查询
     */
    public void queryAccountDetail(HttpCallBackCommon callBack, String acctNo) {
        Map clientData = SellingBankInfo.getInstance()
                                        .getResponseData();
        String custNo = null;
        // custNo stays null when no response data is stored, and that null is still put into the
        // parameter map under custNo.
        if (clientData != null && clientData.size() > 0) {
            custNo = "" + clientData.get("custNo");
        }

        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctNo);
        parameterMap.put("custNo", custNo);
        HttpManager.requestMBSServer(parameterMap, "ts180601", callBack);

    }

    /**
     * 自主转存提交
     */
    public void submitAutoTurn(HttpCallBackCommon callBack,
            String acctNo,
            String autoTurnTerm,
            String amount,
            String acctBal,
            String yearIntRate) {
        // A null callback defaults to this controller; the ts180702 reply then opens
        // NDAutoSuccessFragment.
        callBack = callBack == null ? this : callBack;
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("acctNo", acctNo);
        parameterMap.put("term", autoTurnTerm);
        parameterMap.put("amount", amount);
        parameterMap.put("acctBal", acctBal);
        parameterMap.put("yearIntRate", yearIntRate);
        HttpManager.requestMBSServer(parameterMap, "ts180702", callBack);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every reply, whatever interface it belongs to.
        ProgressDialogHelper.getInstance().dismiss();
        BizFragment result = null;
        Bundle args = new Bundle();
        // Maps each interface code to a result page: ts180101 opens NDSuccessFragment, ts180501
        // opens NDTurnSuccessFragment, and ts180702, ts180801 and ts180901 all open
        // NDAutoSuccessFragment. getToken opens no page but stores the returned token in
        // SellingBankInfo, and any other code leaves result null.
        if ("ts180101".equals(requestBankInterface)) {
            result = new NDSuccessFragment();
        } else if ("ts180501".equals(requestBankInterface)) {//定活互转
            result = new NDTurnSuccessFragment();
        } else if ("ts180702".equals(requestBankInterface)) {
            result = new NDAutoSuccessFragment();
        } else if ("ts180801".equals(requestBankInterface)) {
            result = new NDAutoSuccessFragment();
        } else if ("ts180901".equals(requestBankInterface)) {
            result = new NDAutoSuccessFragment();
            // Only the revoke reply carries the account number, taken from the field that
            // revokeAutoTurn filled.
            args.putString("KEY_CARD_NUM", cardNum);
        } else if ("getToken".equals(requestBankInterface)) {
            String token = (String) response.getData().get("token");
            SellingBankInfo.getInstance().setToken(token);
        }
        // The result page gets the interface code and the raw result string, so one fragment class
        // can render several kinds of reply; it is started with request code 100.
        if (result != null) {
            String data = response.getResult();
            args.putString("KEY_ND_METHOD", requestBankInterface);
            args.putString("KEY_ND_DATA", data);
            result.setArguments(args);
            startFragmentForResult(result, 100);
        }
        // The base handler runs after the routing for every code, including codes that opened no
        // page.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }
}
