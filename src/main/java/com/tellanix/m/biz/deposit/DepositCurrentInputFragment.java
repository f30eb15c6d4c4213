/*
 * Collects how much to take from one deposit sub-account and starts a two-step request: a token
 * first, then requestWithdrawCheck. bindArguments fills the views from the string arguments given
 * by the list page and sets depositMode from busCode. The radio buttons switch depositMode between
 * "1", where the amount is typed, and "2", where the whole balance is used. On next, a typed
 * amount is checked against the balance, AuthInterceptor may stop the flow, and otherwise getToken
 * runs. doSucess sends cardSeqno, depositMode, amount and acctNo once the getToken reply arrives.
 */
package com.tellanix.m.biz.deposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.auth.AuthInterceptor;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活期输入页面
 * 
 */
public class DepositCurrentInputFragment extends BizFragment {
	private TextView depositTypeView;
	private TextView childAccountView;
	private TextView depositAmountView;
	private TextView yearRateView;
	private TextView openDateView;
	private View typeGroup;
	private View expireDateLayout;
	private TextView expireDateView;
	private TextView amountView;
	private MCombinEditText amountEdit;
	private View tipsLayout;
	private TextView tipsView;

	private String busCode;
	/**
	 * Starts at "2", the whole-balance mode; bindArguments and the radio buttons overwrite it.
	 */
	private String depositMode = "2";
	/**
	 * Sent in the check request: starts as the balance argument, is replaced by the typed text on
	 * validation or callback, and is reset to the balance when the whole option is chosen.
	 */
	private String amount;
	/**
	 * Kept so onClick, validateAmount and doSucess can read the passed values later; stays null if
	 * no arguments were given.
	 */
	private Bundle arguments;

