/*
 * Collects a transfer: payer mobile, payee bank, account number, account name, amount and purpose,
 * and saves them into the transfer form from FormSession. Picking a bank shows a progress dialog
 * and requests the bank list. A successful ts030301 response is shown as a selectable list, and
 * onBankResult receives the choice, sets the displayed bank and sets unionFlag to Y or N. The
 * purpose row opens a list page with request code 121. The last purpose in the list reveals a
 * free-text field that saveForm then requires. saveForm checks the inputs in a fixed order and
 * writes every value, including unionFlag, only when all checks pass.
 */
package com.tellanix.m.biz.net.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.biz.tran.TranBaseFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MobileEditText;

import java.util.ArrayList;

/**
 * 申请转账信息输入
 */
public class NPFormInTransferFragment extends TranBaseFragment {

    private MobileEditText mobileEdit;
    private TextView bankNameText;
    private MCombinEditText acctNumEdit, acctNameEdit;
    private MCombinEditText amountEdit;
    private TextView purposeText;
    private View purposeOtherLayout;// 转账用途其他：输入框布局
    private MCombinEditText purposeOtherEdit;// 转账用途 其他：输入框

    private TransferForm formData;
    private String modifyBizType;// 转换后的业务类型
    /**
     * -1 and "" mean no purpose is chosen; saveForm rejects an empty purposeValue.
     */
    private int purposeIndex = -1;
    private String purposeValue = "";
    private String unionFlag = "";//是否为跨行标志 是就为Y 否则为:N

    /**
     * 页面控件初始化
     */
    private void initViews() {
        mobileEdit = (MobileEditText) findViewById(R.id.et_mobile);
        mobileEdit.setHint(getString(R.string.np_hint_transfer_mobile));
        acctNameEdit = (MCombinEditText) findViewById(R.id.et_acct_name);
        acctNameEdit.setHint(getString(R.string.np_hint_transfer_acctname));
        acctNameEdit.setMaxLength(30);
        acctNumEdit = (MCombinEditText) findViewById(R.id.et_acct_num);
        acctNumEdit.setHint(getString(R.string.np_hint_transfer_acctnum));
        acctNumEdit.setMyInputType(MCombinEditText.MInputType.ACCNUM);

        findViewById(R.id.ll_bank_name).setOnClickListener(this);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        amountEdit = (MCombinEditText) findViewById(R.id.et_amount);
        amountEdit.setHint(getString(R.string.np_hint_transfer_amount));
        amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        // The RMB callback object is registered through setOnFocusChangeListener on the amount
        // field.
        amountEdit.setOnFocusChangeListener(amountCallBack);
        findViewById(R.id.ll_purpose).setOnClickListener(this);
        purposeText = (TextView) findViewById(R.id.tv_purpose);

        // saveForm uses this layout's visibility to decide whether the free-text purpose is
        // required.
        purposeOtherLayout = findViewById(R.id.ll_purpose_other);
        purposeOtherEdit = (MCombinEditText) findViewById(R.id.et_purpose_other);
        purposeOtherEdit.setHint(getString(R.string.np_title_transfer_purposeother));
    }

    /**
     * 监听大写金额回调
     */
    private MCombinEditText.RMBEditCallBack amountCallBack = new MCombinEditText.RMBEditCallBack() {
        @Override
        public void callBack(String amount) {
        }
    };

    /**
     * 页面数据加载
     */
    private void initData() {
        // Runs after initViews, because fillForm writes into the views found there.
        formData = FormSession.getInstance().getTransferForm();
        Bundle bundle = getArguments();
        if (bundle != null) {
            modifyBizType = bundle.getString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE");
        }
        if (NPFormFragment.isLockedType(modifyBizType)) {
            fillForm();
        }
    }

    /**
     * 信息回填
     */
    private void fillForm() {
        mobileEdit.setText(formData.getPayCustPhone());
        // The bank name is restored as plain text; saveForm later reads this TextView back as the
        // bank name.
        bankNameText.setText(formData.getOppBankName());
        acctNumEdit.setText(formData.getOppAcctNo());
        acctNameEdit.setText(formData.getOppAcctName());
        amountEdit.setText(formData.getTransAmt());
        String purpose = formData.getContentDes();
        // Purposes are matched by their display text, not by a code. With no break the last match
        // wins. If nothing matches, purposeValue stays "" and the other-purpose layout keeps its
        // current visibility.
        for (int i = 0; i < FormOptions.transferPurposes.size(); i++) {
            if (FormOptions.transferPurposes.get(i).equals(purpose)) {
                selectPurpose(i);
            }
        }
        // The free text is restored even when its layout is hidden; saveForm clears it in that
        // case before saving.
        purposeOtherEdit.setText(formData.getContentDesOthers());
        // Restoring the flag means a save without picking a new bank keeps the stored cross-bank
        // value.
        unionFlag = formData.getIsInterBankYn();
    }

