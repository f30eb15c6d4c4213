/*
 * Shows the confirmation page of a shake payment and submits the transfer once the user enters an
 * SMS code and a password. onCreate copies the queried transfer details from ShakeDataCache into
 * fields, and onCreateView fills the read-only views from them. A submit tap validates both inputs
 * and starts a repeat-transaction check through BasePageController. The ts031801 reply hands that
 * controller a listener which sends requestForShakeSubmit with the stored fields. A successful
 * ts030604 reply caches its data and opens ShakePaySuccessFragment, whose RESULT_OK this page
 * passes back before removing itself.
 */
package com.tellanix.m.biz.shake;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;
import com.google.zxing.qrscan.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShakePaySubmitFragment extends ShakeBaseFragment implements
		View.OnClickListener {
	public static final String TAG = "ShakePaySubmitFragment";

	private TextView payeeNameText;
	private TextView cardNumText;
	private TextView incomBankText;
	private TextView incomBankBranchText;
	private TextView smsNotificationText;
	private TextView transferMoneyText;
	private TextView transferMoneyCapitalText;
	private TextView outNoText;
	private TextView remarkText;
	private TextView feeText;
	private TextView phoneNumText;

	private MCombinEditText smsEditText;
	private SafeKeyBoardEditText pwdEditText;

	private Button smsButton;
	private Button submitButton;

	/**
	 * Filled once in loadTransferData and reused unchanged by fillViews, the SMS request and the
	 * final submit request.
	 */
	private String fromAcctNo;
	private String outBranCode;
	private String outAcctType;
	private String toAcctNo;
	private String inAcctName;
	private String transAmt;
	private String remark;
	private String perFee;
	private String ubankNo;
	private String bankName;
	private String smsMobile;
	private String custMobile;
	private String fraudSeqNo;

	/**
	 * Set by validateInputs on each submit tap and read later by the ts031801 callback, so the
	 * submit request carries the values that were last validated.
	 */
	private String smsCode;
	private String cashPwd;

	/**
	 * Created anew on each submit tap; doSucess uses it for the ts031801 reply, which therefore
	 * must follow a submit tap.
	 */
	private BasePageController pageController;

	/**
	 * Text-message path: sendSms(false) makes getSmsCode start the button countdown.
	 */
	private View.OnClickListener smsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendSms(false);
		}
	};

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A failed check sends no request and leaves the page as it is.
			if (!validateInputs()) {
				return;
			}
			pageController = new BasePageController(mActivity);
			pageController.requestTranRepeat(ShakePaySubmitFragment.this,
					fromAcctNo, toAcctNo, transAmt, false, "", cashPwd,
					new BasePageController.ICleanSmsAndPsw() {
						@Override
						public void cleanEditText() {
							// Called back by the controller to empty both the SMS field and the
							// password field.
							clearInputs();
						}
					});
		}
	};

	/**
	 * Hands the ts000309 reply and the SMS field to the base class's registerSmsRead.
	 */
	private void handleSmsResponse(MBSResponse response) {
		registerSmsRead(response, smsEditText);
	}

	/**
	 * isVoice is true only on the voice-code path (onGetVoiceCode). It skips the countdown on the
	 * SMS button.
	 */
	private void sendSms(boolean isVoice) {
		// Passes an empty captcha code on both the text and the voice path.
		getSmsCode(isVoice, "");
	}

	private void initViews() {
		payeeNameText = (TextView) findViewById(R.id.tv_payee_name_submit);
		cardNumText = (TextView) findViewById(R.id.tv_card_num_submit);
		incomBankText = (TextView) findViewById(R.id.tv_incom_bank_submit);
		incomBankBranchText = (TextView) findViewById(R.id.tv_incom_bank_branch_submit);
		smsNotificationText = (TextView) findViewById(R.id.tv_sms_notification_submit);
		transferMoneyText = (TextView) findViewById(R.id.tv_transfer_money_submit);
		transferMoneyCapitalText = (TextView) findViewById(R.id.tv_transfer_money_daxie_submit);
		remarkText = (TextView) findViewById(R.id.tv_remark_submit);
		feeText = (TextView) findViewById(R.id.perfee_tv);
		phoneNumText = (TextView) findViewById(R.id.tv_phone_num_submit);
		outNoText = (TextView) findViewById(R.id.tv_out_no_submit);

		smsEditText = (MCombinEditText) findViewById(R.id.et_sms_verify_tran_submit);
		smsEditText.setHint(getString(R.string.sms_code_hint));
		// SMS input type for the code field; the hint uses the same string that names the SMS rule
		// in validateInputs.
		smsEditText.setMyInputType(MCombinEditText.MInputType.SMS);

		smsButton = (Button) findViewById(R.id.btn_sms_verify_tran_submit);

		pwdEditText = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_tran_submit);
		// The password field takes a length of 6.
		pwdEditText.setPwdLen(6);

		submitButton = (Button) findViewById(R.id.btn_submit_tran_manage);
	}

	/**
	 * Null or empty reply data returns at once, so the page stays open with no success page.
	 * Otherwise the data is cached for ShakePaySuccessFragment, which reads "balance" from it, and
	 * that page is opened with request code 2.
	 */
	private void handleTransferResponse(MBSResponse response) {
		Map<String, Object> datas = response.getData();
		if (StringUtil.isNullOrEmpty(datas)) {
			return;
		}
		ShakeDataCache.getInstance().setDetailResult(datas);
		addFragmentForResult(new ShakePaySuccessFragment(), 2);
	}

	private void bindListeners() {
		smsButton.setOnClickListener(smsClickListener);
		submitButton.setOnClickListener(submitClickListener);
	}

	// 关闭相机
	private void releaseCamera() {
		LogUtils.info(TAG, "releaseCamera");
		CameraManager cameraManager = CameraManager.get();
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
	}

	/**
	 * Each value is cast to String, so a key holding another type throws ClassCastException, and a
	 * missing key leaves its field null.
	 */
	private void loadTransferData() {
		Map<String, Object> datas = ShakeDataCache.getInstance()
				.getQueryResult();

		fromAcctNo = (String) datas.get("fromAcctNo");
		outBranCode = (String) datas.get("outBranCode");
		outAcctType = (String) datas.get("outAcctType");
		toAcctNo = (String) datas.get("toAcctNo");
		inAcctName = (String) datas.get("inAcctName");
		transAmt = (String) datas.get("transAmt");
		remark = (String) datas.get("remark");
		perFee = (String) datas.get("perFee");
		ubankNo = (String) datas.get("ubankNo");
		bankName = (String) datas.get("bankName");
		smsMobile = (String) datas.get("smsMobile");
		custMobile = (String) datas.get("custMobile");
		fraudSeqNo = (String) datas.get("fraudSeqNo");
	}

	/**
	 * smsMobile falls back to a dash placeholder when null or empty. Amount, remark and customer
	 * mobile are set only when non-empty, otherwise the layout's text stays. The branch line is
	 * always hidden.
	 */
	private void fillViews() {
		cardNumText.setText(StringUtil.forSpaceforSpecial(toAcctNo));
		payeeNameText.setText(StringUtil.hideString(inAcctName));
		incomBankText.setText(bankName);
		incomBankBranchText.setVisibility(View.GONE);
		if (StringUtil.isNullOrEmpty(smsMobile)) {
			smsNotificationText.setText("——————");
		} else {
			smsNotificationText.setText(smsMobile);
		}
		if (!StringUtil.isNullOrEmpty(transAmt)) {
			// The amount string is shown twice: as an RMB-formatted span and, via rmb2Big, in the
			// capital-amount view.
			transferMoneyText.setText(MTextSpanUtile
					.getParseStringSpaneWithRMB(transAmt));
			transferMoneyCapitalText.setText(StringUtil.rmb2Big(transAmt));
		}
		if (!StringUtil.isNullOrEmpty(remark)) {
			remarkText.setText(remark);
		}
		feeText.setText(perFee);
		if (!StringUtil.isNullOrEmpty(custMobile)) {
			phoneNumText.setText(StringUtil.getThreeForForString(custMobile));
		}
		outNoText.setText(StringUtil.forSpacefor(fromAcctNo));
	}

	/**
	 * Trims both inputs into smsCode and cashPwd before checking them. Two InputRules are built
	 * under the keys "sms" and "cashpass", and RegexValidator.validateAll decides the result for
	 * both together.
	 */
	private boolean validateInputs() {
		smsCode = smsEditText.getText().toString().trim();
		cashPwd = pwdEditText.getText().toString().trim();

		InputRule smsRule = new InputRule(getString(R.string.sms_code_hint),
				smsCode, "sms", getString(R.string.input_error));

		InputRule pwdRule = new InputRule(getString(R.string.regexp_tran_pwd),
				cashPwd, "cashpass",
				getString(R.string.input_error));

		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(smsRule);
		rules.add(pwdRule);

		if (!RegexValidator.validateAll(mActivity, rules)) {
			return false;
		}
		return true;
	}

	public void clearInputs() {
		smsEditText.setText("");
		pwdEditText.setText("");
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// The progress dialog is dismissed for every successful reply before it is dispatched by
		// interface code.
		ProgressDialogHelper.getInstance().dismiss();

		// Every reply, handled here or not, still goes to the base doSucess afterwards.
		if ("ts000309".equals(requestBankInterface)) {
			handleSmsResponse(response);
		} else if ("ts030604".equals(requestBankInterface)) {
			handleTransferResponse(response);
		} else if ("ts031801".equals(requestBankInterface)) {
			pageController.tranRepeatCallback(response, requestBankInterface,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener shows the transfer spinner and sends the final submit
							// with the fields loaded in onCreate plus the validated code and
							// password.
							ProgressDialogHelper.getInstance().showSpinner(
									mActivity, R.string.trans_dealing,
									R.drawable.tran_tongxun_pic);
							requestForShakeSubmit(fromAcctNo, outBranCode,
									outAcctType, toAcctNo, inAcctName,
									transAmt, remark, perFee, smsCode, cashPwd,
									ubankNo, bankName, smsMobile, fraudSeqNo);
						}
					}, this, -1);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * Shows the default progress dialog, then sends the customer mobile, both accounts and the
	 * amount. The countdown on smsButton starts only for text codes, not voice codes.
	 */
	@Override
	protected void getSmsCode(boolean isVoice, String captchaCode) {
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		if (!isVoice) {
			TimerTaskUtil.getInstance().startGet(getActivity(), smsButton,
					iTimerTask);
		}
		sendShakeMsgVerify(custMobile, fromAcctNo, transAmt, toAcctNo, isVoice, captchaCode);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response,
			String requestBankInterface, String... extendInfos) {
		// A non-"0000" status on the submit (ts030604) or on the repeat check (ts031801) empties
		// both inputs, so the user must enter the code and password again.
		if (!response.getStatus().equals("0000")) {
			if ("ts030604".equals(requestBankInterface)) {
				clearInputs();
			}
		}
		if (!response.getStatus().equals("0000")) {
			if ("ts031801".equals(requestBankInterface)) {
				clearInputs();
			}
		}
		// When the base class judges the reply to mean SMS is unavailable, smsButton is disabled.
		if (isSmsDisable(response, requestBankInterface)) {
			setSmsDisable(smsButton);
		}
		return super.httpCallBackPreFilter(response, requestBankInterface,
				extendInfos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the cached data before any view exists, so fillViews in onCreateView has values to
		// show.
		loadTransferData();
		initTimeKey();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.tran_submit_activity);
		setHeadTitle(R.string.trank_pay);
		// initViews must come first, because bindListeners and fillViews use the views it finds.
		initViews();
		bindListeners();
		fillViews();
		initVoiceCode();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// The request code is not checked; any RESULT_OK from a child, such as the OK button on
		// the success page, is passed back and closes this page as well.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			removeSelf();
		}
	}

	@Override
	protected void onGetVoiceCode() {
		// Voice path: sendSms(true) skips the button countdown.
		super.onGetVoiceCode();
		sendSms(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.info(TAG, "onPause");
		// Closes the camera driver whenever this page pauses.
		releaseCamera();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Empties the password each time the page stops. The field is null until onCreateView has
		// run.
		if (null != pwdEditText) {
			pwdEditText.setText("");
		}
	}
}
