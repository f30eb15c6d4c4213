/*
 * Lets the user buy a financing product by choosing a debit account from a gallery, entering an
 * amount and a six-digit transaction password, accepting the protocol, and submitting. Selecting
 * an account fetches its balance and requests this product's purchase limit for it (ts100302).
 * That reply fills in the minimum, increment and optional available-limit fields. Submitting sends
 * ts100301, and doSucess routes each reply by its interface code; a successful purchase opens
 * PurchaseSuccessFragment, whose RESULT_OK closes this fragment too. The static productInfo map
 * must be filled before the view is created, because initViews reads the product code and amounts
 * from it.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCustomCallery;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseFinancingFragment extends BizFragment {
	/**
	 * Argument keys read in initViews: the reservation code is sent with the purchase, and the
	 * product name is the fallback shown on the success page.
	 */
	public static String RESERVATION_CODE_KEY = "KEY_RESERVATIONCODE";
	public static String PRD_NAME_KEY = "KEY_PRDNAME";
	private MCustomCallery transViewPager;
	private AccountCardAdapter accountAdapter;
	private MCombinEditText sumEdit;
	private SafeKeyBoardEditText pwdEdit;
	private CheckBox agreeCheckBox;
	private Button submitButton;
	/**
	 * Gallery position of the chosen account. Submit also uses it to index accounts, which lines
	 * up because the adapter is built from that same list.
	 */
	private int selectedIndex;
	// 产品信息
	private String prdCode;
	private String prdName;
	/**
	 * Static product record shared with other code; this fragment reads the prdCode, pFirstAmt and
	 * pAppAmt keys.
	 */
	public static Map<String, String> productInfo;
	// 可购买信息
	private TextView firstBuySumText;
	private String firstBuyAmount;

	private TextView increaseSumText;
	private String appAmount;

	private View divider;
	private LinearLayout availableSumLayout;
	private TextView availableSumText;
	/**
	 * Both are set from the ts100302 reply. The personal limit is shown and enforced only when
	 * this flag equals displayUseLimitFlag, "1".
	 */
	private String isDisplayUseLimit;
	private String personUseLimit;
	private String displayUseLimitFlag = "1";

	private String reservationCode;

	private List<Map<String,String>> accounts = new ArrayList<Map<String,String>>();

	private void initViews() {
		transViewPager = (MCustomCallery) findViewById(R.id.trans_viewPager);
		sumEdit = (MCombinEditText) findViewById(R.id.cet_sum);
		sumEdit.setHint(getString(R.string.financing_buy_sum1));
		
		sumEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		final String rmbPrefix = getString(R.string.rmb) + " ";
		// The callback receives the amount with the rmb string and a space in front; stripping
		// them leaves only the number in the field, which is what submit validates and sends.
		sumEdit.setOnFocusChangeListener(new MCombinEditText.RMBEditCallBack() {
			
			@Override
			public void callBack(String amount) {
				amount = amount.replace(rmbPrefix, "");
				sumEdit.setText(amount);
			}
		});
		pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.sb_pwd);
		agreeCheckBox = (CheckBox) findViewById(R.id.agreee_checkbox);
		submitButton = (Button) findViewById(R.id.btn_submit);
		pwdEdit.setPwdLen(6);
		setHeadTitle(R.string.financing_buy);
		// productInfo must be non-null here, or view creation fails.
		prdCode = productInfo.get("prdCode");
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Both stay null when no arguments are given, so the purchase then sends a null
			// reservationCode.
			reservationCode = bundle.getString(RESERVATION_CODE_KEY);
			prdName = bundle.getString(PRD_NAME_KEY);
			LogUtils.info("reservationCode==" + reservationCode);
		}

		divider = findViewById(R.id.view_liner);
		availableSumLayout = (LinearLayout) findViewById(R.id.ll_available_sum);
		firstBuySumText = (TextView) findViewById(R.id.tv_first_buy_sum);
		firstBuyAmount = productInfo.get("pFirstAmt");
		increaseSumText = (TextView) findViewById(R.id.tv_increase_sum);
		appAmount = productInfo.get("pAppAmt");
		availableSumText = (TextView) findViewById(R.id.tv_available_sum);

	}

	/**
	 * The reply is handled by the ts100302 branch of doSucess, which stores the limit and shows
	 * the amounts.
	 */
	private void requestLimit(String acctNo) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("prdCode", prdCode);
		param.put("acctNo", acctNo);
		HttpManager.requestMBSServer(param, "ts100302", this);
	}

	private void openWebPage(String title, String url, int helpId) {
		startWebViewFragment(title, url);
	}

	private AdapterView.OnItemClickListener accountClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// A tap opens the account detail page only when the bank info holds sub-accounts;
			// otherwise it does nothing.
			if (SellingBankInfo.getInstance().hasSubAcct()) {
				AccDetailFragment myAccFragment = new AccDetailFragment();
				addFragment(myAccFragment);
			}

		}
	};

	private void setUpListeners() {

		accounts = SellingBankInfo.getInstance().getNonUnionAcctList();
		accountAdapter = new AccountCardAdapter(mActivity, accounts);

		transViewPager.setAdapter(accountAdapter);
		transViewPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Each account change hides the previous account's amounts and requests the new
				// account's limit. The amounts reappear only when that limit reply arrives.
				selectedIndex = position;
				String acctNo = (String) ((Map)accountAdapter.getItem(position)).get("acctNo");
				requestGetBalance(acctNo);
				clearAmounts();
				requestLimit(acctNo);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}

		});
		accountAdapter.setOnItemClickListener(accountClickListener);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = pwdEdit.getText().toString();
				String sum = sumEdit.getText().toString();
				VerifyUtil verifyUtil = new VerifyUtil(mActivity);
				if (verifyUtil.verifySum(sum, getString(R.string.acc_amount))) {
					
					// Example: with isDisplayUseLimit "1", personUseLimit "5000" and sum "6000",
					// 5000 < 6000, so an error dialog is shown and nothing is sent. With a flag
					// other than "1", no limit check is made.
					if(displayUseLimitFlag.equals(isDisplayUseLimit)&&DoubleUtil.valueOf(personUseLimit)<DoubleUtil.valueOf(sum)){
                       DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.erro_input_gt_limit));
                       return ;
					}
					// The purchase request goes out only if the amount check, the limit check and
					// this password check all pass.
					if (verifyUtil.verifyTranPwd(password)) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("acctNo", accounts.get(selectedIndex).get("acctNo"));
						params.put("pwd", password);
						params.put("prdCode", productInfo.get("prdCode"));
						params.put("amount", sum);
						params.put("reservationCode", reservationCode);
						// The progress dialog is closed in doSucess, or, for two error codes, in
						// httpCallBackPreFilter.
						ProgressDialogHelper.getInstance().show(mActivity);
						HttpManager.requestMBSServer(params, "ts100301", PurchaseFinancingFragment.this);
					}

				}

			}
		});
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Submitting is possible only while the agreement box is checked.
				submitButton.setEnabled(isChecked);

			}
		});
		TextView protocol = (TextView) findViewById(R.id.tv_protocol);
		protocol.setText(Html.fromHtml(getString(R.string.financing_protocol)));
		protocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProtocolDialog();
			}
		});
	}

	/**
	 * Hides stale amounts from the previous account until showAmounts runs again.
	 */
	private void clearAmounts() {
		firstBuySumText.setText("");
		increaseSumText.setText("");
		divider.setVisibility(View.GONE);
		availableSumLayout.setVisibility(View.GONE);
	}

	private void showAmounts() {
		firstBuySumText.setText(MTextSpanUtile.getSpannableStringWithRmb(firstBuyAmount));
		increaseSumText.setText(MTextSpanUtile.getSpannableStringWithRmb(appAmount));
		// The divider and available-limit row are shown only when the reply's flag is "1"; the
		// minimum and increment amounts are always filled.
		if(displayUseLimitFlag.equals(isDisplayUseLimit)){
			   divider.setVisibility(View.VISIBLE);
				availableSumLayout.setVisibility(View.VISIBLE);
				availableSumText.setText(MTextSpanUtile.getSpannableStringWithRmb(personUseLimit));
			}
		
	}

	/**
	 * Each of the four document buttons opens its page and then dismisses the dialog. Cancel and
	 * any touch on the content view only dismiss it.
	 */
	private void showProtocolDialog() {
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.financing_protocol_dialog, null);

		Button customerBtn = (Button) contentView.findViewById(R.id.btn_customer_profit);
		Button riskBtn = (Button) contentView.findViewById(R.id.btn_risk_hint);
		Button protocolBtn = (Button) contentView.findViewById(R.id.btn_pro_protocol);
		Button instructionBtn = (Button) contentView.findViewById(R.id.btn_pro_instruction);
		Button cancleBtn = (Button) contentView.findViewById(R.id.btn_cancle);
		
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_risk_hint:
					// The remote page is keyed by the product code; type 1 serves the risk hint
					// and type 0 the instruction. The other two documents are bundled assets.
					openWebPage(getString(R.string.financing_risk_hint1), "http://www.host.example/loadLicai.jspx?prdCode="+prdCode+"&type=1",0);
					break;
					
				case R.id.btn_customer_profit:
					openWebPage(getString(R.string.financing_customer_profit1), "file:///android_asset/page/client_know.htm",0);
					break;
				case R.id.btn_pro_protocol:
					openWebPage(getString(R.string.financing_pro_protocol1), "file:///android_asset/page/pro_protocol.html",0);
					break;
				case R.id.btn_pro_instruction:
					openWebPage(getString(R.string.financing_pro_instruction1), "http://www.host.example/loadLicai.jspx?prdCode="+prdCode+"&type=0",0);
					break;
				default:
					break;
				}
				DialogManager.getInstance().dismiss();

			}
		};
		riskBtn.setOnClickListener(listener);
		customerBtn.setOnClickListener(listener);
		protocolBtn.setOnClickListener(listener);
		instructionBtn.setOnClickListener(listener);
		cancleBtn.setOnClickListener(listener);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DialogManager.getInstance().dismiss();
				// Returning false leaves the touch unconsumed, so the buttons still receive their
				// clicks.
				return false;
			}
		});
		DialogManager.getInstance().showViewWithCancelable(mActivity, contentView, true);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		Map data = response.getData();
		if ("ts100301".equals(requestBankInterface)) {
			PurchaseSuccessFragment purchaseSuccessFragment = new PurchaseSuccessFragment();
			Bundle bundle = new Bundle();
			String prdNameStr = (String) data.get("prdName");
			// Example: if the reply's prdName is empty or null, the name passed in the arguments
			// is shown instead.
			bundle.putString("prdName", StringUtil.isNullOrEmpty(prdNameStr) ? prdName : prdNameStr);
			bundle.putString("bankAcctNo", (String) data.get("bankAcctNo"));
			bundle.putString("amount", (String) data.get("amount"));
			bundle.putString("tranDate", (String) data.get("tranDate"));
			purchaseSuccessFragment.setArguments(bundle);
			// Request code 1 is not checked in onFragmentResult; only the result code matters.
			addFragmentForResult(purchaseSuccessFragment, 1);
		} else if ("ts020101".equals(requestBankInterface)) {
			// Stores the sub-account data, then reapplies the current gallery selection to the
			// adapter.
			SellingBankInfo.getInstance().setSubAcct(response.getData());
			accountAdapter.setSelectedPosition(selectedIndex);
		} else if ("ts101102".equals(requestBankInterface)) {
			openWebPage(getString(R.string.financing_risk_hint1), response.getData().get("hazardContent") + "",0);
		} else if ("ts101101".equals(requestBankInterface)) {
			openWebPage(getString(R.string.financing_pro_instruction1), response.getData().get("protocolContent") + "",0);
		} else if ("ts100302".equals(requestBankInterface)) {
			
             // These two fields drive both showAmounts and the limit check at submit, so a submit
             // before this reply arrives runs with the previous values.
             isDisplayUseLimit=(String) data.get("isDisplayUseLimit");
             personUseLimit=(String) data.get("personUseLimit");
              
              showAmounts();
		}
		// Every branch then falls through to the base handler.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		String error_code = response.getStatus();
		String error_message = response.getError_message();
		// Status "0000" means success and goes straight to the base filter.
		if (!"0000".equals(error_code)) {
			if ("ts100301".equals(requestBankInterface)) {
				// Any failed purchase clears the entered password.
				pwdEdit.setText("");
				// For these two codes only, the token is refreshed and a dialog is shown. Its
				// confirm button starts the survey request with "01".
				if ("E020101002006".equals(error_code) || "MBS100304".equals(error_code)) {
					getToken();
					ProgressDialogHelper.getInstance().dismiss();
					View.OnClickListener listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.btn_confirm) {
								new FinancingController(PurchaseFinancingFragment.this).requestSurvey("01");
							}
						}
					};

					DialogManager.getInstance().showSingleButtonErrorDialog(mActivity,
							getString(R.string.sys_infomation), error_code, error_message,
							getString(R.string.financing_myrisk_redo), getString(R.string.cancle), listener);
					// Returning true skips the base filter for these two codes.
					return true;
				}
			}

		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must be added before initViews looks up views. initViews must run before
		// setUpListeners, which uses the fields it sets.
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.financing_purchase);
		setmHelpId(161);
		initViews();
		setUpListeners();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// When the success page returns RESULT_OK, this fragment passes RESULT_OK on to its own
		// caller and closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			removeSelf();

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the password whenever the fragment stops, so it is not kept when the user
		// returns.
		if (pwdEdit != null) {
			pwdEdit.setText("");
		}
	}

}
