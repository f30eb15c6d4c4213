/*
 * Confirms opening a fund account. initData reads the bank card, TA code, TA name, email, post
 * code and address as separate plain strings from the arguments, not as a KEY_DATA response, and
 * shows them while the user enters a six-digit fund password. Submit validates the password and
 * sends card, TA code and password through FundAcctController with this fragment as the callback.
 * A ts220402 reply that reaches doSucess opens FundOpenSuccessFragment with the raw result under
 * KEY_DATA. A ts220402 reply whose status is not "0000" clears the password in
 * httpCallBackPreFilter.
 */
package com.tellanix.m.biz.fund.acct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

/** 基金账户开户确认页面 */
public class FundOpenConfirmFragment extends BizFragment {

	/** 基金密码 */
	private SafeKeyBoardEditText pwdInput;
	/** 传输参数：银行卡号 */
	private String bankAcct;
	/** TA代码 */
	private String taCode;
	/** TA账户名 */
	private String taName;
	/** 基金账户密码 */
	private String fundPwd;

	/**
	 * These lookups fill the view fields declared at the end of the class, and initData needs them
	 * set before it writes text.
	 */
	private void initViews() {
		bankAcctView = (TextView) findViewById(R.id.tv_bank_acct);
		emailView = (TextView) findViewById(R.id.tv_email);
		postCodeView = (TextView) findViewById(R.id.tv_post_code);
		billAddressView = (TextView) findViewById(R.id.tv_bill_address);

		taCodeView = (TextView) findViewById(R.id.tv_ta_code);
		taNameView = (TextView) findViewById(R.id.tv_ta_name);
		pwdInput = (SafeKeyBoardEditText) findViewById(R.id.et_fund_pwd);
		pwdInput.setPwdLen(6);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// bankAcct and taCode are kept because the submit request sends them, while the email,
			// post code and address are only displayed.
			bankAcct = bundle.getString("bankAcct");
			taCode = bundle.getString("taCode");
			taName = bundle.getString("taName");
			bankAcctView.setText(StringUtil.forSpacefor(bankAcct));
			emailView.setText(bundle.getString("email"));
			postCodeView.setText(bundle.getString("postCode"));
			billAddressView.setText(bundle.getString("address"));
			taCodeView.setText(taCode);
			taNameView.setText(taName);

		}
	}

	/**
	 * 校验数据
	 */
	private boolean validateInput() {

		// Only the password is validated here, against the "cashpass" rule.
		fundPwd = pwdInput.getText().toString().trim();
        InputRule Rule = new InputRule(getString(R.string.fundopen_confirm_pwd_hinr),
                fundPwd, "cashpass", getString(R.string.input_error));
        boolean isValid = RegexValidator.validate(mActivity, Rule);
		if (isValid)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every reply that reaches this method, but only
		// ts220402 leads to a new page.
		BizFragment fragment = null;
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts220402".equals(requestBankInterface)) {
			fragment = new FundOpenSuccessFragment();
		}
		if (fragment != null) {
			// The next page gets the interface name under KEY_METHOD and the whole result string
			// under KEY_DATA, which is the key the other pages parse with getMBSResponse.
			Bundle bundle = new Bundle();
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", response.getResult());
			fragment.setArguments(bundle);
			addFragment(fragment);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// 开户失败时清空密码
		if (!response.getStatus().equals("0000")
				&& "ts220402".equals(requestBankInterface)) {
			// Because this filter runs before the normal reply handling, the user must type the
			// password again before resubmitting; the base filter still runs for every reply.
			pwdInput.setText("");
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View view) {

		// 根据ID判断点击控件
		switch (view.getId()) {

		// 提交
		case R.id.btn_submit:
			// Password validation gates both the progress dialog and the request.
			if (validateInput()) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				new FundAcctController(mActivity).requestOpenAcct(bankAcct, taCode, fundPwd, this);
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
		setHeadTitle(R.string.title_fund_acct_open);
		addContentView(R.layout.fund_open_confirm_fragment);
		initViews();
		initData();

		return mMainView;
	}
	
	@Override
	public void onStop() {
		// The password is cleared on every stop; the null check covers a stop before initViews has
		// run.
		super.onStop();
		if (pwdInput!=null)
			pwdInput.setText("");
	}

	/** 银行账户 */
	private TextView bankAcctView;
	/** 电子邮箱 */
	private TextView emailView;
	/** 邮政编码 */
	private TextView postCodeView;
	/** 账单地址 */
	private TextView billAddressView;
	/** TA代码 */
	private TextView taCodeView;
	/** TA账户名 */
	private TextView taNameView;

}
