/*
 * Base for record-list fragments that copies a server response into a session form and opens the
 * form page. saveRecordAndOpenForm chooses the form class from the record's tranType, sets the
 * record's pre-filling ids, and copies the response fields through one of three fill methods. It
 * then stores the form in FormSession and adds an NPFormFragment whose arguments carry the
 * business type and the modify/activate flag. Every field is read through getResponseValue, so
 * forms get empty strings rather than null.
 */
package com.tellanix.m.biz.net.form;

import android.os.Bundle;

import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

public class NPFormRecordListFragment extends BaseListFragment {

    /**
     * Reads one key from the response data map and casts it to String. A missing or null value
     * becomes "", and a value of any other type throws ClassCastException at the cast. For
     * example, data without "custTelephone" results in setCustTelephone("").
     */
    private String getResponseValue(MBSResponse responseInfo, String key) {
        String value = (String) responseInfo.getData().get(key);
        return value == null ? "" : value;
    }

    /**
     * Fills an open-account SavingsForm with customer details, agent details, account and currency
     * choices, and then the shared service block. It sets no tranType or pre-filling ids; the
     * caller sets those first.
     */
    private void fillOpenAccountRecord(MBSResponse responseInfo, SavingsForm form) {
        form.setOrderId(getResponseValue(responseInfo, "orderId"));
        form.setCustName(getResponseValue(responseInfo, "custName"));
        form.setJob(getResponseValue(responseInfo, "job"));
        form.setCustMobilephone(getResponseValue(responseInfo, "custMobilephone"));
        form.setCustTelephone(getResponseValue(responseInfo, "custTelephone"));
        form.setCustAddressType(getResponseValue(responseInfo, "custAddressType"));
        form.setCustAddress(getResponseValue(responseInfo, "custAddress"));
        form.setAgentName(getResponseValue(responseInfo, "agentName"));
        form.setAgentJob(getResponseValue(responseInfo, "agentJob"));
        form.setAgentRelation(getResponseValue(responseInfo, "agentRelation"));
        form.setAgentRelationOthers(getResponseValue(responseInfo, "agentRelationOthers"));
        form.setAgentReason(getResponseValue(responseInfo, "agentReason"));
        form.setAgentMobilephone(getResponseValue(responseInfo, "agentMobilephone"));
        form.setAgentTelephone(getResponseValue(responseInfo, "agentTelephone"));
        form.setAgentAddressType(getResponseValue(responseInfo, "agentAddressType"));
        form.setAgentAddress(getResponseValue(responseInfo, "agentAddress"));
        form.setBusCode(getResponseValue(responseInfo, "busCode"));
        form.setOtherSavingsType(getResponseValue(responseInfo, "otherSavingsType"));
        form.setDrawMode(getResponseValue(responseInfo, "drawMode"));
        form.setMainBusCode(getResponseValue(responseInfo, "mainBusCode"));
        form.setMainBusCodeOthers(getResponseValue(responseInfo, "mainBusCodeOthers"));
        form.setCurCode(getResponseValue(responseInfo, "curCode"));
        form.setOtherCur(getResponseValue(responseInfo, "otherCur"));
        form.setCurType(getResponseValue(responseInfo, "curType"));
        // 服务信息 开始
        form.setLcServiceType(getResponseValue(responseInfo, "lcServiceType"));
        form.setMobileManage(getResponseValue(responseInfo, "mobileManage"));
        form.setMobileManageMobilephone(getResponseValue(responseInfo, "mobileManageMobilephone"));
        form.setNetBankServiceType(getResponseValue(responseInfo, "netBankServiceType"));
        form.setSecurityTool(getResponseValue(responseInfo, "securityTool"));
        form.setMobileBankServiceType(getResponseValue(responseInfo, "mobileBankServiceType"));
        form.setPhoneBankServiceType(getResponseValue(responseInfo, "phoneBankServiceType"));
        form.setTransToCust1(getResponseValue(responseInfo, "transToCust1"));
        form.setTransToBank1(getResponseValue(responseInfo, "transToBank1"));
        form.setTransToAccount1(getResponseValue(responseInfo, "transToAccount1"));
        form.setXlbServiceType(getResponseValue(responseInfo, "xlbServiceType"));
        form.setRytServiceType(getResponseValue(responseInfo, "rytServiceType"));
        form.setRytPackages(getResponseValue(responseInfo, "rytPackages"));
        form.setKntServiceType(getResponseValue(responseInfo, "kntServiceType"));
        form.setKntAmount(getResponseValue(responseInfo, "kntAmount"));
        // 服务信息 结束
    }

