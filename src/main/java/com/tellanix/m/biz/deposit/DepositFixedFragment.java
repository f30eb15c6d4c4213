/*
 * Main fixed-deposit entry screen: the user picks a deposit type, types an amount, picks a term
 * for the first type, sees the projected income and submits. The chosen type and term are kept as
 * list positions (typePosition, limitPosition) into data held by the DepositTypeManager singleton,
 * and showType and showLimit copy the chosen entry into interestType, productCode, yearRate and
 * yearNum. Choosers open with request codes 100 (type) and 101 (term) and answer in
 * onFragmentResult; the term list is fetched by requestTransAmt and arrives in doSucess as
 * ts031001. Submitting validates, may be taken over by AuthInterceptor, then requests a token
 * whose reply opens DepositFixedConfirmFragment.
 */
package com.tellanix.m.biz.deposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.auth.AuthInterceptor;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定期存款界面
 */
public class DepositFixedFragment extends DepositFragment {

	private TextView typeText;
	private View limitLayout;
	private TextView limitText;
	private View limitDivider;
	private View incomeLayout;
	private TextView incomeText;
	private View hintLayout;
	private MCombinEditText moneyInput;
	private TextView moneyCapital;
	
	/**
	 * Normalised by add2PonitToString in the amount callback; validateMoney overwrites it with the
	 * raw trimmed text, which is what gets submitted.
	 */
	private String money;
	private String interestType;
	private String productCode;
	/**
	 * Parsed from the chosen term's yearIntRate and yearNum strings; showLimit is the only method
	 * that writes them.
	 */
	private double yearRate = 0.0;
	private double yearNum = 0.0;

