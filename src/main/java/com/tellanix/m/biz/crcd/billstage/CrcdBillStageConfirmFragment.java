/*
 * Shows the bill-installment quote from the previous step and submits it together with the
 * transaction password. bindData parses the KEY_DATA response string from the arguments, keeps the
 * values the submit request needs in fields, and shows the amounts as RMB spans. Tapping submit
 * checks the password against a regex rule and then asks CrcdStageController to send it. When the
 * ts041303 response arrives, CrcdBillStageSuccessFragment opens, marked as a bill-installment
 * result. onStop empties the password field.
 */
package com.tellanix.m.biz.crcd.billstage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdStageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.Map;

/**
 * 账单按期确认
 * 
 */
public class CrcdBillStageConfirmFragment extends BizFragment {

	/**
	 * cardNo, nper, amt and unStm are kept because onClick sends them back unchanged in the submit
	 * request; the other quote values are only shown, so they stay local to bindData.
	 */
	private String cardNo;
	private String nper;
	private String amt;
	private String unStm;
	/**
	 * Set by validatePassword just before submission and read by onClick in the same click.
	 */
	private String password;

	private TextView cardNoView;
	private TextView unStmView;
	private TextView amtView;
	private TextView nperView;
	private TextView peeAmtRateView;
	private TextView shouldAmtView;
	private TextView instalAmtView;
	private TextView peeAmtView;

	private SafeKeyBoardEditText pwdEditText;// 交易密码

	private void initViews() {
		cardNoView = (TextView) findViewById(R.id.tv_bs_confirm_cardno);
		unStmView = (TextView) findViewById(R.id.tv_bs_confirm_unstm);
		amtView = (TextView) findViewById(R.id.tv_bs_confirm_amt);
		nperView = (TextView) findViewById(R.id.tv_bs_confirm_nper);
		peeAmtRateView = (TextView) findViewById(R.id.tv_bs_confirm_peeamtrate);
		shouldAmtView = (TextView) findViewById(R.id.tv_bs_confirm_shouldamt);
		instalAmtView = (TextView) findViewById(R.id.tv_bs_confirm_instalamt);
		peeAmtView = (TextView) findViewById(R.id.tv_bs_confirm_peeamt);

		pwdEditText = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_submit);
		pwdEditText.setPwdLen(6);
		// This fragment is the click listener; onClick routes by view id, and any id other than
		// submit goes to the superclass.
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	private void bindData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// KEY_DATA holds the raw response string that CrcdBillStageInputFragment stored after
			// its ts041302 call; getMBSResponse turns it back into a map.
			String result = (String) bundle.get("KEY_DATA");
			MBSResponse response = getMBSResponse(result);
			Map resultMap = response.getData();

			cardNo = (String) resultMap.get("cardNo");
			unStm = (String) resultMap.get("unStm");
			amt = (String) resultMap.get("amt");
			nper = (String) resultMap.get("nper");

			String peeAmtRate = (String) resultMap.get("peeAmtRate");
			String shouldAmt = (String) resultMap.get("shouldAmt");
			String instalAmt = (String) resultMap.get("instalAmt");
			String peeAmt = (String) resultMap.get("peeAmt");

			// Card number formatting here uses forSpacefor, while the input screen uses
			// forSpaceforSpecial.
			cardNoView.setText(StringUtil.forSpacefor(cardNo));
			unStmView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(unStm));
			amtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(amt));
			nperView.setText(nper);
			peeAmtRateView.setText(peeAmtRate);
			shouldAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(shouldAmt));
			instalAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(instalAmt));
			peeAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(peeAmt));
		}
	}

	/**
	 * 校验交易密码
	 */
	private boolean validatePassword() {
		// Trimmed, so leading or trailing spaces never reach the regex or the request; the field
		// keeps the value for onClick.
		password = pwdEditText.getText().toString().trim();// 交易密码
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		// A single rule pairs the pattern from regexp_tran_pwd with the entered text; the method
		// returns whatever validateAll decides for that one rule.
		rules.add(new InputRule(getString(R.string.regexp_tran_pwd), password, "cashpass", getString(R.string.input_error)));
		if (RegexValidator.validateAll(mActivity, rules)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every successful response, before the interface
		// name is checked.
		ProgressDialogHelper.getInstance().dismiss();

		// Only the ts041303 response moves on to the result screen; other interfaces go straight
		// to the superclass handler.
		if ("ts041303".equals(requestBankInterface)) {
			Bundle bundle = new Bundle();
			// TYPE_BILLSTAGE makes the success screen show the unStm row, use the bill-installment
			// title and ad code, and pass 3 to removeTopFragment when the user leaves.
			bundle.putString("KEY_FROM_TYPE", "TYPE_BILLSTAGE");
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", response.getResult());
			CrcdBillStageSuccessFragment crcdBillStageSuccessFragment = new CrcdBillStageSuccessFragment();
			crcdBillStageSuccessFragment.setArguments(bundle);
			addFragment(crcdBillStageSuccessFragment);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 提交
			// If the password fails validation, nothing is sent and the user stays on this screen.
			if (validatePassword()) {
				new CrcdStageController(mActivity).submitInstallmentWithPwd(this, cardNo, nper, amt, unStm, password);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_crcd_billstage);
		addContentView(R.layout.crcd_billstage_confirm_fragment);

		// initViews has to run first, because bindData writes into the views it looks up.
		initViews();
		bindData();
		return mMainView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// The guard skips clearing when initViews has not set the field.
		if (pwdEditText != null) {
			// Clears the typed password whenever the fragment stops, so returning to it needs
			// fresh entry.
			pwdEditText.setText("");
		}
	}
}
