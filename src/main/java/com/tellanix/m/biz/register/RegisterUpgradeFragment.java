/*
 * Second registration step that finishes an upgrade for a customer already known to the bank.
 * loadArguments parses the server response passed in under "data" and shows the certificate
 * number, login name, e-mail and any bound mobile. If no mobile is bound, the user must type one.
 * On commit, validateInputs checks the mobile and login password and stores them, and
 * submitUpgrade sends every collected field as request ts000103. doSucess then opens
 * RegisterSuccessFragment for a result, and onFragmentResult closes this page when that result
 * comes back OK.
 */
package com.tellanix.m.biz.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegisterUpgradeFragment extends RegisterBaseFragment {
	private TextView tvCertificate;
	private MCombinEditText edtMobile;
	private TextView tvMobile;
	private TextView tvLoginName;
	private TextView tvEmail;
	private SafeKeyBoardEditText edtPwd;
	private TextView tvWenxinTip;
	private TextView tvWenxinTip2;
	private Button btnCommit;
	/**
	 * Raw response string from the "data" argument; loadArguments parses it again with
	 * getMBSResponse to read the customer fields.
	 */
	private String responseData;

	private String certType;

	private String custName;
	private String certNo;
	private String loginName;
	private String email;
	private String boundMobile;
	private String pwd;
	private String inputMobile;
	private String tradeCiphertext = "";
	/**
	 * The number actually submitted: the bound mobile if one exists, otherwise the typed one,
	 * which validateInputs sets.
	 */
	private String mobile;

	/**
	 * Part number handed to the success page: 1 when the response's isTransFlag is "1", otherwise
	 * 2.
	 */
	private int resultPart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.register_upgrade_fragment);
		setHeadTitle(R.string.e_login_register_title);
		setupSteps(mMainView, R.drawable.duigou, R.drawable.yuanquan, R.drawable.huisetu, "", "2", "3");
		initViews();
		loadArguments();
		bindClickListeners();
		return mMainView;
	}

	private void initViews() {
		tvCertificate = (TextView) findViewById(R.id.tv_certificate);

		edtMobile = (MCombinEditText) findViewById(R.id.edt_mobile);
		edtMobile.setMyInputType(MCombinEditText.MInputType.PHONE);
		edtMobile.setHint(getString(R.string.e_login_user_phone));

		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		tvLoginName = (TextView) findViewById(R.id.tv_login_name);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		edtPwd = (SafeKeyBoardEditText) findViewById(R.id.edt_pwd);
		// The login password field accepts at most 16 characters.
		edtPwd.setPwdLen(16);
		edtPwd.setHint(R.string.e_regist_mobile_bank_pass);
		tvWenxinTip = (TextView) findViewById(R.id.tv_wenxin_tip);
		tvWenxinTip2 = (TextView) findViewById(R.id.tv_wenxin_tip2);
		btnCommit = (Button) findViewById(R.id.btn_commit);
	}

	private void loadArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			responseData = arguments.getString("data");

			Map data = getMBSResponse(responseData).getData();

			// Concatenating with "" turns a missing or null map value into the literal string
			// "null", so later checks compare against "null" as well as "". For example, an absent
			// "mobile" key makes boundMobile equal "null".
			certType = data.get("certType") + "";
			certNo = data.get("certNo") + "";
			boundMobile = data.get("mobile") + "";
			email = data.get("email") + "";
			loginName = data.get("loginName") + "";
			custName = data.get("custName") + "";
			tradeCiphertext = data.get("tradeCiphertext") + "";

			tvCertificate.setText(certNo);
			tvLoginName.setText(loginName);

			// A usable bound mobile shows it as read-only text and hides the input row and
			// divider; otherwise the input row is shown so the user must enter a number.
			if (!"null".equals(boundMobile) && !"".equals(boundMobile)) {
				mobile = boundMobile;
				findViewById(R.id.mobile_linear1).setVisibility(View.VISIBLE);
				findViewById(R.id.mobile_linear2).setVisibility(View.GONE);
				findViewById(R.id.e_reg_mobile_divider).setVisibility(View.GONE);
				tvMobile.setText(boundMobile);
			} else {
				inputMobile = edtMobile.getText().toString().trim();
				findViewById(R.id.mobile_linear1).setVisibility(View.GONE);
				findViewById(R.id.mobile_linear2).setVisibility(View.VISIBLE);
				findViewById(R.id.e_reg_mobile_divider).setVisibility(View.VISIBLE);
			}

			// The e-mail row is shown only when a real address came back, with the same "null"/""
			// test as the mobile.
			if (!"null".equals(email) && !"".equals(email)) {
				findViewById(R.id.email_linear1).setVisibility(View.VISIBLE);
				tvEmail.setText(email);
			} else {
				findViewById(R.id.email_linear1).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Only the upgrade submission opens the success page; super.doSucess still runs for every
		// interface.
		if ("ts000103".equals(requestBankInterface)) {
			showSuccessPage(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	private boolean isTransFlagOn(MBSResponse response) {
		// The null check comes first, so a response without isTransFlag counts as off rather than
		// throwing on equals.
		return (response.getData().get("isTransFlag") != null) && response.getData().get("isTransFlag").equals("1");
	}

	private void showSuccessPage(MBSResponse response) {
		RegisterSuccessFragment registerSuccessFragment = new RegisterSuccessFragment();
		Bundle arguments = new Bundle();
		// Example: isTransFlag "1" gives part 1; "0" or a missing key gives part 2.
		if (isTransFlagOn(response)) {
			resultPart = 1;
		} else {
			resultPart = 2;
		}
		arguments.putInt("part", resultPart);
		registerSuccessFragment.setArguments(arguments);
		// Request code 1 ties the success page to this one; its result comes back through
		// onFragmentResult.
		addFragmentForResult(registerSuccessFragment, 1);

	}

	private boolean validateInputs() {
		// Reads the password and picks the mobile to submit. A mobile rule is added only when the
		// user had to type a number, so a bound mobile is never checked again. The mobile rule
		// goes before the password rule.
		pwd = edtPwd.getText().toString().trim();

		InputRule rulePswd = new InputRule(getString(R.string.e_regist_mobile_bank_pass2), pwd, "loginpass1",
				getString(R.string.input_error));
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		if (!"null".equals(boundMobile) && !"".equals(boundMobile)) {
			mobile = boundMobile;
		} else {
			inputMobile = edtMobile.getText().toString().trim();
			mobile = inputMobile;
			InputRule ruleMobile = new InputRule(getString(R.string.e_login_user_phone), inputMobile, "mobile",
					getString(R.string.input_error));
			rules.add(ruleMobile);
		}
		rules.add(rulePswd);
		if (RegexValidator.validateAll(mActivity, rules)) {
			return true;
		}
		return false;
	}

	private void bindClickListeners() {
		tvWenxinTip.setOnClickListener(this);
		tvWenxinTip2.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	private void submitUpgrade() {
		// Shown before the request; doSucess dismisses it.
		ProgressDialogHelper.getInstance().show(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("certType", certType);
		map.put("certNo", certNo);
		map.put("loginName", loginName);
		map.put("custName", custName);
		map.put("email", email);
		map.put("pwd", pwd);
		map.put("tradeCiphertext", tradeCiphertext);
		// This fragment is the callback, so the reply arrives in doSucess with interface name
		// ts000103.
		HttpManager.requestMBSServer(map, "ts000103", this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_wenxin_tip:
		case R.id.tv_wenxin_tip2:
			// Both tip labels open the same message dialog.
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.e_select_phone_tip));
			break;
		case R.id.btn_commit:
			if (validateInputs()) {
				submitUpgrade();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// A result code of 1 from the success page is passed up with setResult(RESULT_OK), and this
		// page then closes itself so the flow unwinds.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			removeSelf();
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the typed password whenever the page stops, so it is not left in the field. The
		// null check covers a stop before initViews has run.
		if (edtPwd != null) {
			edtPwd.setText("");
		}
	}
}
