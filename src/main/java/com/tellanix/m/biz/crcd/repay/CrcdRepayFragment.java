/*
 * Runs a credit-card repayment screen in one of two modes, chosen by the "flag" argument. In the
 * default mode, money moves from an account picked in the gallery to a card picked in
 * CrcdRepayListFragment. In other-card mode, a typed card number and name are used with a gallery
 * account. Gallery selections fire card-info and bill requests or a balance request, and doSucess
 * routes each reply by its interface name. Submitting reads and validates the inputs, then asks
 * for a token; the token reply builds and submits the transfer. Child fragments report back
 * through onFragmentResult with request code 12 or result codes 1 and 2.
 */
package com.tellanix.m.biz.crcd.repay;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.CommonPageController;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.adapter.CrcdCardListAdapter;
import com.tellanix.m.biz.crcd.detail.CrcdDetailFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.biz.tran.PayeeContactListFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCombinEditText.MInputType;
import com.tellanix.m.widget.MCombinEditText.RMBEditCallBack;
import com.tellanix.m.widget.MCustomCallery;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.Map;

public class CrcdRepayFragment extends CrcdBaseFragment {
	private boolean otherCardMode;// 是否为他行卡还款
	/**
	 * Read from the amount field only at submit time by readInputs; used by validateInput and the
	 * transfer.
	 */
	private String repayAmount;
	/**
	 * Filled from the same field as otherAcctNum; this copy is sent as the transfer's outgoing
	 * account in other-card mode.
	 */
	private String otherAcctNo;
	private String otherAcctNum;
	private String otherAcctName;
	private CrcdCardListAdapter accountAdapter;
	private TextView accountNumText;
	private TextView allRepayText;
	private TextView lowRepayText;
	private TextView overAmountText;
	private TextView bigAmountText;
	private Button contactButton;
	private Button submitButton;
	private View accountSelectView, accNumLayout, otherCrcdLayout,
			balanceLayout, otherNameLayout, allBillLayout;
	private MCombinEditText otherAcctNumEdt, otherNameEdt, amountEdit;
	private TextView balanceText;
	private CheckBox tipsCheckBox;
	private String repayAmountText;
	private String leastRepayAmt = null;// 最低还款金额
	private String balance;// 存款余额
	/**
	 * Both must be true before accountSelectListener opens the card list; set by the bill reply
	 * and the card-info reply.
	 */
	private boolean billLoaded, accountRefreshed;
	private MCustomCallery accountList;
	/**
	 * repayAcctNo comes back from the card list (result code 2); selectedAcctNo is the gallery
	 * account.
	 */
	private String repayAcctNo, selectedAcctNo;
	private CheckBox payeeCheckBox;
	private ImageView arrowImage;
	private String saveToPayee;
	private String selectedAcctType;
	/**
	 * Stays -1 until the gallery reports a selection; onBalanceResponse and onDetailResponse read
	 * the adapter at this index.
	 */
	private int selectedIndex = -1;
	/**
	 * Routes the ts040301 reply: true opens the detail screen, false refreshes the account list.
	 */
	private boolean detailMode = false;
	/**
	 * Passed as "part" to the payee contact list.
	 */
	private int contactPart = 15;

	public CrcdRepayFragment() {
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
	}

