/*
 * Confirmation screen for fund signing. start adds it with a bundle of values collected earlier;
 * fillData copies these into fields, shows them, and hides the rows whose optional values are
 * empty. Submit first validates the trade password against a regex resource. Only if it passes
 * does submit send the stored values through FundSignController.submitSign. onStop clears the
 * password input.
 */
package com.tellanix.m.biz.fund.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.constant.DictionaryData;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

/**
 * 基金签约确认界面
 */

public class FundSignConfirmFragment extends BizFragment {

    /**
     * fillData hides these rows when their optional value is null or empty.
     */
    private View mobileLayout, emailLayout, managerNoLayout, salesNoLayout;


    private TextView userNameText, certTypeText, certNoText, cardNoText,
            phoneNoText, mobileText, billAddrTypeText, emailText, addressText,
            addrCodeText, managerNoText, salesNoText;

    private SafeKeyBoardEditText passwordEdit;

    /**
     * fillData copies these from the arguments. checkPassword sets password just before submit
     * reads it.
     */
    private String cardNo, userName, certType, certNo, phoneNo, mobile,
            billAddrType, email, address, addrCode, managerNo,
            salesNo, password;


    private void initViews() {

        userNameText = (TextView) findViewById(R.id.tv_user_name);
        certTypeText = (TextView) findViewById(R.id.tv_cert_type);
        certNoText = (TextView) findViewById(R.id.tv_cert_no);
        cardNoText = (TextView) findViewById(R.id.tv_card_no);
        phoneNoText = (TextView) findViewById(R.id.tv_phone_no);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        billAddrTypeText = (TextView) findViewById(R.id.tv_bill_addr_type);
        emailText = (TextView) findViewById(R.id.tv_email);
        addressText = (TextView) findViewById(R.id.tv_address);
        addrCodeText = (TextView) findViewById(R.id.tv_addr_code);
        managerNoText = (TextView) findViewById(R.id.tv_manager_no);
        salesNoText = (TextView) findViewById(R.id.tv_sales_no);
        mobileLayout = findViewById(R.id.ll_mobile);
        emailLayout = findViewById(R.id.ll_email);
        managerNoLayout = findViewById(R.id.ll_manager_no);
        salesNoLayout = findViewById(R.id.ll_sales_no);
        passwordEdit = (SafeKeyBoardEditText) findViewById(R.id.et_password);

        passwordEdit.setPwdLen(6);
        passwordEdit.setHint(R.string.tran_pwd);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submission happens only after the password passes the regex check, which also
                // stores the trimmed password in the field.
                boolean isSubmit = checkPassword();
                if (isSubmit) {

                    submit();
                }
            }
        });

    }

    /**
     * Callers pass a bundle with the KEY_* values that fillData reads, and the new fragment is
     * added through the calling fragment.
     */
    public static void start(BizFragment fragment, Bundle bundle) {
        FundSignConfirmFragment frag = new FundSignConfirmFragment();
        frag.setArguments(bundle);
        fragment.addFragment(frag);
    }


    private boolean checkPassword() {


        // Trimmed before validation. The rule takes its pattern from the regexp_tran_pwd resource,
        // uses input_error as its message and "cashpass" as its tag.
        password = passwordEdit.getText().toString().trim();

        InputRule rule = new InputRule(getString(R.string.regexp_tran_pwd), password, "cashpass",
                getString(R.string.input_error));

        return RegexValidator.validate(mActivity, rule);
    }

    /**
     * 提交
     */
    private void submit() {

        FundSignController controller = new FundSignController(this);
        // The argument order follows submitSign's parameter list; userName, certType, certNo and
        // phoneNo are displayed but not sent.
        controller.submitSign(cardNo, mobile, billAddrType, address, addrCode, salesNo, managerNo, password, email);
    }


    private void fillData() {

        Bundle bundle = getArguments();
        // With no arguments every field stays null, nothing is filled in and no row is hidden.
        if (bundle != null) {

            cardNo = bundle.getString("KEY_CARDNO");
            userName = bundle.getString("KEY_USERNAME");
            certType = bundle.getString("KEY_CERTTYPE");
            certNo = bundle.getString("KEY_CERTNO");
            phoneNo = bundle.getString("KEY_PHONENO");
            mobile = bundle.getString("KEY_MOBILE");
            billAddrType = bundle.getString("KEY_BILLADDRTYPE");
            email = bundle.getString("KEY_EMAIL");
            address = bundle.getString("KEY_ADDRESS");
            addrCode = bundle.getString("KEY_ADDRCODE");
            managerNo = bundle.getString("KEY_MANAGERNO");
            salesNo = bundle.getString("KEY_SALESNO");

            userNameText.setText(userName);
            // The certificate code is shown by its name from DictionaryData; an unknown code
            // leaves the view empty.
            certTypeText.setText(DictionaryData.certificateCodeToName.get(certType));
            certNoText.setText(certNo);
            cardNoText.setText(StringUtil.forSpacefor(cardNo));
            phoneNoText.setText(phoneNo);
            mobileText.setText(mobile);
            // "2" shows 电子 (electronic); any other value, null included, shows 纸质 (paper).
            billAddrTypeText.setText("2".equals(billAddrType) ? "电子" : "纸质");
            emailText.setText(email);
            addressText.setText(address);
            addrCodeText.setText(addrCode);
            managerNoText.setText(managerNo);
            salesNoText.setText(salesNo);

            if (StringUtil.isNullOrEmpty(mobile)) {
                // GONE removes the row from the layout, so it takes no space.
                mobileLayout.setVisibility(View.GONE);
            }

            if (StringUtil.isNullOrEmpty(email)) {
                emailLayout.setVisibility(View.GONE);
            }

            if (StringUtil.isNullOrEmpty(managerNo)) {
                managerNoLayout.setVisibility(View.GONE);
            }

            if (StringUtil.isNullOrEmpty(salesNo)) {
                salesNoLayout.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle("签约");
        addContentView(R.layout.fund_sign_confirm_fragment);
        initViews();
        // fillData must follow initViews, since it writes into the views found there.
        fillData();
        return mMainView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The typed password is wiped whenever the screen stops, so a returning user must enter it
        // again.
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }
}
