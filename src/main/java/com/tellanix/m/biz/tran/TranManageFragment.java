/*
 * Drives a transfer form. The user picks a source account from a card gallery, enters payee,
 * amount, remark and an SMS phone number, then submits. onCreate reads the arguments and the
 * account list, and onCreateView binds the views, may refill the payee fields from the session
 * cache, and sets the screen up either for repaying another person's card or for order transfers.
 * Child screens opened with addFragmentForResult report back through onFragmentResult by request
 * code. Submit reads and validates the form, then opens the period chooser or sends ts041001,
 * whose reply in doSucess may pass a fraud-check dialog before getToken opens the confirm screen.
 */
package com.tellanix.m.biz.tran;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.auth.AuthInterceptor;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferPeriodChoose;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferType;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.biz.trans.TranConfirmFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCombinEditText.MInputType;
import com.tellanix.m.widget.MCombinEditText.RMBEditCallBack;
import com.tellanix.m.widget.MCustomCallery;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转账业务-->转账中转
 * 
 */
public class TranManageFragment extends TranBaseFragment {

	/**
	 * Set on every submit that passes validation (and, for order transfers, the risk check): false
	 * when isOwnBank is true, true otherwise. It is static, so one value is shared by every
	 * instance and is visible to other classes.
	 */
	public static boolean needVerify;

	private LinearLayout typeLayout;
	private CheckBox tipsCheckBox;
	private View realTipsView;
	private TextView tipView;

	private LinearLayout bankNameLayout;
	private TextView payeeNameView;
	private TextView bankNameView;
	private TextView phoneNumView;

	private MCustomCallery viewPager;
	private AccountCardAdapter accountAdapter;

	private MCombinEditText amountEdit;
	private TextView amountWordsView;
	private LinearLayout delayHintLayout;
	private TextView orderTypeView;
	private MCombinEditText remarkEdit;
	private MCombinEditText phoneEdit;

	private Button contactsButton;
	private Button submitButton;

	private String balance;
	private String fromAcctNo;
	private String payeeName;
	private String toAcctNo;
	private String amount;
	private String alias;
	private String smsMobile;
	private String ubankName;
	private String ubankCode;
	private String cityName;
	private String bankName;
	private String bankNo;
	/**
	 * Screen variant from the "part" argument. It is compared with R.id.repay_for_other_crcd, with
	 * isOrderTransfer, and with the literals 5, 6 and 11.
	 */
	private int part = 0;
	/**
	 * onCreate replaces this with the non-union account list. Gallery positions index into it, so
	 * it must stay in step with the adapter.
	 */
	private List<Map<String, String>> accounts = new ArrayList<Map<String, String>>();
	/**
	 * Comes from "tranPayBtn". When it is false, onCreateView refills the payee fields from the
	 * session cache.
	 */
	private boolean payButtonEnabled = true;
	/**
	 * The gallery position chosen last. It is applied to the adapter again when the balance reply
	 * arrives, so the highlighted card matches the fetched balance.
	 */
	private int selectedIndex = 0;

	/**
	 * Defaults to "1". The payee input screen's "isSave" extra overwrites it, and it goes into the
	 * transfer request, the period-chooser bundle and the saved transfer info.
	 */
	private String saveFlag = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null here. A missing "tranPayBtn" reads as false, so the
		// cache restore runs, and a missing "part" reads as 0.
		payButtonEnabled = getArguments().getBoolean("tranPayBtn");

