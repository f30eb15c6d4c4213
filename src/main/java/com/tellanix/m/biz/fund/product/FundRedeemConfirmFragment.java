/*
 * Final redemption step: shows the details passed by FundRedeemInputFragment, reads a transaction
 * password of length 6, and on submit calls submitRedeem. The call carries the account, password,
 * fund code, name, available volume, redemption volume and large-redemption flag. The password
 * field is cleared whenever the fragment stops.
 */
package com.tellanix.m.biz.fund.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;

public class FundRedeemConfirmFragment extends BizFragment {
	private TextView bankAcctText;

	private TextView fundCodeText;

	private TextView shortNameText;

	private TextView fundTypeText;

	private TextView heldVolText;

	private TextView useVolText;

	private TextView navText;

	private TextView dwText;

	private TextView largredFlagText;

	private TextView redeemVolText;

	/**
	 * The strings from bankAccNo to largredFlag are read from the arguments in fillData and sent
	 * unchanged by submitRedeem. pwd is set in validatePwd.
	 */
	private String bankAccNo;

	private String prdCode;

	private String shortName;

	private String prdAttr;

	private String useVol;

	private String heldVol;

	private String redeemVol;

	private String nav;

	private String largredFlag;

	private String pwd;

	private SafeKeyBoardEditText pwdInput;

	/**
	 * The password field is limited to 6 characters through setPwdLen.
	 */
	private void initViews() {
		this.bankAcctText = (TextView) this.findViewById(R.id.tv_bank_acct);
		this.fundCodeText = (TextView) this.findViewById(R.id.tv_fund_code);
		this.shortNameText = (TextView) this.findViewById(R.id.tv_short_name);
		this.fundTypeText = (TextView) this.findViewById(R.id.tv_fund_type);
		this.heldVolText = (TextView) this.findViewById(R.id.tv_held_vol);
		this.useVolText = (TextView) this.findViewById(R.id.tv_use_vol);
		this.navText = (TextView) this.findViewById(R.id.tv_nav);
		this.dwText = (TextView) this.findViewById(R.id.tv_dw);
		this.largredFlagText = (TextView) this.findViewById(R.id.tv_largredFlag);
		this.redeemVolText = (TextView) this.findViewById(R.id.tv_redeem_vol);

		this.pwdInput = (SafeKeyBoardEditText) this.findViewById(R.id.et_fund_pwd);
		this.pwdInput.setPwdLen(6);
		this.pwdInput.setHint(getString(R.string.fundredeem_input_pwd));

		this.findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	/**
	 * heldVol and largredFlag are the keys added by the input step, and predUnit is the key added
	 * by FundProductFragment. A largredFlag of "0" or "1" picks one of two string resources; any
	 * other value leaves that view as it is in the layout.
	 */
	private void fillData() {
		Bundle arguments = this.getArguments();
		if (arguments != null) {
			this.bankAccNo = arguments.getString("bankAccNo");
			this.prdCode = arguments.getString("prdCode");
			this.shortName = arguments.getString("shortName");
			this.prdAttr = arguments.getString("prdAttr");
			this.redeemVol  = arguments.getString("redeemVol");
			this.useVol = arguments.getString("useVol");
			this.heldVol = arguments.getString("heldVol");
			this.nav = arguments.getString("nav");
			this.largredFlag = arguments.getString("largredFlag");
			
			// The account number is formatted by StringUtil.forSpacefor before display.
			this.bankAcctText.setText(StringUtil.forSpacefor(bankAccNo));
			this.fundCodeText.setText(this.prdCode);
			this.shortNameText.setText(this.shortName);
			// The fund type name is looked up by prdAttr in FundDictionary.fundTypeNames.
			this.fundTypeText.setText(FundDictionary.fundTypeNames.get(this.prdAttr));
			this.heldVolText.setText(this.heldVol);
			this.useVolText.setText(this.useVol);
			this.dwText.setText(arguments.getString("predUnit"));
			this.navText.setText(this.nav);;
			if ("0".equals(largredFlag)) {
				this.largredFlagText.setText(getString(R.string.fundredeem_input_redeem_cancel));
			} else if ("1".equals(largredFlag)) {
				this.largredFlagText.setText(getString(R.string.fundredeem_input_redeem_desc));
			}
			this.redeemVolText.setText(this.redeemVol);;
		}
	}
	
	/**
	 * The trimmed password is stored in pwd before validation against the "cashpass" rule, and the
	 * method returns what validateAll returns.
	 */
	private boolean validatePwd() {
		this.pwd = this.pwdInput.getText().toString().trim();

		InputRule rule1 = new InputRule(getString(R.string.fundredeem_input_pwd), pwd, "cashpass",
				getString(R.string.input_error));
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(rule1);
		if (RegexValidator.validateAll(mActivity, rules)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (this.validatePwd()) {
				// The redemption is submitted only after the password passes validation, using the
				// values fillData stored.
				new FundProductController(this).submitRedeem(bankAccNo, pwd, prdCode, shortName, useVol, redeemVol, largredFlag);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_product_redeem);
		addContentView(R.layout.fund_redeem_confirm_fragment);
		initViews();
		fillData();
		return mMainView;
	}
	
	@Override
    public void onStop() {
        super.onStop();
        if (pwdInput != null) {
            this.pwdInput.setText("");
        }
    }

}
