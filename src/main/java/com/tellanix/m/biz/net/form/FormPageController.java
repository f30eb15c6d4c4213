/*
 * Routes the net-form screens and builds the server requests that submit or look up those forms.
 * The static open methods push a fragment onto the caller's stack, and send users who are not
 * logged in to a visitor verification fragment instead. The instance methods each fill a HashMap
 * of String parameters and hand it, with a service code and the caller's callback, to
 * HttpManager.requestMBSServer. For visitors they also attach a mobile number and a masked,
 * DES-encrypted form of it. The submit methods pick their service code from their tranType
 * argument, and a successful response first closes the shared progress dialog.
 */
package com.tellanix.m.biz.net.form;

import android.os.Bundle;
import android.text.TextUtils;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BaseFragment;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.biz.net.NPMyDateRecordFragment;
import com.tellanix.m.biz.net.NPSearchManageFragment;
import com.tellanix.m.biz.net.VisitorVerifyFragment;
import com.tellanix.m.crypto.CipherUtil;
import com.tellanix.m.crypto.RandomStringMasker;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.jni.JNIApi;

import java.util.HashMap;

/**
 * The instance methods need an activity for the base page controller; the static navigation
 * helpers only use the fragment passed to them.
 */
public class FormPageController extends BasePageController {
    public FormPageController(BaseActivity activity) {
        super(activity);
    }

    public static void openSearchManage(BaseFragment baseFragment) {
        baseFragment.addFragment(new NPSearchManageFragment());
    }

    /**
     * 打开我预约的日期记录页面
     */
    public static void openMyDateRecord(BaseFragment baseFragment) {
        // Login state is read from the static BaseApplication.isLogin at call time, so the same
        // call opens either the record list or the verify page depending on when it runs.
        if (BaseApplication.isLogin) {
            baseFragment.addFragment(new NPMyDateRecordFragment());
        } else {
            // Visitors are sent to verification with part 0; openFormRecordOrVerify and
            // openFormOrVisitorVerify use 2 and 3, and this integer is the only thing that differs
            // between the three verify requests.
            openVisitorVerify(baseFragment, 0);
        }
    }

    /**
     * Builds a fresh VisitorVerifyFragment whose only argument is the int part under the key
     * "part", then adds it on top of the calling fragment.
     */
    private static void openVisitorVerify(
            BaseFragment baseFragment, int part) {

        VisitorVerifyFragment visitorVerifyFragment = new VisitorVerifyFragment();
        Bundle args = new Bundle();
        args.putInt("part", part);
        visitorVerifyFragment.setArguments(args);

        baseFragment.addFragment(visitorVerifyFragment);
    }

    /**
     * 打开表单记录
     */
    public static void openFormRecordOrVerify(BaseFragment baseFragment) {
        if (BaseApplication.isLogin) {
            // Logged-in users get the record page with an empty mobile argument.
            openFormRecord(baseFragment, "");
        } else {
            openVisitorVerify(baseFragment, 2);
        }
    }


    public static void openFormOrVisitorVerify(BaseFragment baseFragment) {
        if (BaseApplication.isLogin) {
            openForm(baseFragment, "");
        } else {
            openVisitorVerify(baseFragment, 3);
        }
    }

    /**
     * Every form opened here carries the fixed value "003" under BKEY_BIZ_TYPE and the given
     * orderId, which may be empty, under BKEY_BIZ_TYPE_ORDERID.
     */
    public static void openForm(
            BaseFragment baseFragment, String orderId) {
        NPFormFragment formFragment = new NPFormFragment();
        Bundle args = new Bundle();
        args.putString("BKEY_BIZ_TYPE", "003");
        args.putString("BKEY_BIZ_TYPE_ORDERID", orderId);
        formFragment.setArguments(args);
        baseFragment.addFragment(formFragment);
    }

    /**
     * The mobilephone, possibly empty, is stored under BKEY_MOBILE_RECORD in the record fragment's
     * arguments.
     */
    public static void openFormRecord(
            BaseFragment baseFragment, String mobilephone) {

        NPFormRecordFragment formRecordFragment = new NPFormRecordFragment();
        Bundle args = new Bundle();
        args.putString("BKEY_MOBILE_RECORD", mobilephone);
        formRecordFragment.setArguments(args);

        baseFragment.addFragment(formRecordFragment);
    }