	private void initViews() {
		depositTypeView = (TextView) findViewById(R.id.tv_deposit_type);
		childAccountView = (TextView) findViewById(R.id.tv_child_account_num);
		depositAmountView = (TextView) findViewById(R.id.tv_deposit_amount);
		yearRateView = (TextView) findViewById(R.id.tv_year_rate);
		openDateView = (TextView) findViewById(R.id.tv_open_account_date);
		expireDateLayout = findViewById(R.id.ll_expire_date);
		expireDateView = (TextView) findViewById(R.id.tv_expire_date);
		typeGroup = findViewById(R.id.rg_type);
		findViewById(R.id.rb_part_deposit).setOnClickListener(this);
		findViewById(R.id.rb_all_deposit).setOnClickListener(this);
		amountView = (TextView) findViewById(R.id.tv_amount);
		amountEdit = (MCombinEditText) findViewById(R.id.edt_deposit_money);
		amountEdit.setHint(getString(R.string.deposit_amount_cny));
		amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		// amountCallBack copies the edit text into amount whenever the widget calls it back.
		amountEdit.setOnFocusChangeListener(amountCallBack);

		tipsLayout = findViewById(R.id.ll_input_tips);
		tipsView = (TextView) findViewById(R.id.tv_input_tips);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	private void bindArguments() {
		arguments = getArguments();
		// Without arguments every view keeps its layout default and busCode stays null.
		if (null == arguments) return;

		busCode = arguments.getString("busCode");
		amount = arguments.getString("balance");

		// Expects busCode to be set. "2" and "9" allow a typed amount and show the term and due
		// date; "3" fixes the mode to "2" and hides the choice and the due date.
		if (busCode.equals("2") || busCode.equals("9")) {
			depositMode = "1";
			String term = arguments.getString("term");
			term = StringUtil.getDepositTermName(term);
			if (busCode.equals("2")) {
				depositTypeView.setText(getString(R.string.deposit_type_all) + "(" + term + ")");
			} else if (busCode.equals("9")) {
				depositTypeView.setText(getString(R.string.deposit_type_all_big) + "(" + term + ")");
			}
			expireDateLayout.setVisibility(View.VISIBLE);
			expireDateView.setText(arguments.getString("dueDate"));
			typeGroup.setVisibility(View.VISIBLE);
			amountView.setVisibility(View.GONE);
			amountEdit.setVisibility(View.VISIBLE);
			tipsView.setText(getString(R.string.deposit_input_part_tips));
		} else if (busCode.equals("3")) {
			depositMode = "2";
			depositTypeView.setText(getString(R.string.deposit_type_easy));
			expireDateLayout.setVisibility(View.GONE);
			typeGroup.setVisibility(View.GONE);
			amountView.setVisibility(View.VISIBLE);
			amountEdit.setVisibility(View.GONE);
			tipsView.setText(getString(R.string.deposit_input_part_tips2));
		}
		// These rows are filled for every busCode, including one matched by neither branch.
		childAccountView.setText(arguments.getString("cardSeqno"));
		depositAmountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(amount));
		double rate = DoubleUtil.valueOf(arguments.getString("yearIntRate"));
		yearRateView.setText(rate + "%");
		openDateView.setText(arguments.getString("openDate"));

		amountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(amount));

	}

	/**
	 * 校验可用金额
	 */
	private boolean validateAmount() {
		// The typed text replaces amount before any check, so a rejected entry still changes what
		// amount holds.
		String inputAmount = amountEdit.getText().toString().trim();
		amount = inputAmount;
		InputRule amountRule = new InputRule(getString(R.string.deposit_amount), inputAmount, "price", getString(R.string.input_error));
		ArrayList<InputRule> list = new ArrayList<InputRule>();
		list.add(amountRule);

		// The input must first match the "price" rule and is then compared with the balance
		// argument: typing 600 against a balance of 500 shows the deposit_input_msg dialog and
		// returns false, while 500 passes.
		if (RegexValidator.validateAll(mActivity, list)) {
			String canUseMoney = arguments.getString("balance");
			double money = DoubleUtil.valueOf(canUseMoney);
			if (DoubleUtil.valueOf(inputAmount) > money) {
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.deposit_input_msg));
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	private boolean checkPendingTransaction() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", arguments.getString("acctNo"));

		// True means AuthInterceptor stops the ts031203 operation for this account, and onClick
		// then ends without requesting a token.
		return AuthInterceptor.shouldIntercept(mActivity, params, "ts031203");
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		if ("getToken".equals(requestBankInterface)) {
			// The check request waits for the token reply and uses depositMode and amount as they
			// stand at that moment.
			new DepositRequestController(this).requestWithdrawCheck(null, arguments.getString("cardSeqno"), depositMode, amount, arguments.getString("acctNo"));
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rb_part_deposit:
				depositMode = "1";
				amountView.setVisibility(View.GONE);
				amountEdit.setVisibility(View.VISIBLE);
				tipsLayout.setVisibility(View.VISIBLE);
				break;
			// Choosing the whole option resets amount to the balance argument and hides the tips.
			case R.id.rb_all_deposit:
				depositMode = "2";
				amountView.setVisibility(View.VISIBLE);
				amountEdit.setVisibility(View.GONE);
				amountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(arguments.getString("balance")));
				amount = arguments.getString("balance");
				tipsLayout.setVisibility(View.GONE);
				break;
			case R.id.btn_next:
				// Only mode "1" validates input; in mode "2" the balance passed in is sent as it
				// is.
				if (depositMode.equals("1")) {
					if (!validateAmount()) return;
				}
				if (checkPendingTransaction()) {
					return;
				}
				getToken();
				break;
		}
		// The base handler is skipped when validation fails or the interceptor returns true, since
		// those paths return early.
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setSlidingMode(SLIDING_MODE_NONE);
		setHeadTitle(R.string.deposit_title_trans_current);
		addContentView(R.layout.deposit_current_input_fragment);

		initViews();
		bindArguments();

		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// RESULT_OK from a later page is passed to this page's caller and the page closes; code 2
		// also carries the returned data up.
		if (resultCode == RESULT_OK) {
			setResult(resultCode);
			removeSelf();
		} else if (resultCode == 2) {
			setResult(resultCode);
			removeSelfWithResultData(data);
		}
	}

	/**
	 * Copies the raw edit text into amount; the RMBStr argument is not used.
	 */
	private MCombinEditText.RMBEditCallBack amountCallBack = new MCombinEditText.RMBEditCallBack() {

		@Override
		public void callBack(String RMBStr) {
			amount = amountEdit.getText().toString();

		}
	};
}