	/**
	 * Must run after otherCardMode is read, because the branch at the end chooses which layout
	 * parts to show; the scam-tip view appears only in other-card mode.
	 */
	private void initViews() {
		addContentView(R.layout.crcd_acc_repay_fragment);
		setHeadTitle(R.string.card_repay);
		accountList = (MCustomCallery) this.findViewById(R.id.listview);
		submitButton = (Button) this.findViewById(R.id.submitBtn);
		allBillLayout = this.findViewById(R.id.allbill_view);
		amountEdit = (MCombinEditText) this.findViewById(R.id.acc_amount_edt);
		allRepayText = (TextView) this.findViewById(R.id.acc_all_repay_tv);
		lowRepayText = (TextView) this.findViewById(R.id.acc_low_repay_tv);
		overAmountText = (TextView) this.findViewById(R.id.tv_over_amt);
		bigAmountText = (TextView) this.findViewById(R.id.x_tv);
		accountSelectView = this.findViewById(R.id.accNum_view);
		accountNumText = (TextView) this.findViewById(R.id.accNum_tv1);
		accountNumText.setHint(getString(R.string.crcd_selec_pay_card));
		balanceText = (TextView) this.findViewById(R.id.yue_view_edt);
		amountEdit.setMyInputType(MInputType.RMBAMOUNT);
		tipsCheckBox = (CheckBox) this.findViewById(R.id.cb_tran_tips);
		amountEdit.setHint(getString(R.string.crcd_bill_replaycrash1));
		balanceText.setVisibility(View.GONE);
		View view = findViewById(R.id.view_tran_zhapian_tips1);
		if (otherCardMode) {
			setupOtherCrcdMode();
			view.setVisibility(View.VISIBLE);
		} else {
			setupNormalMode();
			view.setVisibility(View.GONE);
		}
	}
	private OnClickListener contactClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ProgressDialogHelper.getInstance().showDefault(getActivity());
			// The reply arrives in doSucess as ts030403 and is handled by openPayeeContacts.
			requestForContacts("4",null,null,"0","10",CrcdRepayFragment.this);
		}
	};
	/**
	 * The "1"/"0" value is forwarded as "isSave" to the entry screen and as changeFlag in
	 * other-card transfers.
	 */
	private OnCheckedChangeListener payeeCheckedListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				saveToPayee = "1";
			} else {
				saveToPayee = "0";
			}
		}
	};
	private OnItemClickListener accountItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens account detail only once SellingBankInfo holds a sub-account, which the
			// balance or card-info reply stores.
			if (SellingBankInfo.getInstance().hasSubAcct()) {
				AccDetailFragment detailFragment = new AccDetailFragment();
				addFragment(detailFragment);
			}
		}
	};
	/**
	 * Precondition: the adapter item is a Map with "acctNo" and "acctType"; a missing acctType
	 * throws in queryByAcctType.
	 */
	private void selectAccount(final int position) {
		selectedIndex = position;
		Map<String, String> map = (Map<String, String>) accountAdapter
				.getItem(position);
		selectedAcctNo = map.get("acctNo");
		selectedAcctType = map.get("acctType");
		queryByAcctType(selectedAcctType);
	}
	
	/**
	 * Type "9" requests card info and bill detail, with detailMode cleared so the card-info reply
	 * refreshes the list instead of opening detail; any other type requests the balance.
	 */
	private void queryByAcctType(String acctType){
		if(acctType.equals("9")){
			detailMode = false;
			cardInfo(selectedAcctNo);//获取卡信息
			billDetail(selectedAcctNo);//获取账单详情
		}else{
			requestGetBalance(selectedAcctNo);
		}
	}
	
	private OnClickListener accountSelectListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored until both the card-info and bill replies have arrived; the list
			// opens with the current repayAcctNo so it can preselect that row.
			if (accountRefreshed && billLoaded) {
				CrcdRepayListFragment repayListFragment = new CrcdRepayListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("acctNo", repayAcctNo);
				bundle.putString(CrcdRepayListFragment.typeRepayKey, "repay");
				repayListFragment.setArguments(bundle);
				addFragmentForResult(repayListFragment, 2);
			}
		}
	};
	private RMBEditCallBack amountCallBack = new RMBEditCallBack() {
		@Override
		public void callBack(String amount) {
			// On an empty amount the view is still made visible but keeps its previous text.
			bigAmountText.setVisibility(View.VISIBLE);
			repayAmountText = amount;
			if (!StringUtil.isNullOrEmpty(repayAmountText)) {
				bigAmountText.setText(StringUtil.rmb2Big(repayAmountText));
			}
		}
	};
	/**
	 * Uses the non-union account list, hides the bill summary, balance and card picker, and shows
	 * the typed number (max 30 chars), name, contact button and save-as-payee box.
	 */
	private void setupOtherCrcdMode() {
		setmHelpId(176);
		accountAdapter = new CrcdCardListAdapter(getActivity(),
				SellingBankInfo.getInstance().getNonUnionAcctList());
		accountList.setAdapter(accountAdapter);
		allBillLayout.setVisibility(View.GONE);
		balanceText.setVisibility(View.GONE);
		accNumLayout = this.findViewById(R.id.accNum_view);
		accNumLayout.setVisibility(View.GONE);
		otherCrcdLayout = this.findViewById(R.id.othercrcd_view);
		otherCrcdLayout.setVisibility(View.VISIBLE);
		otherAcctNumEdt = (MCombinEditText) this
				.findViewById(R.id.othercrcd_acc_num_edt);
		otherAcctNumEdt.setMyInputType(MInputType.ACCNUM);
		otherAcctNumEdt.setHint(getString(R.string.crcd_other_num1));
		otherAcctNumEdt.setMaxLength(30);
		arrowImage = (ImageView) findViewById(R.id.iv_xiantiao);
		otherNameLayout = findViewById(R.id.ll_other_name);
		otherNameLayout.setVisibility(View.VISIBLE);
		otherNameEdt = (MCombinEditText) this.findViewById(R.id.other_name);
		otherNameEdt.setMyInputType(MInputType.ACCNAME);
		otherNameEdt.setHint(getString(R.string.crcd_other_Name1));
		contactButton = (Button) findViewById(R.id.repay_for_other_contact);
		contactButton.setOnClickListener(contactClickListener);
		arrowImage.setVisibility(View.VISIBLE);
		balanceLayout = findViewById(R.id.ll_yuee);
		balanceLayout.setVisibility(View.GONE);
		LinearLayout addpayeeLayout = (LinearLayout) findViewById(R.id.add_payee_ll);
		addpayeeLayout.setVisibility(View.VISIBLE);
		payeeCheckBox = (CheckBox) findViewById(R.id.cb_add_payee_tran_manage);
		payeeCheckBox.setChecked(true);
		// Set here as well as by the listener, because the listener only fires on later toggles;
		// without it the default checked state would leave saveToPayee null.
		saveToPayee = "1";
		payeeCheckBox.setOnCheckedChangeListener(payeeCheckedListener);
		accountAdapter.setOnItemClickListener(accountItemClickListener);
	}

	/**
	 * Uses the union account list and shows the bill summary and card picker; payeeCheckBox and
	 * contactButton stay unset, so saveToPayee stays null in this mode.
	 */
	private void setupNormalMode() {
		setmHelpId(175);
		accountAdapter = new CrcdCardListAdapter(getActivity(),
				SellingBankInfo.getInstance().getUnionAcctList());
		accountList.setAdapter(accountAdapter);
		allBillLayout.setVisibility(View.VISIBLE);
		balanceLayout = findViewById(R.id.ll_yuee);
		balanceLayout.setVisibility(View.GONE);
		accNumLayout = this.findViewById(R.id.accNum_view);
		accNumLayout.setVisibility(View.VISIBLE);
		otherCrcdLayout = this.findViewById(R.id.othercrcd_view);
		otherCrcdLayout.setVisibility(View.GONE);
		otherNameLayout = findViewById(R.id.ll_other_name);
		otherNameLayout.setVisibility(View.GONE);
		arrowImage = (ImageView) findViewById(R.id.iv_xiantiao);
		arrowImage.setVisibility(View.GONE);
	}

	/**
	 * Caches the reply in CrcdStageCache for the entry screen; when that screen returns result
	 * code 1, onFragmentResult removes this fragment.
	 */
	private void openReplayEntry(MBSResponse response) {
		Map<String, Object> dataMap = response.getData();
		CrcdStageCache.getInstance().setBillDataMap(dataMap);
		CrcdReplayEntryFragment replayEntryFragment = new CrcdReplayEntryFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("flag", otherCardMode);
		bundle.putString("isSave", saveToPayee);
		replayEntryFragment.setArguments(bundle);
		addFragmentForResult(replayEntryFragment, 1);
	}

	/**
	 * Must run after initViews because it uses the views found there; submit stays disabled until
	 * the tips box is checked.
	 */
	private void bindListeners() {
		tipsCheckBox.setChecked(false);
		submitButton.setEnabled(false);
		tipsCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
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
		submitButton.setOnClickListener(this);
		repayAmountText = amountEdit.getText().toString().trim();
		amountEdit.setOnFocusChangeListener(amountCallBack);
		accountSelectView.setOnClickListener(accountSelectListener);
		accountList
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selectAccount(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}
	/**
	 * The non-detail branch marks accountRefreshed, which accountSelectListener also needs, and
	 * highlights selectedIndex.
	 */
	private void onDetailResponse(MBSResponse response) {
		if(detailMode){
			Map<String, Object> dataMap = response.getData();
			SafeCenterDataHolder.getInstance().setObjectMap(dataMap);
			addFragment(new CrcdDetailFragment());
		}else{
			accountRefreshed = true;
			Map<String, Object> dataMap = response.getData();
			SellingBankInfo.getInstance().setSubAcct(dataMap);
			accountAdapter.setSelectedPosition(selectedIndex);
		}
	}
	/**
	 * The stored sub-account is what other-card validation later reads; the balance field used by
	 * default-mode validation is set only in the else branch.
	 */
	private void onBalanceResponse(MBSResponse response){
		Map<String, Object> dataMap = (Map<String, Object>) response.getData();
		SellingBankInfo.getInstance().setSubAcct(dataMap);
		// If no gallery item has been selected yet, selectedIndex is still -1 here.
		Map<String, String> map = (Map<String, String>) accountAdapter.getItem(selectedIndex);
		if (otherCardMode || !map.get("acctType").equals("9")) {
			accountAdapter.setSelectedPosition(selectedIndex);
		} else {
			// Shown with two decimals via add2PonitToString; for example, "100" would display as
			// "100.00".
			balance = (String) dataMap.get("balance");
			balanceLayout.setVisibility(View.VISIBLE);
			balanceText.setVisibility(View.VISIBLE);
			balanceText.setText(MTextSpanUtile
					.getSpannableStringWithRmb(StringUtil
							.add2PonitToString(balance)));
		}
	}
	/**
	 * Checks stop at the first failure, each showing a dialog from the validator or DialogManager.
	 * The amount is checked first against the "price" rule. Default mode then verifies the repay
	 * card and compares the amount with the stored balance. Other-card mode checks the sub-account
	 * balance, then the number and name rules.
	 */
	private boolean validateInput(){
		InputRule repayAmountRule = new InputRule(getString(R.string.crcd_bill_replaycrash1), repayAmount,"price",getString(R.string.input_error));
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(repayAmountRule);
		boolean isValidate = RegexValidator.validateAll(mActivity, rules);
		if (!isValidate) {
			return false;
		}
		if (!otherCardMode) {
			boolean isSavaAcc = new VerifyUtil(getActivity())
					.verifyRepayCard(repayAcctNo);
			if (!isSavaAcc) {
				LogUtils.info(TAG, repayAcctNo);
				return false;
			}
			if (StringUtil.isNullOrEmpty(balance)) {
				String content = getString(R.string.trans_balance_lack);
				String title = getString(R.string.input_error);
				DialogManager.getInstance().showMessage(mActivity, title, content);
				return false;
			}
			// Example: a balance of "100.00" with an amount of "150.00" gives 150 > 100, so the
			// shortage dialog is shown.
			if (DoubleUtil.valueOf(repayAmount) > DoubleUtil.valueOf(balance)) {
				String content = getString(R.string.trans_balance_lack);
				String title = getString(R.string.input_error);
				DialogManager.getInstance().showMessage(mActivity, title, content);
				return false;
			}
		}else{//他行还款
			if(!SellingBankInfo.getInstance().hasSubAcct()){
				String content = "余额不能为空";
				String title = getString(R.string.input_error);
				DialogManager.getInstance().showMessage(mActivity, title, content);
				return false;
			}
			// This local shadows the field; it reads the balance from the sub-account stored by
			// the latest balance or card-info reply.
			String balance = (String) SellingBankInfo.getInstance().getSubAcct().get("balance");
			// An empty balance or one below the amount fails; for example, a balance of "50" with
			// an amount of "80" shows the shortage dialog.
			if(StringUtil.isNullOrEmpty(balance) || DoubleUtil.valueOf(balance) < DoubleUtil.valueOf(repayAmount)){
				String content = getString(R.string.trans_balance_lack);
				String title = getString(R.string.input_error);
				DialogManager.getInstance().showMessage(mActivity, title, content);
				return false;
			}
			InputRule accNumRule = new InputRule(getString(R.string.crcd_other_num1), otherAcctNum,"accnum",getString(R.string.input_error));
			ArrayList<InputRule> accNumRules = new ArrayList<InputRule>();
			accNumRules.add(accNumRule);
			isValidate = RegexValidator.validateAll(mActivity, accNumRules);
			if (!isValidate) {
				return false;
			}
			InputRule accNameRule = new InputRule(getString(R.string.crcd_other_Name1), otherAcctName,"accountName",getString(R.string.input_error));
			ArrayList<InputRule> accNameRules = new ArrayList<InputRule>();
			accNameRules.add(accNameRule);
			isValidate = RegexValidator.validateAll(mActivity, accNameRules);
			if (!isValidate) {
				return false;
			}
		}
		return true;
	}
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// Each reply except getToken dismisses the progress dialog here; super.doSucess is called
		// for every reply afterward.
		if ("ts020101".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			onBalanceResponse(response);
		} else if ("ts040301".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			onDetailResponse(response);
		} else if("ts040701".equals(requestBankInterface)){
			ProgressDialogHelper.getInstance().dismiss();
			// handleFraudCheck returns true when it has shown the warning dialog and taken over
			// the flow; otherwise the entry screen opens at once.
			if (!handleFraudCheck(response)) {
				openReplayEntry(response);
			}
		} else if ("ts040601".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			showBillDetail(response);
		} else if ("getToken".equals(requestBankInterface)) {
			String acctNo_trans_out, acctNo_trans_in, acctName, transferMoney, changeFlag, tranChannel;
			// Default mode takes the name from custName in the login response, also copying it
			// into otherAcctName; money goes from the gallery account to the card chosen in the
			// list, with no change flag.
			if (!otherCardMode) {
				Map<String, Object> dataMap = SellingBankInfo.getInstance().getResponseData();
				acctName = (String) dataMap.get("custName");
				otherAcctName = acctName;
				acctNo_trans_out = selectedAcctNo;
				acctNo_trans_in = repayAcctNo;
				acctName = otherAcctName;
				transferMoney = repayAmount;
				changeFlag = null;
				tranChannel = "FORMINE";
			} else {
				// In other-card mode the typed number is the outgoing account, the gallery account
				// is the incoming one, and saveToPayee is sent as the change flag.
				acctNo_trans_out = otherAcctNo;
				acctNo_trans_in = selectedAcctNo;
				acctName = otherAcctName;
				transferMoney = repayAmount;
				changeFlag = saveToPayee;
				tranChannel = "FOROTHER";
			}
			submitTransfer(acctNo_trans_out, acctNo_trans_in, acctName,transferMoney, changeFlag, tranChannel);
		}else if("ts030403".equals(requestBankInterface)){
			ProgressDialogHelper.getInstance().dismiss();
			openPayeeContacts(response);
		}


		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * A null reply leaves billLoaded false, so the card list stays locked.
	 */
	private void showBillDetail(MBSResponse response) {
		Map<String, Object> dataMap = (Map<String, Object>) response.getData();
		if (dataMap != null) {
			billLoaded = true;
			Map<String, Object> responseMap = (Map<String, Object>) dataMap
					.get("billhead");
			String allRepayment = (String) responseMap.get("thisRepayAmt");
			LogUtils.info(TAG, allRepayment);
			// For each amount, a value made only of digits, dots and minus signs (other than "--")
			// gets the small RMB span; anything else is shown raw after the rmb string. For
			// example, "1234.50" gets the span, while "--" shows as the rmb string plus "--". An
			// empty string also matches the pattern.
			if(allRepayment.matches("^[0-9.-]*$")&&!"--".equals(allRepayment)){
				allRepayText.setText(MTextSpanUtile.getSpannableStringWithRmbSmall(allRepayment));
			}else{
				allRepayText.setText(getString(R.string.rmb) + allRepayment);
			}
			// Concatenating with "" turns a missing overIntAmt into "null", which fails the
			// pattern and takes the raw branch.
			String overAmount = responseMap.get("overIntAmt") + "";
			if(overAmount.matches("^[0-9.-]*$")&&!"--".equals(overAmount)){
				overAmountText.setText(MTextSpanUtile.getSpannableStringWithRmbSmall(overAmount));
			}else{
				overAmountText.setText(getString(R.string.rmb) + overAmount);
			}
			leastRepayAmt = (String) responseMap.get("leastRepayAmt");
			LogUtils.info(TAG, leastRepayAmt);
			if(leastRepayAmt.matches("^[0-9.-]*$")&&!"--".equals(leastRepayAmt)){
				lowRepayText.setText(MTextSpanUtile.getSpannableStringWithRmbSmall(leastRepayAmt));
			}else{
				lowRepayText.setText(getString(R.string.rmb) + leastRepayAmt);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submitBtn:
			// Order matters: validateInput reads the fields that readInputs fills. The getToken
			// reply then triggers submitTransfer in doSucess.
			readInputs();
			boolean validate = validateInput();
			if(!validate){
				return;
			}
			getToken();
			break;
		default:
			break;
		}
	}
	private void readInputs(){
		if (!otherCardMode) {
			// Only default mode normalises the amount to two decimals; other-card mode keeps the
			// trimmed text as typed.
			repayAmount = amountEdit.getText().toString().trim();
			if (!StringUtil.isNullOrEmpty(repayAmount)) {
				repayAmount = StringUtil.add2PonitToString(repayAmount);
			}
		} else {
			repayAmount = amountEdit.getText().toString().trim();
			otherAcctNum = otherAcctNumEdt.getText().toString().trim();
			otherAcctName = otherNameEdt.getText().toString().trim();
			otherAcctNo = otherAcctNumEdt.getText().toString().trim();
		}
	}
	private boolean handleFraudCheck(final MBSResponse response){
		Map<String, Object> dataMap = (Map<String, Object>) response.getData();
		final String fraudSeqNo = (String) dataMap.get("fraudSeqNo");
		String type = (String) dataMap.get("type");
		// Only type "0" shows the warning dialog. Cancel uploads the check for fraudSeqNo with a
		// progress dialog, and confirm continues to the entry screen. Any other or missing type
		// returns false, so the caller proceeds.
		if ("0".equals(type)) {
			ProgressDialogHelper.getInstance().dismiss();
			final DialogManager dialogManager = DialogManager.getInstance();
			dialogManager.showTelecomDialog(mActivity, mActivity.getString(R.string.tran_telecom_tip3),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_cancle:
								ProgressDialogHelper.getInstance().showDefault(
										mActivity);
								CommonPageController commonPageController = new CommonPageController(
										mActivity);
								commonPageController
										.requestCheckAcctUpload(fraudSeqNo);
								break;
							case R.id.btn_confirm:
								openReplayEntry(response);
								break;
							}
						}
					});
			return true;
		}
		return false;
	}
	/**
	 * Stores the reply's data in AppSession and opens the contact list under request code 12,
	 * which onFragmentResult handles.
	 */
	public void openPayeeContacts(MBSResponse response){
		Map<String, Object> dataMap = (Map<String, Object>) response.getData();
		AppSession.getInstance().setConfigInfo(dataMap);
		PayeeContactListFragment fragment = new PayeeContactListFragment();
		Bundle b = new Bundle();
		b.putInt("part", contactPart);
		fragment.setArguments(b);
		addFragmentForResult(fragment, 12);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadBackBtnMode(LEFT_BTN_BACK);
		setHeadRightBtnMode(1);
		// The "flag" argument must be a Boolean; if it is missing, the unboxing throws. The mode
		// has to be read before initViews branches on it.
		otherCardMode = (Boolean) getArguments().get("flag");
		initViews();
		bindListeners();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Fills the name and spaced number from the contact picked into AppSession; the early
		// return keeps the result-code switch from also running.
		if(requestCode  == 12 && resultCode == RESULT_OK){
			Map<String, Object> dataMap= AppSession.getInstance().getTranInfo();
			String inAcctName = (String) dataMap.get("inAcctName");
			String toAcctNo = (String) dataMap.get("toAcctNo");
			otherNameEdt.setText(inAcctName);
			otherAcctNumEdt.setText(StringUtil.forSpacefor(toAcctNo));
			return;
		}
		// This switch checks only resultCode: 1 closes this screen, and 2 takes the card chosen in
		// the list, shows it formatted and requests its balance.
		switch (resultCode) {
		case 1:
			removeSelf();
			break;
		case 2:
			Intent intent = (Intent) data;
			repayAcctNo = intent.getStringExtra("acctNo");
			accountNumText.setText(StringUtil.forSpaceforSpecial(repayAcctNo));
			requestGetBalance(repayAcctNo);
			ProgressDialogHelper mProgressDialogHelper = ProgressDialogHelper.getInstance();
			mProgressDialogHelper.showDefault(mActivity);
			break;
		default:
			break;
		}
	}
}
