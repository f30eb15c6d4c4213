/*
 * Shows a transfer confirmation screen, collects an SMS code and a six-digit transaction password,
 * and submits one of several transfer requests. onCreate copies the arguments and the AppSession
 * login map into string fields, and onCreateView binds them to the views and asks for an SMS code
 * unless isCheckSms is "0". The transfer button validates input and starts a repeat check through
 * BasePageController. A "ts031801" response goes back to that controller with a listener that runs
 * submitByType, which picks the request from the mobile pay flag, transferMode and needsRefresh.
 * httpCallBackPreFilter and doSucess then clear the inputs on a failed status or open
 * TranSuccessFragment on a success code.
 */
package com.tellanix.m.biz.trans;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.TranBaseFragment;
import com.tellanix.m.biz.tran.TranSuccessFragment;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;
import com.tellanix.m.widget.keyboard.MbsKeyboardDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转账确认页面
 */
public class TranConfirmFragment extends TranBaseFragment implements View.OnClickListener, View.OnTouchListener{

	public static final String TAG = "TranConfirmFragment";
	// data
	private String fromAcctNo, toAcctNo, inAcctName, transAmt, remark,
			perFee, ubankNo, bankNo, bankName, ubankName, smsMobile,
			isSave, cityName, startDate, keyDay, num,
			custMobile, smsCode, password, tranFlag, isFlag, tranUse,
    		isCheckSms, alias, mobile, transAttr, mobilePayAcctNo, perFeeSwitch, fraudSeqNo, outBranCode, outAcctType;
	/**
	 * Forced to 1 for order-transfer parts, otherwise read from the "authType" argument; sent as
	 * text by submitTransfer, submitOutTransfer, submitUbank, submitOutTransferFull and
	 * submitWithFee.
	 */
	private int authType;
	/**
	 * Becomes true only in bindData when the fee line is shown, and is forwarded to the success
	 * page together with perFee.
	 */
	private boolean showPerFee = false;
	// view
	private TextView tvToName, tvToBank, tvToBank2, tvToAcctNo, tvToAmount,
			tvFee, tvAcctPhone;
	/**
	 * validateInput copies their trimmed text into smsCode and password; clearInputs empties both,
	 * and onStop empties the password.
	 */
	private SafeKeyBoardEditText smsCodeEdit, passwordEdit;
	private Button smsCodeBtn, tranButton;
	private TextView pwdTitle;
	/**
	 * The "part" argument, compared with R.id.repay_for_other_crcd, isOrderTransfer, 1 and 6, and
	 * forwarded to the success page and to tranRepeatCallback.
	 */
	private int part;
	/**
	 * Created anew in each submitRepeat call; doSucess uses it for a "ts031801" response, so that
	 * branch relies on submitRepeat having run first.
	 */
	private BasePageController pageController;

	private void openSuccess(MBSResponse response) {
		// The response data becomes the AppSession account info before the success page opens.
		Map<String, Object> resMap = response.getData();
		AppSession.getInstance().setAccountInfo(resMap);
		//转账成功
		TranSuccessFragment f = new TranSuccessFragment();
		Bundle args = new Bundle();
		args.putInt("part", part);
		args.putString("KEY_PERFEE", perFee);
		args.putBoolean("KEY_SHOWPERFEE", showPerFee);
		// initArguments reads isFlag only in transferMode 1, so it is passed on only in that mode.
		if (transferMode == 1){
			args.putString("isFlag", isFlag);
		}
		f.setArguments(args);
		addFragment(f);
	}
	
	/**
	 * toMobileAcctNo is null for every caller except mobile pay.
	 */
	private void submitTransfer(String tranCode, String toMobileAcctNo) {
		// Arguments follow requestFraudTransferWithAttr's order: authType goes as text and null
		// fills the slot before toMobileAcctNo.
		requestFraudTransferWithAttr(tranCode, fromAcctNo, ubankNo, ubankName, 
				toAcctNo, inAcctName, transAmt, remark, perFee, smsCode, password, 
				smsMobile, isSave, "" + authType, transAttr, fraudSeqNo, null, toMobileAcctNo);
	}

	private void requestSmsCode(boolean isVoice) {
		// Always sends an empty captcha code; getSmsCode picks the request and starts the
		// countdown.
		getSmsCode(isVoice, "");
	}

