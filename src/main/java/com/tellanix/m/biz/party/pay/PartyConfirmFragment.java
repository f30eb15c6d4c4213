/*
 * Shows the confirmation step of a dues payment and sends it once an SMS code is entered. The
 * chosen quarter comes from the shared PartyDataHolder singleton. The account number, account type
 * and amount come from the fragment arguments, and the mobile number comes from SellingBankInfo.
 * onCreateView binds and fills the views, then asks for a code at once. submit() validates the
 * code and hands every field to PartyController. Server replies come back by interface name
 * through httpCallBackPreFilter and doSucess.
 */
package com.tellanix.m.biz.party.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.party.PartyController;
import com.tellanix.m.biz.party.PartyDataHolder;
import com.tellanix.m.biz.party.QuarterNames;
import com.tellanix.m.biz.party.quarter.PartyQuarter;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

public class PartyConfirmFragment extends BizFragment {

    private TextView payAcctText;
    private TextView quarterText;
    private TextView amountText;
    private TextView phoneText;
    private SafeKeyBoardEditText smsCodeEdit;
    private Button smsButton;

    private String year;
    private String quarter;
    private String acctNo;
    private String acctType;
    private String amount;
    private String mobile;

    private String smsCode;

    private void bindViews() {
        payAcctText = (TextView) findViewById(R.id.tv_pay_acct);
        quarterText = (TextView) findViewById(R.id.tv_pay_quarter);
        amountText = (TextView) findViewById(R.id.tv_pat_amount);

        // initSmsViews, called next, sets a new listener on the same button. Android keeps only
        // the last one, so clicks go to submit() and not to this fragment's own onClick.
        findViewById(R.id.btn_submit).setOnClickListener(this);

        initSmsViews();
    }

    /**
     * The quarter goes into the singleton holder, not the Bundle, so it must be stored before the
     * fragment builds its views. The other three values go in the arguments under the keys that
     * fillData reads back.
     */
    public static void show(BizFragment parent, PartyQuarter selectedQuarter,String selectedAcctNo,String selectedAcctType,String amount) {
        PartyDataHolder.getInstance().setSelectedQuarter(selectedQuarter);

        BizFragment fragment=new PartyConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ACCTNO", selectedAcctNo);
        bundle.putString("KEY_ACCTTYPE", selectedAcctType);
        bundle.putString("KEY_AMOUNT", amount);
        fragment.setArguments(bundle);
        parent.addFragment(fragment);
    }

    /**
     * Must run after bindViews, because it writes into the text views it binds. It also needs the
     * holder to hold a quarter, or getYear fails.
     */
    private void fillData() {
        PartyQuarter selectedQuarter = PartyDataHolder.getInstance()
                .getSelectedQuarter();
        year = selectedQuarter.getYear();
        quarter = selectedQuarter.getQuarter();

        Bundle bundle = getArguments();
        // With no arguments, acctNo, acctType and amount stay null, and they are shown and sent as
        // null.
        if (bundle != null) {
            acctNo = bundle.getString("KEY_ACCTNO");
            acctType = bundle.getString("KEY_ACCTTYPE");
            amount = bundle.getString("KEY_AMOUNT");
        }

        payAcctText.setText(StringUtil.forSpaceforSpecial(acctNo));
        // The view shows the label that QuarterNames maps the quarter code to, not the raw code.
        quarterText.setText(QuarterNames.quarterNames.get(quarter));
        amountText.setText(TextUtils.concat("\uffe5 ",
                MTextSpanUtile.getSpannableString(amount)));
    }

    private void initSmsViews() {
        phoneText = (TextView) findViewById(R.id.tv_acct_phone);
        // The "" + concatenation turns a missing mobile entry into the text "null" instead of a
        // null reference.
        mobile = "" + SellingBankInfo.getInstance().getResponseData().get("mobile");

        phoneText.setText(StringUtil.getThreeForForString(mobile));
        smsCodeEdit = (SafeKeyBoardEditText) findViewById(R.id.et_sms_code);
        smsCodeEdit.setHint(getString(R.string.sms_code_hint));
        smsCodeEdit.setPwdLen(6, false, null);
        smsCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        smsCodeEdit.requestFocus();

        smsButton = (Button) findViewById(R.id.btn_sms_code);
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode(false, "");
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
    }

    /**
     * validateInput also stores the trimmed code in smsCode, which submitPayment then reads, so
     * validation must come first.
     */
    private void submit() {
        boolean ok = validateInput();
        if (ok) {
            PartyController controller = new PartyController(this);
            controller.submitPayment(this, acctNo, acctType, year, quarter,
                    amount, smsCode, mobile);
        }
    }

    private boolean validateInput() {
        smsCode = smsCodeEdit.getText().toString().trim();

        // The rule is checked against the "sms" pattern. On a mismatch RegexValidator handles the
        // error message, and submit stops.
        InputRule rule = new InputRule(getString(R.string.sms_code_hint), smsCode,
                "sms", getString(R.string.input_error));
        if (!RegexValidator.validate(mActivity, rule)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is closed for every successful reply before the interface name picks
        // the branch.
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts000309".equals(requestBankInterface)) {
            // After a ts000309 reply, the code edit box is registered to receive the incoming
            // code. The keyboard is then posted to open after the current work on the UI thread.
            registerSmsRead(response, smsCodeEdit);
            smsCodeEdit.post(new Runnable() {
                @Override
                public void run() {
                    smsCodeEdit.showInputWindow();
                }
            });
        } else if ("ts350201".equals(requestBankInterface)) {
            PartySuccessFragment.open(this);
        }
        // The base class still handles every reply, and its result is what gets returned.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        // Only text requests restart the countdown on smsButton. A voice request (isVoice true,
        // from onGetVoiceCode) leaves the button timer as it is.
        if (!isVoice) {
            TimerTaskUtil.getInstance().startGet(getActivity(), smsButton, iTimerTask);
        }
        sendSmsPartyPay(mobile, acctNo, amount, isVoice, captchaCode);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
                                         String... extendInfos) {
        // Any status other than "0000" counts as a failure. A failed ts350201 clears the typed
        // code, so the user must enter a fresh one.
        if (!"0000".equals(response.getStatus())) {
            if ("ts350201".equals(requestBankInterface)) {
                smsCodeEdit.setText("");
            }
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle("交党费");
        addContentView(R.layout.party_confirm_fragment);

        initTimeKey();
        bindViews();
        // fillData runs after bindViews, which also sets mobile through initSmsViews. It runs
        // before getSmsCode because that request sends mobile, acctNo and amount.
        fillData();
        initVoiceCode();

        getSmsCode(false, "");
        return mMainView;
    }

    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        // A voice code goes through the same request path, with isVoice true.
        getSmsCode(true, "");
    }

}
