/*
 * Collects the target fund code and the volume for a fund conversion, and shows the source fund's
 * code, name, held volume and available volume, which come from the fragment arguments. Pressing
 * next validates both entries and then calls getToken. The reply to getToken triggers
 * queryConvertInfo with the entered code. The reply to ts221201 opens FundConvertConfirmFragment.
 * inFundCode and transferVol are written during validation and read later by the reply handlers,
 * so they always hold the most recently entered values.
 */
package com.tellanix.m.biz.fund.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;

public class FundConvertInputFragment extends BizFragment {
	private TextView fundCodeText;
	
	private TextView shortNameText;
	
	private TextView volText;
	
	private TextView useVolText;
	
	private MCombinEditText fundCodeInput;
	
	private MCombinEditText amountInput;
	
	private TextView amountCapitalText;
	
	private String outFundCode;
	
	private String outShortName;
	
	private String heldVol;
	
	private String useVol;
	
	private String bankAccNo;
	
	private String inFundCode;
	
	private String transferVol;
	
	/**
	 * Sets the code field to numeric input and the volume field to amount input, and makes this
	 * fragment the click listener of the next button. It must run before initArguments, which
	 * writes into the text views bound here.
	 */
	private void initViews() {
		this.fundCodeText = (TextView) this.findViewById(R.id.tv_fund_code);
		this.shortNameText = (TextView) this.findViewById(R.id.tv_short_name);
		this.volText = (TextView) this.findViewById(R.id.tv_vol);
		this.useVolText = (TextView) this.findViewById(R.id.tv_use_vol);
		
        this.fundCodeInput = (MCombinEditText) this.findViewById(R.id.et_fund_code);
        this.fundCodeInput.setMyInputType(MCombinEditText.MInputType.NUM);
        this.fundCodeInput.setHint("转入基金代码");
        this.amountInput = (MCombinEditText) this.findViewById(R.id.et_amount);
        this.amountInput.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        this.amountInput.setHint("转换份额");
        
        this.amountCapitalText = (TextView) this.findViewById(R.id.tv_amount_dx);
        
        this.findViewById(R.id.btn_next).setOnClickListener(this);
	}
	
	/**
	 * Hands the source fund data, the volume stored by validateInput, the request name under
	 * KEY_METHOD and the raw reply text under KEY_DATA to the confirm screen through a new Bundle.
	 */
	private void goConfirm(MBSResponse response,String method){
		FundConvertConfirmFragment fragment = new FundConvertConfirmFragment();
		Bundle bundle = new Bundle();
		bundle.putString("outFundCode", outFundCode);
		bundle.putString("outShortName", outShortName);
		bundle.putString("bankAccNo", bankAccNo);
		bundle.putString("useVol", useVol);
		bundle.putString("heldVol", heldVol);
		bundle.putString("transferVol", transferVol);
		bundle.putString("KEY_METHOD", method);
		bundle.putString("KEY_DATA", response.getResult());
		fragment.setArguments(bundle);
		addFragment(fragment);
	}
	
	/**
	 * Reads the keys prdCode, shortName, useVol, vol and bankAccNo, which FundProductFragment puts
	 * into its detailArgs bundle. Without arguments every field stays null, and goConfirm passes
	 * those nulls on.
	 */
	private void initArguments(){
		Bundle arguments = this.getArguments();
		if(arguments != null){
			this.outFundCode = arguments.getString("prdCode");
			this.outShortName = arguments.getString("shortName");
			this.fundCodeText.setText(this.outFundCode);
			this.shortNameText.setText(this.outShortName);
			this.useVol = arguments.getString("useVol");
			this.heldVol = arguments.getString("vol");
			this.volText.setText(heldVol);
			this.useVolText.setText(this.useVol);
			this.bankAccNo = arguments.getString("bankAccNo");
		}
	}
	
	private MCombinEditText.RMBEditCallBack amountCallBack = new MCombinEditText.RMBEditCallBack(){

		@Override
		public void callBack(String amount) {
			String vol = amountInput.getText().toString().trim();
			if (!StringUtil.isNullOrEmpty(vol) && !vol.equals(".")) {
				amountCapitalText.setVisibility(View.VISIBLE);
				amountCapitalText.setText(StringUtil.rmb2Big(vol));
			} else {
				amountCapitalText.setVisibility(View.GONE);
			}
			
		}
		
	};
	
	/**
	 * Both trimmed entries are stored into fields before validation, so they are overwritten even
	 * when validation fails. The code uses the "userName" rule and the volume uses the "price"
	 * rule, and the method returns what validateAll returns.
	 */
	private boolean validateInput(){
		this.inFundCode = this.fundCodeInput.getText().toString().trim();
		this.transferVol = this.amountInput.getText().toString().trim();
		
		InputRule rule1 = new InputRule("转入基金代码", inFundCode, "userName", getString(R.string.input_error));
		InputRule rule2 = new InputRule("转换份额", transferVol, "price", getString(R.string.input_error));
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(rule1);
		rules.add(rule2);
		if(RegexValidator.validateAll(mActivity, rules)){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		if ("getToken".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			new FundProductController(FundConvertInputFragment.this).queryConvertInfo(this.inFundCode, this);
		}else if("ts221201".equals(requestBankInterface)){
			goConfirm(response, requestBankInterface);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_next:
			if(this.validateInput()){
				getToken();
			}
			break;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_product_convert);
		addContentView(R.layout.fund_convert_input_fragment);
		initViews();
		initArguments();
		return mMainView;
	}

}