    /**
     * 选择转账用途
     */
    public void selectPurpose(int position) {
        purposeIndex = position;
        purposeText.setText(FormOptions.transferPurposes.get(position));
        // The stored purpose value is the display label itself, which is why fillForm matches on
        // labels.
        purposeValue = FormOptions.transferPurposes.get(position);
        // The last entry is the one that needs free text. For example, with 5 purposes, position 4
        // shows the input and positions 0 to 3 hide it.
        if (position == FormOptions.transferPurposes.size() - 1) {
            purposeOtherLayout.setVisibility(View.VISIBLE);
        } else {
            purposeOtherLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Only the ts030301 response is turned into a bank list. Every response, including this
        // one, still goes on to the base handling.
        if ("ts030301".equals(requestBankInterface)) {
            showBankList(response, requestBankInterface, 0, 122);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * 银行列表选择界面回调
     */
    public void onBankResult(int flag, Intent data) {
        // data must not be null, since extras are read from it unconditionally. Of the values read
        // here, only the display name and unionFlag leave this method, and the displayed text is
        // what saveForm later stores as the bank name.
        String bankName = "";
        String bankNO = "";
        String subBankName = "";
        String subBankNo = "";
        String areaName = "";
        String displayName;
        // Flag 3 shows the bank name itself and marks the transfer N. Any other flag shows the
        // sub-bank name and marks it Y.
        if (3 == flag) {
            bankName = data.getStringExtra("bankName");
            bankNO = data.getStringExtra("bankNo");
            displayName = bankName;
            unionFlag = "N";
        } else {
            // 回调为银联行
            bankName = data.getStringExtra("bankName");
            bankNO = data.getStringExtra("bankNo");
            subBankName = data.getStringExtra("ubankName");
            subBankNo = data.getStringExtra("ubankNo");
            areaName = data.getStringExtra("cityName");
            displayName = subBankName;
            unionFlag = "Y";
        }
        bankNameText.setText(displayName);

    }

    /**
     * 检测表单的合法性并保存
     */
    public boolean saveForm() {
        // Spaces are stripped, so "123 4567 8901" is checked and saved as "12345678901".
        String mobile = mobileEdit.getText().toString().trim().replace(" ", "");
        // The bank is taken from the displayed text, so "no bank chosen" is detected as empty
        // text.
        String bankName = bankNameText.getText().toString();
        String acctNum = acctNumEdit.getText().toString();
        String acctName = acctNameEdit.getText().toString();
        String amount = amountEdit.getText().toString();
        String purposeOther = purposeOtherEdit.getText().toString();
        InputRule ruleMobile = new InputRule(getString(R.string.np_msg_transfer_mobile), mobile, "mobile", getString(R.string.input_error));

        InputRule ruleAcctName = new InputRule(getString(R.string.np_msg_transfer_acctname), acctName, "accountName", getString(R.string.input_error));
        InputRule ruleAcctNum = new InputRule(getString(R.string.np_msg_transfer_acctnum), acctNum, "accnum", getString(R.string.input_error));

        ArrayList<InputRule> rules = new ArrayList<InputRule>();
        rules.add(ruleMobile);
        rules.add(ruleAcctName);
        rules.add(ruleAcctNum);

        // The checks run in this order: the three text rules, then bank, amount, purpose and free
        // text. The first failure returns false, so later checks are not reached.
        if (!RegexValidator.validateAll(mActivity, rules)) {
            return false;
        } else {
            if (StringUtil.isNullOrEmpty(bankName)) {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                        getString(R.string.np_msg_transfer_bank));
                return false;
            }

            // The amount is checked on its own with the "price" rule, and only after a bank is
            // present.
            InputRule ruleAmount = new InputRule(getString(R.string.np_msg_transfer_amount), amount, "price", getString(R.string.input_error));
            if (!RegexValidator.validate(mActivity, ruleAmount)) {
                return false;
            }
            if (StringUtil.isNullOrEmpty(purposeValue)) {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                        getString(R.string.np_msg_transfer_purpose));
                return false;
            }
            if (purposeOtherLayout.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNullOrEmpty(purposeOther)) {
                    DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                            getString(R.string.np_msg_transfer_purposeother));
                    return false;
                }
            } else {
                // Clears text left in the hidden field from an earlier "other" choice, so it is
                // not saved with a different purpose.
                purposeOther = "";
            }

            // Nothing is written until every check has passed, so a failed save leaves formData
            // unchanged.
            formData.setPayCustPhone(mobile);
            formData.setOppBankName(bankName);
            formData.setOppAcctNo(acctNum);
            formData.setOppAcctName(acctName);
            formData.setTransAmt(amount);
            formData.setContentDes(purposeValue);
            formData.setContentDesOthers(purposeOther);
            formData.setIsInterBankYn(unionFlag);

            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank_name:
                // The progress dialog is shown before the request. The bank list itself appears
                // when doSucess receives the ts030301 response.
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                requestForBankList();
                break;
            case R.id.ll_purpose:
                // Passes purposeIndex so the list can start from the current choice; the result is
                // tagged with request code 121.
                BasePageController.addListFragment(this, getString(R.string.np_title_transfer_purpose),
                        FormOptions.transferPurposes, purposeIndex, 121);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutTitle.setVisibility(View.GONE);
        addContentView(R.layout.np_form_transfer_fragment);
        initViews();
        initData();
        return mMainView;
    }


}
