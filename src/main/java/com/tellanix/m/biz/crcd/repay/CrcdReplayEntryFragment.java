/*
 * Collects the authentication input for a credit card repayment and submits it. The account, card,
 * amount and mobile data come from the bill data map in CrcdStageCache, and the fragment arguments
 * set the other-name flag, the auth type (1 for SMS code, 3 for challenge code) and isSave.
 * Submitting validates the inputs and asks BasePageController for a ts031801 check. The reply to
 * that check leads to submitTransferWithCode, and the ts040702 reply replaces the cached map and
 * opens the success page. When that page returns RESULT_OK, this page passes RESULT_OK on and
 * closes.
 */
package com.tellanix.m.biz.crcd.repay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.Map;

/**
 * 信用卡还款录入页面
 */
public class CrcdReplayEntryFragment extends CrcdBaseFragment {
    private TextView cardNoText;
    private TextView amountText;
    private TextView referNumText;
    private TextView acctNoText;

    private MCombinEditText smsCodeEdit;
    private SafeKeyBoardEditText pwdEdit;
    private Button getSmsButton;
    private Button submitButton;

    /**
     * Filled by loadBundleData from the cached bill data map, then read by fillViews and by the
     * requests.
     */
    private String acctNo;
    private String cardNo;
    private String transAmt;
    private String custMobile;
    private String smsCode;
    private String pwd;
    private String cardName;
    private String fraudSeqNo;
    private String isCheckSms;


    private LinearLayout otherNameLayout;
    private TextView otherNameText;
    //是否转还他人：true
    private boolean otherNameFlag;
    private TextView amountUpperText;

    private TextView nameText;
    /**
     * Challenge code shown for authType 3, built in fillViews.
     */
    private String  referNum;
    private TextView challengeCodeText;
    private MCombinEditText orderEdit;
    private String order;

    /**
     * Taken from the arguments and only passed on to submitTransferWithCode.
     */
    private String isSave;

    //1：短信验证码，3：挑战码
    private int authType = 1;

    private String defaultCode = "1010";
    /**
     * Created anew on each submit; doSucess uses it for the ts031801 reply, so that reply is
     * expected only after a submit.
     */
    private BasePageController pageController;

    private TextView challengeCodeTv;

