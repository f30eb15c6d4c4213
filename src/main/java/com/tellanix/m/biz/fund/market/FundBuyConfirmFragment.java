/*
 * Confirms a fund purchase. It shows the account, balance and amount passed in the arguments
 * beside the current fund from FundConfigHolder, takes a six-character trading password and sends
 * the buy request through FundMarketController. Replies to ts220801 are routed by skipFlag: one
 * value opens the success screen, another shows a first risk dialog that can start a risk survey,
 * and any other value shows a second dialog whose checkbox sets riskAck before the order is
 * resent. The password field is cleared by the dialogs, by replies whose status is not "0000", and
 * in onStop.
 */
package com.tellanix.m.biz.fund.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.Map;

public class FundBuyConfirmFragment extends BizFragment {
	/** 当前扣款账号信息 */
	protected String accountNo;
	protected String acctAmount;
	/** 交易密码 */
	private SafeKeyBoardEditText passwordEdit;
	/** 交易密码 */
	private String password;
	private TextView prdCodeView;
	private TextView shortNameView;
	private TextView prdTypeView;
	private TextView riskNameView;
	private TextView navView;
	private TextView firstAmtView;
	private TextView appAmtView;
	private TextView subUnitView;
	private TextView accountNoView;
	private TextView acctAmountView;
	private TextView amountView;
	private TextView amountCapsView;
	/** 确认信息 */
	private String amount;

	/**
	 * prdCode, riskName and riskLevel are copied from the fund map in fillData. submit and both
	 * risk dialogs read them, so they rely on fillData having run in onCreateView.
	 */
	private String prdCode;
	private String riskName;
	private String riskLevel;
	/**
	 * Sent with every buy request as "0" or "1". The second dialog's checkbox changes it through
	 * setRiskAck, and it is reset to "0" before that dialog opens.
	 */
	private String riskAck = "0";
	// 在还未进行风险测评时，用户的风险等级为"":
	private String custRiskLevel = "";

