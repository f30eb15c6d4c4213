/*
 * Debit card cancellation form. It starts with the default account from the shared SellingBankInfo
 * response and lets the user pick another through CancelAccountFragment (request 2). On confirm it
 * validates the six-digit password field, then sends request ts051301 with the ID number, account,
 * password and an open flag. When the shield is active, a dialog must be confirmed first, and that
 * path submits with the flag "1". A successful reply opens CancelSuccessFragment, and a child
 * result code of 1 then closes this form as well.
 */
package com.tellanix.m.biz.safecenter.cancel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注销借记卡
 * 
 */
public class CancelFragment extends BizFragment {

	private TextView accountNoView;
	private View accountNoContainer;
	private String accountNo;
	private String defaultAccountNo;
	private SafeKeyBoardEditText pwdEditText;
	private String pwd;

	private Button confirmButton;

	/**
	 * 初始化视图
	 */
	private void initView() {
		TextView infoView = (TextView) findViewById(R.id.cancel_acc_tv);
		accountNoView = (TextView) findViewById(R.id.cancel_accNum_tv);
		// String concatenation turns the entry into text, so accountNo starts non-null; a missing
		// entry becomes the text "null".
		defaultAccountNo = SellingBankInfo.getInstance().getResponseData().get("acctNo") + "";
		accountNo = defaultAccountNo;
		accountNoView.setText(StringUtil.forSpaceforSpecial(accountNo) + getString(R.string.crcd_auto_default));
		accountNoContainer = findViewById(R.id.cancel_accNum_view);
		pwdEditText = (SafeKeyBoardEditText) findViewById(R.id.et_cancel_pwd);
		pwdEditText.setPwdLen(6);
		pwdEditText.setHint(getString(R.string.cancel_succes_pwd));
		confirmButton = (Button) findViewById(R.id.btn_confirm_cancel);
		String certNum = (String) SellingBankInfo.getInstance().getResponseData().get("certNo");
		// The ID number is shown only after conversion by StringUtil.getForThreeForString, not as
		// stored.
		String convertNum = StringUtil.getForThreeForString(certNum);
		infoView.setText(convertNum);
	}

	/**
	 * 事件事件监听
	 */
	private void setListeners() {
		accountNoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BizFragment fragment = new CancelAccountFragment();
				Bundle bundle = new Bundle();
				bundle.putString("acctNo", accountNo);
				fragment.setArguments(bundle);
				// The current number is passed to the picker; the choice comes back in
				// onFragmentResult under result code 2.
				addFragmentForResult(fragment, 2);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A true result from checkShield means the dialog now owns the submit, so the
				// direct call with flag false runs only when the shield is inactive.
				if (validateInput() && !checkShield()) {
					submitCancel(false);
				}
			}
		});
	}

	/**
	 * 输入校验
	 */
	private boolean validateInput() {
		if (accountNo == null) {
			DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error), getString(R.string.cancel_select_one_acc));
			return false;
		}
		// The trimmed text is kept in pwd, which submitCancel sends later.
		pwd = pwdEditText.getText().toString().trim();
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		// The password is checked against the validator's "cashpass" rule.
		rules.add(new InputRule(getString(R.string.cancel_succes_pwd), pwd, "cashpass", getString(R.string.input_error)));
		return RegexValidator.validateAll(getActivity(), rules);
	}

	/**
	 * 检查是否开启安全模式
	 * 
	 * @return true表示开启,false没有开启
	 */
	private boolean checkShield() {
		boolean active = ShieldState.getInstance().isShieldActive();
		if (active) {
			DialogManager.getInstance().showExitDialog(mActivity, getString(R.string.input_error), getString(R.string.shield_cancel_msg), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming the dialog submits with flag true, which is sent as openFlag "1".
					submitCancel(true);
				}

			}, null);
		}
		return active;
	}

	/**
	 * 提交到服务端
	 * 
	 * @param flag
	 *            : true表示开启安全模式继续注销，false表示没有开启安全模式
	 */
	protected void submitCancel(boolean flag) {
		// The progress dialog opened here is dismissed in doSucess.
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		String certNum = "" + SellingBankInfo.getInstance().getResponseData().get("certNo");
		Map<String, String> params = new HashMap<String, String>();
		params.put("certNo", certNum);
		params.put("acctNo", accountNo);
		params.put("pwd", pwd);
		params.put("openFlag", flag ? "1" : "0");
		HttpManager.requestMBSServer(params, "ts051301", this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Only the ts051301 reply leads to the success screen; other replies go straight to the
		// base handler.
		if ("ts051301".equals(requestBankInterface)) {
			addFragmentForResult(new CancelSuccessFragment(), 1);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.cancel);
		setHeadBackBtnMode(LEFT_BTN_BACK);
		setHeadRightBtnMode(1);
		setHeadTitle(getString(R.string.cancel_title));
		setSlidingMode(SLIDING_MODE_LEFT_RIGHT_FULL);
		initView();
		setListeners();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Results are dispatched by result code, not request code: 1 closes this form, and 2
		// carries the picked account.
		switch (resultCode) {
			case 1: {
				removeSelf();
				break;
			}
			case 2: {
				accountNo = ((Intent) data).getStringExtra("acctNo");
				// The default marker is appended only when the picked number matches the account
				// this form started with.
				if (accountNo.equals(defaultAccountNo)) {
					accountNoView.setText(StringUtil.forSpaceforSpecial(accountNo) + "（默认）");
				} else {
					accountNoView.setText(StringUtil.forSpaceforSpecial(accountNo));
				}
				break;
			}

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the password when the fragment stops keeps it out of the field when the user
		// returns.
		if (pwdEditText != null) {
			pwdEditText.setText("");
		}
	}
}
