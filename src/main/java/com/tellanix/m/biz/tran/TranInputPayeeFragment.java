/*
 * Collects a transfer payee's number, name and bank on a form and hands them back to the calling
 * fragment. The form is pre-filled from fragment arguments and updated by picks from the contact
 * list or the bank list. Those picks start requests whose replies reach doSucess; the follow-up
 * screens return through onFragmentResult under request codes 0 and 2, updating both the string
 * fields and the views. onCreateView must run initViews before initData and bindListeners, because
 * both use the looked-up views. Submit validates the form, packs every field into an Intent, and
 * removes this fragment with it as the result.
 */
package com.tellanix.m.biz.tran;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;
import java.util.Map;

public class TranInputPayeeFragment extends TranBaseFragment {
    private MCombinEditText payeeNumView;
    private MCombinEditText payeeNameView;
    private Button payeeButton;
    private LinearLayout bankNameLayout;
    private TextView bankNameView;
    private TextView bankBranchView;
    private CheckBox addPayeeCheckBox;
    private Button submitButton;
    private Bundle arguments;

    /**
     * Read from the "part" argument. It picks tranType, decides whether a contact's mobile number
     * overwrites the number field, and hides the branch row when it equals 11.
     */
    private int part;//从哪个页面进入交易

    private String phoneNum;
    private String accountName;
    private String bankName;
    private String ubankName;
    private String bankNo;
    private String ubankNo;
    private String cityName;
    private String tranType;

