/*
 * This is the last step of a recharge. It shows the order from RechargeDataCenter and the
 * arguments, collects an SMS code (text or voice) and a six-digit transaction password, and sends
 * confirm-pay "ts090301". A "ts000309" reply hooks the incoming SMS to the code field through
 * registerSmsRead. A confirm-pay success stores the result map in RechargeDataCenter and opens
 * ChargeSuccessFragment with request code 10. When that screen returns RESULT_OK, this one also
 * returns RESULT_OK and closes. The password field is cleared whenever the fragment stops.
 */
package com.tellanix.m.biz.charge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.Map;

public class ChargeSubmitFragment extends ChargeBaseFragment {

	private String mobile;
	private String operator;
	private String chargeAmount;
	private String payMoney;
	private String payAccount;
	private String registerMobile;
	private TextView mobileTv;
	private TextView operatorTv;
	private TextView chargeAmountTv;
	private TextView payMoneyTv;
	private TextView payeMoneyDaXieTv;
	private TextView payAccountTv;
	private TextView registerMobileTv;
	private Button sendSmsBtn;
	private MCombinEditText smsVerifyEt;
	private Button payConfirmBtn;
	private SafeKeyBoardEditText pwdEt;

	private String smsCode;
	private String password;

	private View.OnClickListener sendSmsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button asks for a text SMS, with no captcha code.
			getSmsCode(false);
		}
	};

	private void getSmsCode(boolean isVoice) {
		getSmsCode(isVoice, "");
	}

	@Override
	protected void getSmsCode(boolean isVoice, String captchaCode) {
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		// Only the text SMS path starts the countdown on sendSmsBtn. The voice path starts none.
		if (!isVoice) {
			TimerTaskUtil.getInstance().startGet(getActivity(), sendSmsBtn, iTimerTask);
		}
		// The request carries the login mobile, the paying account, the charge amount and the
		// mobile being recharged.
		sendReChargeMsgVerify(registerMobile, payAccount, chargeAmount, mobile, isVoice, captchaCode);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// When isSmsDisable reports the reply, sendSmsBtn is disabled before the base filter runs.
		if (isSmsDisable(response, requestBankInterface)) {
			setSmsDisable(sendSmsBtn);
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	protected void onGetVoiceCode() {
		// 重写语音验证码触发
		super.onGetVoiceCode();
		// After the base handling, the voice path requests a code with isVoice true and an empty
		// captcha.
		getSmsCode(true);
	}

	private View.OnClickListener payConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// verify() also stores the trimmed smsCode and password that the request below sends.
			boolean isOk = verify();
			if (!isOk) {
				return;
			}
			ProgressDialogHelper.getInstance().show(mActivity);
			// chargeAmount is sent as price and payMoney as orderAmount. These match the "price"
			// and "orderAmount" arguments read in initData.
			requestForConfirmPay(mobile, chargeAmount, payMoney, payAccount, smsCode, password);
		}
	};

	private boolean verify() {
		// Input is trimmed, so surrounding spaces never reach the validator or the request.
		smsCode = smsVerifyEt.getText().toString().trim();
		password = pwdEt.getText().toString().trim();
		InputRule inputRule1 = new InputRule(getString(R.string.sms_code_hint), smsCode, "sms", getString(R.string.input_error));
		InputRule inputRule2 = new InputRule(getString(R.string.regexp_tran_pwd), password, "cashpass", getString(R.string.input_error));
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(inputRule1);
		rules.add(inputRule2);
		// If either the "sms" rule or the "cashpass" rule fails, verify returns false and no
		// payment request is sent.
		boolean isValid = RegexValidator.validateAll(mActivity, rules);
		if (!isValid) {
			return false;
		}
		return true;
	};

	@Override
	public void onStop() {
		super.onStop();
		// pwdEt is null if the view was never created. Otherwise the password is wiped so it does
		// not remain when the screen comes back.
		if (pwdEt != null) {
			pwdEt.setText("");
		}
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every successful reply.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts000309".equals(requestBankInterface)) {
			registerSmsRead(response, smsVerifyEt);
		} else if ("ts090301".equals(requestBankInterface)) {
			Map<String, String> result = response.getData();
			RechargeDataCenter.getInstance().setSuccessPayMap(result);
			// Request code 10 is the one onFragmentResult checks for.
			addFragmentForResult(new ChargeSuccessFragment(), 10);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	protected void findViewById() {
		mobileTv = (TextView) findViewById(R.id.charge_mobile_tv);
		operatorTv = (TextView) findViewById(R.id.operator_tv);
		chargeAmountTv = (TextView) findViewById(R.id.charge_amount_tv);
		payMoneyTv = (TextView) findViewById(R.id.pay_money_tv);
		payeMoneyDaXieTv = (TextView) findViewById(R.id.pay_money_daxie_submit);
		payAccountTv = (TextView) findViewById(R.id.pay_account_tv);
		registerMobileTv = (TextView) findViewById(R.id.tv_phone_num_submit);
		sendSmsBtn = (Button) findViewById(R.id.btn_sms_verify_tran_submit);
		smsVerifyEt = (MCombinEditText) findViewById(R.id.et_sms_verify_tran_submit);
		smsVerifyEt.setHint(getString(R.string.sms_code_hint));
		smsVerifyEt.setMyInputType(MCombinEditText.MInputType.SMS);
		pwdEt = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_tran_submit);
		pwdEt.setPwdLen(6);
		pwdEt.setHint(R.string.tran_pwd);
		payConfirmBtn = (Button) findViewById(R.id.pay_confirm_btn);
	}

	@Override
	protected void initData() {
		Map<String, Object> rechargeOrderMap = RechargeDataCenter.getInstance().getRechargeOrderMap();
		// If the order map is empty, initData returns early and none of the fields are set,
		// including those from the arguments.
		if (StringUtil.isNullOrEmpty(rechargeOrderMap)) {
			return;
		}
		mobile = (String) rechargeOrderMap.get("mobile");
		payMoney = (String) rechargeOrderMap.get("orderAmount");
		operator = (String) rechargeOrderMap.get("company");
		chargeAmount = getArguments().getString("price");
		// This overwrites the orderAmount taken from the order map, so the argument value is the
		// one shown and sent.
		payMoney = getArguments().getString("orderAmount");
		payAccount = getArguments().getString("fromAcctNo");
		// The login mobile is sent with the SMS request and displayed masked.
		registerMobile = (String) SellingBankInfo.getInstance().getResponseData().get("mobile");

	}

	private void displayView() {
		mobileTv.setText(mobile);
		operatorTv.setText(operator);
		chargeAmountTv.setText(getString(R.string.rmb) + " " + chargeAmount);
		payMoneyTv.setText(MTextSpanUtile.getParseStringSpaneWithRMB(payMoney));
		payAccountTv.setText(StringUtil.forSpacefor(payAccount));
		registerMobileTv.setText(StringUtil.getThreeForForString(registerMobile));
		// The amount line is shown only when payMoney is not empty.
		if (!StringUtil.isNullOrEmpty(payMoney)) {
			payeMoneyDaXieTv.setText(StringUtil.rmb2Big(payMoney));
			payeMoneyDaXieTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener() {
		sendSmsBtn.setOnClickListener(sendSmsListener);
		payConfirmBtn.setOnClickListener(payConfirmListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTimeKey();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setFragmentContentView(R.layout.charge_submit_fragment, R.string.charge_title);
		// displayView needs both the views and the fields that setFragmentContentView has just set
		// up.
		displayView();
		initVoiceCode();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Only ChargeSuccessFragment's RESULT_OK closes this screen. The base handler runs
		// afterwards in every case.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			removeSelf();
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

}
