/*
 * Shows the confirmation screen for changing a fund investment plan and submits the change.
 * fillData merges two sources into fields and labels: the plan map held by FundInvestHolder and
 * the new values passed in the fragment arguments. Nothing is filled when arguments are absent.
 * The submit button checks the trade password, then sends the fields to
 * FundInvestController.requestAlter. A ts221502 success reply opens FundInvestAlterSuccessFragment
 * with the plan terms copied into its arguments.
 */
package com.tellanix.m.biz.fund.invest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.Map;

/**
 * Description : 定投计划修改确认
 */
public class FundInvestAlterConfirmFragment extends BizFragment {

    private TextView bankAcctView;

    private TextView fundCodeView;

    private TextView fundNameView;

    private TextView fundTypeView;

    private TextView riskLevelView;

    private TextView newAssetView;

    private TextView minAmtView;

    private TextView investNoView;

    private TextView investAmtView;

    private TextView firstDeductDateView;

    private TextView stopWayView;

    private TextView investPeriodView;

    private SafeKeyBoardEditText pwdEdit;

    private String fundName;

    private String bankAcctNo;

    private String fundCode;

    private String serialNo;

    private String riskLevel;

    private String overFlag;//扣款终止方式(0:按次数1:按日期)

    /**
     * Starts as 1, but fillData overwrites it with the selected plan's span whenever arguments
     * exist.
     */
    private String span = "1";//扣款间隔

    private String endDay;//结束时间

    private String investTimes;//投资期数

    private String investAmt;//每次投资金额

    private String period;//投资周期(0:按月 1:按周)

    private String investDay;//投资时点

    private String startTime;//首次扣款日期

    /**
     * Holds the trimmed password text, which checkPwd sets and the alter request reads, so
     * checkPwd must run first.
     */
    private String pwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_fund_invest_alter);
        addContentView(R.layout.fund_invest_alter_confirm_fragment);
        initViews();
        fillData();
        return mMainView;
    }

    private void initViews() {

        pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_fund_pwd);
        pwdEdit.setPwdLen(6);

        bankAcctView = (TextView) findViewById(R.id.tv_bank_acct);
        fundCodeView = (TextView) findViewById(R.id.tv_fund_code);
        fundNameView = (TextView) findViewById(R.id.tv_fund_name);
        fundTypeView = (TextView) findViewById(R.id.tv_fund_type);
        riskLevelView = (TextView) findViewById(R.id.tv_risk_level);
        newAssetView = (TextView) findViewById(R.id.tv_new_asset);
        minAmtView = (TextView) findViewById(R.id.tv_min_amt);
        investNoView = (TextView) findViewById(R.id.tv_invest_no);
        investAmtView = (TextView) findViewById(R.id.tv_invest_amt);
        firstDeductDateView = (TextView) findViewById(R.id.tv_first_deduct_date);
        stopWayView = (TextView) findViewById(R.id.tv_stop_way);
        investPeriodView = (TextView) findViewById(R.id.tv_invest_period);


        // The fragment itself is the listener, and onClick below handles the submit button.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void fillData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Plan identity, account and risk data come from the held selection, while amounts,
            // dates and period come from the arguments, so both must describe the same plan.
            Map<String, String> selected = FundInvestHolder.getInstance().getSelected();
            fundName = selected.get("prdName");
            bankAcctNo = selected.get("bankAcctNo");
            fundCode = selected.get("prdCode");
            serialNo = selected.get("serialNo");
            riskLevel = selected.get("riskLevel");
            overFlag = selected.get("overFlag");
            span = selected.get("span");

            investAmt = bundle.getString("investAmt");
            investTimes = bundle.getString("investTimes");
            endDay = bundle.getString("mEndTime");
            investDay = bundle.getString("investDay");
            period = bundle.getString("period");
            startTime = bundle.getString("mStartTime");

            bankAcctView.setText(StringUtil.forSpacefor(bankAcctNo));
            fundCodeView.setText(fundCode);
            fundNameView.setText(fundName);
            String fundType = bundle.getString("fundType");
            fundTypeView.setText(FundDictionary.fundTypeNames.get(fundType));
            String riskName = selected.get("riskName");
            riskLevelView.setText(riskName);
            String newAsset = bundle.getString("newAsset");
            newAssetView.setText(newAsset);
            String minAmt = bundle.getString("minAmt");
            // Both money values go through MTextSpanUtile.getParseStringSpaneWithRMB for display,
            // while investAmt itself is sent to the request unformatted.
            minAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(minAmt));
            investNoView.setText(serialNo);
            investAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(investAmt));
            firstDeductDateView.setText(DataUtil.getYYYY_MM_DD(startTime));

            //按日期
            if ("1".equals(overFlag)) {
                // For overFlag 1, the label is followed by the formatted end date. Any other
                // value, including null, shows the label with the count; for example, investTimes
                // 12 gives the label, then 12期.
                stopWayView.setText(FundDictionary.investPeriodLabels.get(overFlag)
                        + DataUtil.getYYYY_MM_DD(endDay));
            } else {
                //按次数
                stopWayView.setText(FundDictionary.investPeriodLabels.get(overFlag)
                        + investTimes + "期");
            }

            String frequence;
            // Weekly plans look up weekdayNumbers with investDay minus one, so investDay 3 reads
            // entry 2; investDay must be a decimal integer, or parseInt throws
            // NumberFormatException. Monthly plans append the day and 日, so 15 gives 15日. Any
            // other period shows only the frequency name.
            if ("1".equals(period)) {//按周
                frequence = FundDictionary.frequencyNames.get(period);
                String weekday = FundDictionary.weekdayNumbers.get(Integer.parseInt(investDay) - 1);
                investPeriodView.setText(frequence + weekday);
            } else if ("0".equals(period)) {//按月
                investPeriodView.setText(FundDictionary.frequencyNames.get(period) + investDay + "日");
            } else {
                investPeriodView.setText(FundDictionary.frequencyNames.get(period));
            }
        }


    }

    private Boolean checkPwd() {
        // Validates against the cashpass rule, passing the tran_pwd label and input_error message
        // into the rule for the validator.
        pwd = pwdEdit.getText().toString().trim();
        InputRule inputRule = new InputRule(getString(R.string.tran_pwd), pwd, "cashpass",
                getString(R.string.input_error));
        return RegexValidator.validate(mActivity, inputRule);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();

        BizFragment fragment = null;
        // Only the ts221502 reply leads onward; other replies just dismiss the dialog and reach
        // the base handler.
        if ("ts221502".equals(requestBankInterface)) {
            fragment = new FundInvestAlterSuccessFragment();
        }

        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_METHOD", requestBankInterface);
            // The raw result string and this screen's plan terms are passed on as arguments.
            bundle.putString("KEY_DATA", response.getResult());
            bundle.putString("overFlag", overFlag);
            bundle.putString("endDay", endDay);
            bundle.putString("startTime", startTime);
            bundle.putString("period", period);
            bundle.putString("investTimes", investTimes);
            fragment.setArguments(bundle);
            addFragment(fragment);
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            // The progress dialog is shown only after the password passes, and doSucess dismisses
            // it.
            if (checkPwd()) {
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                new FundInvestController(mActivity).requestAlter(bankAcctNo, fundCode, period, overFlag,
                        endDay, investTimes, investAmt, span, investDay, serialNo, pwd, this);
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Clears the password whenever the fragment stops, so the field is empty on return. The
        // null check covers a stop before onCreateView has assigned the field.
        if (pwdEdit != null) {
            pwdEdit.setText("");
        }
    }
}
