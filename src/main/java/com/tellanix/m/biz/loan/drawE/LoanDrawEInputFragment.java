/*
 * First step of the E-type loan draw. It shows product, usable amount, term, rate and repayment
 * data from the loan session and takes a draw amount. On next, the amount's format is checked,
 * then that it is not above the usable amount and not below the minimum draw sum, and then a token
 * is requested. doSucess for the "getToken" reply opens LoanDrawEConfirmFragment with the amount
 * under "KEY_MONEY" and request code 100. When that page returns OK, this page passes OK up and
 * removes itself.
 */
package com.tellanix.m.biz.loan.drawE;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.Map;

public class LoanDrawEInputFragment extends BizFragment {
	
	// 贷款基本信息
	private Map<String, String> loanInfo;
	
	private String usableAmt;
	private String minDrawSum;
	private String inputMoney;

	private TextView prdNameView;
	private TextView usableAmtView;
	private TextView maturityView;
	private TextView loanRateView;
	private TextView repayWayView;
	private TextView repayDateView;
	private MCombinEditText limitMoneyEdit;
	private TextView minMoneyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.loan_title_draw);
		addContentView(R.layout.loan_drawe_input_fragment);
		loanInfo = LoanSession.getInstance().getUserInfo();
		initViews();
		bindData();
		return mMainView;
	}

	private void initViews() {
		prdNameView = (TextView) findViewById(R.id.tv_prdname);
		usableAmtView = (TextView) findViewById(R.id.tv_usableamt);
		maturityView = (TextView) findViewById(R.id.tv_putoutdate_maturity);
		loanRateView = (TextView) findViewById(R.id.tv_loanrate);
		repayWayView = (TextView) findViewById(R.id.tv_paymentmethod);
		repayDateView = (TextView) findViewById(R.id.tv_defaultpaydate);
		limitMoneyEdit = (MCombinEditText) findViewById(R.id.ed_limit_money);
		limitMoneyEdit.setHint(getString(R.string.limit_input_money_hint));
		limitMoneyEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		minMoneyView = (TextView) findViewById(R.id.tv_min_money);
		findViewById(R.id.btn_loan_limit_next).setOnClickListener(this);
	}

	private void bindData() {
		
		// String concatenation makes this non-null even when the key is missing; the value is then
		// the text "null".
		usableAmt = loanInfo.get("usableAmt") + "";
		prdNameView.setText(loanInfo.get("prdName"));
		usableAmtView.setText(MTextSpanUtile.getSpannableStringWithRmb(usableAmt));
		String putoutDate = loanInfo.get("putoutDate");
		String maturity = loanInfo.get("maturity");
		// The term is shown as the issue date and the maturity joined by the "to" string.
		String timestr = putoutDate + getResources().getString(R.string.loan_limit_to) + maturity;
		maturityView.setText(timestr);
		loanRateView.setText(loanInfo.get("loanDateRate"));
		repayWayView.setText(loanInfo.get("paymentMethod"));
		repayDateView.setText(getString(R.string.loan_every_month)
				+ loanInfo.get("defaultPayDate") + getString(R.string.loan_day));
		minDrawSum = loanInfo.get("minDrawSum");
		minMoneyView.setText(MTextSpanUtile.getSpannableStringWithRmb(minDrawSum));
		// The amount callback is attached through the focus-change setter.
		limitMoneyEdit.setOnFocusChangeListener(amountFocusCallBack);
	}

	 /**
        * 金额输入
    */
	private MCombinEditText.RMBEditCallBack amountFocusCallBack = new MCombinEditText.RMBEditCallBack() {
		@Override
		public void callBack(String amount) {
			// This stores the formatted currency text. validateInput reads the raw field again, so
			// this value is replaced before it is checked or sent.
			inputMoney = limitMoneyEdit.getText();
			inputMoney = "" + MTextSpanUtile.getSpannableStringWithRmb(inputMoney);
		}
	};

	/**
	 * 判断输入的金额是不是合法
	 */
	private boolean validateInput() {
		// The raw field text is what both the checks and goToConfirm use.
		inputMoney = limitMoneyEdit.getText();
		String title = getString(R.string.limit_input_money_tip);
		InputRule rule = new InputRule(title, inputMoney, "price", getString(R.string.input_error));
		ArrayList<InputRule> ruleList = new ArrayList<InputRule>();
		ruleList.add(rule);
		if (!RegexValidator.validateAll(getActivity(), ruleList)) {
			return false;
		}
		
		//验证输入金额
		String msg = "";
		// The usable-amount cap is skipped when usableAmt is empty. For example, with usable
		// 20000, an input of 25000 is refused here and 20000 passes.
		if(!StringUtil.isNullOrEmpty(usableAmt) && DoubleUtil.valueOf(inputMoney) > DoubleUtil.valueOf(usableAmt)){
			msg = getResources().getString(R.string.limit_input_useamt);
			DialogManager.getInstance().showMessage(mActivity, getResources().getString(R.string.input_error), msg);
			return false;
		}
		
		// The minimum is inclusive. With minDrawSum 1000, an input of 999.99 is refused and 1000
		// passes. This dialog uses the listener variant with a null listener.
		if (DoubleUtil.valueOf(inputMoney) < DoubleUtil.valueOf(minDrawSum)) {
			msg = getString(R.string.limit_input_big_money);
			DialogManager.getInstance().showMessageWithListener(mActivity, 
					getString(R.string.input_error), msg, null);
			return false;
		} 
		return true;
	}
	
    private void goToConfirm() {
        BizFragment fragment = new LoanDrawEConfirmFragment();
        Bundle args = new Bundle();
        // inputMoney holds the raw text set by validateInput, which ran before the token request.
        args.putString("KEY_MONEY", inputMoney);
        fragment.setArguments(args);
        addFragmentForResult(fragment, 100);
	}

    /**
     * 获取授权令牌的回调
     */
    @Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		if ("getToken".equals(requestBankInterface)) {
			goToConfirm();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_loan_limit_next:
			if (validateInput()) {
				getToken();
			}
			break;
		default:
			super.onClick(view);
			break;
		}
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Request 100 is the confirm page; its OK closes this page as well.
		if(100 == requestCode && RESULT_OK == resultCode){//回退
			setResult(RESULT_OK);
			removeSelf();
		}
	}

}
