/*
 * Shows a read-only summary of a fund auto-investment plan and submits it once the transaction
 * password passes a regex rule. Plan values come from the arguments Bundle built by
 * FundInvestInputFragment.goConfirm. Product code, name, risk name and risk level come from the
 * shared FundConfigHolder primary map, so both must be filled before onCreateView runs. Submitting
 * goes through FundMarketController.requestInvest. A ts220901 reply then uses skipFlag to choose
 * between the result page, a risk-survey prompt, or a risk-acknowledgement dialog whose confirm
 * button resubmits with the checkbox state in riskAckFlag. The password field is cleared on any
 * non-0000 status, on dialog cancels and in onStop.
 */
package com.tellanix.m.biz.fund.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.dialog.DialogManager;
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
 * 基金定投确认页
 */

@SuppressWarnings("unchecked")
public class FundInvestConfirmFragment extends BizFragment {
    /** 风险认知 */
    private String riskAckFlag = "0";
    /** 客户风险承受等级 */
    private String custRiskLevel = "";
    // 控件
    private TextView bankAcctText, fundCodeText, fundNameText, fundTypeText, riskLevelText, newAssetText, minAmtText, investAmtText, firstDeductDateText;

    /**
     * Filled by fillFundInfo, which turns the period, day and stop-way codes into readable text.
     */
    private TextView investPeriodText, stopWayText;

    /**
     * Holds the transaction password. checkPassword reads and trims it, and it is wiped on every
     * path where a submit stops.
     */
    private SafeKeyBoardEditText passwordEdit;

    // 参数
    private String bankAcctNo, prdCode, prdAttr, investAmt, overFlag, period, endDay, investTimes, investDay, investMinAmt, riskLevel, riskName, tranPassword;
    /**
     * Sent unchanged as the invest type in each requestInvest call; nothing on this page changes
     * it.
     */
    private String investTypeCode = "1";

