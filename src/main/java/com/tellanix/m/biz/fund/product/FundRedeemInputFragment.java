/*
 * First redemption step. It shows fund data from the arguments built by FundProductFragment, lets
 * the user choose full or partial redemption, and lets the user choose how a large redemption is
 * handled. It then extends that same arguments bundle with largredFlag, redeemVol and heldVol and
 * opens FundRedeemConfirmFragment. A full redemption uses the available volume. A partial
 * redemption validates the entered volume against the available volume.
 */
package com.tellanix.m.biz.fund.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

public class FundRedeemInputFragment extends BizFragment {
	private TextView bankAcctText;

	private TextView fundCodeText;

	private TextView shortNameText;

	private TextView fundTypeText;

	private TextView heldVolText;

	private TextView useVolText;
	
	private TextView navText;
	
	private TextView dwText;

	private TextView amountText;

	private TextView amountDxText;

	/**
	 * The same Bundle object received as arguments is extended and passed to the confirm screen.
	 */
	private Bundle redeemArgs;

	private String redeemVol;

	private String heldVol;
	
	private String useVol;

	/**
	 * Starts at "0", the value of the rb_fund_cancel option, and is sent on as largredFlag.
	 */
	private String redeemFlag = "0";

	/**
	 * Starts true, so full redemption applies until the partial option is chosen.
	 */
	private Boolean allRedeem = true;

	private RadioGroup redeemTypeGroup;
	
	private RadioGroup bigRedeemGroup;
	
	private MCombinEditText partVolInput;

	private void initViews() {
		this.bankAcctText = (TextView) this.findViewById(R.id.tv_bank_acct);
		this.fundCodeText = (TextView) this.findViewById(R.id.tv_fund_code);
		this.shortNameText = (TextView) this.findViewById(R.id.tv_short_name);
		this.fundTypeText = (TextView) this.findViewById(R.id.tv_fund_type);
		this.heldVolText = (TextView) this.findViewById(R.id.tv_held_vol);
		this.useVolText = (TextView) this.findViewById(R.id.tv_use_vol);
		this.navText = (TextView) this.findViewById(R.id.tv_nav);
		this.dwText = (TextView) this.findViewById(R.id.tv_dw);
		this.redeemTypeGroup = (RadioGroup) this.findViewById(R.id.rg_redeem_type);
		this.bigRedeemGroup = (RadioGroup) this.findViewById(R.id.rg_big_redeem);
		this.amountText = (TextView) this.findViewById(R.id.tv_amount);

		this.partVolInput = (MCombinEditText) this.findViewById(R.id.et_amount);
		this.partVolInput.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		this.partVolInput.setHint(this.getString(R.string.fundredeem_input_redeem_vol_hint));

		this.amountDxText = (TextView) this.findViewById(R.id.tv_amount_dx);

		this.findViewById(R.id.btn_next).setOnClickListener(this);
	}

	/**
	 * redeemVol starts as the available volume, so pressing next without touching the radio groups
	 * sends a full redemption of useVol.
	 */
	private void fillData() {
		this.redeemArgs = this.getArguments();
		if (redeemArgs != null) {
			// Concatenating with "" turns a missing account number into the string "null".
			String bankAccNo = redeemArgs.getString("bankAccNo") + "";
			String prdCode = redeemArgs.getString("prdCode");
			this.bankAcctText.setText(StringUtil.forSpacefor(bankAccNo));
			this.fundCodeText.setText(prdCode);
			this.shortNameText.setText(redeemArgs.getString("shortName"));
			this.fundTypeText.setText(FundDictionary.fundTypeNames.get(redeemArgs.getString("prdAttr")));
			this.heldVol = redeemArgs.getString("vol");
			this.heldVolText.setText(heldVol);
			this.useVol = redeemArgs.getString("useVol");
			this.useVolText.setText(useVol);
			this.navText.setText(redeemArgs.getString("nav"));
			this.dwText.setText(redeemArgs.getString("predUnit"));
			this.redeemVol = this.useVol;
			this.redeemVol = redeemArgs.getString("useVol");
			this.amountText.setText(this.redeemVol);
		}
	}
	
	/**
	 * The listeners are bound after fillData, so the default values of redeemFlag and allRedeem
	 * stand until an option is changed.
	 */
	private void bindListeners(){
		this.bigRedeemGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_fund_cancel:
					redeemFlag = "0";
					break;
				case R.id.rb_fund_delay:
					redeemFlag = "1";
					break;
				}
			}
		});
		
		this.redeemTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rg_redeem_type_all:
					allRedeem = true;
					// full redemption always uses the whole available volume
					redeemVol = useVol;
					amountText.setVisibility(View.VISIBLE);
					partVolInput.setVisibility(View.GONE);
					amountText.setText(redeemVol);
					break;
				// Partial mode only swaps the visible views; redeemVol is set from the input field
				// when next is pressed.
				case R.id.rg_redeem_type_part:
					allRedeem = false;
					amountText.setVisibility(View.GONE);
					partVolInput.setVisibility(View.VISIBLE);
					break;
				}
				
			}

		});
	}

	/**
	 * The entered text is stored in redeemVol before any check, so even a rejected entry
	 * overwrites it. After the "price" rule passes, the values are compared as doubles. For
	 * example, 150.5 against an available 100 shows the error message and returns false, while
	 * exactly 100 passes.
	 */
	private boolean validatePartVol() {
		this.redeemVol = this.partVolInput.getText().toString().trim();
		InputRule rule1 = new InputRule(this.getString(R.string.fundredeem_input_partvol), this.redeemVol, "price", getString(R.string.input_error));
		if (!RegexValidator.validate(mActivity, rule1)) {
			return false;
		}else{
			Double partVol = DoubleUtil.valueOf(redeemVol);
			Double useVol = DoubleUtil.valueOf(this.useVol);
			if(partVol > useVol){
				DialogManager.getInstance().showMessage(mActivity, this.getString(R.string.input_error), this.getString(R.string.fundredeem_input_verify));
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The confirm screen is opened with request code 101.
	 */
	private void goConfirm(){
		FundRedeemConfirmFragment fragment = new FundRedeemConfirmFragment();
		this.redeemArgs.putString("largredFlag", this.redeemFlag);
		this.redeemArgs.putString("redeemVol", redeemVol);
		this.redeemArgs.putString("heldVol", heldVol);
		fragment.setArguments(this.redeemArgs);
		super.addFragmentForResult(fragment, 101);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if(this.allRedeem){
				goConfirm();
			}else if(this.validatePartVol()){
				goConfirm();
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_product_redeem);
		this.addContentView(R.layout.fund_redeem_input_fragment);
		this.initViews();
		this.fillData();
		this.bindListeners();
		return mMainView;
	}

}
