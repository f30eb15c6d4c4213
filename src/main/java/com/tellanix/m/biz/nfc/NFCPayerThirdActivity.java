/*
 * Runs the payer's last NFC transfer step: it shows the transfer details passed in the Intent,
 * takes an SMS code and a transaction password, and then submits in two requests. Submitting
 * validates both inputs into fields and sends the duplicate check ts031801. On success it either
 * asks the user to confirm a matching earlier transfer or goes straight on to the transfer request
 * ts030904, which reads the same fields. All replies arrive in doSucess and httpCallBackPreFilter,
 * keyed by interface code: a successful transfer opens NFCPayerFourthActivity, and a failed one
 * clears the inputs and fetches a fresh token through getToken.
 */
package com.tellanix.m.biz.nfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** NFC转账 付款方：确认并提交转账 */
public class NFCPayerThirdActivity extends NFCBaseActivity {

	private TextView payeeNameView;//到账人姓名
	private TextView cardNumView;//到账人卡号
	private TextView incomBankView;//到账银行
	private TextView incomBranchView;//到账支行
	private TextView smsNotifyView;//到账短信通知手机号
	private TextView transferAmountView;//转账金额
	private TextView amountCapsView;//大写金额
	private TextView outNoView;//转出账户
	private TextView remarkView;//备注
	private TextView perFeeView;//转账手续费
	private TextView phoneView;//手机号码
	private MCombinEditText smsCodeEdit;//短信验证码输入框
	private Button smsVerifyButton;//发送验证码按钮
	private SafeKeyBoardEditText pwdEdit;//交易密码输入框
	private Button submitButton;//提交申请按钮
	private String fromAcctNo;//转出卡号
	private String outBranCode;//开户行号
	private String outAcctType;//开户类型
	private String toAcctNo;//转入卡号
	private String inAcctName;//转入卡号账户名
	private String transAmt;//转账金额
	private String remark;//转出账户备注
	private String perFee;//手续费
	private String smsCode;//验证码
	private String password;//交易密码
	private String ubankNo;//ubank卡号
	private String bankName;//开户银行
	private String smsMobile;//短信通知手机号
	private String custMobile;//客户手机号
	/**
	 * Risk-control serial number from the Intent; it is only forwarded in the transfer request.
	 */
	private String fraudSeqNo;