    /**
     * Case 1 shows the mobile and SMS code rows and hides the challenge code row and the order
     * input; case 3 does the reverse. Any other value, such as 0 when the arguments lack authType,
     * leaves the layout as inflated.
     */
    private void updateAuthViews(int authType) {
        switch (authType) {
        case 1:
            findViewById(R.id.mobile_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.msg_code_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.challeage_code_ll).setVisibility(View.GONE);
            findViewById(R.id.order_tip).setVisibility(View.GONE);
            orderEdit.setVisibility(View.GONE);

            break;
        case 3:
            findViewById(R.id.mobile_ll).setVisibility(View.GONE);
            findViewById(R.id.msg_code_ll).setVisibility(View.GONE);
            findViewById(R.id.challeage_code_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.order_tip).setVisibility(View.VISIBLE);
            orderEdit.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    private void onRepayResponse(MBSResponse mbsResponse){
        Map<String,Object> map = mbsResponse.getData();
        // Replacing the cached map lets CrcdRepaySuccessFragment read transAmt from this reply;
        // the fields of this page keep the copies they loaded earlier.
        CrcdStageCache.getInstance().setBillDataMap(map);
        CrcdRepaySuccessFragment fragment = new CrcdRepaySuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag",otherNameFlag);
        fragment.setArguments(bundle);
        // The success page reads the flag to pick its help id and ad code; onFragmentResult acts
        // only on the result code, not on request code 1.
        addFragmentForResult(fragment, 1);
    }
    private void requestSms(boolean isVoiceCode) {
        getSmsCode(isVoiceCode, "");
    }

    private void initView() {
        addContentView(R.layout.crcd_acc_replaybill_entry);
        setHeadTitle(R.string.back_bill);

        acctNoText = (TextView) findViewById(R.id.crcd_debit_acc_tv1);
        cardNoText = (TextView) findViewById(R.id.crcd_name_tv1);
        amountText = (TextView) findViewById(R.id.crcd_replayjine);
        referNumText = (TextView) findViewById(R.id.crcd_bill_replayrefernum);
        smsCodeEdit = (MCombinEditText) findViewById(R.id.crcd_sms_edtyanzhengma);
        getSmsButton = (Button) findViewById(R.id.crcd_sms_btnhuodezcm);
        pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.crcd_debit_cash_pass_edt);
        submitButton = (Button) findViewById(R.id.submitBtn_huankuan);
        amountUpperText = (TextView) findViewById(R.id.tv_tran_money_daxie);
        otherNameLayout = (LinearLayout) findViewById(R.id.ll_otherName);
        otherNameText = (TextView) findViewById(R.id.crcd_other_name);
        smsCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);

        pwdEdit.setPwdLen(6);
        pwdEdit.setHint(R.string.crcd_bill_replayqukuancrash);
        smsCodeEdit.setHint(getString(R.string.sms_code_hint));
        nameText = (TextView) findViewById(R.id.crcd_name_tv);
        orderEdit = (MCombinEditText) findViewById(R.id.order_edt);
        orderEdit.setMyInputType(MCombinEditText.MInputType.SMS);
        orderEdit.setHint(getString(R.string.tran_order_hint));
        challengeCodeText = (TextView) findViewById(R.id.challenge_code);
        challengeCodeTv = (TextView) findViewById(R.id.challenge_code_tv);

        // otherNameFlag is set from the arguments before initView runs, so this branch sees its
        // final value.
        if (otherNameFlag){
            nameText.setText(getString(R.string.crcd_otherNameNum1));
            setmHelpId(176);
        }else {
            nameText.setText(getString(R.string.crcd_nameNum));
            setmHelpId(175);
        }
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        getSmsButton.setOnClickListener(this);
        challengeCodeTv.setOnClickListener(challengeTipListener);
    }
    private View.OnClickListener challengeTipListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogManager.getInstance().showMessage(mActivity,getString(R.string.input_error),getString(R.string.challenge_code_tip));
        }
    };

    private void loadBundleData() {
        // The map must already be in CrcdStageCache when the view is created; each value is cast
        // to String, so an entry of another type throws.
        Map<String, Object> map = CrcdStageCache.getInstance().getBillDataMap();
        acctNo = (String) map.get("acctNo");
        cardNo = (String) map.get("cardNo");
        transAmt = (String) map.get("transAmt");
        custMobile = (String) map.get("custMobile");
        cardName = (String) map.get("cardName");
        fraudSeqNo = (String) map.get("fraudSeqNo");
        isCheckSms = (String) map.get("isCheckSms");
    }

    private void fillViews() {
        updateAuthViews(authType);
        acctNoText.setText(StringUtil.forSpacefor(acctNo));
        cardNoText.setText(StringUtil.forSpacefor(cardNo));
        amountText.setText(MTextSpanUtile.getSpannableStringWithRmb(transAmt));
        // referNumText shows custMobile after StringUtil.getThreeForForString, not referNum.
        referNumText.setText(StringUtil.getThreeForForString(custMobile));
        amountUpperText.setText(StringUtil.rmb2Big(transAmt));

        // Drops the fraction: with acctNo ending in 1234 and transAmt parsing to 150.75, floor
        // gives 150 and referNum becomes 1234150. acctNo must have at least four characters or
        // substring throws.
        int tranAmtInt = (int) Math.floor(DoubleUtil.valueOf(transAmt));
        referNum = acctNo.substring(acctNo.length() - 4, acctNo.length()) + tranAmtInt;
        challengeCodeText.setText(referNum);

        if (otherNameFlag){
            otherNameLayout.setVisibility(View.VISIBLE);
            otherNameText.setText(cardName);
        }else {
            otherNameLayout.setVisibility(View.GONE);
        }

        // This runs after updateAuthViews, so it decides whether msg_code_ll is shown, except for
        // authType 3, where it is only ever hidden.
        if("0".equals(isCheckSms)){//不检验短信验证码
            findViewById(R.id.msg_code_ll).setVisibility(View.GONE);//隐藏短信验证码布局
            findViewById(R.id.divider).setVisibility(View.GONE);//隐藏短信验证码布局下面的分割线
        }else if (authType != 3){
            findViewById(R.id.msg_code_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
    }

    private void readInputs() {
        smsCode = smsCodeEdit.getText().toString().trim();
        pwd = pwdEdit.getText().toString().trim();
    }

    private boolean checkInputs() {
        // order is read here, while smsCode and pwd come from readInputs, which must run first.
        order = orderEdit.getText().toString().trim();
        ArrayList<InputRule> rules = new ArrayList<InputRule>();
        // The challenge code input is checked with the "cashpass" rule key, the same key as the
        // password.
        if (authType == 3) {
            InputRule rule = new InputRule(getString(R.string.tran_order_hint), order, "cashpass",
                    getString(R.string.input_error));
            rules.add(rule);
        }else if (authType == 1) {
            InputRule rule = new InputRule(getString(R.string.sms_code_hint), smsCode, "sms",
                    getString(R.string.input_error));
            rules.add(rule);
        }
        if("0".equals(isCheckSms)){//如果不需要校验短信验证码
            rules.clear();//清除已加入的校验规则
        }
        // The password rule is added after the clear, so it applies for every auth type and
        // whatever isCheckSms holds; for authType 3 with isCheckSms "0" the challenge code rule is
        // dropped too.
        rules.add(new InputRule(getString(R.string.crcd_repayPwd1), pwd, "cashpass",
                getString(R.string.input_error)));

        return RegexValidator.validateAll(mActivity, rules);
    }

    public void clearInputs() {
        smsCodeEdit.setText("");
        pwdEdit.setText("");
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Dismisses the progress dialog for every reply, then dispatches on the interface code
        // before delegating to the base class.
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts000309".equals(requestBankInterface)) {
            registerSmsRead(response, smsCodeEdit);
        }
        else if ("ts040702".equals(requestBankInterface)) {
            onRepayResponse(response);
        } else if ("ts031801".equals(requestBankInterface)) {

            // pageController decides when to run this listener, which shows the progress dialog
            // again because it was dismissed above.
            pageController.tranRepeatCallback(response, requestBankInterface, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    // The retry sends the order input as the code for authType 3 and the SMS code
                    // otherwise, reusing the values read at the last submit.
                    submitTransferWithCode(cardNo, acctNo, transAmt, authType == 3 ? order : smsCode, pwd, cardName, isSave, fraudSeqNo);
                }
            }, CrcdReplayEntryFragment.this, -1);
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {

        SellingBankInfo sellingBankInfo = SellingBankInfo.getInstance();
        Map<String, Object> dataMap = sellingBankInfo.getResponseData();
        // The SMS request uses the mobile in SellingBankInfo's response data, not the custMobile
        // shown on the page.
        String mobile = (String) dataMap.get("mobile");
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        // Only a text SMS starts the countdown on getSmsButton; a voice code request does not.
        if (!isVoice) {
            TimerTaskUtil.getInstance().startGet(getActivity(), getSmsButton, iTimerTask);

        }
        sendSmsRepayTransfer(mobile, acctNo, cardNo, transAmt, isVoice, captchaCode);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // A ts040702 or ts031801 reply with a status other than "0000" clears the SMS code and
        // password, so they must be entered again.
        if (!response.getStatus().equals("0000") && "ts040702".equals(requestBankInterface)) {
            clearInputs();
        }
        if (!response.getStatus().equals("0000") && "ts031801".equals(requestBankInterface)) {
            //交易重复需要清除输入
            clearInputs();
        }
        if(isSmsDisable(response, requestBankInterface)){
            setSmsDisable(getSmsButton);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.submitBtn_huankuan) {
            readInputs();
            if (!checkInputs()) {
                return;
            }
            String tranType = "";
            // tranType is "A" when otherNameFlag is false and empty when it is set.
            if (otherNameFlag == false) {
                tranType = "A";
            }
            pageController = new BasePageController(mActivity);

            // The transfer is not sent here but from the ts031801 reply in doSucess; the callback
            // lets pageController clear the SMS code and password.
            pageController.requestTranRepeat(this, acctNo, cardNo, transAmt, false, tranType, pwd, new BasePageController.ICleanSmsAndPsw() {

                @Override
                public void cleanEditText() {
                    clearInputs();
                }
            });

        } else if (id == R.id.crcd_sms_btnhuodezcm) {
            requestSms(false);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTimeKey();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Arguments are read before initView and fillViews, which branch on otherNameFlag and
        // authType. Bundle.getInt returns 0 when authType is missing, which overrides the default
        // of 1; without any arguments authType stays 1.
        if(getArguments()!=null) {
            otherNameFlag = getArguments().getBoolean("flag");
            authType = getArguments().getInt("authType");
            isSave = getArguments().getString("isSave");
        }
        initView();
        bindListeners();
        // loadBundleData must come before fillViews, which formats these values and takes a
        // substring of acctNo.
        loadBundleData();
        fillViews();
        initVoiceCode();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Passes the success page's RESULT_OK on to this page's opener and closes; any other
        // result leaves this page open.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        // Takes the same request path as the SMS button but with isVoice true, so no countdown
        // starts.
        requestSms(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The password is cleared each time the fragment stops; the null check covers a stop
        // before onCreateView has assigned pwdEdit.
        if(pwdEdit!=null){
            pwdEdit.setText("");
        }
    }
}