    /**
     * Starts as "1" to match the checkbox, which bindListeners sets checked. It is sent as the
     * "isSave" extra.
     */
    private String isSave = "1";


    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // validateInput also refreshes phoneNum, accountName and bankName from the views, so
            // those extras carry trimmed on-screen text. ubankName, ubankNo, bankNo and cityName
            // come from the arguments or the last pick.
            if (!validateInput())
                return;
            Intent intent = new Intent();
            intent.putExtra("inAcctName", accountName);
            intent.putExtra("cardphonenum", phoneNum);
            intent.putExtra("bankName", bankName);
            intent.putExtra("ubankName", ubankName);
            intent.putExtra("bankNo", bankNo);
            intent.putExtra("ubankNo", ubankNo);
            intent.putExtra("cityName", cityName);
            intent.putExtra("isSave", isSave);
            removeSelfWithResultData(intent);
        }
    };

    //选择联系人
    private View.OnClickListener contactsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProgressDialogHelper.getInstance().showDefault(getActivity());
            // tranType stays null when part matches neither case in initData. doSucess dismisses
            // this progress dialog on the ts030403 reply before opening the contact list.
            requestForContacts(tranType, null, null, "0", "10", TranInputPayeeFragment.this);
        }
    };

    //选择银行
    private View.OnClickListener bankListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            // The ts030301 reply goes to showBankList in doSucess, which does not dismiss the
            // dialog itself.
            requestForBankList();
        }
    };

    private CompoundButton.OnCheckedChangeListener saveCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                isSave = "1";
            } else {
                isSave = "0";
            }
        }
    };

    /**
     * Must run before initData and bindListeners, which dereference these views.
     */
    private void initViews() {
        payeeNumView = (MCombinEditText) findViewById(R.id.et_payee_num_tran_manage);
        payeeNumView.setHint(getString(R.string.regexp_tran_card_phone_num1));
        payeeNumView.setMyInputType(MCombinEditText.MInputType.ACCNUM);
        payeeNameView = (MCombinEditText) findViewById(R.id.et_payee_name_tran_manage);
        payeeNameView.setMyInputType(MCombinEditText.MInputType.ACCNAME);
        payeeNameView.setHint(getString(R.string.tran_payee_name_hint));
        payeeButton = (Button) findViewById(R.id.btn_payee_tran_manage);
        bankNameLayout = (LinearLayout) findViewById(R.id.ll_bank_name_tran_manage);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name_tran_manage);
        bankBranchView = (TextView) findViewById(R.id.tv_bank_branch_tran_manage);
        addPayeeCheckBox = (CheckBox) findViewById(R.id.cb_add_payee_tran_manage);
        submitButton = (Button) findViewById(R.id.btn_submit_tran_manage);

    }

    private void initData() {
        if (arguments != null) {
            part = arguments.getInt("part");

            // Repaying another person's credit card gives "3" and order transfers give "013". Any
            // other part leaves tranType null.
            if (part == R.id.repay_for_other_crcd) {
                tranType = "3";
            } else if (isOrderTransfer(part)) {
                tranType = "013";
            }

            // ubankNo is read from the "ubankCode" key. bankName is shown in the view only; the
            // field is filled later, when validateInput reads the view.
            ubankName = arguments.getString("ubankName");
            ubankNo = arguments.getString("ubankCode");
            cityName = arguments.getString("cityName");
            bankNo = arguments.getString("bankNo");
            payeeNameView.setText(arguments.getString("inAcctName"));
            payeeNumView.setText(arguments.getString("cardphonenum"));
            bankNameView.setText(arguments.getString("bankName"));
        }
    }

    private void bindListeners() {
        payeeButton.setOnClickListener(contactsClickListener);
        bankNameLayout.setOnClickListener(bankListClickListener);
        // Checked before the listener is attached, so the listener does not fire here and isSave
        // keeps its initial "1".
        addPayeeCheckBox.setChecked(true);
        addPayeeCheckBox.setOnCheckedChangeListener(saveCheckedListener);
        submitButton.setOnClickListener(submitListener);
    }

    /**
     * Checks the name and number rules together through RegexValidator.validateAll, then requires
     * a chosen bank. It returns false at the first failure, after the validator or the dialog has
     * shown the error.
     */
    private boolean validateInput() {
        phoneNum = payeeNumView.getText().toString().trim();
        accountName = payeeNameView.getText().toString().trim();
        bankName = bankNameView.getText().toString().trim();

        ArrayList<InputRule> parmList = new ArrayList<>();
        InputRule payeeNameRule = new InputRule(getString(R.string.tran_payee_name_hint),
                accountName, "accountName", getString(R.string.input_error));
        InputRule payeeNumRule = new InputRule(getString(R.string.regexp_tran_card_phone_num1),
                phoneNum, "accnum", getString(R.string.input_error));
        parmList.add(payeeNameRule);
        parmList.add(payeeNumRule);
        if (!RegexValidator.validateAll(mActivity, parmList)) {
            return false;
        }
        // Checked only after the regex rules pass, so a bad name or number is reported before a
        // missing bank.
        if (StringUtil.isNullOrEmpty(bankName)) {
            DialogManager.getInstance().showMessage(mActivity,
                    getResources().getString(R.string.input_error), getResources().getString(R.string.please_choose_bank));
            return false;
        }
        return true;
    }


    /**
     * Stores the reply data as AppSession config for the contact list, then opens it with request
     * code 0. Its result is handled in the first branch of onFragmentResult.
     */
    public void showContactList(MBSResponse result) {
        Map configInfo = result.getData();
        AppSession.getInstance().setConfigInfo(configInfo);
        PayeeContactListFragment fragment = new PayeeContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("part", part);
        fragment.setArguments(bundle);
        addFragmentForResult(fragment, 0);
    }

    /**
     * @return :success or not
     * @Description: 请求的回调处理方法
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Dispatches by interface code. Replies with other codes only reach the superclass, which
        // is called in every case.
        if ("ts030301".equals(requestBankInterface)) {
            showBankList(response, requestBankInterface, part, 2);
        } else if ("ts030403".equals(requestBankInterface)) {
            ProgressDialogHelper.getInstance().dismiss();
            showContactList(response);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.tran_input_payee_fragment);
        setHeadTitle(R.string.tran_payee_detail);
        arguments = getArguments();
        initViews();
        initData();
        bindListeners();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (requestCode == 0) {//联系人返回
            // RESULT_OK means the picked payee sits in AppSession's tran info. Result code 10
            // instead delivers an Intent with the name and mobile number.
            if (resultCode == RESULT_OK) {
                Map<String, Object> payeeInfo = AppSession.getInstance().getTranInfo();
                accountName = (String) payeeInfo.get("inAcctName");
                payeeNameView.setText(accountName);
                bankName = (String) payeeInfo.get("bankName");
                ubankName = (String) payeeInfo.get("ubankName");
                bankNo = (String) payeeInfo.get("bankNo");
                ubankNo = (String) payeeInfo.get("ubankCode");
                cityName = (String) payeeInfo.get("cityName");
                // The payee number is taken from the "toAcctNo" entry.
                phoneNum = (String) payeeInfo.get("toAcctNo");

                bankNameView.setText(bankName);
                // The branch text is replaced only when a branch name exists, so an empty pick
                // leaves the previous text.
                if (!StringUtil.isNull(ubankName))
                    bankBranchView.setText(ubankName);

                // The branch row is hidden for the own bank or when part is 11, and shown
                // otherwise.
                if (isOwnBank(bankNo, bankName, ubankNo, ubankName) || part == 11)
                    bankBranchView.setVisibility(View.GONE);
                else bankBranchView.setVisibility(View.VISIBLE);

                if (!StringUtil.isNull(phoneNum)) payeeNumView.setText(phoneNum);


            } else if (resultCode == 10) {
                Intent intent = (Intent) data;
                accountName = intent.getStringExtra("inAcctName");
                phoneNum = intent.getStringExtra("mobile");
                // For credit-card repayment and order-transfer parts, the picked mobile number does
                // not replace the number field.
                if (part != R.id.repay_for_other_crcd && !isOrderTransfer(part)) {
                    payeeNumView.setText(phoneNum);
                }
                // Spaces are stripped from the picked name, e.g. "Li Ming" becomes "LiMing".
                accountName = accountName.replace(" ", "");
                payeeNameView.setText(accountName);

            }
        } else if (requestCode == 2) {
            // A null result returns before super.onFragmentResult is reached.
            if (null == data)
                return;
            // Result code 3 carries only bank name and number and hides the branch row. ubankName,
            // ubankNo and cityName keep their earlier values. Other codes carry full branch
            // details and show the row.
            if (resultCode == 3) {
                Intent intent = (Intent) data;
                bankName = intent.getStringExtra("bankName");
                bankNameView.setText(bankName);
                bankBranchView.setVisibility(View.GONE);
                bankNo = intent.getStringExtra("bankNo");
            } else {
                Intent intent = (Intent) data;
                bankName = intent.getStringExtra("bankName");
                bankNo = intent.getStringExtra("bankNo");
                ubankName = intent.getStringExtra("ubankName");
                ubankNo = intent.getStringExtra("ubankNo");
                cityName = intent.getStringExtra("cityName");
                bankNameView.setText(bankName);
                bankBranchView.setText(ubankName);
                bankBranchView.setVisibility(View.VISIBLE);


            }
        }
        // Runs for every result except the null bank-list case above.
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
