/*
 * First page of the password reset: the user gives certificate number, account number,
 * six-character trade password, account name, mobile digits and an SMS code. Text or voice SMS
 * requests go through getSmsCode, and the ts000315 reply stores a ciphertext that later goes with
 * resetTradePassword. When the ts051601 reply reports result "1", the flow either runs face
 * detection and verification (ts000401) or goes straight to ResetPswConfirmFragment, depending on
 * faceSwitch. faceMaxCount limits how many failed verifications may be retried before the page
 * closes itself.
 */
package com.tellanix.m.biz.resetpsw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.Map;

public class ResetPswInputFragment extends BizFragment implements BaseActivity.IDetectResult {

	private MCombinEditText edtCertificate;
	private MCombinEditText edtAccNum;
	private SafeKeyBoardEditText edtPassword;
	private MCombinEditText edtAccountName;
	private MCombinEditText edtMobile;
	private MCombinEditText edtSmsCode;
	private Button btnSendSms;

	private String certNo;
	private String accNum; 
	private String tranPwd;
	private String accountName;
	private String mobile;
	private String smsCode;

	private String custNo;
	private String visitorKey;
 
	/**
	 * Defaults are used when the arguments carry no face settings: three retries and face checking
	 * on.
	 */
	private int faceMaxCount=3;
	private String faceSwitch="1";
	/**
	 * Filled from the ts000315 SMS reply and sent with the reset request; stays "" until a code
	 * has been requested.
	 */
	private String ciphertext = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.reset_psw_title);
		addContentView(R.layout.reset_psw_input_fragment);

		initViews();
		loadArguments();
		initVoiceCode();
		return mMainView;
	}

	private void initViews() {
		edtCertificate = (MCombinEditText) findViewById(R.id.certificateEdt);
		edtCertificate.setHint(getString(R.string.reset_psw_cert_no));
		edtCertificate.setMyInputType(MCombinEditText.MInputType.INDENTIFYNUM);
 
		edtAccNum = (MCombinEditText) findViewById(R.id.accNumEdt);
		edtAccNum.setHint(getString(R.string.e_acc_num));
		edtAccNum.setMyInputType(MCombinEditText.MInputType.ACCNUM);
		
		edtPassword = (SafeKeyBoardEditText) findViewById(R.id.passwordEdt);
		edtPassword.setHint(R.string.e_login_register_pass);
		// The trade password field accepts 6 characters.
		edtPassword.setPwdLen(6);
		
 
		edtAccountName = (MCombinEditText) findViewById(R.id.accountNameEdt);
		edtAccountName.setHint(getString(R.string.e_register_account_name));
		edtAccountName.setMyInputType(MCombinEditText.MInputType.ACCNAME);
		 
		edtMobile = (MCombinEditText) findViewById(R.id.et_mobile);
		edtMobile.setHint(getString(R.string.reset_psw_hint_mobile));
		edtMobile.setMyInputType(MCombinEditText.MInputType.PHONE);
		// Capped at 4 characters, and validateInputs rejects fewer than 4, so exactly 4 are
		// accepted.
		edtMobile.setMaxLength(4);
		
		edtSmsCode = (MCombinEditText) findViewById(R.id.et_sms_verify_tran_submit);
		edtSmsCode.setHint(getString(R.string.sms_code_hint));
		edtSmsCode.setMyInputType(MCombinEditText.MInputType.SMS); 
		
		btnSendSms = (Button) findViewById(R.id.btn_sms_verify_tran_submit);
		btnSendSms.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				// The button asks for a text SMS; onGetVoiceCode asks for the voice variant
				// through the same path.
				sendSmsCode(false);
			}
		});
		
		findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validateInputs(true)){

					ResetPasswordController controller = new ResetPasswordController(mActivity);
					// Runs the full validation, including the SMS code, before the reset request
					// is sent.
					controller.resetTradePassword(ResetPswInputFragment.this, certNo,  "", accNum, accountName,tranPwd,mobile, smsCode,ciphertext);

				}
			}
		});
	}
	
	
	private void sendSmsCode(boolean isSound) {
	 
		getSmsCode(isSound,""); 
	}
 

	private void loadArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			 
			String responseData = arguments.getString("KEY_DATA");
			Map data = getMBSResponse(responseData).getData();
			
			// Both values are cast to String; if faceSwitch is absent it becomes null, and the
			// "1".equals test later treats that as off.
			String faceMax = (String) data.get("faceMaxCount");
			faceSwitch = (String) data.get("faceSwitch");
			
			if(!TextUtils.isEmpty(faceMax)){
				try {
					// A value that cannot be parsed leaves faceMaxCount at its previous value, 3
					// by default.
					faceMaxCount = NumberUtil.valueOf(faceMax);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * With flag false, as when requesting an SMS code, the SMS code itself is not checked, since
	 * it has not arrived yet.
	 */
	private boolean validateInputs(boolean flag) {
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		certNo = edtCertificate.getText().trim();
		accNum = edtAccNum.getText().trim();
		tranPwd = edtPassword.getText().toString().trim();
		accountName = edtAccountName.getText().trim();
		mobile = edtMobile.getText().trim();
		smsCode = edtSmsCode.getText().trim();
		
		InputRule rule0 = new InputRule(getString(R.string.reset_psw_cert_no), certNo, "identitycode",getString(R.string.input_error));
		InputRule rule1 = new InputRule(getString(R.string.e_acc_num), accNum, "accnum",getString(R.string.input_error));
		InputRule rule2 = new InputRule(getString(R.string.regexp_tran_pwd), tranPwd, "cashpass",getString(R.string.input_error));
		InputRule rule3 = new InputRule(getString(R.string.e_register_account_name), accountName, "accountName",getString(R.string.input_error));
		  
		rules.add(rule0);
		rules.add(rule1);
		rules.add(rule2);
		rules.add(rule3);
		if(!RegexValidator.validateAll(mActivity, rules)){
			return false;
		} 
		// Mobile digits are checked by hand rather than by a regex rule: empty and too-short input
		// get different messages.
		if(TextUtils.isEmpty(mobile)){
			DialogManager.getInstance().showErrorDialog(mActivity, getString(R.string.input_error), getString(R.string.reset_psw_msg_mobile1),null, null);
			return false;
		}else{
			// Example: "123" fails here; "1234" passes.
			if(mobile.length()<4){
				DialogManager.getInstance().showErrorDialog(mActivity, getString(R.string.input_error), getString(R.string.reset_psw_msg_mobile2),null, null);
				return false;
			} 
		} 
		if(flag){
			InputRule rule4 = new InputRule(getString(R.string.sms_code_hint), smsCode, "sms",getString(R.string.input_error));
			if(!RegexValidator.validate(mActivity, rule4)){
				return false;
			}  
		}
		return true;
	}
	
	private void openConfirmPage() { 
		ResetPswConfirmFragment confirmPage = new ResetPswConfirmFragment();
		Bundle arguments = new Bundle();
		arguments.putString("KEY_CERTNO", certNo);
		arguments.putString("KEY_CUSTNO", custNo);
		arguments.putString("KEY_VISITORKEY", visitorKey);
		confirmPage.setArguments(arguments);
		addFragment(confirmPage);
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTimeKey();
	}
 
	private void startFaceDetect() {
		// Passes this fragment as the IDetectResult listener, so the outcome comes back in
		// detectResult.
		mActivity.doDetect(this, 4, "");
	}
	

	private void startFaceVerify() {
		ResetPasswordController controller=new ResetPasswordController(mActivity);
		controller.verifyFace(ResetPswInputFragment.this,  certNo,custNo, mActivity.FACE_FROM_LIVE_DETECT_0);
	}
	
	
		/**
		 * A failed liveness detection only offers another try; unlike handleFaceRetry it does not
		 * use up a retry.
		 */
		private void showFaceFailDialog() {
			DialogManager.getInstance().showErrorDialogWithCodes(mActivity, getString(R.string.input_error), "",
					getString(R.string.reset_psw_msg_fail0),
					getString(R.string.reset_psw_tryagain), getString(R.string.reset_psw_cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_confirm:
								startFaceDetect();
								break;
							default:
								break;
							}
						}
					});
		}
		
		
		private void handleFaceRetry() {
			
			 
			// Each failed verification uses up one retry. Example with the default 3: the first
			// three failures each show a retry dialog (3→2→1→0), and the fourth shows the final
			// message, whose button closes the page.
			if (faceMaxCount > 0) {
				faceMaxCount--;
				
				DialogManager.getInstance().showErrorDialogWithCodes(mActivity, getString(R.string.input_error), "",
						getString(R.string.reset_psw_msg_fail1),
						getString(R.string.reset_psw_tryagain), getString(R.string.reset_psw_cancel),
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_confirm:
							startFaceDetect();
							break;
						default:
							break;
						}
					}
				});
				
			} else {
				DialogManager.getInstance().showMessageWithListener(mActivity, getString(R.string.input_error), getString(R.string.reset_psw_msg_fail2),
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Removes this page when the final failure message is
								// acknowledged.
								removeSelf(); 
							}
						});
				
			}
		}
	
	
	@Override
	public void detectResult(BaseActivity.DetectRet result) {
		switch (result) {
		// Successful detection goes on to the server check in startFaceVerify; its reply arrives
		// as ts000401.
		case SUCCESS:
			startFaceVerify();
			break;
		case FAILURE:
			showFaceFailDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		Map data = response.getData();
		if("ts000315".equals(requestBankInterface)){
			// The SMS reply's ciphertext is kept for the reset request, and registerSmsRead is
			// given the code field.
			if(response.getData().size()>0){
				Map responseData = response.getData();
				if (responseData != null && responseData.size() > 0) {
					ciphertext = responseData.get("ciphertext")+ "";
				}
				registerSmsRead(response, edtSmsCode);
			}
		}else if ("ts051601".equals(requestBankInterface)) {
			// custNo and visitorKey are saved here so openConfirmPage can pass them on.
			custNo = (String) data.get("custNo");
			visitorKey = (String) data.get("visitorKey");
			String result = (String) data.get("result");
			if ("1".equals(result)) {
				
				// Face checking runs only when faceSwitch is exactly "1"; any other value, or
				// null, goes straight to the confirm page.
				if("1".equals(faceSwitch)){
					startFaceDetect();
				}else{
					openConfirmPage();
				}
			}
		}
		else if("ts000401".equals(requestBankInterface)){
			 
			String result=(String) data.get("result");
			 
			// Any result other than "1", including a missing one, counts as a failed verification.
			if(!"1".equals(result)){
				handleFaceRetry();
			}else{
				openConfirmPage();
			}
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	protected void onGetVoiceCode() {
		super.onGetVoiceCode();
		sendSmsCode(true);
	}
	
	@Override
	protected void getSmsCode(boolean isVoice, String captchaCode) {
		// Validates everything except the SMS code before requesting one, so certNo and mobile are
		// filled for requestCodeResetPsw.
		if (validateInputs(false)) { 
			// The countdown on the send button starts only for text SMS, not for voice requests.
			if (!isVoice) {
				TimerTaskUtil.getInstance().startGet(getActivity(), btnSendSms, iTimerTask);
			} 
			ProgressDialogHelper.getInstance().showDefault(getActivity());
			requestCodeResetPsw(certNo,mobile, isVoice, captchaCode);
		}
	}
	
		@Override
		public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
			// A failed SMS request stops the countdown started in getSmsCode.
			if (!"0000".equals(response.getStatus())) {
				if ("ts000315".equals(requestBankInterface)) {
					TimerTaskUtil.getInstance().onStop();
				}
			}
			// Runs for every interface, whatever the status, and may disable the send button.
			if (isSmsDisable(response, requestBankInterface)) {
				setSmsDisable(btnSendSms);
			}
			return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
		}
	@Override
	public void onStop() {
		super.onStop();
		// Clears the trade password when the page stops.
		if (edtPassword != null ) {
			edtPassword.setText("");
		}
	}
}