		part = getArguments().getInt("part");
		accounts = SellingBankInfo.getInstance().getNonUnionAcctList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.tran_manage_fragment);
		bindViews();
		// The cache restore runs before setupOrderTransfer. For an order-transfer part other than
		// 5, the argument values therefore overwrite the cached payee fields.
		if (!payButtonEnabled) {
			restoreFromCache();
		}
		// The two branches exclude each other. A part that matches neither keeps the layout's
		// default tip text and type row.
		if (part == R.id.repay_for_other_crcd) {// 替他人还款
			setupPayForHead();
			realTipsView.setVisibility(View.VISIBLE);
			tipView.setText(getString(R.string.tran_zhapian_tips1));
		} else if (isOrderTransfer(part)) {// 定期和预约转账
			tipView.setText(getString(R.string.tran_zhapian_tips2));
			setupOrderTransfer();
			showTranTips();
		}
		// Runs last, after any prefill. It also keeps submit disabled until the tips checkbox is
		// ticked.
		initAccountViews();
		return mMainView;
	}

	private void setupPayForHead() {
		setHeadTitle(R.string.mbank_pay_for);
		setmHelpId(178);
		amountEdit.setHint(getString(R.string.crcd_payAccount));
		typeLayout.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_pay_for))
				.setText(R.string.mbank_pay_for1);
	}

	private void showTranTips() {
		// The dialog appears on each visit until the user confirms with its checkbox ticked.
		// Confirming with the box unticked stores false, so the dialog shows again next time.
		boolean tran_tips = PrefsUtil.getBoolean2(mActivity, "KEY_TRAN_TIPS",
				false);
		if (!tran_tips) {
			View v = LayoutInflater.from(mActivity).inflate(
					R.layout.dialog_tran_tips, null);
			final CheckBox cb = (CheckBox) v.findViewById(R.id.check_tran_tips);
			v.findViewById(R.id.btn_tran_confirm).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean checked = cb.isChecked();
							PrefsUtil.putBoolean(mActivity, "KEY_TRAN_TIPS",
									checked);
							DialogManager.getInstance().dismiss();
						}
					});
			DialogManager.getInstance().showView(mActivity, v);
		}
	}

	private void setupOrderTransfer() {
		setHeadTitle(R.string.order_transfer);
		findViewById(R.id.line_type).setVisibility(View.VISIBLE);
		typeLayout.setVisibility(View.VISIBLE);
		typeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderTransferType type = new OrderTransferType();
				Bundle bundle = new Bundle();
				bundle.putString("ordertype", orderTypeView.getText()
						.toString());
				type.setArguments(bundle);
				// Request code 4. The chosen value comes back in onFragmentResult and is written
				// into orderTypeView through toString.
				addFragmentForResult(type, 4);
			}
		});

		submitButton.setText(R.string.reg_next);
		remarkEdit.setHint(getString(R.string.order_name_hint));
		// Limits the remark, used here as the order name, to 7 characters. This replaces the
		// 20-character limit set in bindViews.
		InputFilter filters[] = { new InputFilter.LengthFilter(7) };
		remarkEdit.setFilters(filters);
		amountEdit.setHint(getString(R.string.order_sum_hint));

		Bundle bundle = getArguments();
		// Part 5 starts with an empty form. Other order-transfer parts prefill payee, bank,
		// account, amount, name, order type and SMS phone from the arguments.
		if (part != 5) {
			bankName = bundle.getString("toBankName");
			bankNo = bundle.getString("toBankNo");
			ubankName = bundle.getString("toUbankName");
			ubankCode = bundle.getString("toUbankNo");
			cityName = bundle.getString("cityName");
			payeeName = bundle.getString("inAcctName");
			payeeNameView.setText(payeeName);

			toAcctNo = bundle.getString("toAcctNo");
			phoneNumView.setVisibility(View.VISIBLE);
			phoneNumView.setText(StringUtil.forSpacefor(toAcctNo));

			String transAmt = bundle.getString("transAmt");
			amountEdit.setText(MTextSpanUtile
					.getSpannableStringWithRmb(transAmt));
			// Besides showing the amount in words, this stores transAmt in the amount field. The
			// submit path reads amount again from the edit box anyway.
			updateAmountView(transAmt);

			remarkEdit.setText(bundle.getString("alias"));
			orderTypeView
					.setText(bundle.getString("tranUse"));
			phoneEdit.setText(bundle.getString("toMobile"));
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Each case matches the request code used when the child screen was opened. Codes that are
		// not handled are ignored.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Map<String, Object> tranInfo = AppSession.getInstance()
						.getTranInfo();
				payeeName = (String) tranInfo.get("inAcctName");
				bankName = (String) tranInfo.get("bankName");
				ubankName = (String) tranInfo.get("ubankName");
				bankNo = (String) tranInfo.get("bankNo");
				ubankCode = (String) tranInfo.get("ubankCode");
				cityName = (String) tranInfo.get("cityName");
				// Takes the payee account from the "mobile" entry when tranType equals "5", and
				// from "toAcctNo" otherwise. restoreFromCache uses the same rule.
				toAcctNo = (String) tranInfo.get("5"
						.equals(tranInfo.get("tranType")) ? "mobile"
						: "toAcctNo");
			} else if (resultCode == 10) {// 手机转账
				Intent intent = (Intent) data;
				payeeName = intent.getStringExtra("inAcctName");
				toAcctNo = intent.getStringExtra("mobile");
				payeeName = payeeName.replace(" ", "");
			}

			break;
		case 1:// 短信通知手机号
			// With no data the method returns at once, and smsMobile and the phone field keep
			// their earlier values.
			if (data == null)
				return;
			Intent intent = (Intent) data;
			// Spaces are removed before the number is stored and shown, so a contact formatted as
			// "138 0000 0000" is saved without gaps.
			smsMobile = intent.getStringExtra("mobile").replace(" ", "");
			phoneEdit.setText(smsMobile);
			break;
		case 4:// 转账定期
			if (data == null)
				return;
			// Uses toString, so this case accepts any returned object.
			orderTypeView.setText(data.toString());
			break;
		case 11:// 输入收款---定期和预约转账
			if (data == null)
				return;
			// Reuses the intent variable declared in case 1, since all cases of a switch share one
			// scope.
			intent = (Intent) data;
			payeeName = intent.getStringExtra("inAcctName");
			toAcctNo = intent.getStringExtra("cardphonenum");
			bankName = intent.getStringExtra("bankName");
			bankNo = intent.getStringExtra("bankNo");
			ubankName = intent.getStringExtra("ubankName");
			ubankCode = intent.getStringExtra("ubankNo");
			cityName = intent.getStringExtra("cityName");
			saveFlag = intent.getStringExtra("isSave");

			// Clears the hint first so the placeholder does not sit beside the new name.
			payeeNameView.setHint("");
			payeeNameView.setText(payeeName.trim());
			phoneNumView.setVisibility(View.VISIBLE);
			// Trims the bank name and wraps it in parentheses, e.g. " X " becomes "(X)".
			bankNameView.setText("(" + bankName.trim() + ")");
			phoneNumView.setText(StringUtil.forSpacefor(toAcctNo));
			break;
		default:
			break;
		}
	}

	private void bindViews() {
		viewPager = (MCustomCallery) findViewById(R.id.trans_viewPager);
		bankNameLayout = (LinearLayout) findViewById(R.id.ll_bank_name_tran_comman);

		payeeNameView = (TextView) findViewById(R.id.tv_payee_name_tran_comman);
		bankNameView = (TextView) findViewById(R.id.tv_bank_name_tran_comman);
		phoneNumView = (TextView) findViewById(R.id.tv_phone_num_tran_comman);
		amountWordsView = (TextView) findViewById(R.id.tv_tran_money_daxie);
		delayHintLayout = (LinearLayout) findViewById(R.id.ll_dae_delay_tran_manage);

		amountEdit = (MCombinEditText) findViewById(R.id.et_transfer_money_tran_manage);
		amountEdit.setHint(getString(R.string.tran_transfer_money));
		amountEdit.setMyInputType(MInputType.RMBAMOUNT);
		orderTypeView = (TextView) findViewById(R.id.tv_order_type);
		remarkEdit = (MCombinEditText) findViewById(R.id.et_remark_tran_manage);
		remarkEdit.setHint(getString(R.string.tran_remark));
		remarkEdit.setMaxLength(20);// 转账交易备注：支持输入20个汉字
		phoneEdit = (MCombinEditText) findViewById(R.id.et_phone_num_tran_manage);
		phoneEdit.setHint(getString(R.string.tran_sms_notification_hint_select));
		phoneEdit.setMyInputType(MInputType.PHONE);

		contactsButton = (Button) findViewById(R.id.btn_contacts_tran_manage);
		submitButton = (Button) findViewById(R.id.btn_submit_tran_manage);
		typeLayout = (LinearLayout) findViewById(R.id.ll_type);
		tipsCheckBox = (CheckBox) findViewById(R.id.cb_tran_tips);
		realTipsView = findViewById(R.id.view_tran_real_tips);
		tipView = (TextView) findViewById(R.id.tv_tran_tip);
	}

	/**
	 * Returns true only when the reply's type is "0". In that case the progress dialog is closed
	 * and a warning dialog is shown: cancel sends ts031302 with the reply's fraudSeqNo, and
	 * confirm continues exactly as the non-fraud path does. Any other type returns false and the
	 * caller continues at once.
	 */
	private boolean handleFraudCheck(final MBSResponse response) {
		Map<String, Object> data = response.getData();
		final String type = (String) data.get("type");
		final String fraudSeqNo = (String) data.get("fraudSeqNo");
		if ("0".equals(type)) {
			ProgressDialogHelper.getInstance().dismiss();
			DialogManager.getInstance().showTelecomDialog(
					mActivity,
					mActivity.getString(R.string.tran_telecom_tip3),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_cancle:
								HashMap<String, String> requestData = new HashMap<String, String>();
								requestData.put("fraudSeqNo", fraudSeqNo);
								HttpManager.requestMBSServer(requestData, "ts031302", TranManageFragment.this);
								break;
							case R.id.btn_confirm:
								handleTransferResponse(response);
								getToken();
								break;
							default:
								break;
							}
						}
					});
			return true;
		} else {
			return false;
		}

	}

	/**
	 * The words view is made visible before the empty check, so an empty amount leaves it showing
	 * its earlier text. An amount of 50000 or more shows the delay hint, e.g. "50000.00" shows it
	 * and "49999.99" hides it. The hint wording differs for card repayment.
	 */
	private void updateAmountView(String amount) {
		amountWordsView.setVisibility(View.VISIBLE);
		this.amount = amount;
		if(StringUtil.isNullOrEmpty(this.amount)){
			return;
		}
		amountWordsView.setText(StringUtil.rmb2Big(this.amount));
		if (DoubleUtil.valueOf(this.amount) >= 50000) {
			delayHintLayout.setVisibility(View.VISIBLE);
			TextView hintView = (TextView) findViewById(R.id.tv_delay_hint);
			hintView.setText(part == R.id.repay_for_other_crcd ? R.string.repay_delay_dayu_five : R.string.tran_delay_dayu_five);
		} else {
			delayHintLayout.setVisibility(View.GONE);
		}
	}

	private void initAccountViews() {
		accountAdapter = new AccountCardAdapter(mActivity, accounts);
		viewPager.setAdapter(accountAdapter);
		// 定位当前卡号对应的账户
		int index = 0;
		for (int i = 0; i < accounts.size(); i++) {
			Map<String, String> tempData = accounts.get(i);
			String accNo = tempData.get("acctNo");
			if ((accNo + "").equals(cardNumStatic)) {
				index = i;
				break;
			}
		}
		// Submit is enabled only while the tips checkbox is ticked, and unticking disables it
		// again.
		tipsCheckBox.setChecked(false);
		submitButton.setEnabled(false);
		tipsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			}
		});

		bankNameLayout.setOnClickListener(inputPayeeListener);

		// The selection listener is attached before setSelection, so the initial selection can set
		// fromAcctNo and start the balance request.
		viewPager.setOnItemSelectedListener(accountSelectListener);
		viewPager.setSelection(index);
		// The amount callback receives the typed amount and refreshes the words view and the delay
		// hint.
		amountEdit.setOnFocusChangeListener(amountCallBack);
		contactsButton.setOnClickListener(openPayeeListener);
		submitButton.setOnClickListener(submitListener);
		accountAdapter.setOnItemClickListener(accountClickListener);
	}

	private OnItemSelectedListener accountSelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stored so that handleBalanceResponse marks the same card once its balance returns.
			selectedIndex = position;
			Map<String, String> selectedData = accounts.get(position);
			fromAcctNo = selectedData.get("acctNo");

			// The balance reply is stored by handleBalanceResponse and later limits the amount in
			// validateInputs.
			requestGetBalance(fromAcctNo);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private RMBEditCallBack amountCallBack = new RMBEditCallBack() {

		@Override
		public void callBack(String amount) {
			updateAmountView(amount);
		}
	};

	private OnItemClickListener accountClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A tap opens account details only when the current account has a sub-account.
			// Otherwise the tap does nothing.
			if(SellingBankInfo.getInstance().hasSubAcct()){
				AccDetailFragment accDetailFragment = new AccDetailFragment();
				addFragment(accDetailFragment);
			}
		}
	};

	private OnClickListener openPayeeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			PayeeMobileFragment payeeMobileFragment = new PayeeMobileFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("part", part);
			payeeMobileFragment.setArguments(bundle);
			// Request code 1. The returned "mobile" extra fills the SMS phone field.
			addFragmentForResult(payeeMobileFragment, 1);
		}
	};

	private OnClickListener submitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			readFormInputs();
			if (!validateInputs()) {// 校验输入数据是否规范
				return;
			}
			// The order matters: inputs are read and validated first, the risk check runs only for
			// order-transfer parts, and only then is the route chosen. transferMode 8 is set for
			// internal banks, 9 for other banks on order-transfer parts, and 4 with an immediate
			// ts041001 request for repaying another's card. Any other combination returns without
			// a request.
			if (isOrderTransfer(part) && checkAccountRisk()) {// 账户风险
				return;
			}
			if (isOwnBank(bankNo, bankName, ubankCode, ubankName)) {
				needVerify = false;
				if(isOrderTransfer(part)){
					transferMode = 8;
				}else{
					return;
				}
			} else {
				needVerify = true;
				if(part == R.id.repay_for_other_crcd){
					transferMode = 4;
					requestOutTransfer("ts041001", fromAcctNo,payeeName, toAcctNo, ubankCode, ubankName, cityName,
							bankNo, bankName, amount, alias, smsMobile, saveFlag);
					return;
				}else{
					if(isOrderTransfer(part)){
						transferMode = 9;
					}else{
						return;
					}
				}
			}
			goToPeriodChoose();
		}
	};

	/**
	 * Builds the period chooser's arguments. For parts other than 5 it forwards the incoming
	 * tranFlag, keyDay and num, and for part 6 it also forwards flowNo. The current form values
	 * are added on top. Putting a key twice in a Bundle keeps the last value.
	 */
	private void goToPeriodChoose() {
		OrderTransferPeriodChoose period = new OrderTransferPeriodChoose();
		Bundle bundle = new Bundle();
		bundle.putInt("part", part);
		if (part != 5) {
			bundle.putString("tranFlag",
					getArguments().getString("tranFlag"));
			bundle.putString("keyDay",
					getArguments().getString("keyDay"));
			bundle.putString("num", getArguments().getString("num"));
		}
		if (part == 6) {
			bundle.putString("flowNo", getArguments()
					.getString("flowNo"));
		}
		bundle.putString("startDate", getArguments()
				.getString("startDate"));

		bundle.putString("alias", alias);
		bundle.putString("fromAcctNo", fromAcctNo);
		bundle.putString("inAcctName", payeeName);
		bundle.putString("toAcctNo", toAcctNo);
		bundle.putString("transAmt", amount);
		bundle.putString("tranUse", orderTypeView
				.getText().toString());
		bundle.putString("ubankNo", ubankCode);
		bundle.putString("ubankName", ubankName);
		bundle.putString("cityName", cityName);
		bundle.putString("bankNo", bankNo);
		bundle.putString("bankName", bankName);
		bundle.putString("smsMobile", smsMobile);
		bundle.putString("isSave", saveFlag);

		bundle.putString("cityName", cityName);
		bundle.putString("bankNo", bankNo);
		bundle.putString("bankName", bankName);

		period.setArguments(bundle);
		addFragment(period);
	}

	/**
	 * Adds isSave to the reply's own data map, then stores that map as the session's login info.
	 * The response object is changed as a result.
	 */
	public void saveTranInfo(MBSResponse response) {
		Map<String, Object> data = response.getData();
		data.put("isSave", saveFlag);
		AppSession.getInstance().setLoginInfo(data);
	}

	public void handleTransferResponse(MBSResponse response) {
		saveTranInfo(response);
	}

	public void handleBalanceResponse(MBSResponse response) {
		Map<String, Object> data = response.getData();
		// The whole reply is passed to setSubAcct before the balance is read from it.
		SellingBankInfo.getInstance().setSubAcct(data);
		// This balance is what validateInputs compares the amount against for parts that are not
		// order transfers.
		balance = (String) data.get("balance");
		accountAdapter.setSelectedPosition(selectedIndex);
	}

	/**
	 * A true result means the interceptor has taken over, and submit stops without sending
	 * anything.
	 */
	private boolean checkAccountRisk() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("fromAcctNo", fromAcctNo);
		data.put("toAcctNo", toAcctNo);
		return AuthInterceptor.shouldIntercept(mActivity, data, "ts130101");
	}

	private OnClickListener inputPayeeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Request code 11. The current payee fields are passed in so the input screen can show
			// them, and its result is handled in case 11.
			BizFragment tranInputPayeeFragment = new TranInputPayeeFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("part", part);
			bundle.putString("inAcctName", payeeName);
			bundle.putString("bankName", bankName);
			bundle.putString("cardphonenum", toAcctNo);
			bundle.putString("ubankName", ubankName);
			bundle.putString("ubankCode", ubankCode);
			bundle.putString("cityName", cityName);
			bundle.putString("bankNo", bankNo);
			tranInputPayeeFragment.setArguments(bundle);
			addFragmentForResult(tranInputPayeeFragment, 11);
		}
	};

	/**
	 * Uses the same mobile-or-account rule as result case 0, reading from the session's transfer
	 * info.
	 */
	private void restoreFromCache() {
		Map<String, Object> cache = AppSession.getInstance().getTranInfo();
		payeeName = (String) cache.get("inAcctName");
		bankName = (String) cache.get("bankName");
		ubankName = (String) cache.get("ubankName");
		toAcctNo = (String) cache.get("5".equals(cache
				.get("tranType")) ? "mobile" : "toAcctNo");
		ubankName = (String) cache.get("ubankName");
		ubankCode = (String) cache.get("ubankCode");
		cityName = (String) cache.get("cityName");
		bankName = (String) cache.get("bankName");
		bankNo = (String) cache.get("bankNo");
	}

	private void readFormInputs() {
		// An amount is normalised through add2PonitToString only when it is not empty. An empty
		// string goes to the price rule unchanged.
		amount = amountEdit.getText().toString().trim();
		if(!StringUtil.isNullOrEmpty(amount)){
			amount = StringUtil.add2PonitToString(amount);
		}
		// For part 11, bankName is also used as ubankName.
		if (part == 11) {
			ubankName = bankName;
		}
		alias = remarkEdit.getText().toString().trim();
		smsMobile = phoneEdit.getText().toString().trim();
	}

	/**
	 * The payee name is validated on its own first, so only its error can show. Amount and the
	 * optional SMS phone are then checked together. Each failure shows a message and returns
	 * false.
	 */
	private boolean validateInputs() {
		InputRule rule = new InputRule(
				getString(R.string.tran_payee_detail), payeeName,
				"accountName",
				getString(R.string.input_error));
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(rule);
		if (!RegexValidator.validateAll(mActivity, rules)) {
			return false;
		}
		rules = new ArrayList<InputRule>();
		rule = new InputRule(
				getString(R.string.acc_amount), amount,
				"price",
				getString(R.string.input_error));
		rules.add(rule);

		// The SMS phone is optional and is checked against the mobile rule only when entered.
		if (!StringUtil.isNullOrEmpty(smsMobile)) {
			rule = new InputRule(
					getString(R.string.net_queue_phone_num), smsMobile,
					"mobile", getString(R.string.input_error));
			rules.add(rule);
		}

		if (!RegexValidator.validateAll(mActivity, rules)) {
			return false;
		}
		// For order-transfer parts the balance check is not applied, but an order type must have
		// been chosen.
		if(isOrderTransfer(part)){
			if (!"".equals(orderTypeView.getText().toString())){
				return true;
			}else{
				String message = getResources().getString(R.string.order_type_is_null_hint);
				String errorTitle = getResources().getString(R.string.input_error);
				DialogManager.getInstance().showMessage(mActivity, errorTitle, message);
				return false;
			}
		}else{
			// The check is skipped while no balance is known. Otherwise, e.g. amount "100.00" with
			// balance "80.00" shows the insufficient-balance message and returns false.
			if(!StringUtil.isNullOrEmpty(balance) && DoubleUtil.valueOf(amount) > DoubleUtil.valueOf(balance)){
				String message = getResources().getString(R.string.trans_balance_lack);
				String errorTitle = getResources().getString(R.string.input_error);
				DialogManager.getInstance().showMessage(mActivity, errorTitle, message);
				return false;
			}else{
				return true;
			}
		}
	}

	/**
	 * Dispatches replies by interface code. Whatever the branch, super.doSucess is called
	 * afterwards and its result is returned.
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		if ("ts020101".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			handleBalanceResponse(response);
		} else if("ts030301".equals(requestBankInterface) || "ts030501".equals(requestBankInterface)){
			// Bank-list replies are handed to showBankList along with the current part and the
			// value 2.
			showBankList(response, requestBankInterface, part, 2);
		} else if("ts041001".equals(requestBankInterface)){
			// While the fraud dialog is showing, saving the transfer info and requesting the token
			// wait for its confirm button.
			if(!handleFraudCheck(response)){
				handleTransferResponse(response);
				getToken();
			}
		} else if("getToken".equals(requestBankInterface)){
			// After the token reply, the confirm screen opens and receives only the part. The
			// other transfer details go through the saved session info.
			ProgressDialogHelper.getInstance().dismiss();
			BizFragment confirmFragment = new TranConfirmFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("part", part);
			confirmFragment.setArguments(bundle);
			addFragment(confirmFragment);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