    /**
     * Fills a sign-up ServiceForm with a few customer fields plus the same service block used for
     * account opening.
     */
    private void fillSignRecord(MBSResponse responseInfo, ServiceForm form) {
        form.setOrderId(getResponseValue(responseInfo, "orderId"));
        form.setCustName(getResponseValue(responseInfo, "custName"));
        // Reads the key spelled exactly "serviceAcount1"; if the response has no such key, the
        // field is set to "".
        form.setServiceAccount1(getResponseValue(responseInfo, "serviceAcount1"));
        form.setCustMobilephone(getResponseValue(responseInfo, "custMobilephone"));
        form.setJob(getResponseValue(responseInfo, "job"));
        // 服务信息 开始
        form.setLcServiceType(getResponseValue(responseInfo, "lcServiceType"));
        form.setMobileManage(getResponseValue(responseInfo, "mobileManage"));
        form.setMobileManageMobilephone(getResponseValue(responseInfo, "mobileManageMobilephone"));
        form.setNetBankServiceType(getResponseValue(responseInfo, "netBankServiceType"));
        form.setSecurityTool(getResponseValue(responseInfo, "securityTool"));
        form.setMobileBankServiceType(getResponseValue(responseInfo, "mobileBankServiceType"));
        form.setPhoneBankServiceType(getResponseValue(responseInfo, "phoneBankServiceType"));
        form.setTransToCust1(getResponseValue(responseInfo, "transToCust1"));
        form.setTransToBank1(getResponseValue(responseInfo, "transToBank1"));
        form.setTransToAccount1(getResponseValue(responseInfo, "transToAccount1"));
        form.setXlbServiceType(getResponseValue(responseInfo, "xlbServiceType"));
        form.setRytServiceType(getResponseValue(responseInfo, "rytServiceType"));
        form.setRytPackages(getResponseValue(responseInfo, "rytPackages"));
        form.setKntServiceType(getResponseValue(responseInfo, "kntServiceType"));
        form.setKntAmount(getResponseValue(responseInfo, "kntAmount"));
        // 服务信息 结束
    }

    /**
     * Fills a TransferForm with the payer phone, counterparty bank and account, amount, purpose
     * and inter-bank flag; there is no service block here.
     */
    private void fillTransferRecord(MBSResponse responseInfo, TransferForm form) {
        form.setOrderId(getResponseValue(responseInfo, "orderId"));
        form.setPayCustPhone(getResponseValue(responseInfo, "payCustPhone"));
        form.setOppBankName(getResponseValue(responseInfo, "oppBankName"));
        form.setOppAcctNo(getResponseValue(responseInfo, "oppAcctNo"));
        form.setOppAcctName(getResponseValue(responseInfo, "oppAcctName"));
        form.setTransAmt(getResponseValue(responseInfo, "transAmt"));
        form.setContentDes(getResponseValue(responseInfo, "contentDes"));
        form.setContentDesOthers(getResponseValue(responseInfo, "contentDesOthers"));
        form.setIsInterBankYn(getResponseValue(responseInfo, "isInterBankYn"));
    }

    /**
     * modifyActivate is not examined here; it only goes into the bundle, and the history fragment
     * passes "1002".
     */
    protected void saveRecordAndOpenForm(MBSResponse responseInfo, Map<String, String> record, String modifyActivate) {
        String tranType = record.get("tranType");
        String preFillingId = record.get("preFillingId");
        String preFillingSeq = record.get("preFillingSeq");

        // Only "003", "004" and "008" build a form, matching bizTypeCodes in FormOptions. Any
        // other tranType, including null, sets no form in FormSession but still opens
        // NPFormFragment below with that type. For example, "004" builds a TransferForm filled
        // from nine response keys.
        if ("003".equals(tranType)) {
            SavingsForm form = new SavingsForm();
            form.setTranType(tranType);
            form.setPreFillingId(preFillingId);
            form.setPreFillingSeq(preFillingSeq);
            fillOpenAccountRecord(responseInfo, form);
            FormSession.getInstance().setSavingsForm(form);
        } else if ("004".equals(tranType)) {
            TransferForm form = new TransferForm();
            form.setTranType(tranType);
            form.setPreFillingId(preFillingId);
            form.setPreFillingSeq(preFillingSeq);
            fillTransferRecord(responseInfo, form);
            FormSession.getInstance().setTransferForm(form);
        } else if ("008".equals(tranType)) {
            ServiceForm form = new ServiceForm();
            form.setTranType(tranType);
            form.setPreFillingId(preFillingId);
            form.setPreFillingSeq(preFillingSeq);
            fillSignRecord(responseInfo, form);
            FormSession.getInstance().setServiceForm(form);
        }

        // NPFormSuccessFragment reads its arguments under these same two key names.
        Bundle bundle = new Bundle();
        bundle.putString("BKEY_BIZ_TYPE", tranType);
        bundle.putString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE", modifyActivate);

        NPFormFragment fragment = new NPFormFragment();
        fragment.setArguments(bundle);
        // Added only after the FormSession store, so the form is already in the session when the
        // fragment is added.
        addFragment(fragment);
    }

}
