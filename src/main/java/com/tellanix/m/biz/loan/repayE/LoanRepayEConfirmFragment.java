/*
 * Shows the chosen repayment for the selected loan (product, account, amount, full or partial
 * mode, debit account and masked mobile) and submits it once an SMS code is entered. onCreateView
 * reads user info and loan params from LoanSession, then runs initViews before fillData, because
 * fillData writes into the views that initViews looks up. fillData also sets saleProgram,
 * productName, accountNo and repayMoney, which the SMS request and the submit use later. The SMS
 * button goes through getSmsCode to the verify request, and a "ts000309" success passes the
 * response to registerSmsRead. The confirm button validates the code and calls repayLoan, and a
 * RESULT_OK for request 100 is passed up before this page removes itself.
 */
package com.tellanix.m.biz.loan.repayE;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.Map;

public class LoanRepayEConfirmFragment extends BizFragment {

    private TextView productView;
    private TextView repayNumView;
    private TextView repayAmtView;
    private TextView repayWayView;
    private TextView deductNameView;
    private TextView deductAccView;
    private TextView deductAmtView;
    private TextView repayMobileView;

    private MCombinEditText smsCodeEdit;
    private Button submitButton;

    private String accountNo;
    private String repayMoney;
    private String saleProgram;
    private String productName;

    private Map<String, String> loanDetail;
    private Map<String, String> loanContract;

    private String smsCode;

    private void initViews() {
        productView = (TextView) findViewById(R.id.tv_loan_product);
        repayNumView = (TextView) findViewById(R.id.tv_repay_num);
        repayAmtView = (TextView) findViewById(R.id.tv_repay_amt);
        repayWayView = (TextView) findViewById(R.id.tv_repay_way);
        deductNameView = (TextView) findViewById(R.id.tv_deduct_name);
        deductAccView = (TextView) findViewById(R.id.tv_deduct_acc);
        deductAmtView = (TextView) findViewById(R.id.tv_deduct_amt);
        repayMobileView = (TextView) findViewById(R.id.tv_repay_mobile);

        smsCodeEdit = (MCombinEditText) findViewById(R.id.ver_code_edt);
        smsCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);
        smsCodeEdit.setHint(getString(R.string.loan_limit_confirm_sms));
        submitButton = (Button) findViewById(R.id.btn_sms_verify_submit);
        submitButton.setOnClickListener(this);

        findViewById(R.id.btn_loan_repay_confirm).setOnClickListener(this);
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        // Concatenating with "" turns a missing mobile into the text "null" rather than a null
        // reference.
        String mobile = "" + SellingBankInfo.getInstance().getResponseData().get("mobile");
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        // The countdown on the send button only starts for text SMS; voice requests skip it.
        if (!isVoice) {
            TimerTaskUtil.getInstance().startGet(getActivity(), submitButton, iTimerTask);
        }
        // Message type: prodFlag "1" gives "25" whatever saleProgram holds; otherwise a non-empty
        // saleProgram gives "58", else "53". For example, prodFlag "0" with an empty saleProgram
        // stays "53".
        String type = "53";
        if ("1".equals(loanDetail.get("prodFlag"))) {
            type = "25";
        } else {
            if (!StringUtil.isNullOrEmpty(saleProgram)) {
                type = "58";
            }
        }
        // repayMoney, saleProgram and productName come from fillData, so this relies on
        // onCreateView having run.
        sendLoanMsgVerify(mobile, repayMoney, saleProgram, productName, type, isVoice, captchaCode);
    }

    private void sendSmsCode(boolean isVoice) {
        // Text and voice requests from this page both pass an empty captcha.
        getSmsCode(isVoice, "");
    }

    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        sendSmsCode(true);
    }

    private void fillData() {
        saleProgram = loanDetail.get("saleProgram");
        productName = loanDetail.get("prdName");
        accountNo = loanContract.get("accountNo");
        productView.setText(productName);
        // The account is shown through forSpacefor, while the unformatted accountNo kept above is
        // what the submit sends.
        repayNumView.setText(StringUtil.forSpacefor(loanContract.get("accountNo")));

        String custName = SellingBankInfo.getInstance().getResponseData().get("custName") + "";
        deductNameView.setText(custName);
        deductAccView.setText(StringUtil.forSpacefor(loanDetail.get("defaultAcctNo")));

        // Without arguments, repayMoney stays null and the amount and mode views keep their layout
        // text.
        Bundle bundle = getArguments();
        if (null != bundle) {
            repayMoney = bundle.getString("KEY_MONEY");
            repayAmtView.setText(MTextSpanUtile.getSpannableStringWithRmb(repayMoney));
            deductAmtView.setText(MTextSpanUtile.getSpannableStringWithRmb(repayMoney));
            // Only "part" equal to 1 shows the partial label; any other value, including the
            // default 0 when the key is absent, shows the full-repay label.
            if (1 == bundle.getInt("part")) {
                repayWayView.setText(getString(R.string.repay_confirm_part));
            } else {
                repayWayView.setText(getString(R.string.repay_confirm_all));
            }
        }

        String mobile = (String) SellingBankInfo.getInstance().getResponseData().get("mobile");
        repayMobileView.setText(StringUtil.getThreeForForString(mobile));
    }

    private boolean validateInput() {
        // smsCode is captured here and read by the submit in onClick, so validation must run
        // before repayLoan.
        smsCode = smsCodeEdit.getText().trim();

        InputRule rule2 = new InputRule(getString(R.string.loan_limit_confirm_sms), smsCode, "sms", getString(R.string.input_error));
        ArrayList<InputRule> rulesList = new ArrayList<InputRule>();
        rulesList.add(rule2);

        if (RegexValidator.validateAll(getActivity(), rulesList)) {
            return true;
        }
        return false;
    }

    //保存短信验证码至入参
    private void saveSmsData(MBSResponse response) {
        registerSmsRead(response, smsCodeEdit);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Dismisses the progress dialog shown by getSmsCode, whatever interface answered.
        ProgressDialogHelper.getInstance().dismiss();

        if ("ts000309".equals(requestBankInterface)) {
            saveSmsData(response);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }


    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // When the response reports SMS as disabled, the send button is disabled before the base
        // filter handles the response.
        if (isSmsDisable(response, requestBankInterface)) {
            setSmsDisable(submitButton);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTimeKey runs in onCreate, before any view exists.
        initTimeKey();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.loan_title_repay_confirm);
        addContentView(R.layout.loan_repaye_confirm_fragment);

        loanDetail = LoanSession.getInstance().getUserInfo();
        loanContract = LoanSession.getInstance().getLoanParams();

        initViews();
        fillData();

        // Runs after initViews, once the views are bound.
        initVoiceCode();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (100 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_loan_repay_confirm:
                // Repayment is only sent after the SMS code passes validation; the amount comes
                // from the arguments and the account from loan params.
                if (validateInput()) {
                    //提交
                    new LoanPageController(this).repayLoan(accountNo, repayMoney, smsCode);
                }
                break;
            case R.id.btn_sms_verify_submit:
                sendSmsCode(false);
                break;
            default:
                break;
        }
    }
}
