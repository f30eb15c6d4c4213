/*
 * Shows a confirmation page for a prepared transfer, repayment or scheduled transfer, and submits
 * it once the user enters a password and, unless isCheckSms is "0", an SMS code. onCreate copies
 * the details from the "part" and "authType" arguments and from the AppSession login map into
 * fields, and onCreateView binds the views and fills them from those fields. Pressing submit runs
 * validateInput and then a repeat check through a BasePageController. Its ts031801 reply in
 * doSucess leads to submitTran, which picks a request from the static transferMode and
 * needsRefresh. A reply to a submit code opens TranSuccessFragment, and a failed reply clears the
 * SMS and password boxes.
 */
package com.tellanix.m.biz.tran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The submit paths read fields that loadArguments filled, so any change made to a field between
 * loading and submitting reaches the request, as requestRepeatCheck does with toAcctNo.
 */
public class TranSubmitFragment extends TranBaseFragment implements
		OnClickListener {

	public static final String TAG = "TranSubmitFragment";
	private TextView payeeNameView;
	private TextView cardNumView;
	private TextView incomBankView;
	private TextView incomBankBranchView;
	private TextView smsNotificationView;
	private TextView tranTypeView;
	private TextView cardOrMobileView;
	private TextView smsMobileTipView;
	private TextView transferMoneyView;
	private TextView transferMoneyCapsView;
	private TextView outNoView;
	private TextView remarkView;
	private TextView perFeeView;
	private TextView phoneNumView;
	private LinearLayout tranTypeLayout;
	private LinearLayout bankNameLayout;
	private MCombinEditText smsVerifyEdit;
	private SafeKeyBoardEditText pwdEdit;
	private Button smsButton;
	private Button submitButton;

	private String inAcctName;
	private String toAcctNo;
	private String fromAcctNo;
	private String transAmt;
	private String remark;
	private String perFee;
	private String smsCode;
	private String password;
	private String outBranCode;
	private String outAcctType;
	private String ubankNo;
	private String ubankName;
	private String bankNo;
	private String bankName;
	private String smsMobile;
	private String isSave;
	private String startDate;
	private String keyDay;
	private String num;
	private String alias;
	private String tranUse;
	private String tranFlag;
	private String isFlag;
	private String cityName;
	private String mobile;
	private String custMobile;
	private String fraudSeqNo;
	/**
	 * Read from the arguments; it picks the layout, the SMS request and the progress dialog, while
	 * transferMode picks the submit request.
	 */
	private int part;
	/**
	 * Created in requestRepeatCheck and used again in doSucess for the ts031801 reply, so that
	 * reply must follow a repeat check made by this instance.
	 */
	private BasePageController pageController;

	/**
	 * "0" hides the SMS rows in fillViews and drops the SMS rule in validateInput; any other value
	 * keeps both, including "null" from a missing key.
	 */
	private String isCheckSms;
	/**
	 * Sent as text by every submit helper; fixed at 1 for scheduled parts.
	 */
	private int authType;
	private String transAttr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadArguments runs before onCreateView, so fillViews can read every field it sets.
		loadArguments();
		initTimeKey();
	}

	private void loadArguments() {
		// getArguments() must be non-null here; a missing "part" key reads as 0.
		part = getArguments().getInt("part");

		// Order-transfer parts (isOrderTransfer) always use authType 1 and ignore any authType
		// argument.
		if (isOrderTransfer(part)) {
			authType = 1;
		} else {
			authType = getArguments().getInt("authType");
		}

		// Values read with a (String) cast must be a String or null in the login map, or the cast
		// throws ClassCastException; values joined with "" accept any type.
		Map<String, Object> loginInfo = AppSession.getInstance().getLoginInfo();
		fromAcctNo = (String) loginInfo.get("fromAcctNo");
		outBranCode = (String) loginInfo.get("outBranCode");
		outAcctType = (String) loginInfo.get("outAcctType");

		mobile = (String) loginInfo.get("mobile");

		if (transferMode == 1) {
			// Only mode 1 loads isFlag; in other modes it stays null and is passed to isValidCode
			// as null.
			isFlag = loginInfo.get("isFlag") + "";
		}

		// cityName is loaded for the paths in submitTran that send it: modes 12 to 14 with
		// needsRefresh, through requestTransferPost, and mode 4, through submitTranFromCard.
		if (((12 == transferMode || 13 == transferMode || 14 == transferMode) && needsRefresh)
				|| 4 == transferMode) {
			cityName = (String) loginInfo.get("cityName");
		}

		toAcctNo = (String) loginInfo.get("toAcctNo");
		inAcctName = (String) loginInfo.get("inAcctName");
		transAmt = (String) loginInfo.get("transAmt");
		// The amount goes through add2PonitToString only when present; a null or empty transAmt
		// stays as read, and fillViews then leaves both amount views untouched.
		if (!StringUtil.isNullOrEmpty(transAmt)) {
			transAmt = StringUtil.add2PonitToString(transAmt);
		}
		remark = (String) loginInfo.get("remark");
		perFee = (String) loginInfo.get("perFee");
		ubankNo = (String) loginInfo.get("ubankNo");
		bankNo = (String) loginInfo.get("bankNo");
		bankName = (String) loginInfo.get("bankName");
		ubankName = (String) loginInfo.get("ubankName");
		smsMobile = (String) loginInfo.get("smsMobile");
		custMobile = (String) loginInfo.get("custMobile");
		isSave = (String) loginInfo.get("isSave");

		// Joining with "" turns a missing key into the text "null" rather than null, so a map
		// without "startDate" gives startDate the value "null".
		startDate = loginInfo.get("startDate") + "";
		keyDay = loginInfo.get("keyDay") + "";
		num = loginInfo.get("num") + "";

		alias = loginInfo.get("alias") + "";

		tranUse = loginInfo.get("tranUse") + "";
		tranFlag = loginInfo.get("tranFlag") + "";
		fraudSeqNo = loginInfo.get("fraudSeqNo") + "";

		isCheckSms = loginInfo.get("isCheckSms") + "";
		transAttr = (String) loginInfo.get("transAttr");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.tran_title_content);
		addContentView(R.layout.tran_submit_activity);
		// initViews must run before fillViews, which writes into the views that initViews looks
		// up.
		initViews();
		fillViews();
		initVoiceCode();
		showAd("0106");
		return mMainView;
	}

	@Override
	protected void onGetVoiceCode() {
		// The voice request goes through getSmsCode with isVoice true, which skips the button
		// countdown.
		super.onGetVoiceCode();
		requestSmsCode(true);
	}

	private void initViews() {
		payeeNameView = (TextView) findViewById(R.id.tv_payee_name_submit);
		cardNumView = (TextView) findViewById(R.id.tv_card_num_submit);
		incomBankView = (TextView) findViewById(R.id.tv_incom_bank_submit);
		bankNameLayout = (LinearLayout) findViewById(R.id.tran_bank_name_ll);
		incomBankBranchView = (TextView) findViewById(R.id.tv_incom_bank_branch_submit);
		smsNotificationView = (TextView) findViewById(R.id.tv_sms_notification_submit);
		tranTypeLayout = (LinearLayout) findViewById(R.id.tran_type_ll);
		tranTypeView = (TextView) findViewById(R.id.tv_tran_type_submit);
		smsMobileTipView = (TextView) findViewById(R.id.tv_mobile_sms_tip);
		transferMoneyView = (TextView) findViewById(R.id.tv_transfer_money_submit);
		transferMoneyCapsView = (TextView) findViewById(R.id.tv_transfer_money_daxie_submit);
		outNoView = (TextView) findViewById(R.id.tv_out_no_submit);
		remarkView = (TextView) findViewById(R.id.tv_remark_submit);
		perFeeView = (TextView) findViewById(R.id.perfee_tv);
		phoneNumView = (TextView) findViewById(R.id.tv_phone_num_submit);
		smsVerifyEdit = (MCombinEditText) findViewById(R.id.et_sms_verify_tran_submit);
		smsVerifyEdit.setHint(getString(R.string.sms_code_hint));
		smsVerifyEdit.setMyInputType(MCombinEditText.MInputType.SMS);
		smsButton = (Button) findViewById(R.id.btn_sms_verify_tran_submit);
		smsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestSmsCode(false);
			}
		});
		pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_tran_submit);
		// The password box takes six characters.
		pwdEdit.setPwdLen(6);
		pwdEdit.setHint(R.string.tran_pwd);

		submitButton = (Button) findViewById(R.id.btn_submit_tran_manage);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The repeat check starts only after both inputs pass validation; the transfer
				// itself is sent later, from the repeat-check reply.
				if (validateInput()) {
					requestRepeatCheck();
				}
			}
		});

		cardOrMobileView = (TextView) findViewById(R.id.card_or_mobile_no_tv);
	}

	private void fillViews() {
		payeeNameView.setText(inAcctName);

		// Mode 1 shows the payee mobile instead of a card number and hides the bank row.
		if (1 == transferMode) {
			cardOrMobileView.setText(getResources()
					.getString(R.string.mobile));
			cardNumView.setText(mobile);
			bankNameLayout.setVisibility(View.GONE);
		} else {
			cardNumView.setText(StringUtil.forSpacefor(toAcctNo));
		}
		// For parts 11 to 14, setTranTypeView runs later in this method and may override this
		// branch-line visibility.
		if (!TranManageFragment.needVerify) {
			incomBankBranchView.setVisibility(View.GONE);
			if (!isValidCode(isFlag)) {
				smsMobileTipView.setVisibility(View.VISIBLE);
			}
		} else {
			incomBankBranchView.setVisibility(View.VISIBLE);
		}
		// Part 11 shows ubankName in the bank line and sets no branch text; other parts show
		// bankName and put ubankName in the branch line.
		if (part != 11) {
			incomBankView.setText(bankName);
			incomBankBranchView.setText(ubankName);
		} else {
			incomBankView.setText(ubankName);
		}
		outNoView.setText(StringUtil.forSpacefor(fromAcctNo));

		// An empty SMS mobile shows the null_show text instead of a blank.
		if (StringUtil.isNullOrEmpty(smsMobile)) {
			smsNotificationView.setText(R.string.null_show);
		} else {
			smsNotificationView.setText(smsMobile);
		}
		if (!StringUtil.isNullOrEmpty(transAmt)) {
			transferMoneyView.setText(MTextSpanUtile
					.getParseStringSpaneWithRMB(transAmt));
			transferMoneyCapsView.setText(StringUtil.rmb2Big(transAmt));
		}
		perFeeView.setText(perFee);
		if (!StringUtil.isNullOrEmpty(remark)) {
			remarkView.setText(remark);
		}

		if (!StringUtil.isNullOrEmpty(custMobile)) {
			phoneNumView.setText(StringUtil.getThreeForForString(custMobile));
		}

		// Exactly one of three layouts is applied: repayment, scheduled transfer, or the type row
		// chosen by part.
		if (part == R.id.repay_for_other_crcd) {
			setRepayView();
		} else if (isOrderTransfer(part)) {
			setOrderView();
		} else {
			setTranTypeView();
		}
		// Hiding these rows matches validateInput, which skips the SMS rule for the same
		// isCheckSms value.
		if ("0".equals(isCheckSms)) {
			findViewById(R.id.ll_sms_mobile).setVisibility(View.GONE);
			findViewById(R.id.ll_sms_code).setVisibility(View.GONE);
			findViewById(R.id.divider).setVisibility(View.GONE);
		}
	}

	/**
	 * Parts other than 11, 12, 13, 14 and 1 leave the type row as the layout defines it; for 12 to
	 * 14 the branch line follows needsRefresh.
	 */
	private void setTranTypeView() {
		switch (part) {
			case 11:
				tranTypeLayout.setVisibility(View.VISIBLE);
				incomBankBranchView.setVisibility(View.GONE);
				tranTypeView.setText(getString(R.string.current_time_tran));
				break;
			case 12:
				tranTypeLayout.setVisibility(View.VISIBLE);
				tranTypeView.setText(getString(R.string.fast_tran));
				if (!needsRefresh) {
					incomBankBranchView.setVisibility(View.GONE);
				} else {
					incomBankBranchView.setVisibility(View.VISIBLE);
				}
				break;
			case 13:
				tranTypeLayout.setVisibility(View.VISIBLE);
				tranTypeView.setText(getString(R.string.general_tran));
				if (!needsRefresh) {
					incomBankBranchView.setVisibility(View.GONE);
				} else {
					incomBankBranchView.setVisibility(View.VISIBLE);
				}
				break;
			case 14:
				tranTypeLayout.setVisibility(View.VISIBLE);
				tranTypeView.setText(getString(R.string.morrow_tran));
				if (!needsRefresh) {
					incomBankBranchView.setVisibility(View.GONE);
				} else {
					incomBankBranchView.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				tranTypeLayout.setVisibility(View.VISIBLE);
				tranTypeView.setText(getString(R.string.phone_tran));
				// A valid isFlag returns before the tip is shown; otherwise the mobile SMS tip
				// becomes visible.
				if (isValidCode(isFlag)) {
					return;
				}
				smsMobileTipView.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Reuses the transfer layout for a repayment by relabelling the title, two captions and the
	 * submit button.
	 */
	private void setRepayView() {
		setHeadTitle(R.string.back_bill);
		((TextView) (findViewById(R.id.tv_repay_for)))
				.setText(R.string.repay_for);
		((TextView) (findViewById(R.id.tv_repay_sum)))
				.setText(R.string.repay_sum);
		submitButton.setText(R.string.back_bill);
	}

	private void setOrderView() {
		setHeadTitle(R.string.order_transfer);
		((TextView) (findViewById(R.id.tv_repay_for)))
				.setText(R.string.you_will_order_transfer_for);
		findViewById(R.id.ll_order_start_day).setVisibility(View.VISIBLE);
		((TextView) (findViewById(R.id.tv_order_start_day)))
				.setText(DataUtil.getYYYY_MM_DD(startDate));
		TextView timeBox = (TextView) findViewById(R.id.tv_transfer_period);
		timeBox.setText(keyDay);
		// tranFlag "1" hides the period row. "2" treats keyDay as a 1-based index into order_week,
		// so keyDay "3" shows order_week[2], and keyDay must lie between 1 and the array length.
		// "3" shows the number followed by a day suffix, so "15" shows as 15 with that suffix. Any
		// other value keeps the raw keyDay text and leaves the row's visibility unchanged.
		int keyDay_i = NumberUtil.valueOf(keyDay);
		if ("1".equals(tranFlag)) {
			findViewById(R.id.ll_order_peroid).setVisibility(View.GONE);
		} else if ("2".equals(tranFlag)) {
			findViewById(R.id.ll_order_peroid).setVisibility(View.VISIBLE);
			String[] all_day = getResources().getStringArray(R.array.order_week);
			timeBox.setText(all_day[keyDay_i - 1]);
		} else if ("3".equals(tranFlag)) {
			findViewById(R.id.ll_order_peroid).setVisibility(View.VISIBLE);
			timeBox.setText(keyDay_i + "日");
		}

		findViewById(R.id.ll_order_times).setVisibility(View.VISIBLE);
		((TextView) (findViewById(R.id.tv_order_time))).setText(num);
		findViewById(R.id.ll_order_name).setVisibility(View.VISIBLE);
		((TextView) (findViewById(R.id.tv_order_name))).setText(alias);
		findViewById(R.id.ll_order_type).setVisibility(View.VISIBLE);
		((TextView) (findViewById(R.id.tv_order_type))).setText(tranUse);
		// The remark row is hidden for scheduled transfers, whose request in submitRequest carries
		// no remark.
		findViewById(R.id.ll_remark).setVisibility(View.GONE);
		submitButton.setText(R.string.order_transfer);
	}

	/**
	 * These are submit request codes. A reply whose code is in none of these sets (normal,
	 * special, order transfer) neither opens the success page nor clears the inputs after a
	 * failure.
	 */
	private boolean isNormalTransferCode(String code) {
		return "ts030503".equals(code) || "ts030202".equals(code)
				|| "ts030304".equals(code) || "ts031402".equals(code)
				|| "ts031502".equals(code) || "ts031602".equals(code)
				|| "ts031702".equals(code) || "ts030102".equals(code)
				|| "ts030103".equals(code);
	}

	private boolean isSpecialCode(String code) {
		return "ts040702".equals(code) || "ts041002".equals(code);
	}

	private boolean isOrderTransferCode(String code) {
		return "ts130102".equals(code) || "ts130202".equals(code);
	}

	private boolean isSuccessCode(String code) {
		return isNormalTransferCode(code) || isSpecialCode(code) || isOrderTransferCode(code);
	}

	/**
	 * Stores the reply data as the session account info before pushing TranSuccessFragment, which
	 * receives only part and, in mode 1, isFlag as arguments.
	 */
	private void goToSuccess(MBSResponse response) {
		Map<String, Object> rsMap = response.getData();

		AppSession.getInstance().setAccountInfo(rsMap);

		BizFragment target = new TranSuccessFragment();
		Bundle b = new Bundle();
		b.putInt("part", part);
		if (transferMode == 1) {
			b.putString("isFlag", isFlag);
		}
		target.setArguments(b);
		addFragment(target);
	}

	/**
	 * Used for modes 12 to 14 without needsRefresh; it passes outBranCode, outAcctType and
	 * bankName, with authType as text.
	 */
	private void requestTransfer(String tranCode) {
		requestOutTransferWithType(fromAcctNo, outBranCode, outAcctType,
				toAcctNo, inAcctName, transAmt, remark, perFee,
				smsCode, password, isSave, ubankNo, bankName, smsMobile, authType
						+ "", fraudSeqNo, tranCode, null);
	}

	/**
	 * Used for modes 12 to 14 with needsRefresh; unlike requestTransfer, it also sends ubankName,
	 * cityName and bankNo.
	 */
	private void requestTransferPost(String tranCode) {
		requestUbankTransfer(tranCode, fromAcctNo, ubankNo, toAcctNo,
				inAcctName, transAmt, remark, perFee, smsCode, password,
				smsMobile, isSave, authType + "", ubankName, cityName, bankNo,
				bankName, fraudSeqNo, null);
	}

	private void requestRepeatCheck() {
		// True exactly for modes 8 and 9, the modes that submitRequest sends.
		boolean isCrorCt = transferMode == 8
				|| transferMode == 9;
		// In mode 1 the payee is a mobile number, so toAcctNo is replaced by it here;
		// submitTranByFlag then receives the mobile both as mobile and as toAcctNo.
		if(transferMode == 1){
			toAcctNo = mobile;
		}
		// Each check makes a new controller; the callback lets the controller clear the SMS and
		// password boxes.
		pageController = new BasePageController(mActivity);
		pageController.requestTranRepeat(this, fromAcctNo, toAcctNo, transAmt,
				isCrorCt, "", password, new BasePageController.ICleanSmsAndPsw() {
					@Override
					public void cleanEditText() {
						clearInputs();
					}
				});
	}

	/**
	 * Builds the scheduled-transfer request for modes 8 and 9 directly. cityName, bankNo and
	 * bankName come from the fragment arguments and keyDay from the login map, not from the
	 * fields, and a missing value is sent as "null".
	 */
	private void submitRequest(String tranCode) {
		Bundle bundle = getArguments();

		HashMap<String, String> tranMap = new HashMap<String, String>();
		Map<String, Object> loginInfo = AppSession.getInstance().getLoginInfo();

		// Only part 6 adds flowNo from the arguments.
		if (part == 6) {
			tranMap.put("flowNo", "" + bundle.get("flowNo"));
		}
		tranMap.put("token", SellingBankInfo.getInstance().getToken());
		tranMap.put("alias", "" + loginInfo.get("alias"));

		tranMap.put("fromAcctNo", this.fromAcctNo);
		tranMap.put("toAcctNo", this.toAcctNo);
		tranMap.put("inAcctName", this.inAcctName);
		tranMap.put("ubankNo", this.ubankNo);
		tranMap.put("ubankName", ubankName);
		tranMap.put("cityName", "" + bundle.get("cityName"));
		tranMap.put("bankNo", "" + bundle.get("bankNo"));
		tranMap.put("bankName", "" + bundle.get("bankName"));
		tranMap.put("transAmt", transAmt);
		tranMap.put("ccy", "CNY");
		tranMap.put("startDate", startDate);
		tranMap.put("tranUse", tranUse);
		tranMap.put("tranFlag", tranFlag);
		tranMap.put("keyDay", "" + loginInfo.get("keyDay"));
		tranMap.put("num", num);
		tranMap.put("smsMobile", smsMobile);
		tranMap.put("perFee", perFee);
		tranMap.put("code", smsCode);
		tranMap.put("password", password);

		tranMap.put("isSave", isSave);
		HttpManager.requestMBSServer(tranMap, tranCode, this);
	}

	private void submitTran() {
		if (part == R.id.repay_for_other_crcd) {
			ProgressDialogHelper.getInstance().showSpinner(mActivity,
					R.string.repay_dealing, R.drawable.tran_tongxun_pic);
		} else if (isOrderTransfer(part)) {
			ProgressDialogHelper.getInstance().showDefault(mActivity);
		} else {
			ProgressDialogHelper.getInstance().showSpinner(mActivity,
					R.string.trans_dealing, R.drawable.tran_tongxun_pic);
		}
		String tranCode = "";
		// The request is picked by the static transferMode, not by part, which only picked the
		// progress dialog above; modes not listed send no request.
		switch (TranSubmitFragment.transferMode) {
			case 12:
				// Without needsRefresh, an account whose first six characters match the prefix
				// goes out as a ts040702 card transfer with its own parameter names. toAcctNo must
				// have at least six characters here, or substring throws.
				if (needsRefresh) {
					tranCode = "ts030304";
					requestTransferPost(tranCode);
				} else if ("628237".equals(toAcctNo.substring(0, 6))) {
					// cards with this prefix are sent as a card transfer
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cardNo", toAcctNo);
					param.put("acctNo", fromAcctNo);
					param.put("cardName", inAcctName);
					param.put("transAmt", transAmt);
					param.put("smsMobile", smsMobile);
					param.put("isSave", isSave);
					param.put("code", smsCode);
					param.put("pwd", password);
					param.put("fraudSeqNo", fraudSeqNo);

					HttpManager.requestMBSServer(param, "ts040702", this);
				} else {
					tranCode = "ts030202";
					requestTransfer(tranCode);
				}
				break;
			case 13:
				if (needsRefresh) {
					tranCode = "ts031502";
					requestTransferPost(tranCode);
				} else {
					tranCode = "ts031402";
					requestTransfer(tranCode);
				}
				break;
			case 14:
				if (needsRefresh) {
					tranCode = "ts031702";
					requestTransferPost(tranCode);
				} else {
					tranCode = "ts031602";
					requestTransfer(tranCode);
				}
				break;
			// Mode 1 uses submitTranWithRecord when isFlag is "0" and submitTranByFlag for any
			// other value, including "null".
			case 1:
				if ("0".equals(isFlag)) {
					submitTranWithRecord();
				} else {
					submitTranByFlag();
				}
				break;
			case 4:
				submitTranFromCard();
				break;
			case 8:
				tranCode = "ts130102";
				submitRequest(tranCode);
				break;
			case 9:
				tranCode = "ts130202";
				submitRequest(tranCode);
				break;
			case 11:
				submitTranDirect();
				break;
			default:
				break;
		}
	}

	/**
	 * Part 11 path: sends ts030503 through requestFraudTransferWithAttr, the only submit path that
	 * passes transAttr.
	 */
	private void submitTranDirect() {
		String tranCode = "ts030503";

		requestFraudTransferWithAttr(tranCode, this.fromAcctNo, ubankNo, ubankName,
				toAcctNo, inAcctName, transAmt, remark, perFee,
				smsCode, password, smsMobile, isSave, authType + "", transAttr, fraudSeqNo, null, null);
	}

	private void submitTranByFlag() {
		requestOutTransferFull(fromAcctNo, outBranCode, outAcctType, mobile,
				toAcctNo, inAcctName, transAmt, remark, perFee, smsCode,
				password, isSave, ubankNo, bankName, smsMobile, "" + authType,
				fraudSeqNo, null);
	}

	/**
	 * Passes no request code and no toAcctNo; the payee is given by mobile.
	 */
	private void submitTranWithRecord() {
		requestTransferWithFee(fromAcctNo, mobile, inAcctName, transAmt,
				remark, perFee, smsCode, password, isSave, smsMobile, authType
						+ "", cityName, bankNo, bankName, ubankName, null);
	}

	/**
	 * Mode 4 path: sends ts041002 with cityName and bankNo.
	 */
	private void submitTranFromCard() {
		String tranCode = "ts041002";
		requestFraudTransfer(tranCode, fromAcctNo, ubankNo, toAcctNo,
				inAcctName, transAmt, remark, perFee, smsCode, password,
				smsMobile, isSave, ubankName, cityName, bankNo, bankName,
				fraudSeqNo);
	}

	/**
	 * Reads both boxes into smsCode and password before checking, so the later submit uses the
	 * trimmed values taken at the last validation. The SMS rule comes first unless isCheckSms is
	 * "0", followed by the password rule under "cashpass".
	 */
	private boolean validateInput() {
		smsCode = smsVerifyEdit.getText().trim();
		password = pwdEdit.getText().toString().trim();
		List<InputRule> rules = new ArrayList<InputRule>();
		if (!"0".equals(isCheckSms)) {
			rules.add(new InputRule(getString(R.string.sms_code_hint), smsCode,
					"sms", getString(R.string.input_error)));
		}
		rules.add(new InputRule(getString(R.string.regexp_tran_pwd), password,
				"cashpass", getString(R.string.input_error)));
		if (RegexValidator.validateAll(mActivity, rules)) {
			return true;
		}
		return false;
	}

	/**
	 * Shows a progress dialog and starts the countdown on smsButton for text SMS only; the request
	 * variant then follows part, as in fillViews.
	 */
	@Override
	protected void getSmsCode(boolean isVoice, String captchaCode) {
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		if (!isVoice) {
			TimerTaskUtil.getInstance().startGet(getActivity(), smsButton,
					iTimerTask);
		}

		if (part == R.id.repay_for_other_crcd) {
			sendSmsRepayTransfer(custMobile, fromAcctNo, toAcctNo, transAmt,
					isVoice, captchaCode);
		} else if (isOrderTransfer(part)) {
			sendOrderTransferMsgVerify(custMobile, fromAcctNo, transAmt,
					toAcctNo, alias, keyDay, startDate, num, tranFlag,
					isVoice, captchaCode);
		} else {
			// For plain transfers, the SMS request names toAcctNo when isFlag is valid and the
			// payee mobile otherwise.
			if (isValidCode(isFlag)) {
				sendTranMsgVerify(custMobile, fromAcctNo, inAcctName, transAmt,
						toAcctNo, isVoice, captchaCode);
			} else {
				sendTranMsgVerify(custMobile, fromAcctNo, inAcctName, transAmt,
						mobile, isVoice, captchaCode);
			}
		}
	}

	private void requestSmsCode(boolean isVoiceCode) {
		// An empty captchaCode is passed; the SMS send methods receive it unchanged.
		getSmsCode(isVoiceCode, "");
	}

	/**
	 * Clears the password box whenever the fragment stops, so it is empty on return; the SMS box
	 * and the password field keep their values.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (pwdEdit != null) {
			pwdEdit.setText("");
		}
	}

	public void clearInputs() {
		smsVerifyEdit.setText("");
		pwdEdit.setText("");
	}

	/**
	 * Runs before the base handling of every reply. A non-"0000" status on the repeat check or on
	 * a submit code empties both boxes, so the user must enter a new code and password before
	 * retrying.
	 */
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response,
										 String requestBankInterface, String... extendInfos) {
		if (!response.getStatus().equals("0000")) {
			if ("ts031801".equals(requestBankInterface)) {
				clearInputs();
			} else if (isSuccessCode(requestBankInterface)) {
				clearInputs();
			}
		}

		// When the reply marks SMS as disabled, smsButton is disabled through setSmsDisable,
		// whatever the status.
		if (isSmsDisable(response, requestBankInterface)) {
			setSmsDisable(smsButton);
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
							String... extendInfos) {
		// The progress dialog is dismissed for every successful reply before dispatch.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts000309".equals(requestBankInterface)) {
			registerSmsRead(response, smsVerifyEdit);
		} else if ("ts031801".equals(requestBankInterface)) {
			// The repeat-check reply goes to the controller with a listener that calls submitTran,
			// so the transfer is sent only through this callback.
			pageController.tranRepeatCallback(response, requestBankInterface,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							submitTran();
						}
					}, this, part);
		} else if (isSuccessCode(requestBankInterface)) {
			// Only submit codes open the success page; other codes reach the base handler alone.
			goToSuccess(response);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
