/*
 * Shows a read-only summary of the fixed deposit chosen on the previous screen, takes a six-digit
 * transaction password and submits the transfer. readArguments fills the views from the argument
 * bundle and from the shared SellingBankInfo and DepositTypeManager singletons. The submit button
 * validates the password into the pwd field, then hands card, amount, product code and password to
 * DepositRequestController. When the ts031101 reply arrives, doSucess opens
 * DepositFixedSuccessFragment with the raw result, and a RESULT_OK or 2 coming back from it closes
 * this screen with the same code.
 */
package com.tellanix.m.biz.deposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DepositFixedConfirmFragment extends BizFragment {

	private TextView accountName;
	private TextView depositType;
	private View termLayout;
	private TextView term;
	private View rateLayout;
	private TextView yearRate;
	private TextView amount;
	private TextView amountBig;
	private TextView account;
	private SafeKeyBoardEditText pwdInput;

	/**
	 * Filled only from the argument bundle; if getArguments() returns null these stay null and the
	 * views keep their layout defaults.
	 */
	private String cardNum;
	private int typePosition;
	private String transMoney;
	private String interestType;
	private String productCode;
	private String yearIntRate;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup group, Bundle saveInstanceState) {
		super.onCreateView(inflator, group, saveInstanceState);
		setSlidingMode(SLIDING_MODE_NONE);
		setHeadTitle(R.string.deposit_title_trans_fixed);
		addContentView(R.layout.deposit_fixed_confirm_fragment);
		initViews();
		// readArguments must run after initViews because it writes into the views that initViews
		// looks up.
		readArguments();
		return mMainView;
	}

	// 初始化view
	private void initViews() {
		accountName = (TextView) findViewById(R.id.tv_account_name);
		depositType = (TextView) findViewById(R.id.tv_deposit_type);
		termLayout = findViewById(R.id.ll_deposit_term);
		term = (TextView) findViewById(R.id.tv_deposit_term);
		rateLayout = findViewById(R.id.ll_deposit_rate);
		yearRate = (TextView) findViewById(R.id.tv_year_rate);
		amount = (TextView) findViewById(R.id.tv_deposit_amount);
		amountBig = (TextView) findViewById(R.id.tv_deposit_amount_dx);
		account = (TextView) findViewById(R.id.tv_deposit_account);
		pwdInput = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_submit);
		pwdInput.setPwdLen(6);

		// 确认按钮注册
		findViewById(R.id.deposit_submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkPassword must run first: it stores the trimmed input in pwd, which the
				// request below reads.
				if (checkPassword()) {
					DepositRequestController contoller = new DepositRequestController(DepositFixedConfirmFragment.this);
					contoller.requestTransfer(DepositFixedConfirmFragment.this, cardNum, transMoney, productCode, pwd);
				}
			}
		});
	}

	// 读入已选
	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			cardNum = arguments.getString("KEY_CARDNUM");
			typePosition = arguments.getInt("KEY_TYPEPOSITION");
			transMoney = arguments.getString("KEY_TRANSMONEY");
			interestType = arguments.getString("KEY_INTERESTTYPE");
			productCode = arguments.getString("KEY_PRODUCTCODE");
			yearIntRate = arguments.getString("KEY_YEARINTRATE");

			// 账户名
			String custName = "" + SellingBankInfo.getInstance().getResponseData().get("custName");
			accountName.setText(custName);

			// 存款类型
			List<Map<String, Object>> typeList = DepositTypeManager.getInstance().getDepositTypes();
			// typePosition indexes the same list DepositFixedFragment stored in
			// DepositTypeManager, so this name matches the one the user picked only while that
			// list is unchanged.
			String typeName = (String) typeList.get(typePosition).get("DEPOSIT_TYPE_NAME");
			depositType.setText(typeName);

			// 第一种类型显示期限和利率
			if (typePosition == 0) {
				termLayout.setVisibility(View.VISIBLE);
				term.setText(interestType);
				rateLayout.setVisibility(View.VISIBLE);
				// yearIntRate arrives as a double's text, so a rate of 3 shows as "3.0%".
				yearRate.setText(yearIntRate + "%");
			}

			// 金额
			amount.setText(MTextSpanUtile.getSpannableStringWithRmb(transMoney));
			amountBig.setText(StringUtil.rmb2Big(transMoney));

			// 转入账户
			account.setText(StringUtil.forSpacefor(cardNum));
		}
	}

	/**
	 * Written only by checkPassword and read by the submit listener right after it.
	 */
	private String pwd;

	// 检查交易密码
	private boolean checkPassword() {
		pwd = pwdInput.getText().toString().trim();
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(new InputRule(getString(R.string.regexp_tran_pwd), pwd, "cashpass", getString(R.string.input_error)));
		// True only when the trimmed input matches the regexp_tran_pwd pattern.
		if (RegexValidator.validateAll(mActivity, rules)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every reply, and super.doSucess runs for every
		// interface, not only ts031101.
		ProgressDialogHelper.getInstance().dismiss();

		String result = response.getResult();
		if ("ts031101".equals(requestBankInterface)) {
			// 跳转到成功页
			DepositFixedSuccessFragment fragment = new DepositFixedSuccessFragment();
			Bundle bundle = new Bundle();
			// The success screen parses this raw result string itself and takes the shown amount
			// and rate from it.
			bundle.putString("KEY_DEPOSIT_DATA", result);
			bundle.putString("KEY_CARDNUM", cardNum);
			bundle.putInt("KEY_TYPEPOSITION", typePosition);
			bundle.putString("KEY_INTERESTTYPE", interestType);
			fragment.setArguments(bundle);
			addFragmentForResult(fragment, 110);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Both RESULT_OK and code 2 are passed up unchanged to whoever opened this screen before
		// it removes itself; any other code leaves it open.
		if (resultCode == RESULT_OK || resultCode == 2) {
			setResult(resultCode);
			removeSelf();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the field on stop means the password is not kept when the user leaves and comes
		// back.
		if (pwdInput != null) {
			pwdInput.setText("");
		}
	}

}
