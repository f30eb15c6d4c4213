/*
 * First step of the mobile-pay flow: shows the reserved phone and an account to bind, change or
 * unbind, then hands the choice to MpayConfirmFragment. In register mode it reads the cached
 * response from MpayData at creation, and each time the page becomes visible it asks
 * MpayController for bind info. The ts030110 reply refreshes the phone and the static bind state
 * kept on MpayHomeFragment. Tapping the account row starts a request. A ts020501 reply opens
 * MpayAcctListFragment with request code 11, and a ts030109 reply opens MpayBindListFragment with
 * code 12. Each picker's choice comes back through onFragmentResult and is read from MpayData.
 */
package com.tellanix.m.biz.mobilepay.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.mobilepay.MpayController;
import com.tellanix.m.biz.mobilepay.MpayData;
import com.tellanix.m.biz.mobilepay.MpayHomeFragment;
import com.tellanix.m.biz.mobilepay.acct.MpayAcctListFragment;
import com.tellanix.m.biz.mobilepay.my.MpayBindListFragment;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class MpayInputFragment extends BizFragment {

    private View defaultAcctView;
    private TextView acctNameText, bankNameText, acctNoText, phoneText, msgText;
    private ImageView bankLogo;

    private MpayController flowHelper;

    /**
     * dpsHandle is set only by showSelectedAccount and showCancelAccount; showDefaultAccount
     * leaves it as it was.
     */
    private String acctName, acctNo, bankName, dpsHandle, phoneNo; //选中的银行账号
    /**
     * Starts true and follows the radio group. It is passed on in every mode, though the choice is
     * only shown in register mode.
     */
    private boolean isDefault = true;
    private String module;

    public MpayInputFragment() {
        module = "MODULE_REGISTER";
    }

    private void initViews() {
        findViewById(R.id.ll_account).setOnClickListener(this);

        bankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
        acctNameText = (TextView) findViewById(R.id.tv_acct_name);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        acctNoText = (TextView) findViewById(R.id.tv_acct_no);
        phoneText = (TextView) findViewById(R.id.tv_phone_no);
        msgText = (TextView) findViewById(R.id.tv_msg);
        defaultAcctView = findViewById(R.id.view_default_acct);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_default);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_default_yes counts as not default.
                if (checkedId == R.id.rb_default_yes) {
                    isDefault = true;
                } else {
                    isDefault = false;
                }
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * 显示电话号码，可能需要显示绑定账户信息
     */
    private void handleInfoResponse(MBSResponse response) {
        // Writes the static MpayHomeFragment bind state that onClick checks later; any isReg other
        // than "1" clears that state to false and empty strings. It assumes getData is not null.
        Map data = response.getData();
        String isReg = (String) data.get("isReg");
        phoneNo = (String) data.get("mobileNo");

        phoneText.setText(StringUtil.forSpaceforMobile(phoneNo));//预留手机号
        if ("1".equals(isReg)) { //已签约
            MpayHomeFragment.hasBindAcct = true;
            MpayHomeFragment.bindAcctNo = (String) data.get("acctNo"); //绑定的账户
            // showCancelAccount reads bindAcctName back as acctName.
            MpayHomeFragment.bindAcctName = (String) data.get("acctName");
        } else {
            MpayHomeFragment.hasBindAcct = false;
            MpayHomeFragment.bindAcctNo = "";
            MpayHomeFragment.bindAcctName = "";
        }

        // Outside cancel mode the first entry of the cached support list is shown; a null or empty
        // list leaves the account fields as they were.
        if ("MODULE_CANCEL".equals(module)) {
            //取消签约
            showCancelAccount();
        } else {
            //显示默认取第一个
            List<Map<String, String>> list = MpayData.getInstance().getSupportAcctList();
            if (list != null && list.size() > 0) {
                showDefaultAccount(list.get(0));
            }
        }
    }

    /**
     * 注册和变更时，显示选中的账户
     */
    private void showDefaultAccount(Map<String, String> acctInfo) {
        acctName = acctInfo.get("acctName");
        acctNo = acctInfo.get("acctNo");
        // The bank name is always the fixed resource, and the logo is not touched here.
        bankName = getString(R.string.mpay_acct_bank0);

        acctNameText.setText(acctName);
        bankNameText.setText("(" + bankName + ")");
        acctNoText.setText(StringUtil.forSpacefor(acctNo));
    }

    /**
     * Only register reads the cached response right away; update and cancel wait for the reply
     * requested when the page becomes visible. The default-account choice is visible only in
     * register mode.
     */
    private void initFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            module = args.getString("KEY_MODULE", "MODULE_REGISTER");
            if ("MODULE_REGISTER".equals(module)) {
                defaultAcctView.setVisibility(View.VISIBLE);
                msgText.setText(R.string.mpay_input_msg1);
                handleInfoResponse(MpayData.getInstance().getResponse());
            } else if ("MODULE_UPDATE".equals(module)) {
                defaultAcctView.setVisibility(View.GONE);
                msgText.setText(R.string.mpay_input_msg2);
            } else if ("MODULE_CANCEL".equals(module)) {
                defaultAcctView.setVisibility(View.GONE);
                msgText.setText(R.string.mpay_input_msg3);
            }

        }
    }

    /**
     * Null data does nothing. A non-empty acctList is stored in MpayData for the picker, and an
     * empty or missing one shows the no-bind-list message.
     */
    private void handleAccountList(MBSResponse response) {
        Map data = response.getData();
        if (data != null) {
            List<Map<String, String>> list = (List<Map<String, String>>) data.get("acctList");
            if (list != null && list.size() > 0) {
                MpayData.getInstance().setBindAcctList(list);
                // Request code 12 comes back through onFragmentResult to showSelectedAccount.
                MpayBindListFragment.launchForResult(MpayInputFragment.this, acctNo, 12, false);
            } else {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.mpay_no_bind_list));
            }
        }
    }

    /**
     * 变更账户
     */
    private void showSelectedAccount(Map<String, String> acctInfo) {
        acctNo = acctInfo.get("acctNo");
        // The name is blanked, while the bank name and logo come from the picked entry; the
        // default icon is used when AppSession.bankLogos has no entry for its dpsHdl.
        acctName = "";
        dpsHandle = acctInfo.get("dpsHdl");
        bankName = acctInfo.get("bankName");

        Integer logo = AppSession.bankLogos.get(dpsHandle);
        if (logo == null) {
            bankLogo.setBackgroundResource(R.drawable.bank_icon_default);
        } else {
            bankLogo.setBackgroundResource(logo);
        }
        acctNameText.setText(acctName);
        bankNameText.setText("(" + bankName + ")");
        acctNoText.setText(StringUtil.forSpacefor(acctNo));
    }

    /**
     * 取消时，显示绑定账户信息
     */
    private void showCancelAccount() {
        acctNo = MpayHomeFragment.bindAcctNo;
        acctName = MpayHomeFragment.bindAcctName;
        // The handle is fixed to "313591001001", so an unbind started from this view keeps the
        // password step in MpayConfirmFragment unless a later bind-list pick replaces dpsHandle.
        dpsHandle = "313591001001";
        bankName = getString(R.string.mpay_acct_bank0);

        Integer logo = AppSession.bankLogos.get(dpsHandle);
        if (logo == null) {
            bankLogo.setBackgroundResource(R.drawable.bank_icon_default);
        } else {
            bankLogo.setBackgroundResource(logo);
        }
        acctNameText.setText(acctName);
        bankNameText.setText("(" + bankName + ")");
        acctNoText.setText(StringUtil.forSpacefor(acctNo));
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts030110".equals(requestBankInterface)) {
            handleInfoResponse(response);
        } else if ("ts020501".equals(requestBankInterface)) {
            // The picker opens only when handleSupportAcctList returns true for the reply.
            if (flowHelper.handleSupportAcctList(true, response)) {
                MpayAcctListFragment.launchForResult(MpayInputFragment.this, acctNo, 11);
            }
        } else if ("ts030109".equals(requestBankInterface)) {
            handleAccountList(response);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account:
                if ("MODULE_CANCEL".equals(module)) {
                    // Cancel queries with the currently bound account number; the other modes
                    // request the support account list.
                    flowHelper.queryAcct(this,MpayHomeFragment.bindAcctNo);
                } else {
                    flowHelper.requestAcctList(this);
                }
                break;
            case R.id.btn_submit:
                // The same-account check runs first, and a null acctNo skips it. Register is then
                // refused while any account is bound, e.g. hasBindAcct false and bindAcctNo ""
                // lets a register go through. Cancel always proceeds.
                if (("MODULE_REGISTER".equals(module) || "MODULE_UPDATE".equals(module)) && acctNo != null && acctNo.equals(MpayHomeFragment.bindAcctNo)) {
                    //已绑定此账户
                    DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.mpay_bind_already));
                } else if ("MODULE_REGISTER".equals(module) && MpayHomeFragment.hasBindAcct) {
                    //注册时，有已绑定账户
                    DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.mpay_bind_already2));
                } else {
                    MpayConfirmFragment.start(this, module, acctName, acctNo, bankName, dpsHandle, phoneNo, isDefault);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.mpay_input_fragment);
        layoutTitle.setVisibility(View.GONE);
        // The controller is created before initViews and initFromArguments, so it exists before
        // any click or reply.
        flowHelper = new MpayController(this);
        initViews();
        initFromArguments();
        return mMainView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips calls made before onCreateView created the controller; every later
        // switch to visible requests bind info again.
        if (flowHelper != null && isVisibleToUser) {
            flowHelper.requestBindInfo(this);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Both branches need RESULT_OK, and the chosen entry is read from MpayData, not from data.
        if (resultCode == RESULT_OK && requestCode == 11) {
            showDefaultAccount(MpayData.getInstance().getCurrentAcct());
        } else if (resultCode == RESULT_OK && requestCode == 12) {
            showSelectedAccount(MpayData.getInstance().getSelectedAcct());
        }
    }
}