	/**
	 * Every view is looked up in the inflated content, so this must run after addContentView. The
	 * submit button routes to onClick.
	 */
	private void initViews() {
		accountNoView = (TextView) findViewById(R.id.tv_acctno);
		acctAmountView = (TextView) findViewById(R.id.tv_acctamount);
		amountView = (TextView) findViewById(R.id.tv_amount);
		amountCapsView = (TextView) findViewById(R.id.tv_amount_dx);

		prdCodeView = (TextView) findViewById(R.id.tv_fund_prdcode);
		shortNameView = (TextView) findViewById(R.id.tv_fund_shortname);
		prdTypeView = (TextView) findViewById(R.id.tv_fund_prdtype);
		riskNameView = (TextView) findViewById(R.id.tv_fund_riskname);
		navView = (TextView) findViewById(R.id.tv_fund_nav);
		firstAmtView = (TextView) findViewById(R.id.tv_fund_pfirstamt);
		appAmtView = (TextView) findViewById(R.id.tv_fund_pappamt);
		subUnitView = (TextView) findViewById(R.id.tv_fund_psubunit);

		passwordEdit = (SafeKeyBoardEditText) findViewById(R.id.et_fund_pwd);
		passwordEdit.setPwdLen(6);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	// 打开成功界面
	private void openSuccess(MBSResponse response, String TranCode) {
		// The method and raw result go onto this fragment's own arguments, not a fresh bundle.
		// Keys set by earlier screens, such as KEY_FROM_DETAIL, therefore reach
		// FundBuySuccessFragment too. A new bundle is made only when none was supplied.
		FundBuySuccessFragment fragment = new FundBuySuccessFragment();
		Bundle bundle = getArguments();
		if (bundle == null)
			bundle = new Bundle();
		bundle.putString("KEY_METHOD", TranCode);
		bundle.putString("KEY_DATA", response.getResult());
		fragment.setArguments(bundle);
		addFragment(fragment);
	}

	// 显示第一次风险提示框
	private void showRiskDialog(String custRiskLevel) {
		// Both buttons dismiss the dialog and clear the typed password, so it must be entered
		// again. Only the confirm button goes on to requestRiskSurvey.
		String custRiskName = FinancingTypeUtil.riskTypeNames.get(custRiskLevel);
		String message = getString(R.string.fund_risk_msg_buy1, riskName, custRiskName);
		DialogManager.getInstance().showFundRiskDialog(mActivity, message, getString(R.string.fund_risk_cancel1), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				passwordEdit.setText("");
			}
		}, getString(R.string.fund_risk_ok1), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				passwordEdit.setText("");
				requestRiskSurvey();
			}
		}, null, null, "", "", false);
		getToken();
	}

	//风险确认
	private void setRiskAck(boolean riskAck) {
		this.riskAck = riskAck ? "1" : "0";
	}

	// 填充数据
	private void fillData() {
		Bundle bundle = getArguments();
		// Without arguments, accountNo, acctAmount and amount stay null and their views are left
		// as laid out. The fund fields below are still filled.
		if (bundle != null) {
			accountNo = bundle.getString("KEY_CURACCTNO");
			acctAmount = bundle.getString("KEY_CURACCTAMOUNT");
			amount = bundle.getString("KEY_AMOUNT");

			accountNoView.setText(StringUtil.forSpacefor(accountNo));
			acctAmountView.setText(MTextSpanUtile.getSpannableStringWithRmb(acctAmount));
			amountView.setText(MTextSpanUtile.getSpannableStringWithRmb(amount));
			amountCapsView.setText(StringUtil.rmb2Big(amount));
		}

		Map<String, String> fund = FundConfigHolder.getInstance().getPrimaryMap();

		riskLevel = fund.get("riskLevel");
		prdCode = fund.get("prdCode");
		prdCodeView.setText(prdCode);
		shortNameView.setText(fund.get("shortName"));
		prdTypeView.setText(FundDictionary.fundTypeNames.get(fund.get("prdAttr")));
		riskName = fund.get("riskName");
		riskNameView.setText(riskName);
		navView.setText(fund.get("nav"));
		firstAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(fund.get("pFirstAmt")));
		appAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(fund.get("pAppAmt")));
		subUnitView.setText(fund.get("psubUnit"));
	}

	/**
	 * Unlike the first dialog, confirming here calls submit straight away, using the riskAck
	 * chosen in the checkbox. The cancel and third listeners only dismiss and clear the password.
	 * The fund's riskName and riskLevel are passed for the dialog to show.
	 */
	private void showSecondRiskDialog(String custRiskLevel) {
		String custRiskName = FinancingTypeUtil.riskTypeNames.get(custRiskLevel);
		String message = getString(R.string.fund_risk_msg_buy2, riskName, custRiskName);
		DialogManager.getInstance().showFundRiskDialog(mActivity, message, getString(R.string.fund_risk_cancel2), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				passwordEdit.setText("");
			}
		}, getString(R.string.fund_risk_ok2), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				submit();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				passwordEdit.setText("");
			}
		}, new DialogManager.CheckChangeListener() {
			@Override
			public void onChecked(boolean checked) {
				setRiskAck(checked);
			}
		}, riskName, this.riskLevel, false);
	}

	private void submit() {
		// Nothing is sent unless the password passes the regexp_tran_pwd rule. The request carries
		// the argument and fund fields plus the current riskAck and custRiskLevel.
		if (checkPassword()) {
			new FundMarketController(mActivity).requestBuy(this, accountNo, password, prdCode, amount, riskAck, riskLevel, custRiskLevel);
		}
	}

	private boolean checkPassword() {
		// The trimmed text is stored in the password field, which submit then reads, so this runs
		// before each request.
		password = passwordEdit.getText().toString().trim();

		InputRule rule = new InputRule(getString(R.string.regexp_tran_pwd), password, "cashpass", getString(R.string.input_error));
		if (!RegexValidator.validate(mActivity, rule))
			return false;
		return true;
	}

	private void requestRiskSurvey() {
		new FinancingController(this).requestSurvey("00");
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts220801".equals(requestBankInterface)) {
			Map<String, String> map = response.getData();
			String skipFlag = map.get("skipFlag"); // 风险测评标志

			// A missing value becomes "", as before a risk survey. That value is then
			// sent with later buy requests.
			custRiskLevel = map.get("custRiskLevel") == null ? "" : map.get("custRiskLevel");
			// Example: skipFlag "0" opens the success screen and "1" opens the first dialog. "2",
			// an empty flag or a missing one goes to the second dialog with riskAck set to "0".
			if ("0".equals(skipFlag)) {
				openSuccess(response, requestBankInterface);
			} else if ("1".equals(skipFlag)) {
				showRiskDialog(custRiskLevel);
			} else {
				setRiskAck(false);
				getToken();
				showSecondRiskDialog(custRiskLevel);
			}
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Any reply whose status is not "0000" wipes the password before the base class handles
		// it, so a failed attempt needs it typed again.
		if (!"0000".equals(response.getStatus())) passwordEdit.setText("");
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				submit();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_market_buy);
		addContentView(R.layout.fund_buy_confirm_fragment);
		initViews();
		fillData();
		return mMainView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// The null check covers onStop when the views were never built. Clearing here keeps the
		// password out of the field once the screen stops.
		if (passwordEdit != null)
			passwordEdit.setText("");// 设置为空
	}
}
