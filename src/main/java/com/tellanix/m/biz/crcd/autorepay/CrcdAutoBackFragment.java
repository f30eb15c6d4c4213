/*
 * Form for the auto-repayment setting. initViews takes the account number from SellingBankInfo's
 * response data and the card details from SafeCenterDataHolder's map, which the agreement page
 * fills. The user picks full ("T") or minimum ("M") repayment, can change the account through
 * CrcdRepayListFragment, and enters a cash password. Submit then validates and calls payByAccount.
 * A METHOD_BILLREPAYSET response is stored in CrcdStageCache and opens the success page, and a
 * resultCode of 1 coming back closes this page with RESULT_OK.
 */
package com.tellanix.m.biz.crcd.autorepay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.bill.ScopeType;
import com.tellanix.m.biz.crcd.repay.CrcdRepayListFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.http.constant.Crcd;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *自动还款输入
 * 
 */
public class CrcdAutoBackFragment extends CrcdBaseFragment {

		
	/**
	 * These codes are the last payByAccount argument: defaultPayMode "3" is used when the card's
	 * payAcctNo equals the no_set string, and otherPayMode "2" otherwise.
	 */
	private static String otherPayMode = "2";
	private static String defaultPayMode = "3";
	private TextView accountNumView;
	private RadioGroup repayTypeGroup;
	private MCombinEditText passwordEdit;
	private String accountNo;
	private String cashPass;
	private Button submitButton;
	private ScopeType repayType;
	private RadioButton allRepayRadio;
	private RadioButton lowRepayRadio;
	private TextView aliasView;
	private TextView balanceView;
	private TextView cardNumView;
	private View accountNumLayout;
	/**
	 * "T" matches the full-repay radio, which starts checked. The radio listener switches it to
	 * "M" for minimum. The success page also reads "T" as full.
	 */
	private String payMode = "T";
	/**
	 * The card's own number from the SafeCenterDataHolder map, kept apart from accountNo. It is
	 * always the first argument to payByAccount.
	 */
	private String selectedAccountNo;
	Map<String, Object> accountInfo;

	private void initViews() {
		addContentView(R.layout.crcd_auto_repay_setting_fragment);
		setHeadTitle(R.string.card_setting_auto_repay);
		submitButton = (Button) findViewById(R.id.submitBtn);
		passwordEdit = (MCombinEditText) findViewById(R.id.acc_pass_edt);
		accountNumLayout = findViewById(R.id.accNum_view);
		accountNumView = (TextView) findViewById(R.id.accNum_tv);
		passwordEdit.setMyInputType(MCombinEditText.MInputType.CASHPASS);
		accountNumView.setHint(getString(R.string.crcd_select_auto_pay_card));
		// Appending "" makes a missing value the text "null", so accountNo is never null here. The
		// null check in validateInputs can only catch a null that comes back from the picker.
		accountNo = SellingBankInfo.getInstance().getResponseData().get("acctNo") + "";
		accountNumView.setText(StringUtil.forSpaceforSpecial(accountNo)+
				getString(R.string.crcd_auto_default));
		passwordEdit.setHint(getString(R.string.crcd_pay_card_cash_pass));
		balanceView = (TextView) findViewById(R.id.tv_balance_acc);
		aliasView = (TextView) findViewById(R.id.alias_tv);
		repayTypeGroup = (RadioGroup)findViewById(R.id.m_radiogroup);
		allRepayRadio = (RadioButton) findViewById(R.id.m_allrepay_rb);
		lowRepayRadio = (RadioButton) findViewById(R.id.m_lowwrepay_rb);
		// bindListeners has not run yet, so no listener fires. repayType is set directly to match.
		allRepayRadio.setChecked(true);
		repayType = ScopeType.ALL;
		cardNumView = (TextView) findViewById(R.id.tv_card_num_acc);
		accountInfo = SafeCenterDataHolder.getInstance().getObjectMap();
		// Shows availBal when the card map has content, otherwise null_show.
		if (!StringUtil.isNullOrEmpty(accountInfo)) {

			String bal = (String) accountInfo.get("availBal");

			balanceView.setText(MTextSpanUtile.getSpannableString(bal));

		} else {

			balanceView.setText(R.string.null_show);

		}
		selectedAccountNo = accountInfo.get("acctNo") + "";

		cardNumView.setText(StringUtil
				.forSpaceforSpecial(selectedAccountNo));
		StringUtil.setAcctType(
				(TextView) findViewById(R.id.tv_card_type), accountInfo);

		List<Map<String, String>> accountList = SellingBankInfo.getInstance().getUnionAcctList() ;

		// Sets aliasView to the alias of the union account whose acctNo equals selectedAccountNo.
		// If several match, the last one wins. If none match, the alias text is left unchanged.
		for (int i = 0; i < accountList.size(); i++) {

			
			Map<String, String> account=accountList.get(i);   //获取账户信息
			String acct=account.get("acctNo")+"";      //获取账户卡号
			if (selectedAccountNo.equals(acct+"")) {  //若此账户已经选中
				aliasView.setText((CharSequence) accountList.get(i).get("acctAlias"));  //获取选中账户的别名，赋值给aliasView
			}
		}
		
	}

