/*
 * Confirms an E-type loan draw. It shows the amount passed under "KEY_MONEY" with product and
 * repayment data from the loan session, sends an SMS or voice code to the mobile number held in
 * SellingBankInfo, and submits the draw with the entered code. bindData caches the contract,
 * maturity, sale program and product fields that getSmsCode and the submit call need. The
 * "ts000309" reply turns on SMS reading into the code field, and a reply marked SMS-disabled
 * disables the get-code button. An OK result under request code 100 is passed up and the page is
 * removed.
 */
package com.tellanix.m.biz.loan.drawE;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.Map;

public class LoanDrawEConfirmFragment extends BizFragment{
	
	private Map<String, String> loanInfo;
	
	//以下属性为请求参数
	private String prdName;
	private String prdCode;
	private String saleProgram;
	private String contractNo;
	private String repayName;
	private String maturity;
	private String drawMoney;
	private String prodFlag;//产品标识
	
	private TextView prdNameView;
	private TextView drawAmtView;
	private TextView loanRateView;
	private TextView repayWayView;
	private TextView repayDateView;
	private TextView repayNameView;
	private TextView repayAccountView;
	private TextView repayMoneyView;
	private TextView loanMobileView;
	private MCombinEditText verCodeEdit;
	private Button smsSubmitButton;
	
	private String smsCode;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTimeKey();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.loan_title_draw);
		addContentView(R.layout.loan_drawe_confirm_fragment);
		
		loanInfo = LoanSession.getInstance().getUserInfo();
		// The customer name is read once here and shown as the repayment name.
		repayName = LoanSession.getInstance().getCustName();
		
		initViews();
		bindData();
		// Set up after bindData because the voice path calls requestSmsCode(true), which sends
		// drawMoney and the cached product fields.
		initVoiceCode();
		return mMainView;
	}
	

	private void initViews() {
		prdNameView = (TextView) findViewById(R.id.tv_prdname);
		drawAmtView = (TextView) findViewById(R.id.tv_drawings_amt);
		loanRateView = (TextView) findViewById(R.id.tv_loanrate);
		repayWayView = (TextView) findViewById(R.id.tv_paymentmethod);
		repayDateView = (TextView) findViewById(R.id.tv_defaultpaydate);
		repayNameView = (TextView) findViewById(R.id.tv_repay_name);
		repayAccountView = (TextView) findViewById(R.id.tv_repay_account);
		repayMoneyView = (TextView) findViewById(R.id.tv_repay_money);
		loanMobileView = (TextView) findViewById(R.id.tv_loan_mobile);
		
		verCodeEdit = (MCombinEditText) findViewById(R.id.ver_code_edt);
		verCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);
    	verCodeEdit.setHint(getString(R.string.loan_limit_confirm_sms));
    	
		smsSubmitButton = (Button) findViewById(R.id.btn_sms_verify_submit);
		smsSubmitButton.setOnClickListener(this);
		
		findViewById(R.id.btn_loan_limit_confirm).setOnClickListener(this);
	}
	
	 /**
	  * Both the text and voice paths pass an empty captcha code.
	  */
	 private void requestSmsCode(boolean isVoice) {
		 getSmsCode(isVoice, "");
	 }


	private void bindData() {
		contractNo = loanInfo.get("contractNo");
		maturity = loanInfo.get("maturity");
		saleProgram = loanInfo.get("saleProgram");
		prdName = loanInfo.get("prdName");
		prdCode= loanInfo.get("prdCode");
		prodFlag = loanInfo.get("prodFlag");
		
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Stays null when there are no arguments. Otherwise the same amount fills both the
			// draw-amount view and the repayment-amount view.
			drawMoney = arguments.getString("KEY_MONEY");
			
			prdNameView.setText(loanInfo.get("prdName"));
			drawAmtView.setText(MTextSpanUtile.getSpannableStringWithRmb(drawMoney));
			loanRateView.setText(loanInfo.get("loanDateRate"));
			repayWayView.setText(loanInfo.get("paymentMethod"));
			repayDateView.setText(getString(R.string.loan_every_month) 
					+ loanInfo.get("defaultPayDate") + getString(R.string.loan_day));
			repayNameView.setText(repayName);
			repayAccountView.setText(StringUtil.forSpacefor(loanInfo.get("clearanceAcctNo")));
			repayMoneyView.setText(MTextSpanUtile.getSpannableStringWithRmb(drawMoney));
		}
		
		String mobile = (String) SellingBankInfo.getInstance().getResponseData().get("mobile");
		// The mobile number is shown through StringUtil.getThreeForForString instead of as plain
		// text.
		loanMobileView.setText(StringUtil.getThreeForForString(mobile));
	}

	private boolean validateSmsInput() {
		// Kept in a field because the confirm button passes this value to submitDraw.
		smsCode = verCodeEdit.getText().trim();
		String title = getString(R.string.loan_limit_confirm_sms);
		InputRule rule = new InputRule(title, smsCode, "sms",getString(R.string.input_error));
		ArrayList<InputRule> ruleList = new ArrayList<InputRule>();
		ruleList.add(rule);
		// Only the single "sms" rule is checked.
		if (!RegexValidator.validateAll(getActivity(), ruleList)) {
			return false;
		}
		return true;
	}
	 
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Only the code-sending reply turns on SMS reading into the code field; every reply still
		// reaches super.
		if("ts000309".equals(requestBankInterface)){
			registerSmsRead(response, verCodeEdit);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	/**
	 * 获取短信验证码
	 */
	@Override
	protected void getSmsCode(boolean isVoice,String captchaCode) {
		String mobile = "" + SellingBankInfo.getInstance().getResponseData().get("mobile");
		// The button countdown starts only for text SMS; a voice request leaves the button as it
		// is.
		if (!isVoice) {
	        TimerTaskUtil.getInstance().startGet(getActivity(), smsSubmitButton, iTimerTask);
	    }
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		// Sends the mobile, draw amount, sale program and product name. "24" is passed as is.
		sendLoanMsgVerify(mobile, drawMoney, saleProgram, prdName,"24", isVoice, captchaCode);
	}
	
	/**
     * 短信不可用时禁用获取按钮
     */
    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The pre-filter runs before the normal callback, so the button is disabled whatever the
        // later handling does.
        if (isSmsDisable(response, requestBankInterface)) {
            setSmsDisable(smsSubmitButton);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sms_verify_submit:
			requestSmsCode(false);
			break;
		case R.id.btn_loan_limit_confirm:
			if (validateSmsInput()) {
				// A new controller is made for each submit, with the code captured by
				// validateSmsInput just before.
				new LoanPageController(this).submitDraw(contractNo, drawMoney, maturity, prdName, prdCode, smsCode,prodFlag);
			}
			break;

		default:
			super.onClick(view);
			break;
		}
	}
    
	 @Override
	protected void onGetVoiceCode() {
		super.onGetVoiceCode();
		// The base voice handling runs first; then the same request path is used with isVoice
		// true, so no countdown starts.
		requestSmsCode(true);
	}
    
    @Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// super runs before the OK check here.
		super.onFragmentResult(requestCode, resultCode, data);
		if(100 == requestCode && RESULT_OK == resultCode){//回退
			setResult(RESULT_OK);
			removeSelf();
		}
	}

}
