/*
 * Confirmation page for binding a card. It shows the holder, number and type taken from the "data"
 * and "crcd" arguments, plus the login mobile formatted by StringUtil. It collects an SMS code
 * and, for a debit card, a six-digit cash password, then submits through AcctRequestController.
 * Responses pass through httpCallBackPreFilter and then doSucess: an SMS response registers the
 * code field for reading the message, and a submit response's isFlag picks the next pay-password
 * page, which is started for request 101. When that page returns RESULT_OK, this fragment returns
 * RESULT_OK too and removes itself.
 */
package com.tellanix.m.biz.qrcode.acctmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 绑定卡片-账户信息页
 * 利用该控制器进行绑定卡片提交
 */
public class AcctInfoConfirmFragment extends AcctManageFragment {
	private TextView tvAcctName;
	private TextView tvBankAcct;
	private TextView tvBankName;
	private TextView tvAcctType;
	private View llCrcd;
	private TextView tvMobile;
	private Button btnSms;
	private Button btnNext;
	private CheckBox cbAgree;
	private MCombinEditText edtSmsCode;
	private MCombinEditText edtCvv2;
	private MCombinEditText edtValidity;
	private SafeKeyBoardEditText edtPassword;
	private Bundle b;

	/**
	 * Set by populateAccountInfo. It decides which inputs validateInputs checks and whether
	 * onClick submits the credit or the debit request.
	 */
	private boolean isCreditCard = false;

	/**
	 * openAcctDate, acctName and acctNo come from the "data" argument. smsCode, cvv2, validity and
	 * cashPassword are re-read from the fields on every Next click.
	 */
	private String openAcctDate;
	private String acctName;
	private String acctNo;
	private String acctType;
	private String mobile;
	private String smsCode;
	private String cvv2;
	private String validity;
	private String cashPassword;