    /**
     * The password field is limited to six characters before use. The views looked up here are
     * written by fillFundInfo, so this must run first.
     */
    private void initViews() {
        passwordEdit = (SafeKeyBoardEditText) findViewById(R.id.et_fund_pwd);
        passwordEdit.setPwdLen(6);

        bankAcctText = (TextView) findViewById(R.id.tv_bank_acct);
        fundCodeText = (TextView) findViewById(R.id.tv_fund_code);
        fundNameText = (TextView) findViewById(R.id.tv_fund_name);
        fundTypeText = (TextView) findViewById(R.id.tv_fund_type);
        riskLevelText = (TextView) findViewById(R.id.tv_risk_level);
        newAssetText = (TextView) findViewById(R.id.tv_new_asset);
        minAmtText = (TextView) findViewById(R.id.tv_min_amt);
        investAmtText = (TextView) findViewById(R.id.tv_invest_amt);
        firstDeductDateText = (TextView) findViewById(R.id.tv_first_deduct_date);
        stopWayText = (TextView) findViewById(R.id.tv_stop_way);
        investPeriodText = (TextView) findViewById(R.id.tv_invest_period);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Used when ts220901 returns skipFlag 1. The customer level code is turned into a display name
     * through FinancingTypeUtil.riskTypeNames for the message. Both buttons dismiss the dialog and
     * clear the password. Only the confirm button goes on to requestRiskSurvey instead of
     * submitting.
     */
    private void showRiskNoticeBuy1(String custRiskLevel) {
        String custRiskLevelName = FinancingTypeUtil.riskTypeNames.get(custRiskLevel);
        String desc = getString(R.string.fund_risk_msg_buy1, riskName, custRiskLevelName);
        DialogManager.getInstance().showFundRiskDialog(mActivity, desc, getString(R.string.fund_risk_cancel1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                passwordEdit.setText("");
            }
        }, getString(R.string.fund_risk_ok1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                passwordEdit.setText("");
                requestRiskSurvey();
            }
        }, null, null, "", "", false);
        // Runs as soon as the dialog is shown, whichever button is pressed later.
        getToken();
    }

    /**
     * Used for any skipFlag other than 0 or 1. The confirm button calls submitInvest again without
     * clearing the password, and sends the riskAckFlag that the dialog checkbox set through
     * setRiskAck. The other two listeners dismiss the dialog and clear the password, so the user
     * must type it again before the next submit.
     */
    private void showRiskNoticeBuy2(String custRiskLevel) {
        String custRiskLevelName = FinancingTypeUtil.riskTypeNames.get(custRiskLevel);
        String desc = getString(R.string.fund_risk_msg_buy2, riskName, custRiskLevelName);
        DialogManager.getInstance().showFundRiskDialog(mActivity, desc, getString(R.string.fund_risk_cancel2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                passwordEdit.setText("");
            }
        }, getString(R.string.fund_risk_ok2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                submitInvest();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                passwordEdit.setText("");
            }
        }, new DialogManager.CheckChangeListener() {
            @Override
            public void onChecked(boolean checked) {
                setRiskAck(checked);
            }
        }, riskName, riskLevel, false);
    }

    /**
     * Encodes the checkbox as the string flag sent with the plan: true gives 1, false gives 0.
     */
    private void setRiskAck(boolean isChecked) {
        riskAckFlag = isChecked ? "1" : "0";
    }

    /**
     * Does nothing without arguments, leaving every plan field null. The Bundle keys read here
     * must match those written by the input page.
     */
    private void fillFundInfo() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Map<String, String> primaryInfo = FundConfigHolder.getInstance().getPrimaryMap();
            bankAcctNo = bundle.getString("bankAcctNo");
            prdAttr = primaryInfo.get("prdAttr");
            investAmt = bundle.getString("investAmt");
            overFlag = bundle.getString("overFlag");
            period = bundle.getString("period");
            endDay = bundle.getString("endDay");
            investTimes = bundle.getString("investTimes");
            investDay = bundle.getString("investDay");
            investMinAmt = bundle.getString("investMinAmt");

            riskLevel = primaryInfo.get("riskLevel");
            riskName = primaryInfo.get("riskName");
            prdCode = primaryInfo.get("prdCode");

            bankAcctText.setText(StringUtil.forSpacefor(bankAcctNo));
            fundCodeText.setText(primaryInfo.get("prdCode"));
            fundNameText.setText(primaryInfo.get("shortName"));
            fundTypeText.setText(FundDictionary.fundTypeNames.get(prdAttr));
            riskLevelText.setText(primaryInfo.get("riskName"));

            newAssetText.setText(primaryInfo.get("nav"));
            minAmtText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(investMinAmt));
            investAmtText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(investAmt));
            firstDeductDateText.setText(DataUtil.getYYYY_MM_DD(bundle.getString("mStartTime")));
            // Weekly plans store the weekday as 1-based text, so investDay 3 reads weekdayNumbers
            // index 2. parseInt throws if investDay is not numeric.
            if ("1".equals(period)) {// 按周定投
                investPeriodText.setText(FundDictionary.frequencyNames.get(period) + FundDictionary.weekdayNumbers.get(Integer.parseInt(investDay) - 1));
            } else if ("0".equals(period)) {// 按月定投
                // Monthly plans show the day of the month as it is; investDay 15 gives the
                // frequency name followed by 15日.
                investPeriodText.setText(FundDictionary.frequencyNames.get(period) + investDay + "日");
            } else {
                // Any other period, such as the daily code 2 set by the input page, has no debit
                // day to show.
                investPeriodText.setText(FundDictionary.frequencyNames.get(period));
            }

            // overFlag 1 means the plan ends on a date, shown as the label plus the formatted
            // endDay. Any other value ends after a count, shown as the label plus investTimes and
            // 期; investTimes 12 gives 12期.
            stopWayText.setText("1".equals(overFlag) ? (FundDictionary.investPeriodLabels.get(overFlag) + DataUtil.getYYYY_MM_DD(endDay)) : (FundDictionary.investPeriodLabels.get(overFlag) + investTimes + "期"));
        }
    }

    /**
     * Nothing is sent if the password fails its rule; the validator reports the error itself.
     * custRiskLevel stays empty until a ts220901 reply sets it, and riskAckFlag stays 0 unless the
     * risk dialog checkbox was ticked.
     */
    private void submitInvest() {
        if (checkPassword()) {
            new FundMarketController(mActivity).requestInvest(FundInvestConfirmFragment.this, bankAcctNo, tranPassword, prdCode, investAmt, overFlag, period, investTypeCode, endDay, investTimes, investDay, riskAckFlag, riskLevel, custRiskLevel);
        }
    }

    /**
     * 检查密码
     */
    private boolean checkPassword() {
        // The trimmed text is kept in tranPassword so the following requestInvest call can send
        // it.
        tranPassword = passwordEdit.getText().toString().trim();
        InputRule tranPwdRule = new InputRule(getString(R.string.regexp_tran_pwd), tranPassword, "cashpass", getString(R.string.input_error));
        if (!RegexValidator.validate(mActivity, tranPwdRule))
            return false;

        return true;
    }

    /**
     * 获取Token前的问卷调查
     */
    private void requestRiskSurvey() {
        new FinancingController(FundInvestConfirmFragment.this).requestSurvey("00");
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Every successful reply dismisses the progress dialog before it is handled, not only
        // ts220901.
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts220901".equals(requestBankInterface)) {
            Map<String, String> data = (Map<String, String>) response.getData();
            String skipFlag = data.get("skipFlag");
            // 客户风险等级，日志、交易使用
            custRiskLevel = data.get("custRiskLevel") == null ? "" : data.get("custRiskLevel");
            // skipFlag 0 goes straight to the result page with the raw reply, and 1 asks for a
            // risk survey. Any other value, including a missing flag, resets the acknowledgement
            // to 0 so the user must give it again.
            if ("0".equals(skipFlag)) {
                openSuccessPage(response, requestBankInterface);
            } else if ("1".equals(skipFlag)) {
                showRiskNoticeBuy1(custRiskLevel);
            } else {
                setRiskAck(false);
                getToken();
                showRiskNoticeBuy2(custRiskLevel);
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * 开启结果页
     */
    private void openSuccessPage(MBSResponse result, String methodName) {
        FundInvestSuccessFragment fragment = new FundInvestSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_METHOD", methodName);
        bundle.putString("KEY_DATA", result.getResult());
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Any status other than 0000 clears the password before the base filter runs, so a failed
        // submit needs the password typed again.
        if (!"0000".equals(response.getStatus())) {
            passwordEdit.setText("");
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:// 申购
            submitInvest();
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_fund_market_invest);
        addContentView(R.layout.fund_invest_confirm_fragment);
        // initViews must come before fillFundInfo, because fillFundInfo writes into the views
        // found there.
        initViews();
        fillFundInfo();
        return mMainView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the password whenever the page leaves the foreground, so it is gone when the user
        // returns.
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }
}
