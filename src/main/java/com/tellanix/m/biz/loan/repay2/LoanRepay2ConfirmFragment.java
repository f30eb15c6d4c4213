/*
 * Second step of a loan repayment: it shows the contract, amount, repay way and selected debts
 * handed over by the input page, collects a password and an SMS or voice code, and submits them
 * through LoanPageController.repayWithPassword. Contract, account, sale program, product name and
 * mobile number come from LoanSession and SellingBankInfo. Every reply passes
 * httpCallBackPreFilter, which empties both inputs on a status other than "0000", before doSucess
 * registers SMS reading for ts000309 or hands ts161101 to a new LoanPageController. A child result
 * under request code 100 with RESULT_OK is passed up and this page closes.
 */
package com.tellanix.m.biz.loan.repay2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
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

public class LoanRepay2ConfirmFragment extends BizFragment {

	private TextView tvPrdName;
	private TextView tvContractNo;
	private TextView tvRepayAmt;
	private TextView tvRepayWay;
	private TextView tvDebt;
	private TextView tvDebitName;
	private TextView tvDebitAcct;

	private TextView tvDebitAmt;
	private TextView tvMobile;
	private SafeKeyBoardEditText edtPwd;
	private MCombinEditText edtCode;
	private Button btnSmsCode;
	private Button btnRepayConfirm;

	private String contractNo;
	private String defaultAcctNo;
	private String saleProgram;
	private String prdName;
	private String mobileNo;
	private String repayAmt;
	private String debtNos;
	private String pwdText;
	private String codeText;

	private void initViews() {
		tvPrdName = (TextView) findViewById(R.id.tv_prd_name);
		tvContractNo = (TextView) findViewById(R.id.tv_contract_no);
		tvRepayAmt = (TextView) findViewById(R.id.tv_repay_amt);
		tvRepayWay = (TextView) findViewById(R.id.tv_repay_way);
		tvDebt = (TextView) findViewById(R.id.tv_debt);
		tvDebitName = (TextView) findViewById(R.id.tv_debit_name);
		tvDebitAcct = (TextView) findViewById(R.id.tv_debit_acct);
		tvDebitAmt = (TextView) findViewById(R.id.tv_debit_amt);
		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		btnSmsCode = (Button) findViewById(R.id.btn_sms_code);
		btnRepayConfirm = (Button) findViewById(R.id.btn_repay_confirm);
		edtPwd = (SafeKeyBoardEditText) findViewById(R.id.edt_pwd);
		// The password field is set to a length of 6 and its hint reuses the label used by the
		// validation rule.
		edtPwd.setPwdLen(6);
		edtPwd.setHint(getString(R.string.repay2_confirm_pwd));
		edtCode = (MCombinEditText) findViewById(R.id.edt_code);
		edtCode.setMyInputType(MCombinEditText.MInputType.SMS);
		edtCode.setHint(getString(R.string.repay2_confirm_code));
		btnSmsCode.setOnClickListener(this);
		btnRepayConfirm.setOnClickListener(this);
	}