	/**
	 * Shows the progress dialog and hands the SMS button to TimerTaskUtil before asking for a code
	 * tied to custMobile, both accounts and the amount; the last argument is passed empty.
	 */
	private View.OnClickListener sendSmsListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			//发送短信验证码
			ProgressDialogHelper.getInstance().showDefault(NFCPayerThirdActivity.this);
			TimerTaskUtil.getInstance().startGet(NFCPayerThirdActivity.this, smsVerifyButton, null);
			sendNFCMsgVerify(custMobile, fromAcctNo, transAmt, toAcctNo, "");
		}
	};

	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// validateInputs also stores smsCode and password in fields, so it must run first: the
			// risk check and the later transfer request read those fields, not the widgets.
			if (!validateInputs()) return;
			//校验重复交易后提交转账
			requestRiskCheck(NFCPayerThirdActivity.this, fromAcctNo, toAcctNo, transAmt);
		}
	};

	/**
	 * Reads hasSameRecord from the ts031801 reply. "1" and "2" each show their own message with
	 * the earlier transaction time and run onConfirm only when the user taps the dialog button.
	 * Any other value, including a missing one, runs onConfirm at once with a null view, so
	 * onConfirm must not rely on its argument.
	 */
	private void showSameRecordDialog(final Activity ctx, MBSResponse response, final String action,
									  final View.OnClickListener onConfirm) {
		Map<String, Object> data = response.getData();
		String hasSameRecord = (String) data.get("hasSameRecord");
		// The earlier transaction time is reformatted for display even when no dialog ends up
		// shown.
		String tranTime = DataUtil.changeShowFormateWithTime2((String) data.get("tranTime"));
		if ("1".equals(hasSameRecord)) {
			DialogManager.getInstance().showSimpleMessage(ctx, ctx.getString(R.string.tran_msg_1, tranTime)
					, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onConfirm.onClick(v);
						}
					});
		} else if ("2".equals(hasSameRecord)) {
			DialogManager.getInstance().showSimpleMessage(ctx, ctx.getString(R.string.tran_msg_2, tranTime)
					, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onConfirm.onClick(v);
						}
					});
		} else {
			onConfirm.onClick(null);
		}
	}

	/** 校验是否有重复记录接口 {@link HttpManager#requestMBSServer}*/
	private void requestRiskCheck(HttpCallBackCommon httpCallBackCommon, String fromAcctNo, String toAcctNo, String amt){
		// The dialog is dismissed in doSucess when the reply arrives. The request carries both
		// accounts, the amount, the fixed flags isSign "1" and faceTransType "B", and the password
		// field filled by validateInputs.
		ProgressDialogHelper.getInstance().showDefault(this);
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("fromAcctNo", fromAcctNo);
		paraMap.put("toAcctNo", toAcctNo);
		paraMap.put("amt", amt);
		paraMap.put("isSign", "1");
		paraMap.put("faceTransType", "B");
		paraMap.put("password", password);
		HttpManager.requestMBSServer(paraMap, "ts031801", httpCallBackCommon);
	}

	/** 控件绑定 */
	private void bindViews() {
		payeeNameView = (TextView)findViewById(R.id.tv_payee_name_submit);
		cardNumView = (TextView)findViewById(R.id.tv_card_num_submit);
		incomBankView = (TextView)findViewById(R.id.tv_incom_bank_submit);
		incomBranchView = (TextView)findViewById(R.id.tv_incom_bank_branch_submit);
		smsNotifyView = (TextView)findViewById(R.id.tv_sms_notification_submit);
		transferAmountView = (TextView)findViewById(R.id.tv_transfer_money_submit);
		amountCapsView = (TextView)findViewById(R.id.tv_transfer_money_daxie_submit);
		remarkView = (TextView)findViewById(R.id.tv_remark_submit);
		perFeeView = (TextView)findViewById(R.id.perfee_tv);
		phoneView = (TextView)findViewById(R.id.tv_phone_num_submit);
		outNoView = (TextView)findViewById(R.id.tv_out_no_submit);
		smsCodeEdit = (MCombinEditText)findViewById(R.id.et_sms_verify_tran_submit);
		smsCodeEdit.setHint(getString(R.string.sms_code_hint));
		smsCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);
		smsVerifyButton = (Button)findViewById(R.id.btn_sms_verify_tran_submit);
		pwdEdit = (SafeKeyBoardEditText)findViewById(R.id.et_pwd_tran_submit);
		// The password field is configured for a length of 6.
		pwdEdit.setPwdLen(6);
		submitButton = (Button)findViewById(R.id.btn_submit_tran_manage);
	}

	/** 从Intent的extra中读出相关信息 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		fromAcctNo = intent.getStringExtra("fromAcctNo");//转出卡号
		outBranCode = intent.getStringExtra("outBranCode");//开户行号
		outAcctType = intent.getStringExtra("outAcctType");//开户类型
		toAcctNo = intent.getStringExtra("toAcctNo");//转入卡号
		inAcctName = intent.getStringExtra("inAcctName");//转入卡号账户名
		transAmt = intent.getStringExtra("transAmt");//转账金额
		remark = intent.getStringExtra("remark");//转出账户备注
		perFee = intent.getStringExtra("perFee");//手续费
		ubankNo = intent.getStringExtra("ubankNo");//ubank卡号
		bankName = intent.getStringExtra("bankName");//开户银行
		smsMobile = intent.getStringExtra("smsMobile");//短信通知手机号
		custMobile = intent.getStringExtra("custMobile");//客户手机号
		fraudSeqNo = intent.getStringExtra("fraudSeqNo");//风控流水号
	}

	/** 填充转账信息 */
	private void fillViews() {
		// The card number is formatted for display and the payee name is masked; the branch row
		// below is always hidden.
		cardNumView.setText(StringUtil.forSpaceforSpecial(toAcctNo));
		payeeNameView.setText(StringUtil.hideString(inAcctName));
		incomBankView.setText(bankName);
		incomBranchView.setVisibility(View.GONE);
		if(StringUtil.isNullOrEmpty(smsMobile)) {
			smsNotifyView.setText(R.string.null_show);//未填写短信通知手机号时显示占位文本
		} else {
			smsNotifyView.setText(smsMobile);
		}
		// With no amount, both amount views keep their layout text.
		if(!StringUtil.isNullOrEmpty(transAmt)) {
			transferAmountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(transAmt));
			amountCapsView.setText(StringUtil.rmb2Big(transAmt));
		}
		if(!StringUtil.isNullOrEmpty(remark)) {
			remarkView.setText(remark);
		}
		perFeeView.setText(perFee);
		if(!StringUtil.isNullOrEmpty(custMobile)) {
			phoneView.setText(StringUtil.getThreeForForString(custMobile));//手机号码显示处理
		}
		outNoView.setText(StringUtil.forSpacefor(fromAcctNo));
	}

	private void bindListeners() {
		smsVerifyButton.setOnClickListener(sendSmsListener);
		submitButton.setOnClickListener(submitListener);
	}

	/**
	 * Copies the trimmed SMS code and password into fields before checking them against the sms
	 * and cashpass rules, and returns exactly what RegexValidator.validateAll reports for the two
	 * rules.
	 */
	private boolean validateInputs() {
		smsCode = smsCodeEdit.getText().toString().trim();
		password = pwdEdit.getText().toString().trim();

		InputRule smsInput = new InputRule(getString(R.string.sms_code_hint), smsCode, "sms",
				getString(R.string.input_error));
		InputRule pwdInput = new InputRule(getString(R.string.regexp_tran_pwd), password, "cashpass",
				getString(R.string.input_error));

		ArrayList<InputRule> list = new ArrayList<>();
		list.add(smsInput);
		list.add(pwdInput);

		if(RegexValidator.validateAll(this, list)) return true;
		return false;
	}

	/** 清空验证码和密码输入 */
	private void clearInputs() {
		// Called after a failed risk check or transfer, so the user has to enter a new code and
		// password before submitting again.
		smsCodeEdit.setText("");
		pwdEdit.setText("");
	}

	/**
	 * Builds the ts030904 transfer request from its arguments, which come from the fields set by
	 * readIntentExtras and validateInputs; this activity receives the reply.
	 */
	public void requestTransfer(String fromAcctNo, String outBranCode, String outAcctType
			, String toAcctNo, String inAcctName, String transAmt, String remark, String perFee
			, String code, String password, String ubankNo, String bankName, String smsMobile, String fraudSeqNo){
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("fromAcctNo", fromAcctNo);
		paraMap.put("outBranCode", outBranCode);
		paraMap.put("outAcctType", outAcctType);
		paraMap.put("toAcctNo", toAcctNo);
		paraMap.put("inAcctName", inAcctName);
		paraMap.put("transAmt", transAmt);
		paraMap.put("remark", remark);
		paraMap.put("perFee", perFee);
		paraMap.put("code", code);
		paraMap.put("password", password);
		paraMap.put("ubankNo", ubankNo);
		paraMap.put("bankName", bankName);
		paraMap.put("smsMobile", smsMobile);
		paraMap.put("fraudSeqNo", fraudSeqNo);
		HttpManager.requestMBSServer(paraMap, "ts030904", this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Dismisses whichever progress dialog is showing before dispatching on the interface code.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts000309".equals(requestBankInterface)) {
			// The SMS reply registers automatic reading of the incoming code into smsCodeEdit;
			// onDestroy unregisters it.
			registerSmsRead(response, smsCodeEdit);
		} else if ("ts030904".equals(requestBankInterface)) {
			Intent intent = new Intent(this,NFCPayerFourthActivity.class);
			// String concatenation turns a missing balance into the text "null" instead of
			// failing.
			intent.putExtra("balance", "" + response.getData().get("balance"));
			startActivity(intent);
		} else if ("getToken".equals(requestBankInterface)) {
			String token = (String) response.getData().get("token");
			// The token fetched after a failed transfer is stored for later requests.
			SellingBankInfo.getInstance().setToken(token);
		} else if ("ts031801".equals(requestBankInterface)) {
			showSameRecordDialog(NFCPayerThirdActivity.this, response, requestBankInterface, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reached only after the duplicate check finds nothing or the user confirms;
					// the spinner shown here is dismissed by doSucess when the transfer reply
					// comes back.
					ProgressDialogHelper.getInstance().showSpinner(NFCPayerThirdActivity.this,
							R.string.trans_dealing, R.drawable.tran_tongxun_pic);
					requestTransfer(fromAcctNo, outBranCode, outAcctType, toAcctNo, inAcctName, transAmt, remark, perFee,
							smsCode, password, ubankNo, bankName, smsMobile, fraudSeqNo);
				}
			});
		}
		// Every branch still falls through to the base handler, whose result is returned.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		//交易失败后重新获取新token
		if (!response.getStatus().equals("0000") && "ts030904".equals(requestBankInterface)) {
			HttpManager.requestMBSServer(null, "getToken", NFCPayerThirdActivity.this);
			clearInputs();
		}
		if (!response.getStatus().equals("0000") && "ts031801".equals(requestBankInterface)) {
			clearInputs();
		}
		// isSmsDisable decides from the reply whether the SMS button gets disabled.
		if (isSmsDisable(response, requestBankInterface)) {
			setSmsDisable(smsVerifyButton);
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_nfc_payer_third);
		// Extras are read before fillViews displays them, and bindListeners follows bindViews so
		// the buttons already exist.
		readIntentExtras();//首先读出Intent中的业务数据
		bindViews();
		bindListeners();//绑定相关监听器
		fillViews();//填充UI显示
		initTimeKey();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterSmsRead();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the password widget whenever the activity stops, so a returning user has to type
		// it again.
		if(pwdEdit != null) pwdEdit.setText("");
	}
}
