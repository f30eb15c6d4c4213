/*
 * Confirmation and payment step for a traffic penalty. bindData turns the "confirmdata" argument
 * into the confirmData map, fills the summary views and binds the two buttons. The SMS button
 * requests a code for the reserved mobile, and submit checks the code, password and available
 * balance before sending "ts090702" with fields from confirmData plus the entered values. A status
 * "1" reply opens TrafficSuccessFragment for a result. When that result comes back, this fragment
 * sets result 11 and removes itself. confirmData is set only in bindData and is read by the SMS,
 * validation and submit paths.
 */
package com.tellanix.m.biz.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交通违法：确认
 * 
 */
public class TrafficConfirmFragment extends TrafficBaseFragment {
	/**
	 * 号牌种类
	 */
	private TextView plateTypeTv;
	/**
	 * 号牌号码
	 */
	private TextView plateNoTv;
	/**
	 * 姓名
	 */
	private TextView personNameTv;
	/**
	 * 确认时间
	 */
	private TextView cfmDateTv;
	/**
	 * 违法原因
	 */
	private TextView penaltyReasonTv;
	/**
	 * 罚款金额
	 */
	private TextView penaltyAmtTv;
	/**
	 * 滞纳金
	 */
	private TextView lateAmtTv;
	/**
	 * 总计
	 */
	private TextView sumAmtTv;
	/**
	 * 付款卡号
	 */
	private TextView fromAcctNoTv;
	/**
	 * 中文大写
	 */
	private TextView dxSumAmtTv;

	/**
	 * 交易金额
	 */
	private TextView transAmtTv;
	/**
	 * 手机号码
	 */
	private TextView mobileTv;
	/**
	 * 确定
	 */
	private Button submitBtn;
	/**
	 * 短信验证码
	 */
	private MCombinEditText verCodeEdt;
	/**
	 * This button also receives the countdown that TimerTaskUtil starts when a text SMS is
	 * requested.
	 */
	private Button smsVerifyBtn;
	/**
	 * 密码
	 */
	private SafeKeyBoardEditText passwordEdt;
	/**
	 * 信息确认传递数据
	 */
	private Map<String, String> confirmData;
	/**
	 * sms验证码
	 */
	private String smsCode;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 预留手机号码
	 */
	private String mobile;
	/**
	 * 交易日期
	 */
	private String dealDate;
	/**
	 * 交易流水
	 */
	private String dealSeqNo;
	/**
	 * 响应参数总计
	 */
	private String resultSumAmt;

	/**
	 * 可用余额
	 */
	private String availableBalance;