	private void initArguments() {
		Bundle bundle = getArguments();
		// Bundle.getInt gives 0 when "part" is missing.
		part = bundle.getInt("part");
		mobilePayAcctNo = getArguments().getString("KEY_MOBILEPAYACCTNO");
		// Order-transfer parts always use authType 1, whatever the arguments carry; other parts
		// take authType from the arguments.
		if (isOrderTransfer(part)) {
			authType = 1;
		} else {
			authType = bundle.getInt("authType");
		}
		// data
		Map<String, Object> map = AppSession.getInstance().getLoginInfo();
		fromAcctNo = (String) map.get("fromAcctNo");
		outBranCode = (String) map.get("outBranCode");
		outAcctType = (String) map.get("outAcctType");
		mobile = (String) map.get("mobile");
		if (transferMode == 1){
			// Outside mode 1, isFlag stays null.
			isFlag = "" + map.get("isFlag");
		}
		// cityName is read only in the cases that reach submitUbank or submitFraud: modes 12 to 14
		// with needsRefresh, or mode 4.
		if (((transferMode == 12 || transferMode == 13 || transferMode == 14) && needsRefresh)
				||transferMode==4) {
			cityName = (String) map.get("cityName");
		}
		toAcctNo = (String) map.get("toAcctNo");
		inAcctName = (String) map.get("inAcctName");
		transAmt = (String) map.get("transAmt");
		// The amount is reformatted only when present, and the formatted text is both displayed
		// and sent.
		if (!StringUtil.isNullOrEmpty(transAmt)) {
    		transAmt = StringUtil.add2PonitToString(transAmt);
    	}
		remark = (String) map.get("remark");
		perFee = (String) map.get("perFee");
		perFeeSwitch = (String) map.get("perFeeSwitch");
		ubankNo = (String) map.get("ubankNo");
		bankNo = (String) map.get("bankNo");
		bankName = (String) map.get("bankName");
		ubankName = (String) map.get("ubankName");
		smsMobile = (String) map.get("smsMobile");
		custMobile = (String) map.get("custMobile");
		isSave = (String) map.get("isSave");
		// String concatenation turns a missing entry into the text "null" rather than null, unlike
		// the cast fields above.
		startDate = "" + map.get("startDate");
		keyDay = "" + map.get("keyDay");
		num = "" + map.get("num");

		alias = "" + map.get("alias");
		tranUse = "" + map.get("tranUse");
		tranFlag = "" + map.get("tranFlag");
		fraudSeqNo = "" + map.get("fraudSeqNo");
	    isCheckSms = "" + map.get("isCheckSms");
		transAttr = (String) map.get("transAttr");
	}