    /**
     * Sends a SavingsForm: orderId first, then visitor credentials when needed, then every savings
     * field and shared BaseForm field under its own key. The service code depends only on the
     * tranType argument, not on form.getTranType(), which is sent as the tranType parameter. For
     * example, "1001" adds the two pre-filling fields and uses ts190601, "1002" uses ts190801, and
     * any other value, null included, keeps ts190201.
     */
    public void submitSavingsForm(HttpCallBackCommon callback, SavingsForm form,
                                  String tranType) {
        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("orderId", form.getOrderId());
        // The visitor mobile comes from the FormSession singleton, so it must have been stored
        // there with setMobile before submitting, or no visitor credentials are sent.
        String mobile = FormSession.getInstance().getMobile();
        // Credentials are added only for a non-empty mobile while not logged in; logged-in
        // submissions carry neither mobile nor visitorKey.
        if (!TextUtils.isEmpty(mobile) && !BaseApplication.isLogin) {
            try {
                parameters.put("mobile", mobile);
                // visitorKey is the mobile encrypted by CipherUtil.desEncrypt with the key from
                // JNIApi.get3DESKey, then passed through RandomStringMasker.maskWithRandom. If any
                // of these throws, the stack trace is printed and the request still goes out, with
                // mobile already put but no visitorKey.
                parameters.put("visitorKey", RandomStringMasker
                        .maskWithRandom(CipherUtil.desEncrypt(mobile,
                                JNIApi.get3DESKey())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        parameters.put("tranType", form.getTranType());
        parameters.put("custName", form.getCustName());
        parameters.put("job", form.getJob());
        parameters.put("custMobilephone", form.getCustMobilephone());
        parameters.put("custTelephone", form.getCustTelephone());
        parameters.put("custAddressType", form.getCustAddressType());
        parameters.put("custAddress", form.getCustAddress());
        parameters.put("agentName", form.getAgentName());
        parameters.put("agentJob", form.getAgentJob());
        parameters.put("agentRelation", form.getAgentRelation());
        parameters.put("agentRelationOthers", form.getAgentRelationOthers());
        parameters.put("agentReason", form.getAgentReason());
        parameters.put("agentMobilephone", form.getAgentMobilephone());
        parameters.put("agentTelephone", form.getAgentTelephone());
        parameters.put("agentAddressType", form.getAgentAddressType());
        parameters.put("agentAddress", form.getAgentAddress());
        parameters.put("busCode", form.getBusCode());
        parameters.put("otherSavingsType", form.getOtherSavingsType());
        parameters.put("drawMode", form.getDrawMode());
        parameters.put("mainBusCode", form.getMainBusCode());
        parameters.put("mainBusCodeOthers", form.getMainBusCodeOthers());
        parameters.put("curCode", form.getCurCode());
        parameters.put("otherCur", form.getOtherCur());
        parameters.put("curType", form.getCurType());
        parameters.put("lcServiceType", form.getLcServiceType());
        parameters.put("mobileManage", form.getMobileManage());
        parameters.put("mobileManageMobilephone", form.getMobileManageMobilephone());
        parameters.put("netBankServiceType", form.getNetBankServiceType());
        parameters.put("securityTool", form.getSecurityTool());
        parameters.put("mobileBankServiceType", form.getMobileBankServiceType());
        parameters.put("phoneBankServiceType", form.getPhoneBankServiceType());
        parameters.put("transToCust1", form.getTransToCust1());
        parameters.put("transToBank1", form.getTransToBank1());
        parameters.put("transToAccount1", form.getTransToAccount1());
        parameters.put("xlbServiceType", form.getXlbServiceType());
        parameters.put("rytServiceType", form.getRytServiceType());
        parameters.put("rytPackages", form.getRytPackages());
        parameters.put("kntServiceType", form.getKntServiceType());
        parameters.put("kntAmount", form.getKntAmount());
        String service = "ts190201";
        if ("1001".equals(tranType)) {
            // Pre-filling identifiers are only sent on the "1001" path; on other paths the form's
            // values for them are left out of the map.
            parameters.put("preFillingId", form.getPreFillingId());
            parameters.put("preFillingSeq", form.getPreFillingSeq());
            service = "ts190601";
        } else if ("1002".equals(tranType)) {
            service = "ts190801";
        }
        // The request is handed off with the caller's callback; this method returns nothing and
        // reports results only through that callback.
        HttpManager.requestMBSServer(parameters, service, callback);
    }

    /**
     * Same flow as submitSavingsForm for a ServiceForm, with fewer customer fields. tranType
     * "1001" adds the pre-filling fields and uses ts190603, "1002" uses ts190803, and anything
     * else uses ts190401.
     */
    public void submitServiceForm(HttpCallBackCommon callback,
                                  ServiceForm form, String tranType) {
        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("orderId", form.getOrderId());
        String mobile = FormSession.getInstance().getMobile();
        if (!TextUtils.isEmpty(mobile) && !BaseApplication.isLogin) {
            try {
                parameters.put("mobile", mobile);
                parameters.put("visitorKey", RandomStringMasker
                        .maskWithRandom(CipherUtil.desEncrypt(mobile,
                                JNIApi.get3DESKey())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        parameters.put("tranType", form.getTranType());
        parameters.put("custName", form.getCustName());
        // The key here is the literal "serviceAcount1", spelled differently from the getter; the
        // server receives the literal, so editing either one does not affect the other.
        parameters.put("serviceAcount1", form.getServiceAccount1());
        parameters.put("custMobilephone", form.getCustMobilephone());
        parameters.put("job", form.getJob());
        parameters.put("lcServiceType", form.getLcServiceType());
        parameters.put("mobileManage", form.getMobileManage());
        parameters.put("mobileManageMobilephone", form.getMobileManageMobilephone());
        parameters.put("netBankServiceType", form.getNetBankServiceType());
        parameters.put("securityTool", form.getSecurityTool());
        parameters.put("mobileBankServiceType", form.getMobileBankServiceType());
        parameters.put("phoneBankServiceType", form.getPhoneBankServiceType());
        parameters.put("transToCust1", form.getTransToCust1());
        parameters.put("transToBank1", form.getTransToBank1());
        parameters.put("transToAccount1", form.getTransToAccount1());
        parameters.put("xlbServiceType", form.getXlbServiceType());
        parameters.put("rytServiceType", form.getRytServiceType());
        parameters.put("rytPackages", form.getRytPackages());
        parameters.put("kntServiceType", form.getKntServiceType());
        parameters.put("kntAmount", form.getKntAmount());
        String service = "ts190401";
        if ("1001".equals(tranType)) {
            parameters.put("preFillingId", form.getPreFillingId());
            parameters.put("preFillingSeq", form.getPreFillingSeq());
            service = "ts190603";
        } else if ("1002".equals(tranType)) {
            service = "ts190803";
        }
        HttpManager.requestMBSServer(parameters, service, callback);
    }

    /**
     * Same flow for a TransferForm, which carries no BaseForm fields, so only the transfer details
     * are sent. "1001" adds the pre-filling fields and uses ts190602, "1002" uses ts190802, and
     * anything else uses ts190301.
     */
    public void submitTransferForm(HttpCallBackCommon callback,
                                   TransferForm form, String tranType) {
        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("orderId", form.getOrderId());
        String mobile = FormSession.getInstance().getMobile();
        if (!TextUtils.isEmpty(mobile) && !BaseApplication.isLogin) {
            try {
                parameters.put("mobile", mobile);
                parameters.put("visitorKey", RandomStringMasker
                        .maskWithRandom(CipherUtil.desEncrypt(mobile,
                                JNIApi.get3DESKey())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        parameters.put("tranType", form.getTranType());
        parameters.put("payCustPhone", form.getPayCustPhone());
        parameters.put("oppBankName", form.getOppBankName());
        parameters.put("oppAcctNo", form.getOppAcctNo());
        parameters.put("oppAcctName", form.getOppAcctName());
        parameters.put("transAmt", form.getTransAmt());
        parameters.put("contentDes", form.getContentDes());
        parameters.put("contentDesOthers", form.getContentDesOthers());
        parameters.put("isInterBankYn", form.getIsInterBankYn());

        String service = "ts190301";
        if ("1001".equals(tranType)) {
            parameters.put("preFillingId", form.getPreFillingId());
            parameters.put("preFillingSeq", form.getPreFillingSeq());
            service = "ts190602";
        } else if ("1002".equals(tranType)) {
            service = "ts190802";
        }

        HttpManager.requestMBSServer(parameters, service, callback);
    }

    /**
     * Looks up a pre-filling by sequence and id under service ts190502; unlike the submit methods,
     * it never adds visitor credentials, whatever the login state.
     */
    public void queryPreFilling(HttpCallBackCommon callback, String preFillingSeq, String preFillingId) {
        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("preFillingSeq", preFillingSeq);
        parameters.put("preFillingId", preFillingId);

        String service = "ts190502";

        HttpManager.requestMBSServer(parameters, service, callback);
    }

    /**
     * Unlike the submit methods, this takes the mobile from its argument rather than from
     * FormSession. It encrypts and masks it the same way, and only for a non-empty mobile while
     * not logged in.
     */
    public void verifyCustomerCert(HttpCallBackCommon callback, String mobile, String certType, String certNo) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("certType", certType);
        parameters.put("certNo", certNo);
        if (!TextUtils.isEmpty(mobile) && !BaseApplication.isLogin) {
            try {
                parameters.put("mobile", mobile);
                parameters.put("visitorKey", RandomStringMasker
                        .maskWithRandom(CipherUtil.desEncrypt(mobile,
                                JNIApi.get3DESKey())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String service = "ts190501";
        HttpManager.requestMBSServer(parameters, service, callback);
    }

    /**
     * Sends the same two pre-filling keys as queryPreFilling, but to service ts190701, again
     * without visitor credentials.
     */
    public void confirmPreFilling(HttpCallBackCommon callback, String preFillingSeq, String preFillingId) {
        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("preFillingSeq", preFillingSeq);
        parameters.put("preFillingId", preFillingId);

        String service = "ts190701";

        HttpManager.requestMBSServer(parameters, service, callback);
    }

    /**
     * Closes the shared progress dialog before any base-class handling of the response runs; the
     * base result is returned unchanged.
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

}
