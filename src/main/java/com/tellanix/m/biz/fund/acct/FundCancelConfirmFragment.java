/*
 * Confirms cancelling a fund account. It shows the TA code, TA name, fund account number and open
 * date from the response passed under KEY_DATA, lets the user pick a signed bank card and reads
 * the six-digit fund password. Card numbers go into acctNos in signAccountList order. The picker,
 * with request code 13, returns an index into that list through onFragmentResult to selectAccount.
 * Submit sends the TA code, TA name, fund account and password through FundAcctController, and
 * onStop clears the password.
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
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 基金账户取消确认 */
public class FundCancelConfirmFragment extends BizFragment {
	

	/** TA代码 */
	private TextView taCodeView;
	/** 基金账号 */
	private TextView fundAcctView;
	/** 签约银行卡 */
	private TextView bankAcctView;
	/** TA账户名 */
	private TextView taNameView;
	/** 开户日期 */
	private TextView openDateView;
	/** 基金密码 */
	private SafeKeyBoardEditText pwdInput;
	/** 提交 */
	private Button submitButton;
	/** 银行账户选择层 */
	private View bankAcctContainer;
	
	/** TA代码 */
	private String taCode;
	/** TA账户名 */
	private String taName;
	/** 基金账号 */
	private String assetAcctNo;
	/** 开户日期 */
	private String openDate;
	/** 基金密码 */
	private String fundPwd;
	/** 签约银行卡信息 */
    private List<Map<String, String>> signAccountList;
	/** 签约银行卡列表 */
	private List<String> acctNos;
    /** 当前选择的卡索引 */
    private int selectedIndex = 0;

	private void initViews() {
		taCodeView = (TextView) findViewById(R.id.tv_ta_code);
		fundAcctView = (TextView) findViewById(R.id.tv_fund_acct);
		bankAcctView = (TextView) findViewById(R.id.tv_bank_acct);
		taNameView = (TextView) findViewById(R.id.tv_ta_name);
		openDateView = (TextView) findViewById(R.id.tv_open_acct_date);

		pwdInput = (SafeKeyBoardEditText) findViewById(R.id.et_fund_pwd);
		pwdInput.setPwdLen(6);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		bankAcctContainer = findViewById(R.id.view_bank_acct);
		bankAcctContainer.setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			MBSResponse response = getMBSResponse(bundle.getString("KEY_DATA"));
			Map<String, Object> data = response.getData();
			
			// Appending "" turns each value into a String, so a missing key shows as the text
			// "null".
			taCode = data.get("taCode") + "";
			taName = data.get("taName") + "";
			assetAcctNo = data.get("assetAcctNo") + "";
			openDate = data.get("openDate") + "";

			taCodeView.setText(taCode);
			taNameView.setText(taName);
			fundAcctView.setText(assetAcctNo);
			openDateView.setText(openDate);
			signAccountList = (List<Map<String, String>>) data.get("signAccountList");

            // acctNos keeps the order of signAccountList, so a picker index maps straight to a
            // card.
            acctNos = new ArrayList<String>();
            for (int i = 0; i < signAccountList.size(); i++) {
                acctNos.add(signAccountList.get(i).get("acctNo"));
            }
            // Card 0 is shown first, which needs the response to contain at least one signed
            // account.
            selectAccount(selectedIndex);
		}
	}
	
	/**
	 * 校验数据
	 */
	private boolean validateInput() {

		// The trimmed password must pass the "cashpass" rule before anything is sent.
		fundPwd = pwdInput.getText().toString().trim();
        InputRule Rule = new InputRule(getString(R.string.fundcancel_confirm_pwd_hint),
                fundPwd, "cashpass", getString(R.string.input_error));
        boolean isValid = RegexValidator.validate(mActivity, Rule);
		if (isValid)
			return true;
		else
			return false;
	}
	
	/**
	 * The index is stored so the picker reopens on the same row, and the card is shown formatted
	 * by StringUtil.forSpacefor.
	 */
	public void selectAccount(int index) {
		selectedIndex = index;
		bankAcctView.setText(StringUtil.forSpacefor(acctNos.get(index)));
	} 

	@Override
	public void onClick(View view) {

		// 根据ID判断点击控件
		switch (view.getId()) {

		// 提交
		case R.id.btn_submit:
			if (validateInput()) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				// The values sent are the ones stored by initData and validateInput, and a
				// progress dialog covers the request.
				new FundAcctController(this).requestCancelAcct(taCode, taName, assetAcctNo, fundPwd);
			}
			break;

        // 选择关联银行卡
        case R.id.view_bank_acct:
            // The picker lists the raw numbers from acctNos with the current row preselected and
            // answers with request code 13.
            BasePageController.addListFragment(this, getString(R.string.fundcancel_confirm_bankacct),
                    acctNos, selectedIndex, 13);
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
		setHeadTitle(R.string.title_fund_acct_cancel);
		addContentView(R.layout.fund_cancel_confirm_fragment);
		initViews();
		initData();

		return mMainView;
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Only request code 13 with RESULT_OK updates the card; BKEY_CHECKED defaults to -1 when
		// the extra is missing.
		if (requestCode == 13 && resultCode == RESULT_OK) {
			Intent it = (Intent) data;
			int index = it.getIntExtra("BKEY_CHECKED", -1);
			selectAccount(index);
		}
		
		super.onFragmentResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onStop() {
		// The password is cleared on every stop; the null check covers a stop before initViews has
		// run.
		super.onStop();
		if (pwdInput!=null)
			pwdInput.setText("");
	}
}
