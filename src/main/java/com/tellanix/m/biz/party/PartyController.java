/*
 * Loads the user's accounts for party payment in two chained server calls, and submits payments.
 * requestAccounts shows the progress dialog and calls ts350101. That response is stored in
 * PartyDataHolder as account data and triggers ts020501, whose account list is filtered and stored
 * before PartyInputFragment opens. The progress dialog stays up across both calls and is dismissed
 * only when the second reply arrives. submitPayment sends its fields to ts350201 with the caller's
 * callback, so that reply bypasses doSucess here.
 */
package com.tellanix.m.biz.party;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.party.pay.PartyInputFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyController extends BasePageController {
    /**
     * Kept as a BizFragment so parseAccounts can pass it to PartyInputFragment.open.
     */
    private BizFragment fragment;

    public PartyController(BizFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    public void requestAccounts() {
        ProgressDialogHelper.getInstance().showDefault(activity);
        HashMap<String, String> postData = new HashMap<String, String>();
        // Sends an empty map; the reply comes back to doSucess below.
        HttpManager.requestMBSServer(postData, "ts350101", this);
    }

    public void submitPayment(HttpCallBackCommon callback, String acctNo, String acctType, String year, String quarter, String amount, String code, String mobile) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("acctNo", acctNo);
        postData.put("acctType", acctType);
        postData.put("year", year);
        postData.put("quarter", quarter);
        postData.put("amount", amount);
        postData.put("code", code);
        postData.put("mobile", mobile);
        HttpManager.requestMBSServer(postData, "ts350201", callback);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if ("ts350101".equals(requestBankInterface)) {
            Map<String, Object> accData = response.getData();
            PartyDataHolder.getInstance().setAccountData(accData);
            // Chained call with null post data; routing by requestBankInterface keeps the two
            // replies apart.
            HttpManager.requestMBSServer(null, "ts020501", this);
        } else if ("ts020501".equals(requestBankInterface)) {
            ProgressDialogHelper.getInstance().dismiss();
            parseAccounts(response);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    private boolean parseAccounts(MBSResponse response) {
        Map<String, Object> map = response.getData();
        List<Map<String, String>> list = (List<Map<String, String>>) map.get("acctList");
        List<Map<String, String>> user_list = new ArrayList<Map<String, String>>();
        // only accounts flagged with statFlag "1" are usable
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> acc_map = list.get(i);
                String statFlag = acc_map.get("statFlag");
                if ("1".equals(statFlag)) {
                    user_list.add(acc_map);
                }
            }
        }
        // With no usable account, the message dialog is shown and the holder and input page are
        // left untouched, so the flow stops here.
        if (user_list.size() == 0) {
            DialogManager.getInstance().showMessage(activity, activity.getString(R.string.input_error), "仅支持I类户交易");
            return false;
        }
        // The filtered list is stored before the input page opens, so that page can read it from
        // the holder.
        PartyDataHolder.getInstance().setAccounts(user_list);
        PartyInputFragment.open(fragment);
        return true;
    }
}