	private void initViews() {

		showSteps(mMainView, R.drawable.paypwd_step1, R.drawable.paypwd_step1, R.drawable.paypwd_step2);

		tvBankAcct = (TextView) findViewById(R.id.tv_bank_acct);
		tvBankName = (TextView) findViewById(R.id.tv_bank_name);
		tvAcctType = (TextView) findViewById(R.id.tv_acct_type);
		tvAcctName = (TextView) findViewById(R.id.tv_acct_name);
		tvMobile = (TextView) findViewById(R.id.tv_mobile);

		edtPassword = (SafeKeyBoardEditText) findViewById(R.id.edt_password);
		edtPassword.setPwdLen(6);

		edtSmsCode = (MCombinEditText) findViewById(R.id.edt_sms_code);
		edtSmsCode.setHint(getString(R.string.acctinfo_confirm_smsedt_hint));
		edtSmsCode.setMyInputType(MCombinEditText.MInputType.SMS);
		edtCvv2 = (MCombinEditText) findViewById(R.id.edt_cvv2);
		edtCvv2.setHint(getString(R.string.acctinfo_confirm_cvv2edt_hint));
		edtCvv2.setMyInputType(MCombinEditText.MInputType.NUM);
		edtValidity = (MCombinEditText) findViewById(R.id.edt_validity);
		edtValidity.setHint(getString(R.string.acctinfo_confirm_validity_hint));
		llCrcd = findViewById(R.id.ll_crcd);

		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		btnSms = (Button) findViewById(R.id.btn_sms);
		btnSms.setOnClickListener(this);

		cbAgree = (CheckBox) findViewById(R.id.cb_isagree);
		cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Next is enabled only while the agreement box is checked. Its state before the
				// first toggle comes from the layout.
				btnNext.setEnabled(isChecked ? true : false);
			}
		});

		findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startWebViewFragment("服务协议", "file:///android_asset/page/scan_protocol.htm");
			}
		});
	}

	/**
	 * Always passes an empty captcha code. isVoice is false from the SMS button and true from the
	 * voice code path.
	 */
	private void sendSmsCode(boolean isVoice) {
		getSmsCode(isVoice, "");
	}

	private void populateAccountInfo() {
		// Without arguments, every field stays null and the labels keep their layout text.
		b = getArguments();
		if (b != null) {
			acctType = b.getString("crcd");
			// The mobile comes from the shared login response, not from the card data, so the SMS
			// request always targets the logged-in user's number.
			Map responseData = SellingBankInfo.getInstance().getResponseData();
			mobile = (String) responseData.get("mobile");
			String data = b.getString("data");
			// An empty "data" leaves acctName, acctNo and openAcctDate null, so the name and
			// number labels show nothing and those nulls are later submitted.
			if (!TextUtils.isEmpty(data)) {
				MBSResponse response = getMBSResponse(data);
				Map<String, Object> allMap = response.getData();

				acctName = (String) allMap.get("acctName");
				acctNo = (String) allMap.get("acctNo");
				openAcctDate = (String) allMap.get("openAcctDate");
			}

			tvAcctName.setText(acctName);
			tvBankAcct.setText(acctNo);
			tvBankName.setText("示例金融");
			tvMobile.setText(StringUtil.getThreeForForString(mobile));

			// A "crcd" value of "2" shows the CVV2/validity block and hides the password row. Any
			// other value is treated as debit, shows the password row and is replaced by "1".
			if (acctType.equals("2")) {
				tvAcctType.setText(getString(R.string.acctinfo_confirm_crcd));
				isCreditCard = true;
				llCrcd.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_pwd).setVisibility(View.GONE);
			} else {
				tvAcctType.setText(getString(R.string.acctinfo_confirm_debit));
				isCreditCard = false;

				acctType = "1"; //非信用卡上传给服务器的账户类型一律为1

				llCrcd.setVisibility(View.GONE);
				findViewById(R.id.ll_pwd).setVisibility(View.VISIBLE);
				edtPassword.setHint(getString(R.string.acctinfo_confirm_cashpwd));
			}
		}
	}

	/**
	 * Always checks the SMS code with the "sms" rule, and the cash password with the "cashpass"
	 * rule only for a debit card. Returns false when RegexValidator.validateAll rejects the list.
	 * CVV2 and validity are read here but are not part of the rule list.
	 */
	private boolean validateInputs() {
		smsCode = edtSmsCode.getText().trim();
		cvv2 = edtCvv2.getText().trim();
		validity = edtValidity.getText().trim();
		cashPassword = edtPassword.getText().toString().trim();

		InputRule rule1 = new InputRule(getString(R.string.acctinfo_confirm_sms_verify), smsCode, "sms", getString(R.string.input_error));
		InputRule rule4 = new InputRule(getString(R.string.acctinfo_confirm_cashpwd), cashPassword, "cashpass", getString(R.string.input_error));

		ArrayList<InputRule> list = new ArrayList<InputRule>();

		list.add(rule1);
		if ( ! isCreditCard) {
			list.add(rule4);
		}
		if (!RegexValidator.validateAll(getActivity(), list)) {
			return false;

		}
		return true;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts000309".equals(requestBankInterface)) {
			registerSmsRead(response, edtSmsCode);
		} else if (("ts240102".equals(requestBankInterface) || "ts240104".equals(requestBankInterface))) {
			// Concatenating with "" turns a missing isFlag into the text "null", which passes the
			// emptiness check and then matches neither branch. For example, "0" opens
			// AcctSetPwdFragment, "1" opens AcctInputPwdFragment, and any other value opens
			// nothing.
			String isFlag = "" + response.getData().get("isFlag");
			Bundle b = new Bundle();
			BizFragment fragment = null;
			if (!StringUtil.isNullOrEmpty(isFlag)) {
				if (isFlag.equals("0")) {
					fragment = new AcctSetPwdFragment();
				} else if (isFlag.equals("1")) {
					fragment = new AcctInputPwdFragment();
				}
				b.putString("freeFlag", isFlag);
				// The whole raw result is passed on as "data"; AcctInputPwdFragment parses it
				// again to get acctNo, acctType and openAcctDate.
				b.putString("data", response.getResult());
				if (fragment != null) {
					fragment.setArguments(b);
					addFragmentForResult(fragment, 101);
				}
			}
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}


	@Override
	protected void getSmsCode(boolean isVoice, String captchaCode) {
		// The progress dialog shown here is dismissed at the start of doSucess. Only a text SMS
		// starts the countdown on the SMS button; the voice-code path does not.
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		if (!isVoice) {
			TimerTaskUtil.getInstance().startGet(getActivity(), btnSms, iTimerTask);
		}

		sendQRMsgVerify(mobile, acctNo, "38", isVoice, captchaCode);

	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Any status other than "0000" clears both the password and the SMS code, so a retry needs
		// both to be entered again.
		if (!response.getStatus().equals("0000")) {
			edtPassword.setText("");
			edtSmsCode.setText("");
		}
		if (isSmsDisable(response, requestBankInterface)) {
			setSmsDisable(btnSms);
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				if (!validateInputs()) {
					return;
				}

				// The credit path sends cvv2 and validity with acctType "2". The debit path sends
				// the cash password with acctType forced to "1".
				if (isCreditCard) {
					AcctRequestController controller = new AcctRequestController(mActivity);
					controller.submitCrcdAcct(true, openAcctDate, acctName, acctNo, acctType, cvv2, validity, mobile, smsCode, this);

				} else {
					AcctRequestController controller = new AcctRequestController(mActivity);
					controller.submitAtmAcct(true, openAcctDate, acctName, acctNo, acctType, cashPassword, mobile, smsCode, this);
				}

				break;
			case R.id.btn_sms:
				sendSmsCode(false);
				break;
			default:
				break;
		}
		// Reached for the SMS button, for other views, and for Next after it submits. It is
		// skipped when validation fails, because of the early return.
		super.onClick(v);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTimeKey();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.acctinfo_confirm_title);
		addContentView(R.layout.acct_infoconfirm_fragment);
		initViews();
		// Must follow initViews, because it writes into the views and the password field found
		// there.
		populateAccountInfo();
		initVoiceCode();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		if (resultCode == RESULT_OK) {
			// Request 101 is the pay-password page started from doSucess. Its success closes this
			// page as well.
			if (requestCode == 101) {
				setResult(RESULT_OK);
				removeSelf();
			}
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	protected void onGetVoiceCode() {
		super.onGetVoiceCode();
		sendSmsCode(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The password is cleared whenever the page stops, so it is not still filled in when the
		// user comes back.
		if (edtPassword != null) {
			edtPassword.setText("");
		}
	}

}
