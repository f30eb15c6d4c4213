/*
 * Confirms a transfer into a notice deposit and submits it. initData shows the customer name from
 * the SellingBankInfo singleton, along with the product, rate, amount (in figures and in capitals)
 * and the account taken from the arguments, and keeps them in fields. Tapping submit validates the
 * password against the "cashpass" rule, shows a progress dialog and passes the stored fields to
 * NDRequestController.submitTurnDeposit. A RESULT_OK from a child fragment sets result 1 and
 * closes this screen. onStop empties the password field.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.Map;

public class NDTurnConfirmFragment extends BizFragment {

    //姓名
    private TextView accountNameText;
    //产品类型
    private TextView productNameText;
    //年利率
    private TextView yearRateText;
    //活期账号
    private TextView demandAccountText;
    //存款金额
    private TextView amountText;
    //金额大写显示
    private TextView amountCapsText;
    //支取密码
    private SafeKeyBoardEditText passwordInput;
    //提交请求按钮
    private Button submitButton;


    /**
     * Taken from SellingBankInfo rather than from the arguments, and sent with the submission.
     */
    private String custName;
    //账号
    private String cardNum;
    //存款金额
    private String money;
    //产品代码
    private String productCode;
    /**
     * Filled only by validatePassword, so it holds the trimmed text from the latest submit tap.
     */
    private String password;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(261);
        setHeadTitle(R.string.title_nd_turn_fragment);
        addContentView(R.layout.nd_turn_fragment);

        this.initViews();
        this.initData();

        return mMainView;
    }

    private void initViews() {
        accountNameText = (TextView) findViewById(R.id.tv_account_name);
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        yearRateText = (TextView) findViewById(R.id.tv_year_rate);
        demandAccountText = (TextView) findViewById(R.id.tv_demand_account);
        amountText = (TextView) findViewById(R.id.tv_amount);
        amountCapsText = (TextView) findViewById(R.id.tv_amount_dx);
        passwordInput = (SafeKeyBoardEditText) findViewById(R.id.edt_password);
        passwordInput.setHint(getString(R.string.nd_turn_password));
        // The password field is limited to a length of 6.
        passwordInput.setPwdLen(6);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    private void initData() {
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            // Read only when arguments exist; the map is used without a null check.
            Map map = SellingBankInfo.getInstance().getResponseData();
            custName = (String) map.get("custName");

            cardNum = bundle.getString("KEY_CARD_NUM");
            productCode = bundle.getString("KEY_PRODUCT_CODE");
            String intRate = bundle.getString("KEY_INTRATE");
            money = bundle.getString("KEY_MONEY");
            accountNameText.setText(custName);
            yearRateText.setText(DoubleUtil.double2Percent(intRate));
            amountText.setText(MTextSpanUtile.getSpannableStringWithRmb(money));
            // The same money string is shown twice: formatted with the currency sign, and in
            // capitals by rmb2Big.
            amountCapsText.setText(StringUtil.rmb2Big(money));
            demandAccountText.setText(StringUtil.forSpacefor(cardNum));
            // "DE00000014" selects the product_7 label and any other code selects product_1. The
            // input screen uses the same code as its default.
            if ("DE00000014".equals(productCode)) {
                productNameText.setText(getString(R.string.nd_turn_confirm_product_7));
            }else {
                productNameText.setText(getString(R.string.nd_turn_confirm_product_1));
            }
        }

        // The listener is registered even without arguments; a submit then sends null account,
        // product and amount fields.
        submitButton.setOnClickListener(this);
    }

    private boolean validatePassword() {
        // The value is stored before it is validated, and submit reads it from this field.
        password = passwordInput.getText().toString().trim();
        InputRule passwordRule = new InputRule(getString(R.string.nd_turn_password), password, "cashpass",
                getString(R.string.input_error));
        ArrayList<InputRule> rules = new ArrayList<>();
        rules.add(passwordRule);
        // There is only one rule, so the result is the outcome of the password check alone.
        boolean isPasswordOk = RegexValidator.validateAll(getActivity(), rules);
        if(isPasswordOk) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (validatePassword()) {
                    ProgressDialogHelper dialogHelper = ProgressDialogHelper.getInstance();
                    dialogHelper.showDefault(mActivity);
                    // The argument order is: null, account, name, amount, password, product code.
                    // The dialog shown above is not dismissed in this class.
                    new NDRequestController(mActivity).submitTurnDeposit(null, cardNum, custName, money, password, productCode);
                }
                break;
        }
        // The parent handler runs for every click, including after a submit.
        super.onClick(v);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Any child result equal to RESULT_OK closes this screen with result 1 before the parent
        // class handles the result.
        if (resultCode == RESULT_OK) {
            this.setResult(1);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the entered password whenever the fragment stops. The null check covers an onStop
        // before onCreateView has assigned the field.
        if(passwordInput != null){
            passwordInput.setText("");
        }
    }
}
