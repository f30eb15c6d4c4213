/*
 * Collects a card number and a mobile phone number for card activation, checks both and sends them
 * with the inherited updateMobile request. onCreateView builds the views before it binds the
 * listeners. The submit click runs validateInputs, which stores the cleaned inputs in accountNum
 * and phone before the request reads them. On success, doSucess puts the response data in
 * CrcdStageCache and opens CrcdActivateSuccessFragment. When that page returns RESULT_OK, this
 * fragment passes RESULT_OK upward and removes itself.
 */
package com.tellanix.m.biz.crcd.activate;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MobileEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卡激活
 * 
 *
 */
public class CrcdActivateFragment extends CrcdBaseFragment {

	private MCombinEditText accountNumEdit;
	private MobileEditText phoneEdit;
	private Button submitButton;
	private TextView accountNumView;
	private TextView aliasView;
	private String accountNum;
	private String phone;

	private void bindListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// validateInputs must run first because it fills accountNum and phone. The
				// progress dialog shown here is closed in doSucess.
				if (validateInputs()) {
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					updateMobile(accountNum, phone);
				}

			}
		});

		accountNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// When the field loses focus, the typed number is copied into accountNumView in
				// spaced form. While it still has focus, the label is left as it was.
				if (hasFocus == false) {
					accountNumView.setText(StringUtil.forSpacefor(accountNumEdit
							.getText().toString()));
				}
			}
		});

	}

	private void initViews() {

		addContentView(R.layout.crcd_activate);

		setHeadTitle(getString(R.string.crcd_activate_head));
		accountNumEdit = (MCombinEditText) findViewById(R.id.crcd_activate_num_edt);
		accountNumView = (TextView) findViewById(R.id.acc_num_tv);
		// 已传入卡号时，卡号不可编辑
		if (getArguments() != null) {
			// The "TAG" argument supplies the number. TYPE_NULL, the hidden image view and
			// setEditTextfocusable(false) together keep it fixed.
			accountNumEdit.setText(getArguments().getString("TAG"));
			accountNumView.setText(StringUtil.forSpacefor(getArguments()
					.getString("TAG")));
			accountNumEdit.setInputType(InputType.TYPE_NULL);
			accountNumEdit.getmImageView().setVisibility(View.GONE);
			accountNumEdit.setEditTextfocusable(false);
		} else {
			// Without arguments, the field takes account-number input capped at 19 characters.
			accountNumEdit.setMyInputType(MCombinEditText.MInputType.ACCNUM);
			accountNumEdit.setHint(getString(R.string.crcd_activate_num));
			accountNumEdit.setMaxLength(19);
		}
		phoneEdit = (MobileEditText) findViewById(R.id.crcd_activate_phone_edt);
		phoneEdit.setHint(getString(R.string.crcd_activate_phone));
		aliasView = (TextView) findViewById(R.id.alias_tv);

		aliasView.setText(getString(R.string.crcd_name));
		submitButton = (Button) findViewById(R.id.activate_submitBtn);
	}

	/**
	 * 输入必要性验证
	 * 
	 * @return boolean
	 *             验证结果true or false
	 */
	private boolean validateInputs() {
		accountNum = accountNumEdit.getText().toString().trim();
		// Every space is stripped from the phone text, while the card number is only trimmed at
		// its ends, so spaces inside the card number stay.
		phone = phoneEdit.getText().toString().replace(" ", "");
		ArrayList<InputRule> ruleList = new ArrayList<InputRule>();
		// Each InputRule pairs a field label, its value, a rule key ("crcd" or "mobile") and the
		// error text. The method returns exactly what RegexValidator.validateAll gives for the two
		// rules.
		InputRule accountNumRule = new InputRule(
				getString(R.string.crcd_activate_num), accountNum, "crcd",
				getString(R.string.input_error));
		InputRule phoneRule = new InputRule(
				getString(R.string.crcd_activate_phone), phone, "mobile",
				getString(R.string.input_error));
		ruleList.add(accountNumRule);
		ruleList.add(phoneRule);
		if (!RegexValidator.validateAll(getActivity(), ruleList)) {
			return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		Map<String, Object> map = response.getData();
		CrcdStageCache.getInstance().setQueryDataMap(map);
		// onFragmentResult looks only at resultCode, so this request code 1 does not change how
		// the result is handled.
		addFragmentForResult(new CrcdActivateSuccessFragment(), 1);
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The same help id, 191, is set on the success page.
		setmHelpId(191);
		initViews();
		bindListeners();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Only RESULT_OK closes the form. Any other result leaves it open so the user can try
		// again.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			removeSelf();
		}

	}
}
