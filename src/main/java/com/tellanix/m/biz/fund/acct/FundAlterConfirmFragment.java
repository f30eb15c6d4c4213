/*
 * Confirms a fund account change. It shows the details passed from the previous step under
 * KEY_DATA, lets the user pick the linked bank card and reads the six-digit fund password.
 * initData copies the response fields into strings and views and builds two parallel card lists,
 * raw numbers in acctNos and formatted ones in maskedAcctNos, that share indexes with
 * signAccountList. Tapping the card row opens a list picker with request code 12, whose result
 * comes back through onFragmentResult into selectAccount, which keeps selectedIndex and the shown
 * card in step. Submit validates the input, then sends address, post code, email, card and
 * password through FundAcctController; onStop clears the password field.
 */
package com.tellanix.m.biz.fund.acct;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 基金账户变更确认 */
public class FundAlterConfirmFragment extends BizFragment {

	/** 客户名 */
	private TextView clientNameView;
	/** 手机号码 */
	private TextView mobileView;
	/** 账单地址 */
	private TextView billAddressView;
	/** 邮编 */
	private TextView postCodeView;
	/** 电子邮箱 */
	private TextView emailView;
	/** 关联银行卡 */
	private TextView bankAcctView;
	/** 基金交易密码 */
	private SafeKeyBoardEditText fundPwdInput;
	/** 银行账户选择层 */
	private View bankAcctContainer;
	
	/** 账单地址 */
	private String address;
	/** 邮编 */
	private String postCode;
	/** 电子邮箱 */
	private String email;
	/** 基金交易密码 */
	private String fundPwd;
	/** 客户名 */
	private String clientName;
	/** 手机号码 */
	private String mobile;
	/** 关联银行卡 */
	private String selectedAcctNo;
	/** 银行卡列表 */
	private List<Map<String, String>> signAccountList;
	/** 当前选择的卡索引 */
	private int selectedIndex = 0;
	/** 银行卡号列表 */
	private List<String> acctNos;

	/** 格式化后的银行卡号列表 */
	private List<String> maskedAcctNos;

	private void initViews() {
		clientNameView = (TextView) findViewById(R.id.tv_client_name);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		billAddressView = (TextView) findViewById(R.id.tv_bill_address);
		postCodeView = (TextView) findViewById(R.id.tv_post_code);
		emailView = (TextView) findViewById(R.id.tv_email_address);
		bankAcctView = (TextView) findViewById(R.id.tv_bank_acct);

        fundPwdInput = (SafeKeyBoardEditText) findViewById(R.id.et_fund_pwd);
        fundPwdInput.setPwdLen(6);
		bankAcctContainer = findViewById(R.id.view_bank_acct);
		bankAcctContainer.setOnClickListener(this);
		
		((Button) findViewById(R.id.btn_submit)).setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			MBSResponse response = getMBSResponse(bundle.getString("KEY_DATA"));
			Map<String, Object> data = response.getData();
			// Appending "" turns each value into a String; a missing key gives the text "null",
			// not a null reference.
			clientName = data.get("clientName") + "";
			mobile  = data.get("mobile") + "";
			address  = data.get("address") + "";
			postCode  = data.get("postCode") + "";
			email  = data.get("email") + "";
			
			clientNameView.setText(clientName);
			mobileView.setText(StringUtil.forSpaceforMobile(mobile));
			billAddressView.setText(address);
			postCodeView.setText(postCode);
			emailView.setText(email);
			
			// acctNos and maskedAcctNos are filled in the order of signAccountList, so one index
			// picks the same card in all three.
			signAccountList = (List<Map<String, String>>) data.get("signAccountList");
			
			acctNos = new ArrayList<String>();
			maskedAcctNos = new ArrayList<String>();
			for (int i = 0; i < signAccountList.size(); i++) {
				acctNos.add(signAccountList.get(i).get("acctNo"));
				maskedAcctNos.add(StringUtil.forSpacefor(signAccountList.get(i).get("acctNo")));
			}
			
			// The first card is shown by default, which needs the response to hold at least one
			// signed account; selectedIndex already starts at 0 to match.
			bankAcctView.setText(StringUtil.forSpacefor(acctNos.get(0)));
		} 
		
	}
	
	/**
	 * 校验数据
	 */
	private boolean validateInput() {
		// selectedAcctNo is read back from the displayed text with every space removed, so what
		// gets submitted is the card the view shows at submit time.
		selectedAcctNo = bankAcctView.getText().toString().trim().replace(" ", "");
		fundPwd = fundPwdInput.getText().toString().trim();
		
		// An empty card number stops submission with a message before the password is checked.
		if (StringUtil.isNull(selectedAcctNo)) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.fundacct_alter_confirm_accthint));
			return false;
		}
		
        // The trimmed password must pass the "cashpass" rule for submission to go ahead.
        InputRule Rule = new InputRule(getString(R.string.fundacct_alter_confirm_pwd), 
				fundPwd, "cashpass", getString(R.string.input_error));

		boolean isValid = RegexValidator.validate(mActivity, Rule);
		if (isValid)
			return true;
		else return false;
	}
	
	/**
	 * 选择关联银行卡
	 * @param index 银行卡索引
	 */
	public void selectAccount(int index) {
		// The index is stored so that reopening the picker preselects the same row.
		selectedIndex = index;
		selectedAcctNo = acctNos.get(index);
		bankAcctView.setText(StringUtil.forSpacefor(selectedAcctNo));

	} 

	@Override
	public void onClick(View view) {
		
		// 根据ID判断点击控件
		switch (view.getId()) {
		// 选择关联银行卡
		case R.id.view_bank_acct:			
			// The picker lists the formatted numbers with the current row preselected and answers
			// with request code 12.
			BasePageController.addListFragment(this, getString(R.string.fundacct_alter_confirm_bangacct),
					maskedAcctNos, selectedIndex, 12);
			break;
		
		// 提交
		case R.id.btn_submit:
			// Nothing is sent unless validation passes, and a progress dialog covers the request.
			if (validateInput()) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				new FundAcctController(mActivity).requestAlterSubmit(address, postCode, email, selectedAcctNo, fundPwd);
			}
			break;
			
		default:
			break;
		}
		
		super.onClick(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_acct_alter);
		addContentView(R.layout.fund_alter_confirm_fragment);
		initViews();
		initData();
		return mMainView;
	}
	
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Only the picker's request code 12 with RESULT_OK changes the card; the chosen row comes
		// as the BKEY_CHECKED extra, which defaults to -1 when it is missing.
		if (requestCode == 12 && resultCode == RESULT_OK) {
			Intent it = (Intent) data;
			int index = it.getIntExtra("BKEY_CHECKED", -1);
			selectAccount(index);
		}
		
		super.onFragmentResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onStop() {
		// The typed password is cleared whenever the page stops; the null check covers a stop
		// before initViews has run.
		super.onStop();
		if (fundPwdInput!=null)
			fundPwdInput.setText("");
	}

}