	private void findViews() {
		tvToName = (TextView) findViewById(R.id.tv_tran_to_name);
		tvToBank = (TextView) findViewById(R.id.tv_tran_to_bank);
		tvToBank2 = (TextView) findViewById(R.id.tv_tran_to_bank2);
		tvToAcctNo = (TextView) findViewById(R.id.tv_tran_to_acctno);
		tvToAmount = (TextView) findViewById(R.id.tv_tran_to_amout);
		tvFee = (TextView) findViewById(R.id.tv_fee);
		
		tvAcctPhone = (TextView) findViewById(R.id.tv_acct_phone);
		// smsCodeEdit
		smsCodeEdit = (SafeKeyBoardEditText) findViewById(R.id.et_sms_code);
		smsCodeEdit.setHint(getString(R.string.sms_code_hint));
		// The code field takes six characters, and its keyboard's click callback moves straight on
		// to the password keyboard.
		smsCodeEdit.setPwdLen(6, false, new MbsKeyboardDelegate() {
			@Override
			public void doClose() {
			}
			@Override
			public void doClick() {
				showPwdKeyboard();
			}
		});
		smsCodeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		smsCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME Next action also opens the password keyboard. Returning false leaves the
				// default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					showPwdKeyboard();
				}
				return false;
			}
		});
		smsCodeBtn = (Button) findViewById(R.id.btn_sms_code);
		smsCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap asks for a text code, and getSmsCode also starts this button's countdown.
				requestSmsCode(false);
			}
		});

		pwdTitle = (TextView) findViewById(R.id.tv_pwd_title);
		// passwordEdit
		passwordEdit = (SafeKeyBoardEditText) findViewById(R.id.et_password);
		passwordEdit.setPwdLen(6);
		passwordEdit.setHint(R.string.tran_pwd);
		// finish
		tranButton = (Button) findViewById(R.id.btn_tranfer);
		tranButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the repeat check is sent here. The transfer itself goes out later from
				// submitByType.
				if(validateInput()){
					submitRepeat();
				}
			}
		});

	}
	private boolean isSuccessCode(String st) {
		// Used both to open the success page and to clear the inputs when a transfer response
		// fails.
		return isNormalTransferCode(st) || isSpecialCode(st) || isOrderTransferCode(st);
	}
	private void showPwdKeyboard(){
		// Posting defers opening the secure keyboard until the view's queue runs, after the
		// current event.
		passwordEdit.post(new Runnable() {
			@Override
			public void run() {
				passwordEdit.showInputWindow();
			}
		});
	}
	private boolean isNormalTransferCode(String st) {
		// Includes every code this class passes to submitTransfer, submitOutTransfer and
		// submitUbank.
		return "ts030113".equals(st)
		|| "ts030503".equals(st)
		|| "ts030202".equals(st)
		|| "ts030304".equals(st)
		|| "ts031402".equals(st)
		|| "ts031502".equals(st)
		|| "ts031602".equals(st)
		|| "ts031702".equals(st)
		|| "ts030102".equals(st)
		|| "ts030103".equals(st);
	}

	private void bindData() {

		// Fallback order: bankName, then ubankName, then the "bankName" argument. For example, an
		// empty bankName with ubankName "X" gives "X".
		if (StringUtil.isNullOrEmpty(bankName)) {
			bankName = ubankName;
			if (StringUtil.isNullOrEmpty(bankName)) {
				Bundle bundle = getArguments();
				if (bundle != null) {
					bankName = bundle.getString("bankName");
				}
			}
		}
		// The shortened name overwrites the field, so the submit methods that pass bankName send
		// the short form.
		bankName = StringUtil.getShortBankName(bankName);
        tvToBank.setText("（" + bankName + "）");
        tvToBank2.setText(bankName);
        // Names longer than five characters move the bank onto its own line (tvToBank2); shorter
        // names get it in brackets after them.
        if (!StringUtil.isNullOrEmpty(inAcctName) && inAcctName.length() > 5) {
        	tvToBank.setVisibility(View.GONE);
        	tvToBank2.setVisibility(View.VISIBLE);
        } else {
        	tvToBank.setVisibility(View.VISIBLE);
        	tvToBank2.setVisibility(View.GONE);
        }
        // Mode 1 shows the mobile number in place of the account number.
        if (1 == transferMode) {
        	tvToAcctNo.setText(mobile);
        } else {
        	tvToAcctNo.setText(StringUtil.forSpacefor(toAcctNo));
        }
        if (!StringUtil.isNullOrEmpty(transAmt)) {
            tvToAmount.setText("￥ " + transAmt);
        }
        if (!StringUtil.isNullOrEmpty(custMobile)) {
        	tvAcctPhone.setText(StringUtil.getThreeForForString(custMobile));
        }
        String fAcct = fromAcctNo;
        // Only the last four characters of the source account appear in the password title. An
        // account of four or fewer characters is shown whole.
        if (fAcct != null && fAcct.length() > 4) {
        	fAcct = fromAcctNo.substring(fAcct.length() - 4);
        }
        pwdTitle.setText(getString(R.string.tran_pwd_title, fAcct));

        // The repay check comes before the order-transfer check, so a repay part never shows the
        // order-transfer section.
        if (part == R.id.repay_for_other_crcd) {
        	setHeadTitle(R.string.back_bill);
        	tvToName.setText("还款给" + inAcctName);
        	tranButton.setText(R.string.back_bill);
        } else if (isOrderTransfer(part)) {
        	setHeadTitle(R.string.order_transfer);
        	tvToName.setText("预约转账给" + inAcctName);
        	tranButton.setText(R.string.order_transfer);
        	showOrderTran();
        } else {
        	tvToName.setText("转账给" + inAcctName);
        	// Only part 1 checks isFlag to decide whether to show tv_mobile_others.
        	if (part == 1 && !isValidCode(isFlag)) {
        		findViewById(R.id.tv_mobile_others).setVisibility(View.VISIBLE);
        	}
        }
		// With isCheckSms "0", both code rows are hidden, validateInput skips the SMS rule and
		// onCreateView requests no code.
		if ("0".equals(isCheckSms)) {
			findViewById(R.id.ll_view_voice_code).setVisibility(View.GONE);//动态码
			findViewById(R.id.ll_sms_code).setVisibility(View.GONE);
		}
        // The fee needs perFeeSwitch "1" and a matching mode. For example, mode 13 without
        // needsRefresh shows no fee even with the switch on.
        if ("1".equals(perFeeSwitch) && (transferMode == 11
			|| (transferMode == 12 && needsRefresh)
			|| (transferMode == 13 && needsRefresh)
			|| (transferMode == 14 && needsRefresh)
			|| transferMode == 4
			|| transferMode == 9)) {
        	tvFee.setVisibility(View.VISIBLE);
        	tvFee.setText(getString(R.string.tran_per_fee, perFee));
        	showPerFee = true;
        }
	}
	
	private boolean isSpecialCode(String st) {
		return "ts040702".equals(st) 
				|| "ts041002".equals(st);
	}

	private void showOrderTran() {
		findViewById(R.id.ll_order_tran).setVisibility(View.VISIBLE);
		TextView tvStartDay = (TextView) findViewById(R.id.tv_order_start_day);
		// startDate goes through DataUtil.getYYYY_MM_DD for display, while num is shown as read.
		tvStartDay.setText(DataUtil.getYYYY_MM_DD(startDate));
		TextView tvNum = (TextView) findViewById(R.id.tv_order_time);
		tvNum.setText(num);
	}

	private boolean isOrderTransferCode(String st) {
		return "ts130102".equals(st) || "ts130202".equals(st);
	}

	private void submitOutTransfer(String transType) {
		// Used by modes 12 to 14 when needsRefresh is false, with the transaction code passed as
		// transType.
		requestOutTransferWithType(fromAcctNo, outBranCode, outAcctType, toAcctNo, inAcctName,
				transAmt, remark, perFee, smsCode, password, isSave,
				ubankNo, bankName, smsMobile, "" + authType, fraudSeqNo, transType, null);
	}

	/**
     * 表单验证
     */
    private boolean validateInput() {
    	// The trimmed values are kept in fields that every submit method reads later, so
    	// validation must run before submitByType.
    	smsCode = smsCodeEdit.getText().toString().trim();
    	password = passwordEdit.getText().toString().trim();
		List<InputRule> list = new ArrayList<InputRule>();
		// The SMS rule is added only when codes are checked, and the password rule always. With
		// isCheckSms "0", the list holds one rule.
		if (!"0".equals(isCheckSms)) {
			InputRule inputRule = new InputRule(getString(R.string.sms_code_hint), smsCode, "sms",getString(R.string.input_error));
			list.add(inputRule);
		}
    	InputRule inputRule2 = new InputRule(getString(R.string.regexp_tran_pwd), password,"cashpass",getString(R.string.input_error));
    	list.add(inputRule2);
    	boolean b = false;
		if (RegexValidator.validateAll(mActivity, list)) {
			b = true;
		}
    	return b;
    }
	
	
	private void submitRepeat(){
		// True only for modes 8 and 9, the order transfers sent by submitMap.
		boolean isRepeat = (transferMode == 8 || transferMode == 9);
		if (transferMode == 1){
			// In mode 1 the mobile number replaces toAcctNo and stays there, so
			// submitOutTransferFull later sends it as toAcctNo.
			toAcctNo = mobile;
		}
		pageController = new BasePageController(mActivity);
        pageController.requestTranRepeat(this, fromAcctNo, toAcctNo, transAmt,
        		isRepeat, "", password, new BasePageController.ICleanSmsAndPsw() {
			
			@Override
			public void cleanEditText() {
				// The controller's cleanup callback empties both the code and password fields.
				clearInputs();
			}
		});
	}
	
	private void submitUbank(String transType) {
		requestUbankTransfer(transType, fromAcctNo, ubankNo, toAcctNo,
				inAcctName, transAmt, remark, perFee, smsCode, password, smsMobile,
				isSave, "" + authType, ubankName, cityName, bankNo, bankName, fraudSeqNo, null);
	}

	private void submitByType() {

		// Repay parts show the repay text and every other part shows the transfer text. The
		// spinner stays up until doSucess dismisses it.
		int loadStr = R.string.repay_dealing;
		if (part == R.id.repay_for_other_crcd) {
			loadStr = R.string.repay_dealing;
		} else {
			loadStr = R.string.trans_dealing;
		}
		ProgressDialogHelper.getInstance().showSpinner(mActivity, loadStr,
				R.drawable.tran_tongxun_pic);

		// The mobile pay flag overrides transferMode. Its account number is passed as
		// toMobileAcctNo.
		if (TranInputFragment.isMobilePay) {
			submitTransfer("ts030113", mobilePayAcctNo);
			return;
		}
		// An unlisted mode falls to default and sends no request.
		switch (transferMode) {
		case 1:
			// In mode 1, isFlag "0" selects submitWithFee, and any other value, including null,
			// selects submitOutTransferFull.
			if ("0".equals(isFlag)) {
				submitWithFee();
			} else {
				submitOutTransferFull();
			}
			break;

		case 4:
			submitFraud();
			break;

		case 8:
			submitMap("ts130102");
			break;

		case 9:
			submitMap("ts130202");
			break;

		case 11:
			submitTransfer("ts030503", null);
			break;

		case 12:
			// needsRefresh sends a ubank request first. Otherwise the card prefix decides between
			// the direct ts040702 map and an out transfer.
			if (needsRefresh) {
				submitUbank("ts030304");
			} else if ("628237".equals(toAcctNo.substring(0, 6))) {
				// 卡号以 628237 开头时走 ts040702 交易
				Map<String, String> map = new HashMap<String, String>();
				// ts040702 uses its own key names (cardNo, code, pwd) rather than the field names
				// used elsewhere.
				map.put("cardNo", toAcctNo);
				map.put("acctNo", fromAcctNo);
				map.put("cardName", inAcctName);
				map.put("transAmt", transAmt);
				map.put("smsMobile", smsMobile);
				map.put("isSave", isSave);
				map.put("code", smsCode);
				map.put("pwd", password);
				map.put("fraudSeqNo", fraudSeqNo);
				HttpManager.requestMBSServer(map, "ts040702", this);
			} else {
				submitOutTransfer("ts030202");
			}
			break;

		case 13:
			if (needsRefresh) {
				submitUbank("ts031502");
			} else {
				submitOutTransfer("ts031402");
			}
			break;

		case 14:
			if (needsRefresh) {
				submitUbank("ts031702");
			} else {
				submitOutTransfer("ts031602");
			}
			break;
	  	   default:
		  	break;
		}
	}

	private void submitMap(String transType) {
		 Bundle args = getArguments();
		
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Object> loginInfo = AppSession.getInstance().getLoginInfo();
		
		// Only part 6 adds flowNo. args.get(...) + "" gives "null" for a missing argument, as with
		// cityName, bankNo and bankName.
		if (part == 6) {
			map.put("flowNo", args.get("flowNo")+"");
		}
		// The session token comes from SellingBankInfo, and the currency is fixed at "CNY".
		map.put("token", SellingBankInfo.getInstance().getToken());
		map.put("alias",  loginInfo.get("alias") +"");
		map.put("fromAcctNo", fromAcctNo);
		map.put("toAcctNo", toAcctNo);
		map.put("inAcctName", inAcctName);
		map.put("ubankNo", ubankNo);
		map.put("ubankName", ubankName);
		map.put("cityName", args.get("cityName")+"");
		map.put("bankNo", args.get("bankNo")+"");
		map.put("bankName", args.get("bankName")+"");
		map.put("transAmt", transAmt);
		map.put("ccy", "CNY");
		map.put("startDate", startDate);
		
		map.put("tranUse", tranUse);
		
		map.put("tranFlag", tranFlag);
		// keyDay and alias are read again from the login map, not from the fields set in
		// initArguments.
		map.put("keyDay", loginInfo.get("keyDay") +"");
		map.put("num", num);
		
		map.put("smsMobile", smsMobile);
		map.put("perFee", perFee);
		map.put("code", smsCode);
		map.put("password", password);
		map.put("isSave", isSave);

		HttpManager.requestMBSServer(map, transType, this);
	}

	private void submitOutTransferFull() {
		requestOutTransferFull(fromAcctNo, outBranCode, outAcctType, mobile, toAcctNo,
				inAcctName, transAmt, remark, perFee, smsCode, password, isSave,
				ubankNo, bankName, smsMobile, "" + authType, fraudSeqNo, null);
	}

	private void submitWithFee() {
		requestTransferWithFee(fromAcctNo, mobile, inAcctName, transAmt, remark,
				perFee, smsCode, password, isSave, smsMobile, "" + authType,
				cityName, bankNo, bankName, ubankName, null);
	}
	private void submitFraud() {
		requestFraudTransfer( "ts041002", fromAcctNo, ubankNo, toAcctNo,
				inAcctName, transAmt, remark, perFee, smsCode, password, smsMobile,
				isSave, ubankName, cityName, bankNo, bankName, fraudSeqNo);
	}
	/**
	 * Called by the repeat-check cleanup callback and by httpCallBackPreFilter on a failed status.
	 */
	public void clearInputs() {
		smsCodeEdit.setText("");
		passwordEdit.setText("");
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		
		// The spinner is dismissed before any interface-specific handling.
		ProgressDialogHelper.getInstance().dismiss();
		
		// For "ts000309", SMS reading is registered on the code field and its keyboard is opened.
		if ("ts000309".equals(requestBankInterface)) {
			registerSmsRead(response, smsCodeEdit);
			smsCodeEdit.post(new Runnable() {
				@Override
				public void run() {
					smsCodeEdit.showInputWindow();
				}
			});
		} else if ("ts031801".equals(requestBankInterface)){
			// The listener passed here reruns submitByType, which sends the actual transfer.
			pageController.tranRepeatCallback(response, requestBankInterface, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitByType();
				}
			}, this, part);
		} else if (isSuccessCode(requestBankInterface)) {
			openSuccess(response);
		}

		// Always defers to the base class for the return value.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	protected void getSmsCode(boolean isVoice, String captchaCode) {
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		
		// Only text codes start the countdown on smsCodeBtn. A voice request leaves the button as
		// it is.
		if (!isVoice) {
			TimerTaskUtil.getInstance().startGet(getActivity(), smsCodeBtn, iTimerTask);
		}
		
		// The branches follow bindData: repay, then order transfer, then isFlag decides whether
		// toAcctNo or the mobile number goes as the target.
		if (part == R.id.repay_for_other_crcd) {
			sendSmsRepayTransfer(custMobile, fromAcctNo,toAcctNo, transAmt, isVoice, captchaCode);
		} else if (isOrderTransfer(part)) {
			sendOrderTransferMsgVerify(custMobile, fromAcctNo, transAmt,
					toAcctNo, alias, keyDay, startDate, num, tranFlag,isVoice, captchaCode);
		} else {
			if (isValidCode(isFlag)) {
				sendTranMsgVerify(custMobile, fromAcctNo,
						inAcctName, transAmt, toAcctNo, isVoice, captchaCode);
			} else {
				sendTranMsgVerify(custMobile, fromAcctNo,
						inAcctName, transAmt, mobile, isVoice, captchaCode);
			}
		}
	}
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Any status other than "0000" on the repeat check or a transfer code empties both fields,
		// so the user must enter them again.
		if (!response.getStatus().equals("0000") && 
			    ( "ts031801".equals(requestBankInterface) || isSuccessCode(requestBankInterface))){
	  			clearInputs();
    	}
		// The code button is disabled when isSmsDisable flags the response.
		if(isSmsDisable(response, requestBankInterface)){
      	   setSmsDisable(smsCodeBtn);
	   }
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields must be filled before onCreateView, because bindData and the first SMS
		// request read them.
		initArguments();
		initTimeKey();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// append child layout
		setHeadTitle(R.string.tran_title_content);
		addContentView(R.layout.tran_confirm_fragment);
		View rootView = findViewById(R.id.view_tran_confirm);
		// Touches on the root view hide the soft keyboard (see onTouch).
		rootView.setOnTouchListener(this);

		findViews();
		bindData();
    	// The first code is requested as soon as the view is built, unless codes are not checked.
    	if(!"0".equals(isCheckSms)){
			initVoiceCode();
			requestSmsCode(false);
		}
    	showAd("0106");
		return mMainView;
	}

	@Override
	protected void onGetVoiceCode() {
		super.onGetVoiceCode();
		// The voice path sends the same request with isVoice true and starts no countdown.
		requestSmsCode(true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// passwordEdit is set only in findViews, so it is null if the view was never created.
		if (passwordEdit != null) {
			passwordEdit.setText("");
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN on a view that is not a text field hides the keyboard. Returning false lets
		// the touch carry on to other handlers.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!(v instanceof EditText)
					&& !(v instanceof MCombinEditText)) {
				InputMethodManager imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				}
			}
		}
		return false;
	}
    
}