	/**
	 * Positions into the type list and into the selected type's interestList; a limitPosition of
	 * -1 means no term, which also clears interestType and productCode in showLimit.
	 */
	private int typePosition = 0;
	private int limitPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup group, Bundle saveInstanceState) {
		super.onCreateView(inflator, group, saveInstanceState);

		setmHelpId(91);
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
		setHeadTitle(R.string.deposit_title_trans_fixed);
		layoutTitle.setVisibility(View.GONE);
		addContentView(R.layout.deposit_fixed_fragment);

		initViewPager();
		// initViewPager must run before loadAccounts, whose showType and showLimit calls write
		// into the views found there.
		loadAccounts();

		return mMainView;
	}

	@Override
	protected void initViewPager() {
		super.initViewPager();
		moneyInput = (MCombinEditText) findViewById(R.id.et_deposit_money);
		moneyInput.setHint(getString(R.string.deposit_money_hint));
		moneyInput.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		moneyInput.setOnTextChangeListener(amountCallBack, true);
		moneyInput.setOnFocusChangeListener(amountCallBack);
		
		moneyCapital = (TextView) findViewById(R.id.tv_tran_money_daxie_comman); //大写

		findViewById(R.id.ll_deposit_type).setOnClickListener(this);
		typeText = (TextView) findViewById(R.id.tv_deposit_type);

		limitLayout = findViewById(R.id.ll_deposit_limit);
		limitLayout.setOnClickListener(this);
		limitText = (TextView) findViewById(R.id.tv_deposit_limit);
		limitDivider = findViewById(R.id.divider_deposit_limit);

		incomeLayout = findViewById(R.id.ll_deposit_income);
		incomeText = (TextView) findViewById(R.id.tv_deposit_income);

		hintLayout = findViewById(R.id.ll_deposit_hint);

		findViewById(R.id.btn_deposit_submit).setOnClickListener(this);
	}

	/**
	 * 加载账户
	 */
	@Override
	protected void loadAccounts() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Set before super.loadAccounts() runs, so a card number passed in by the caller is
			// already in selectedAcctNo at that point.
			selectedAcctNo = arguments.getString("KEY_CARD_NUM");
		}
		super.loadAccounts();

		// 显示类型和期限
		List<Map<String, Object>> list = DepositTypeManager.buildDepositTypes(mActivity);
		DepositTypeManager.getInstance().setDepositTypes(list);
		showType(typePosition);
		// With the default limitPosition of -1 this clears term, product code and rate.
		showLimit(limitPosition);
	}

	// 金额输入框的回调
	private MCombinEditText.RMBEditCallBack amountCallBack = new MCombinEditText.RMBEditCallBack() {

		@Override
		public void callBack(String amount) {
			// The field is re-read here rather than using the amount argument.
			money = moneyInput.getText().toString().trim();
			
			if (!StringUtil.isNullOrEmpty(money)) {
				money= StringUtil.add2PonitToString(money);
			}
			// 金额变了，期限一定重置
			// The term list is requested for a given amount (requestTransAmt), so any change
			// to the amount drops the chosen term and the user must pick it again.
			limitPosition = -1;
			// Only type 0 has a term, and showLimit(-1) also clears productCode, which for other
			// types holds the fixed code set in showType and must survive amount edits.
			if (typePosition == 0) {
				showLimit(limitPosition);
			}
			//大写		
			if (!StringUtil.isNullOrEmpty(money) && !money.equals(".")) {
				moneyCapital.setVisibility(View.VISIBLE);
				moneyCapital.setText(StringUtil.rmb2Big(money));
			}else {
				moneyCapital.setVisibility(View.GONE);
				incomeLayout.setVisibility(View.GONE);
			}
			
		}

	};

	/**
	 * 显示所选类型，第一种类型显示期限选择，其他类型显示提示信息
	 */
	private void showType(int checkedItem) {
		List<Map<String, Object>> list = DepositTypeManager.getInstance().getDepositTypes();
		// checkedItem must be a valid index into the list stored by loadAccounts.
		String typeString = (String) list.get(checkedItem).get("DEPOSIT_TYPE_NAME");
		typeText.setText(typeString);

		if (checkedItem == 0) {
			limitLayout.setVisibility(View.VISIBLE);
			limitDivider.setVisibility(View.VISIBLE);
			// 有存款金额才显示收益框
			if (StringUtil.isNullOrEmpty(moneyInput.getText().toString())) {
				incomeLayout.setVisibility(View.GONE);
			} else {
				incomeLayout.setVisibility(View.VISIBLE);
			}
			hintLayout.setVisibility(View.GONE);
			// Re-applying the saved term restores its product code, which the else branch below
			// replaced while another type was selected.
			showLimit(limitPosition);
		}
		// 其他类型使用固定的产品代码
		else {
			limitLayout.setVisibility(View.GONE);
			limitDivider.setVisibility(View.GONE);
			incomeLayout.setVisibility(View.GONE);
			hintLayout.setVisibility(View.VISIBLE);

			// Every type other than position 0 submits with this one fixed product code, whatever
			// the amount.
			productCode = "DE00000011";
		}
	}

	/**
	 * 显示定期期限，及提示信息
	 */
	private void showLimit(int checkedItem) {
		if (checkedItem != -1) {
			// The selected type is the ts031001 reply stored in doSucess; its interestList is the
			// list the term chooser showed, so checkedItem indexes it directly.
			Map<String, Object> selectedType = DepositTypeManager.getInstance().getSelectedType();

			@SuppressWarnings("unchecked")
			List<Map<String, Object>> list = (List<Map<String, Object>>) selectedType.get("interestList");
			Map<String, Object> map = list.get(checkedItem);

			interestType = (String) map.get("interestType");
			productCode = (String) map.get("productCode");
			// yearRate is later printed as a double, so a rate of "3" appears as 3.0 in the label.
			yearRate = DoubleUtil.valueOf((String)map.get("yearIntRate"));
			
			yearNum = DoubleUtil.valueOf((String)map.get("yearNum"));

			String str = interestType + "(年利率" + yearRate + "%)";
			limitText.setText(str);

			// updateIncome leaves the income row as it is when the amount or rate does not
			// qualify.
			updateIncome();
		} else {
			interestType = "";
			productCode = "";
			yearRate = 0.0;
			
			limitText.setText("");
			incomeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * True when AuthInterceptor takes over for this account and interface; onClick then stops
	 * without requesting a token.
	 */
	private boolean checkDepositAccount() {
		Map<String, String> header = new HashMap<String, String>();
		header.put("acctNo", selectedAcctNo);
		return AuthInterceptor.shouldIntercept(mActivity, header, "ts031101");
	}

	/**
	 * 校验输入金额是否有效
	 */
	private boolean validateMoney() {
		money = moneyInput.getText().toString().trim();
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		// The amount must first match the deposit_money_msg1 pattern; only a match reaches the
		// numeric checks.
		rules.add(new InputRule(getString(R.string.deposit_money_msg1), money, "price", getString(R.string.input_error)));
		if (RegexValidator.validateAll(mActivity, rules)) {
			double amount = DoubleUtil.valueOf(money);
			// Example: 49.99 is rejected here with deposit_money_msg2; 50 goes on to the balance
			// check.
			if (amount < 50) {
				// 最小起存限制
				DialogManager.getInstance().showErrorDialog((Context) mActivity, getString(R.string.input_error), getString(R.string.deposit_money_msg2), (String) null, (View.OnClickListener) null);
			} else {
				// 最大金额限制
				String s = "";
				// The balance ceiling applies only when a sub-account with a non-empty balance is
				// known; e.g. an amount of 100 against a balance of "80.00" is rejected.
				if (SellingBankInfo.getInstance().hasSubAcct()) {
					s = (String) SellingBankInfo.getInstance().getSubAcct().get("balance");
				}
				if (!StringUtil.isNullOrEmpty(s)) {
					double balance = DoubleUtil.valueOf(s);
					if (amount > balance) {
						DialogManager.getInstance().showErrorDialog((Context) mActivity, getString(R.string.input_error), getString(R.string.trans_balance_lack), (String) null, (View.OnClickListener) null);
						return false;
					}
				}

				// Type 0 also needs a term, seen as a non-empty productCode; other types already
				// carry the fixed code from showType.
				if (typePosition == 0) {
					if (!StringUtil.isNullOrEmpty(productCode)) {
						return true;
					} else {
						DialogManager.getInstance().showErrorDialog((Context) mActivity, getString(R.string.input_error), getString(R.string.deposit_money_msg3), (String) null, (View.OnClickListener) null);
					}
				} else {
					return true;
				}
			}
		}
		// Reached on a pattern mismatch, an amount under 50, or type 0 with no term; the balance
		// case returns earlier.
		return false;
	}

	// 更新收益显示
	private void updateIncome() {
		// 只有 金额>0 且利率>0 时才支持计算收益
		if (!StringUtil.isNull(money) && Math.round(DoubleUtil.valueOf(money)) > 0  && yearRate > 0) {
			incomeLayout.setVisibility(View.VISIBLE);
			
			BigDecimal bd = new BigDecimal(money);	//金额
			BigDecimal rate = new BigDecimal(String.valueOf(yearRate));	//利率
			BigDecimal hundred = new BigDecimal(100);
			BigDecimal years = new BigDecimal(yearNum);	//年数
			
			// Income is amount times rate divided by 100 times years, rounded half-up to 6 places;
			// e.g. 10000 at 2.75 for 1 year gives 275.000000. Division by 100 always terminates,
			// so divide needs no scale, and building the rate from String.valueOf keeps it as
			// printed, e.g. exactly 2.75.
			SpannableStringBuilder strString = MTextSpanUtile.getSpannableStringWithRmb(bd.multiply(rate).divide(hundred).multiply(years).setScale(6, BigDecimal.ROUND_HALF_UP).toString(), 6);
			
			incomeText.setText(strString);
		}
	
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();

		Map<String, Object> data = response.getData();
		if ("ts031001".equals(requestBankInterface)) {
			// 数据加载成功后，跳转到期限界面
			DepositTypeManager.getInstance().setSelectedType(data);
			BizFragment fragment = new DepositFixedLimitFragment();
            Bundle bundle=new Bundle();
            // The current term is passed so the chooser can mark it; -1 marks none.
            bundle.putInt("KEY_LIMIT_CHECK", limitPosition);
            fragment.setArguments(bundle);
			addFragmentForResult(fragment, 101);
		}

		// 提交请求TOKEN，成功后正式进入下一步
		else if ("getToken".equals(requestBankInterface)) {
			BizFragment fragment = new DepositFixedConfirmFragment();
			Bundle bundle = new Bundle();
			bundle.putString("KEY_CARDNUM", selectedAcctNo);
			bundle.putInt("KEY_TYPEPOSITION", typePosition);
			bundle.putString("KEY_TRANSMONEY", money);
			bundle.putString("KEY_INTERESTTYPE", interestType);
			bundle.putString("KEY_PRODUCTCODE", productCode);
			// The rate travels as a double's text, e.g. 2.75 becomes "2.75".
			bundle.putString("KEY_YEARINTRATE", yearRate + "");

			fragment.setArguments(bundle);
			addFragmentForResult(fragment, 110);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择类型
		case R.id.ll_deposit_type:
			BizFragment fragment = new DepositFixedTypeFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_TYPE_CHECK", typePosition);
			fragment.setArguments(bundle);
			addFragmentForResult(fragment, 100);
			break;

		// 选择期限
		case R.id.ll_deposit_limit:
			// The term list is requested for the typed amount, so it cannot be fetched before one
			// is entered.
			if (!StringUtil.isNullOrEmpty(money)) {
				DepositRequestController contoller = new DepositRequestController(this);
				contoller.requestTransAmt(this, money);
			} else {
				DialogManager.getInstance().showErrorDialog((Context) mActivity, getString(R.string.input_error), getString(R.string.deposit_money_msg0), (String) null, (View.OnClickListener) null);
			}
			break;

		// 提交交易
		case R.id.btn_deposit_submit:
			// 交易前校验，若需要跳转其他页面则不再提交TOKEN
			if (!validateMoney()) {
				return;
			}
			// A true result means the interceptor has taken over, so no token is requested.
			if (checkDepositAccount()) {
				return;
			}
			getToken();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Only RESULT_OK replies change the selection; a chooser closed any other way leaves type
		// and term as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
                Intent i = (Intent)data;
				// The defaults 0 and -1 match the fields' initial values.
				typePosition = i.getIntExtra("KEY_TYPE_CHECK", 0);
				showType(typePosition);
			} else if (requestCode == 101) {
                Intent i = (Intent)data;
				limitPosition = i.getIntExtra("KEY_LIMIT_CHECK", -1);
				showLimit(limitPosition);
			}
		}
	}

}
