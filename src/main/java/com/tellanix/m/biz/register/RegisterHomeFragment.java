/*
 * Runs the first registration step. The user picks a certificate type, enters a certificate
 * number, account number, password, account name and verification code, and must tick the
 * agreement box before next is enabled. setupViews defaults the type to the first entry of
 * DictionaryData.certificateTypes, loads a verification code and attaches a picker to the type
 * row. On next, validateHome checks five fields and submitHome sends ts000101. The reply's
 * isNewCustFlag then opens the confirm screen for "1" or the upgrade screen otherwise. Any reply
 * whose status is not "0000", and every child result, reloads the verification code.
 */
package com.tellanix.m.biz.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.constant.DictionaryData;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;
import com.tellanix.m.widget.rightspinner.MTextViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegisterHomeFragment extends RegisterBaseFragment {


    private TextView certTypeText, agreeText;
    private RelativeLayout certLayout;
    private CheckBox agreeCheckBox;
    private Button nextButton, verifyButton;
    private MCombinEditText certNoEdit, acctNoEdit, accountNameEdit, securityEdit;
    private SafeKeyBoardEditText pwdEdit;
    /**
     * certType holds the displayed certificate name, not its code. gotoConfirm and submitHome
     * convert it with certificateNameToCode.
     */
    private String certType, certNo, acctNo, accountName, code, password;

    /**
     * Mirrors the agreement checkbox. It starts false, matching the next button that setupViews
     * disables.
     */
    private Boolean agreeChecked = false;

    /**
     * Keeps nextButton enabled only while the box is ticked, so validateHome never needs to check
     * agreement itself.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            agreeChecked = isChecked;
            if (agreeChecked) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };


    /**
     * 非新客户，跳转至客户升级页面操作
     */
    private void gotoUpgrade(String data) {
        RegisterUpgradeFragment upgradeFragment = new RegisterUpgradeFragment();
        Bundle arguments = new Bundle();
        // Passes the reply's raw result string, not the data map, under "data", with request code
        // 2.
        arguments.putString("data", data);
        upgradeFragment.setArguments(arguments);
        addFragmentForResult(upgradeFragment, 2);
    }

    /**
     * Missing keys become the text "null" through string concatenation. For example, an absent
     * "custName" reaches the confirm screen as "null".
     */
    private void gotoConfirm(Map<?, ?> data) {

        String custName = data.get("custName") + "";
        String email = data.get("email") + "";
        String tradeCipherText = data.get("tradeCiphertext") + "";

        RegisterConfirmFragment confirmFragment = new RegisterConfirmFragment();
        Bundle arguments = new Bundle();
        arguments.putString("certNo", certNo);
        // The confirm screen receives the certificate type code, not the displayed name.
        arguments.putString("certType", DictionaryData.certificateNameToCode.get(certType));
        arguments.putString("custName", custName);
        arguments.putString("email", email);
        arguments.putString("TRADECIPHERTEXT", tradeCipherText);
        confirmFragment.setArguments(arguments);
        addFragmentForResult(confirmFragment, 1);
    }

    private void setupViews() {
        // Only the initial text. validateHome re-reads certType from certTypeText, so a choice
        // made in the picker is what gets sent.
        certType = DictionaryData.certificateTypes.get(0);
        certTypeText.setText(certType);
        // Loads a verification code as soon as the screen is built.
        requestVerifyCode(verifyButton);
        agreeCheckBox.setOnCheckedChangeListener(checkListener);

        // Attaches the certificate type list to certLayout and writes the chosen entry into
        // certTypeText.
        MTextViewUtil util = new MTextViewUtil(getActivity(), DictionaryData.certificateTypes, certTypeText, certLayout, getString(R.string.e_select_certificate_type));
        util.setRightListenner();
        nextButton.setEnabled(false);
        agreeText.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        certTypeText = (TextView) findViewById(R.id.tv_certificate);
        certLayout = (RelativeLayout) findViewById(R.id.view_certificate);
        certNoEdit = (MCombinEditText) findViewById(R.id.edt_certificate);
        certNoEdit.setMyInputType(MCombinEditText.MInputType.INDENTIFYNUM);
        certNoEdit.setHint(getString(R.string.e_register_certificate_num));
        acctNoEdit = (MCombinEditText) findViewById(R.id.edt_acct_no);
        acctNoEdit.setHint(getString(R.string.e_acc_num));
        acctNoEdit.setMyInputType(MCombinEditText.MInputType.ACCNUM);
        pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.edt_password);
        // The withdrawal password field is limited through setPwdLen(6), unlike the 16 used on the
        // confirm screen.
        pwdEdit.setPwdLen(6);
        pwdEdit.setHint(R.string.e_login_register_pass);
        accountNameEdit = (MCombinEditText) findViewById(R.id.edt_account_name);
        accountNameEdit.setHint(getString(R.string.e_register_account_name));
        accountNameEdit.setMyInputType(MCombinEditText.MInputType.ACCNAME);
        securityEdit = (MCombinEditText) findViewById(R.id.edt_veritfy);
        securityEdit.setHint(getString(R.string.reg_confirm_security));
        securityEdit.setMyInputType(MCombinEditText.MInputType.SECURITY);
        verifyButton = (Button) findViewById(R.id.btn_verify);
        agreeCheckBox = (CheckBox) findViewById(R.id.registerHome_checkbox);
        agreeCheckBox.setTextColor(getResources().getColor(R.color.textcolor_red));
        agreeText = (TextView) findViewById(R.id.tv_agree);
    }

    /**
     * Shows the default progress dialog, which doSucess dismisses.
     */
    private void submitHome() {
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        Map<String, String> param = new HashMap<String, String>();
        param.put("certType", DictionaryData.certificateNameToCode.get(certType));
        param.put("certNo", certNo);
        param.put("acctNo", acctNo);
        param.put("password", password);
        param.put("acctName", accountName);
        param.put("code", code);
        // cipherText is not declared in this class, so the value sent under ApiConfig.encryptedKey
        // comes from the inherited field.
        param.put(ApiConfig.encryptedKey, cipherText);
        HttpManager.requestMBSServer(param, "ts000101", this);
    }

    /**
     * Re-reads every input, trimmed, and returns true only if all five rules in the list pass.
     */
    private boolean validateHome() {
        //return true 验证通过 return false 验证失败
        certType = certTypeText.getText().toString().trim();
        certNo = certNoEdit.getText().toString().trim();
        acctNo = acctNoEdit.getText().toString().trim();
        accountName = accountNameEdit.getText().toString().trim();
        code = securityEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();
        InputRule certNoRule = new InputRule(
                getString(R.string.e_register_certificate_num),
                certNo, "identitycode", getString(R.string.input_error));
        InputRule acctNoRule = new InputRule(
                getString(R.string.e_acc_num),
                acctNo, "accnum", getString(R.string.input_error));
        InputRule cashPwdRule = new InputRule(
                getString(R.string.regexp_tran_pwd),
                password, "cashpass", getString(R.string.input_error));
        InputRule accountNameRule = new InputRule(
                getString(R.string.e_register_account_name),
                accountName, "accountName", getString(R.string.input_error));
        InputRule securityRule = new InputRule(
                getString(R.string.reg_security),
                code, "securityCode", getString(R.string.input_error));

        ArrayList<InputRule> ruleList = new ArrayList<>();
        ruleList.add(certNoRule);
        ruleList.add(acctNoRule);
        ruleList.add(cashPwdRule);
        ruleList.add(accountNameRule);
        ruleList.add(securityRule);
        if (RegexValidator.validateAll(mActivity, ruleList)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean doSucess(MBSResponse response, final String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        Map<?, ?> data = response.getData();
        String result = response.getResult();
        String newCustFlag = data.get("isNewCustFlag") + "";
        if ("ts000101".equals(requestBankInterface)) {
            if ("1".equals(newCustFlag)) {
                gotoConfirm(data);
            } else {
                gotoUpgrade(result);
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, final String requestBankInterface, String... extendInfos) {
        // A status other than "0000" reloads the verification code, so the user gets a fresh code
        // after such a reply.
        if (!response.getStatus().equals("0000")) {
            requestVerifyCode(verifyButton);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_agree) {
            // Opens the agreement page bundled in the app assets, in a web view screen.
            startWebViewFragment(getString(R.string.e_mobile_title), "file:///android_asset/page/regagreeinfo.html");
        } else if (viewId == R.id.btn_verify) {
            requestVerifyCode(verifyButton);
        } else if (viewId == R.id.btn_next) {
            if (validateHome()) {
                submitHome();
            }
        }
        // Runs the parent's click handling after the local branch, for every view.
        super.onClick(v);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        addContentView(R.layout.register_home_fragment);
        setHeadTitle(R.string.e_login_register_title);

        initViews();
        setupViews();
        // Labels steps one to three "1", "2" and "3", each with its own background resource.
        setupSteps(mMainView, R.drawable.yuanquan, R.drawable.huisetu, R.drawable.huisetu, "1", "2", "3");

        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Reloads the code for every child result, including results other than RESULT_OK, before
        // deciding whether to close.
        requestVerifyCode(verifyButton);
        //注册成功，退出当前页面
        if (resultCode == RESULT_OK) {
            // Passes RESULT_OK up and closes, so a finished registration unwinds back past this
            // screen.
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the password when the screen stops, with a guard for when initViews has not run.
        if (null != pwdEdit) {
            pwdEdit.setText("");
        }
    }

}