	/**
	 * The SMS button always asks for a text code; voice codes come through onGetVoiceCode.
	 */
	private View.OnClickListener smsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestSmsCode(false);
		}
	};

	/**
	 * The progress dialog is shown only after validation passes. handleSubmitResponse dismisses
	 * it.
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (validateInput()) {
				ProgressDialogHelper.getInstance().show(getActivity());
				submitTraffic();
			}
		}
	};

	public TrafficConfirmFragment() {
		setmHelpId(261);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		fromAcctNoTv = (TextView) findViewById(R.id.fromAcctNoTv);
		dxSumAmtTv = (TextView) findViewById(R.id.dxSumAmtTv);
		transAmtTv = (TextView) findViewById(R.id.transAmt);
		mobileTv = (TextView) findViewById(R.id.mobileTv);
		smsVerifyBtn = (Button) findViewById(R.id.btn_sms_verify_tran_submit);

		plateTypeTv = (TextView) findViewById(R.id.plateTypeTv);
		plateNoTv = (TextView) findViewById(R.id.plateNoTv);
		personNameTv = (TextView) findViewById(R.id.personNameTv);
		cfmDateTv = (TextView) findViewById(R.id.cfmDateTv);
		penaltyReasonTv = (TextView) findViewById(R.id.penaltyReason);
		penaltyAmtTv = (TextView) findViewById(R.id.penaltyAmt);
		lateAmtTv = (TextView) findViewById(R.id.lateAmt);
		sumAmtTv = (TextView) findViewById(R.id.sumAmyTv);
		submitBtn = (Button) findViewById(R.id.traffic_submit_btn);

		// 验证码
		verCodeEdt = (MCombinEditText) findViewById(R.id.ver_code_edt);
		verCodeEdt.setMyInputType(MCombinEditText.MInputType.SMS);
		verCodeEdt.setHint(getString(R.string.sms_code_hint));

		passwordEdt = (SafeKeyBoardEditText) findViewById(R.id.password_edt);
		// The password field accepts six characters.
		passwordEdt.setPwdLen(6);
		passwordEdt.setHint(R.string.crcd_bill_replayqukuancrash);

	}

	private void handleSubmitResponse(MBSResponse resp) {
		// The dialog is dismissed first so it closes whatever status comes back.
		ProgressDialogHelper.getInstance().dismiss();
		Map responseData = resp.getData();
		String status = (String) responseData.get("status");
		// Prefixing "" stores a missing value as the text "null" rather than null.
		dealDate = "" + (String) responseData.get("dealDate");
		dealSeqNo = "" + (String) responseData.get("dealSeqNo");
		resultSumAmt = "" + (String) responseData.get("sumAmt");
		// Only status "1" moves on. Any other status leaves the user on this screen.
		if ("1".equals(status)) {
			TrafficSuccessFragment fragment = new TrafficSuccessFragment();
			Bundle data = new Bundle();
			data.putString("dealDate", dealDate);
			data.putString("dealSeqNo", dealSeqNo);
			data.putString("sumAmt", resultSumAmt);
			fragment.setArguments(data);
			// Request code 1; the reply is handled in onFragmentResult.
			addFragmentForResult(fragment, 1);
		}
	}

	/**
	 * 短信验证
	 */
	private void requestSmsCode(boolean isVoice) {
		// No captcha is passed on this path, so an empty string is sent.
		getSmsCode(isVoice, "");
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		Bundle bundle = getArguments();
		// The reserved mobile is read from the SellingBankInfo singleton, giving the text "null"
		// if the key is missing. getSmsCode and submitTraffic both use it.
		mobile = SellingBankInfo.getInstance().getResponseData()
				.get("mobile")
				+ "";
		// Arguments are expected here: confirmData is set only in this block and is read later by
		// getSmsCode, validateInput and submitTraffic.
		if (bundle != null) {
			// The key is "avaiable" and must match exactly what the opening fragment puts in the
			// bundle.
			availableBalance = bundle.getString("avaiable");
			String result = bundle.getString("confirmdata");
			// The "confirmdata" string is converted into an MBSResponse, and its data map becomes
			// confirmData.
			MBSResponse response = getMBSResponse(result);
			confirmData = response.getData();
			plateTypeTv.setText(StringUtil.strTooHeng(confirmData
					.get("plateType")));
			penaltyReasonTv.setText(StringUtil.strTooHeng(confirmData
					.get("penaltyReason")));
			plateNoTv.setText(StringUtil.plateNoString(confirmData
					.get("plateNo")));
			personNameTv.setText(StringUtil.firstString(confirmData
					.get("personName")));
			fromAcctNoTv.setText(StringUtil.forSpacefor(confirmData
					.get("fromAcctNo")));
			cfmDateTv.setText(DataUtil.getYYYY_MM_DD(confirmData
					.get("cfmDate")));
			penaltyAmtTv.setText(MTextSpanUtile
					.getParseStringSpaneWithRMB(confirmData
							.get("penaltyAmt")));
			lateAmtTv.setText(MTextSpanUtile.getParseStringSpaneWithRMB(confirmData
					.get("lateAmt")));
			sumAmtTv.setText(MTextSpanUtile.getParseStringSpaneWithRMB(confirmData
					.get("sumAmt")));
			mobileTv.setText(StringUtil.getThreeForForString(mobile));
			// The same "sumAmt" value drives both the numeric total and this text form.
			dxSumAmtTv.setText(StringUtil.rmb2Big(confirmData
					.get("sumAmt")));
			transAmtTv.setText(MTextSpanUtile.getParseStringSpaneWithRMB(confirmData
					.get("transAmt")));
		}
		// The listeners are bound whether or not arguments were present.
		smsVerifyBtn.setOnClickListener(smsClickListener);// 短信验证码
		submitBtn.setOnClickListener(submitClickListener); // 提交
	}

	/**
	 * 提交交易
	 */
	private void submitTraffic() {
		// Every field except the code, password and mobile comes from confirmData. smsCode and
		// password are set by validateInput, which the submit listener runs first.
		String lawSeq = confirmData.get("lawSeq");
		String lawNo = confirmData.get("lawNo");
		String plateNo = confirmData.get("plateNo");
		String plateType = confirmData.get("plateType");
		String personName = confirmData.get("personName");
		String personPhone = confirmData.get("personPhone");
		String globalNo = confirmData.get("globalNo");
		String cfmDate = confirmData.get("cfmDate");
		String penaltyReason = confirmData.get("penaltyReason");
		String penaltyAmt = confirmData.get("penaltyAmt");
		String lateAmt = confirmData.get("lateAmt");
		String sumAmt = confirmData.get("sumAmt");
		String fromAcctNo = confirmData.get("fromAcctNo");
		String acctName = confirmData.get("acctName");
		String transAmt = confirmData.get("transAmt");
		String unitCode = confirmData.get("unitCode");
		String shortName = confirmData.get("shortName");
		String transSrc = confirmData.get("transSrc");
		String proCode = confirmData.get("proCode");
		requestPenaltyPayment(lawSeq, lawNo, plateNo, plateType, personName,
				personPhone, globalNo, cfmDate, penaltyReason, penaltyAmt,
				lateAmt, sumAmt, fromAcctNo, acctName, transAmt, smsCode,
				password, mobile, unitCode, shortName, transSrc,proCode);
	}

	/**
	 * 校验输入
	 * 
	 * @return 输入是否有效且余额充足
	 */
	private boolean validateInput() {
		// The trimmed inputs are kept in fields so that submitTraffic can send them.
		smsCode = verCodeEdt.getText().toString().trim();
		password = passwordEdt.getText().toString().trim();
		InputRule inputRuleSms = new InputRule(
				getString(R.string.sms_code_hint), smsCode, "sms",
				getString(R.string.input_error));
		InputRule inputRulePwd = new InputRule(
				getString(R.string.crcd_bill_replayqukuancrash), password,
				"cashpass", getString(R.string.input_error));
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(inputRuleSms);
		rules.add(inputRulePwd);
		// Both rules are checked together, and the balance test runs only if all of them pass.
		if (RegexValidator.validateAll(mActivity, rules)) {
			// The balance test is skipped when no balance was passed. For example, sumAmt "200.00"
			// against "150.00" shows the lack-of-balance dialog and returns false, while equal
			// amounts pass because the test is strictly greater.
			if (!StringUtil.isNullOrEmpty(availableBalance)
					&& DoubleUtil.valueOf(confirmData.get("sumAmt")) > DoubleUtil
							.valueOf(availableBalance)) {
				String bussHint = getResources().getString(
						R.string.trans_balance_lack);
				String title = getResources().getString(R.string.input_error);
				DialogManager.getInstance().showMessage(mActivity, title,
						bussHint);
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The ts000309 branch dismisses the progress dialog and hands the response and the code
		// field to registerSmsRead. ts090702 is the payment reply.
		if ("ts000309".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			registerSmsRead(response, verCodeEdt);
		} else if ("ts090702".equals(requestBankInterface)) {
			handleSubmitResponse(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	protected void getSmsCode(final boolean isVoice, String captchaCode) {
		// Only a text request starts the button countdown; a voice request shows the dialog but no
		// countdown.
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		if (!isVoice) {
			TimerTaskUtil.getInstance().startGet(getActivity(), smsVerifyBtn,
					iTimerTask);
		}
		// The mobile number, payer account, transaction amount and law number are sent with the
		// verification request.
		sendTrafficMsgVerify(mobile, confirmData.get("fromAcctNo"), confirmData.get("transAmt"), confirmData.get("lawNo"), isVoice, captchaCode);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// This check runs on every response before the base pre-filter, and it can disable the SMS
		// button.
		if (isSmsDisable(response, requestBankInterface)) {
			setSmsDisable(smsVerifyBtn);
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTimeKey runs in onCreate, before any views exist.
		initTimeKey();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout must be added before initViews looks up views. bindData needs those views,
		// and initVoiceCode runs last.
		addContentView(R.layout.traffic_amerce_confirm);
		setHeadTitle(R.string.traffic_title);
		// 初始化view
		initViews();
		bindData();
		initVoiceCode();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// 执行子Fragment回调业务，先清除当前Fragment
		setResult(11);
		removeSelf();
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	protected void onGetVoiceCode() {
		super.onGetVoiceCode();
		// Passing true sends a voice request, so no button countdown starts.
		requestSmsCode(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The password is cleared whenever the fragment stops. The null check covers a stop before
		// initViews has assigned the field.
		if (passwordEdt != null) {
			passwordEdt.setText("");
		}
	}
}