	private void bindListeners() {
		submitButton.setOnClickListener(this);
		accountNumLayout.setOnClickListener(accountClickListener);
		//选择还款类型
		repayTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			//当组件状态改变时调用重写的方法
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedItem) {
					// Any other checked id leaves repayType and payMode as they were.
					switch (checkedItem) {
					case R.id.m_allrepay_rb:
						repayType = ScopeType.ALL;
						payMode = "T";
						break;
					case R.id.m_lowwrepay_rb:
						repayType = ScopeType.LOW;
						payMode = "M";
						
						break;
					}
			}
		});
	}

	private boolean validateInputs(String accountNo, String cashPass) {

		// Only null is caught here. The password is checked through the "cashpass" rule.
		if (accountNo == null) {
			
			DialogManager.getInstance().showMessage(getActivity(),
					getString(R.string.input_error),
					"\u8bf7\u9009\u62e9\u4e00\u5f20\u5361\u4f5c\u4e3a\u8fd8\u6b3e\u8d26\u6237");
			
			return false;
		}

		ArrayList<InputRule> ruleList = new ArrayList<InputRule>();

		InputRule cashPassRule = new InputRule(
				getString(R.string.crcd_pay_card_cash_pass), cashPass,
				"cashpass", getString(R.string.input_error));
		ruleList.add(cashPassRule);
		if (!RegexValidator.validateAll(getActivity(), ruleList)) {
			return false;
		}

		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// The token fetched anew after a refused setting answers here too; only the setting opens the success page.
		if (Crcd.METHOD_BILLREPAYSET.equals(requestBankInterface)) {
			Map<String, Object> map = response.getData();
			// CrcdAutoRepaySettingSuccessFragment reads this map back in its fillData.
			CrcdStageCache.getInstance().setResultDataMap(map);
			addFragmentForResult(new CrcdAutoRepaySettingSuccessFragment(), 1);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.submitBtn) {
			// The password is taken as typed, without trimming.
			cashPass = passwordEdit.getText().toString();
			if (validateInputs(accountNo, cashPass)) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				
				String payAcctNo = accountInfo.get("payAcctNo")+"";
				// Example: if the card map's payAcctNo equals the no_set text, the mode is "3".
				// Any other value, including "null" from a missing key, gives "2".
				if (getString(R.string.no_set).equals(payAcctNo)) {
					payByAccount(selectedAccountNo, cashPass, payMode, accountNo,
							defaultPayMode);
				} else {
					payByAccount(selectedAccountNo, cashPass, payMode, accountNo,
							otherPayMode);
				}
				
				
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(194);
		initViews();
		bindListeners();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. Code 1 closes this page with RESULT_OK.
		// Code 2 expects an Intent carrying acctNo from the picker.
		switch (resultCode) {
		case 1:
			setResult(RESULT_OK);
			removeSelf();
			break;
		case 2:
			Intent intent = (Intent)data;
			accountNo = intent.getStringExtra("acctNo");
			// The picked number replaces the label without the crcd_auto_default suffix.
			accountNumView.setText(StringUtil
					.forSpaceforSpecial(accountNo));
			break;
		default:
			break;
		}
	}

	/**
	 * 选择支付账户
	 */
	private View.OnClickListener accountClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 // Passes the current accountNo and the typeRepayKey value "autoRepay" to the picker.
			 // The result comes back with request code 2.
			 CrcdRepayListFragment fragment = new CrcdRepayListFragment();
			 Bundle transBundle =new Bundle();
				transBundle.putString("acctNo", accountNo);
				transBundle.putString(CrcdRepayListFragment.typeRepayKey,
						"autoRepay");
				fragment.setArguments(transBundle);
			 addFragmentForResult(fragment, 2);
		}
	};

}
