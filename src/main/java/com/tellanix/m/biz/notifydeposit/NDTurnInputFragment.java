/*
 * Collects a product choice and an amount for a transfer into a notice deposit, building on the
 * account selection inherited from CardFragment. Next runs validateInput, then asks
 * AuthInterceptor with "ts180501". When that returns false, getToken is called directly. doSucess
 * chains the replies: a ts020101 reply starts the rate query, a ts180701 reply stores yearRate,
 * and a getToken reply opens NDTurnConfirmFragment with the account, product code, rate and
 * amount. productCode (default "DE00000014"), yearRate and amount are shared between validation
 * and the confirm arguments. The SellingBankInfo sub-account is cleared at start and read during
 * validation.
 */
package com.tellanix.m.biz.notifydeposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.auth.AuthInterceptor;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NDTurnInputFragment extends CardFragment {

    //产品名称
    private TextView productNameText;
    //产品利率
    private TextView yearRateText;
    //存款金额
    private MCombinEditText amountInput;
    //下一步
    private Button nextButton;
    //产品名称 layout
    private RelativeLayout productNameLayout;

    //产品代码
    private String productCode = "DE00000014";
    //产品利率
    private String yearRate;
    //存款金额
    private String amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setSlidingMode(SLIDING_MODE_LEFT_FULL);
        setHeadTitle(getString(R.string.title_nd_turn_fragment));
        addContentView(R.layout.nd_turn_input_fragment);

        this.initViews();
        this.initData();

        return mMainView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        productNameLayout = (RelativeLayout) findViewById(R.id.relative_product_name);

        yearRateText = (TextView) findViewById(R.id.tv_year_rate);
        amountInput = (MCombinEditText) findViewById(R.id.edt_transfer_money);
        amountInput.setHint(getString(R.string.nd_turn_input_amt_hint));
        // Sets the field to the RMBAMOUNT input type; validateInput still checks the text with the
        // "price" rule.
        amountInput.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        nextButton = (Button) findViewById(R.id.btn_next_step);
    }

    @Override
    protected void initData() {
        // The starting label matches the default productCode "DE00000014".
        productNameText.setText(getString(R.string.nd_turn_product_name)+getString(R.string.nd_turn_input_product_7));
        // Clearing the sub-account means stale data from an earlier screen cannot pass the balance
        // checks in validateInput.
        SellingBankInfo.getInstance().setSubAcct((Map) null); //清空子账户信息
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            selectedAcctNo = bundle.getString("KEY_CARD_NUM");
        }
        // The inherited initData runs only after selectedAcctNo has been read from the arguments.
        super.initData();
        nextButton.setOnClickListener(this);
        productNameLayout.setOnClickListener(this);
    }

    /**
     * Checks run in this order: product code, amount format, minimum 50000, rate present,
     * sub-account present, amount not above balance. The first failure shows a dialog and returns
     * false. The amount field is set here and later sent to the confirm screen.
     */
    private boolean validateInput() {

        if (TextUtils.isEmpty(productCode)) {
            DialogManager.getInstance().showErrorDialog((Context) mActivity,
                    getString(R.string.input_error), getString(R.string.nd_turn_input_product_isnull),
                    (String) null, (View.OnClickListener) null);
            return false;
        }

        //校验存款金额
        amount = amountInput.getText().toString().trim();
        InputRule amountRule = new InputRule(getString(R.string.nd_turn_input_amt), amount, "price",
                getString(R.string.input_error));
        ArrayList<InputRule> rules = new ArrayList<>();
        rules.add(amountRule);
        boolean moneyFlag = RegexValidator.validateAll(getActivity(), rules);
        if (!moneyFlag) {
            return false;
        }
        // Unboxing makes the comparisons numeric. For example, "49999.99" fails the minimum and
        // "50000" passes it.
        Double doubleAmount = DoubleUtil.valueOf(amount);
        if (doubleAmount < 50000) {
            DialogManager.getInstance().showErrorDialog((Context) mActivity,
                    getString(R.string.input_error), getString(R.string.nd_turn_input_amt_error),
                    (String) null, (View.OnClickListener) null);
            return false;
        }
        // 利率为空
        if (TextUtils.isEmpty(yearRate)) {
            DialogManager.getInstance().showErrorDialog((Context) mActivity,
                    getString(R.string.input_error), getString(R.string.nd_turn_input_rate_isnull),
                    (String) null, (View.OnClickListener) null);
            return false;
        }

        // 子账户余额为空
        if (!SellingBankInfo.getInstance().hasSubAcct()) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.nd_auto_query_tip),
                    getString(R.string.nd_auto_query_balance_isnull));
            return false;
        }

        // 转入余额 不能大于账户余额
        Double balance = DoubleUtil.valueOf((String) SellingBankInfo.getInstance().getSubAcct().get("balance"));
        if (doubleAmount > balance) {
            DialogManager.getInstance().showErrorDialog((Context) mActivity, getString(R.string.input_error),
                    getString(R.string.nd_auto_input_balance), (String) null, (View.OnClickListener) null);
            return false;
        }
        return true;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {

        if ("ts180701".equals(requestBankInterface)) { //查询产品利率
            ProgressDialogHelper.getInstance().dismiss();
            // The stored rate is what the confirm screen later receives as KEY_INTRATE.
            yearRate = (String) response.getData().get("yearIntRate");
            yearRateText.setText(getString(R.string.nd_turn_year_rate1)+DoubleUtil.double2Percent(yearRate));
        } else if ("ts020101".equals(requestBankInterface)) { //查询账户后查询产品利率

            ProgressDialogHelper dialogHelper = ProgressDialogHelper.getInstance();
            dialogHelper.showDefault(mActivity);
            // The progress dialog is shown again for the rate query, which uses the current
            // productCode.
            new NDRequestController(mActivity).queryProductRate(this, selectedAcctNo, productCode);
        } else if ("getToken".equals(requestBankInterface)) { //token后进行确认界面
            // Building the arguments from the fields means the confirm screen gets the amount that
            // was validated most recently.
            ProgressDialogHelper.getInstance().dismiss();
            NDTurnConfirmFragment confirmFragment = new NDTurnConfirmFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CARD_NUM", selectedAcctNo);
            bundle.putString("KEY_PRODUCT_CODE", productCode);
            bundle.putString("KEY_INTRATE", yearRate);
            bundle.putString("KEY_MONEY", amount);
            confirmFragment.setArguments(bundle);
            addFragment(confirmFragment);
        }

        // The parent class gets every reply, including the three handled above.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_product_name:
                NDSelectProductFragment selectProductFragment = new NDSelectProductFragment();
                Bundle bundle = new Bundle();
                bundle.putString("productCode", productCode);
                selectProductFragment.setArguments(bundle);
                // Request code 11 is the one onFragmentResult matches to read the chosen product.
                addFragmentForResult(selectProductFragment, 11);
                break;
            case R.id.btn_next_step:{
                if (validateInput()) {
                    // A return of true from queryAccount skips getToken; a return of false
                    // requests the token at once.
                    if (!queryAccount()) {
                        this.getToken();
                    }
                }

            }
                break;
        }
        super.onClick(v);
    }

    private boolean queryAccount() {
        HashMap<String, String> fieldsMap = new HashMap<String, String>();
        fieldsMap.put("acctNo", selectedAcctNo);
        return AuthInterceptor.shouldIntercept(mActivity, fieldsMap, "ts180501");
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // The balance is requested again after every child result, whatever its codes, for example
        // when returning from the confirm screen.
        requestGetBalance(selectedAcctNo);
        if (resultCode == RESULT_OK && requestCode == 11) {
            // data must be an Intent. A missing extra makes productCode null, which the first
            // check in validateInput rejects.
            productCode = ((Intent) data).getStringExtra("productCode");
            if ("DE00000014".equals(productCode)) {
                productNameText.setText(getString(R.string.nd_turn_product_name)+getString(R.string.nd_turn_input_product_7));
            }else {
                productNameText.setText(getString(R.string.nd_turn_product_name)+getString(R.string.nd_turn_input_product_1));
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        HttpManager.stopCurrentRequest(); // 停止当前的网络请求
        super.onDestroy();
    }
}
