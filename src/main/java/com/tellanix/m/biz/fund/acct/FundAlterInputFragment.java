/*
 * Collects the new bill address, post code and email for a fund account change, with the fields
 * prefilled from the response passed under KEY_DATA. Next step validates the inputs and, if they
 * pass, calls getToken. When the getToken reply reaches doSucess, the stored values go to
 * FundAcctController.requestAlterConfirm together with the client name and mobile. The fields must
 * therefore still hold the validated text when that reply arrives.
 */
package com.tellanix.m.biz.fund.acct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;
import java.util.Map;

/**
 * 填写基金账户变更信息
 */
public class FundAlterInputFragment extends BizFragment {
	
	/** 客户名 */
	private TextView clientNameView;
	/** 手机号码 */
	private TextView mobileView;
	/** 账单地址 */
	private MCombinEditText billAddressEdit;
	/** 邮政编码 */
	private MCombinEditText postCodeEdit;
	/** 电子邮箱 */
	private MCombinEditText emailAddressEdit;
	
	/** 客户名 */
	private String clientName;
	/** 手机号码 */
	private String mobile;
	/** 账单地址 */
	private String address;
	/** 邮政编码 */
	private String postCode;
	/** 电子邮箱 */
	private String email;

	private void initViews() {
		clientNameView = (TextView) findViewById(R.id.tv_client_name);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		billAddressEdit = (MCombinEditText) findViewById(R.id.edt_bill_address);
		// The address field allows several lines, and the post code field takes at most six
		// characters.
		billAddressEdit.setSingleLine(false);
		postCodeEdit = (MCombinEditText) findViewById(R.id.edt_email_code);
		postCodeEdit.setMaxLength(6);
		emailAddressEdit = (MCombinEditText) findViewById(R.id.edt_email_address);
		
		((Button) findViewById(R.id.btn_next_step)).setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			MBSResponse response = getMBSResponse(bundle.getString("KEY_DATA"));
			Map<String, Object> data = response.getData();
			// The values are cast rather than appended to "", so a missing key leaves that field
			// null.
			clientName = (String) data.get("clientName");
			clientNameView.setText(clientName);
			mobile = (String) data.get("mobile");
			mobileView.setText(StringUtil.forSpaceforMobile(mobile));
			
			address = (String) data.get("address");
			postCode = (String) data.get("postCode");
			email = (String) data.get("email");
			billAddressEdit.setText(address);
			postCodeEdit.setText(postCode);
			emailAddressEdit.setText(email);
		}
		
	}
	
	/**
	 * 校验数据
	 */
	private boolean validateInput() {
		// The trimmed inputs overwrite the prefilled fields, so doSucess later sends what the user
		// typed.
		address = billAddressEdit.getText().toString().trim();
		postCode = postCodeEdit.getText().toString().trim();
		email = emailAddressEdit.getText().toString().trim();
		
		// A blank address is rejected with its own message before the other rules run.
		if (StringUtil.isNull(address)) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.fundacct_alter_input_address_tip));
			return false;
		}
		
		// The post code is checked with the "cashpass" rule and the email with the "email" rule,
		// and validateAll gives one result for the whole list.
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
        InputRule postCodeRule = new InputRule(getString(R.string.fundacct_alter_input_postcode), 
				postCode, "cashpass", getString(R.string.input_error));
        InputRule emailRule = new InputRule(getString(R.string.fundacct_alter_input_email), 
				email, "email", getString(R.string.input_error));
		
        rules.add(postCodeRule);
        rules.add(emailRule);
		//验证序列
		if(!RegexValidator.validateAll(mActivity, rules)) {
			return false;
		}
	
		
		return true;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Only the getToken reply starts the confirm request, which passes the fixed values "0"
		// and "10" after the entered details.
		if ("getToken".equals(requestBankInterface)) {
			new FundAcctController(mActivity).requestAlterConfirm(
                    clientName, mobile, address, postCode, email, "0", "10");
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onClick(View view) {
		
		// 根据ID判断点击控件
		switch (view.getId()) {
		
		// 下一步
		case R.id.btn_next_step:
			// getToken is called only after validation succeeds, and that validation is also what
			// stores the values doSucess will send.
			if (validateInput()) {
				getToken();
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
		addContentView(R.layout.fund_alter_input_fragment);
		initViews();
		initData();
		return mMainView;
	}
	
}
