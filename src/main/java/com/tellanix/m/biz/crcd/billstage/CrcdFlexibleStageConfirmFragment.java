/*
 * Confirms a flexible installment of one purchase: shows the quote from the KEY_DATA response,
 * keeps the purchase identifiers and fee figures, and submits them with the transaction password.
 * The submit button first checks the password with a regex rule. Submission goes through
 * CrcdStageController.submitFlexibleStageWithPwd, and the ts041503 response opens
 * CrcdBillStageSuccessFragment marked as TYPE_FLEXIBLESTAGE. onStop empties the password field.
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
 * 自由分期确认
 * 
 */
public class CrcdFlexibleStageConfirmFragment extends BizFragment {
	/**
	 * These are sent back unchanged on submit; unlike the bill version, the fee amount and fee
	 * rate are part of the request too.
	 */
	private String cardNo;
	private String amt;
	private String nper;
	private String peeAmtRate;
	private String peeAmt;

	/**
	 * purDate, purTime, valDate, tradeNo and tradeType come from the response and are never shown;
	 * they are only sent back with the submission.
	 */
	private String purDate;// 消费日期
	private String purTime;// 消费时间
	private String valDate;// 起正日期
	private String tradeNo;// 交易流水

	private String tradeType;// 交易类型
	private String password;

	private TextView cardNoView;
	private TextView amtView;
	private TextView nperView;
	private TextView peeAmtRateView;
	private TextView shouldAmtView;
	private TextView instalAmtView;
	private TextView peeAmtView;

	private SafeKeyBoardEditText pwdEditText;// 交易密码

	private void initViews() {
		cardNoView = (TextView) findViewById(R.id.tv_fs_confirm_cardno);
		amtView = (TextView) findViewById(R.id.tv_fs_confirm_amt);
		nperView = (TextView) findViewById(R.id.tv_fs_confirm_nper);
		peeAmtRateView = (TextView) findViewById(R.id.tv_fs_confirm_peeamtrate);
		shouldAmtView = (TextView) findViewById(R.id.tv_fs_confirm_shouldamt);
		instalAmtView = (TextView) findViewById(R.id.tv_fs_confirm_instalamt);
		peeAmtView = (TextView) findViewById(R.id.tv_fs_confirm_peeamt);

		pwdEditText = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_submit);
		pwdEditText.setPwdLen(6);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	private void bindData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			String result = (String) bundle.get("KEY_DATA");
			MBSResponse response = getMBSResponse(result);
			Map resultMap = response.getData();

			cardNo = (String) resultMap.get("cardNo");
			amt = (String) resultMap.get("amt");
			nper = (String) resultMap.get("nper");

			peeAmtRate = (String) resultMap.get("peeAmtRate");
			// shouldAmt and instalAmt are only shown, so they are not kept in fields.
			String shouldAmt = (String) resultMap.get("shouldAmt");
			String instalAmt = (String) resultMap.get("instalAmt");
			peeAmt = (String) resultMap.get("peeAmt");

			valDate = (String) resultMap.get("valDate");
			purDate = (String) resultMap.get("purDate");
			purTime = (String) resultMap.get("purTime");
			tradeNo = (String) resultMap.get("tradeNo");
			tradeType = (String) resultMap.get("tradeType");

			// Same card formatting as the bill-installment confirm screen.
			cardNoView.setText(StringUtil.forSpacefor(cardNo));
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
		// Trimmed and stored in the field for onClick to send.
		password = pwdEditText.getText().toString().trim();// 交易密码
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		// The same regex rule as the bill-installment confirm screen; the result of validateAll is
		// returned unchanged.
		rules.add(new InputRule(getString(R.string.regexp_tran_pwd), password, "cashpass", getString(R.string.input_error)));
		if (RegexValidator.validateAll(mActivity, rules)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The dialog is dismissed for every successful response, not just ts041503.
		ProgressDialogHelper.getInstance().dismiss();

		if ("ts041503".equals(requestBankInterface)) {
			Bundle bundle = new Bundle();
			// TYPE_FLEXIBLESTAGE makes the success screen hide the unStm row, use the flexible
			// title and ad code, and pass 4 to removeTopFragment.
			bundle.putString("KEY_FROM_TYPE", "TYPE_FLEXIBLESTAGE");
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
			if (validatePassword()) {
				// The arguments are positional Strings, so their order must match the controller's
				// parameter list; swapping two of them would still compile.
				new CrcdStageController(mActivity).submitFlexibleStageWithPwd(this, cardNo, amt, nper, valDate, purDate, purTime, tradeNo, tradeType, password, peeAmt, peeAmtRate);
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
		setHeadTitle(R.string.title_crcd_flexiblestage);
		addContentView(R.layout.crcd_flexiblestage_confirm_fragment);

		initViews();
		// initViews must come before bindData, because bindData fills the views it finds.
		bindData();
		return mMainView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// The guard covers the case where onCreateView never ran initViews; otherwise the password
		// text is cleared on every stop.
		if (pwdEditText != null) {
			pwdEditText.setText("");
		}
	}
}