	/**
	 * 请求短信或语音验证码
	 */
	private void requestSmsCode(boolean isVoice) {
		// An empty captcha code is passed, so requests started from this page never carry one; SMS
		// and voice both go through getSmsCode.
		getSmsCode(isVoice, "");
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		Map<String, String> userMap = LoanSession.getInstance().getUserInfo();
		// Appending "" turns the Object map value into a String for the mobile display and for
		// sendLoanMsgVerify.
		mobileNo = SellingBankInfo.getInstance().getResponseData().get("mobile")
				+ "";
		this.contractNo = userMap.get("contractNo");
		this.defaultAcctNo = userMap.get("defaultAcctNo");
		this.saleProgram = userMap.get("saleProgram");
		this.prdName = userMap.get("prdName");
		tvPrdName.setText(prdName);
		tvContractNo.setText(contractNo);

		tvDebitAcct.setText(StringUtil.forSpacefor(defaultAcctNo));

		tvDebitName.setText(LoanSession.getInstance()
				.getUserName());
		tvMobile.setText(StringUtil.getThreeForForString(mobileNo));
		// Arguments come from LoanRepay2InputFragment.goToConfirm: repayAmt, repayWay and debt.
		// Without a Bundle repayAmt and debtNos stay null.
		Bundle b = getArguments();
		if (b != null) {
			this.repayAmt = b.getString("repayAmt");
			// The same amount is shown twice, as the repayment amount and as the debit amount.
			tvRepayAmt.setText(MTextSpanUtile.getParseStringSpaneWithRMB(repayAmt));
			tvDebitAmt.setText(MTextSpanUtile.getParseStringSpaneWithRMB(repayAmt));
			String repayWay = b.getString("repayWay");
			tvRepayWay.setText(repayWay);
			this.debtNos = b.getString("debt");
			tvDebt.setText(debtNos);
			// In contract mode debt arrives as null, so the debt row is hidden; in debt mode it
			// holds the comma-joined debt numbers and the row is shown.
			if (TextUtils.isEmpty(debtNos))
				findViewById(R.id.view_debt).setVisibility(View.GONE);
			else
				findViewById(R.id.view_debt).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 输入校验
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// The trimmed texts are kept in fields because onClick passes them to repayWithPassword
		// once validation passes.
		pwdText = edtPwd.getText().toString().trim();
		codeText = edtCode.getText().toString().trim();
		// 校验输入是否符合规则
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		InputRule pwdInput = new InputRule(
				getString(R.string.repay2_confirm_pwd), pwdText,
				"cashpass", getString(R.string.input_error));
		InputRule codeInput = new InputRule(
				getString(R.string.repay2_confirm_code), codeText,
				"sms", getString(R.string.input_error));
		// The code rule is listed before the password rule; the method returns true only when
		// validateAll accepts both.
		rules.add(codeInput);
		rules.add(pwdInput);
		if (RegexValidator.validateAll(mActivity, rules)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog opened by getSmsCode is dismissed for every successful reply before
		// dispatch on the interface code.
		ProgressDialogHelper.getInstance().dismiss();

		if ("ts000309".equals(requestBankInterface)) {
			// 短信发送成功
			// 注册短信监听
			registerSmsRead(response, edtCode);
		} else if ("ts161101".equals(requestBankInterface)) {
			// ts161101 replies are handled by a new LoanPageController; super.doSucess still runs
			// afterwards for every interface.
			LoanPageController loanPageController = new LoanPageController(this);
			loanPageController.doSucess(response, requestBankInterface, extendInfos);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	protected void getSmsCode(boolean isVoice, String captchaCode) {
		// 显示进度条
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		// The countdown on btnSmsCode starts only for SMS requests; a voice request leaves the
		// button as it is.
		if (!isVoice) {
			// 启动短信验证码倒计时
			TimerTaskUtil.getInstance().startGet(getActivity(), btnSmsCode,
					iTimerTask);
		}
		// 发送短信验证码
		String msgType = "53";
		if (!StringUtil.isNullOrEmpty(saleProgram)) {
			msgType = "58";
		}
		sendLoanMsgVerify(mobileNo, repayAmt, this.saleProgram, prdName,
				msgType, isVoice, captchaCode);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// Any reply with a status other than "0000" empties both the code and the password, so
		// both must be entered again.
		if (!response.getStatus().equals("0000")) {
			edtCode.setText("");
			edtPwd.setText("");
		}
		// 短信验证码cd控制
		if (isSmsDisable(response, requestBankInterface)) {
			setSmsDisable(btnSmsCode);
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sms_code:
			requestSmsCode(false);
			break;
		case R.id.btn_repay_confirm:
			// Nothing is sent unless both inputs pass validation; the request then uses the
			// contract, debts and amount set in fillData.
			if (validateInput()) {
				LoanPageController loanPageController = new LoanPageController(
						this);
				loanPageController.repayWithPassword(this.contractNo, debtNos, repayAmt,
						codeText, pwdText, this);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTimeKey();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.repay2_confirm_title);

		addContentView(R.layout.loan_repay2_confirm_fragment);
		// Views must be bound before fillData writes into them and before initVoiceCode runs.
		initViews();
		fillData();
		initVoiceCode();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// A child opened under request code 100 that returns RESULT_OK ends this step too: the OK
		// result goes to the parent and this page removes itself.
		if (100 == requestCode && RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			removeSelf();
		}
	}

	@Override
	protected void onGetVoiceCode() {
		super.onGetVoiceCode();
		// A voice request follows the SMS path but skips the countdown in getSmsCode.
		requestSmsCode(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The password is emptied each time the page stops; the null check covers a stop before
		// initViews has run.
		if (edtPwd != null) {
			edtPwd.setText("");
		}
	}

}
