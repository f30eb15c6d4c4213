/*
 * Second page of the password reset, where the user enters the new login password twice.
 * loadArguments takes the certificate number, customer number and visitor key from
 * ResetPswInputFragment. The next button passes these with the confirmed password to
 * ResetPasswordController.resetLoginPassword. When the ts051602 reply reaches doSucess, the
 * success page opens.
 */
package com.tellanix.m.biz.resetpsw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;

public class ResetPswConfirmFragment extends BizFragment {
	private SafeKeyBoardEditText edtPswNew1;
	private SafeKeyBoardEditText edtPswNew2;

	private String newPsw;
	private String confirmPsw;

	private String certNo;
	private String custNo;
	/**
	 * These three values come only from the arguments and are sent unchanged with the reset
	 * request.
	 */
	private String visitorKey;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.reset_psw_title);
		addContentView(R.layout.reset_psw_confirm_fragment);

		initViews();
		loadArguments();

		return mMainView;
	}

	private void initViews() {
		edtPswNew1 = (SafeKeyBoardEditText) findViewById(R.id.et_psw_new_1);
		// Both new-password fields accept up to 16 characters, like the registration login
		// password.
		edtPswNew1.setPwdLen(16);
		edtPswNew1.setHint(getString(R.string.reset_psw_psw_1));

		edtPswNew2 = (SafeKeyBoardEditText) findViewById(R.id.et_psw_new_2);
		edtPswNew2.setPwdLen(16);
		edtPswNew2.setHint(getString(R.string.reset_psw_psw_2));


		findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validateInputs()){

					ResetPasswordController controller = new ResetPasswordController(mActivity);
					// Only confirmPsw is sent, which matches newPsw once validateInputs has
					// passed.
					controller.resetLoginPassword(ResetPswConfirmFragment.this, confirmPsw, certNo, custNo, visitorKey);

				}
			}
		});
	}

	private void showSuccessPage(MBSResponse response, String method) {
		ResetPswSuccessFragment resetPswSuccessFragment = new ResetPswSuccessFragment();
		Bundle arguments = new Bundle();
		arguments.putString("KEY_METHOD", method);
		// Hands the success page the raw result string and the interface name.
		arguments.putString("KEY_DATA", response.getResult());
		resetPswSuccessFragment.setArguments(arguments);
		addFragment(resetPswSuccessFragment);
	}

	private void loadArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			certNo = arguments.getString("KEY_CERTNO");
			custNo = arguments.getString("KEY_CUSTNO");
			visitorKey = arguments.getString("KEY_VISITORKEY");
		}
	}
	private boolean validateInputs() {
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		newPsw = edtPswNew1.getText().toString().trim();
		confirmPsw = edtPswNew2.getText().toString().trim();
		InputRule rule0 = new InputRule(getString(R.string.reset_psw_psw_3), newPsw, "loginpass1",getString(R.string.input_error));
		InputRule rule1 = new InputRule(getString(R.string.reset_psw_psw_4), confirmPsw, "loginpass1",getString(R.string.input_error));

		rules.add(rule0);
		rules.add(rule1);

		// Both entries must pass the "loginpass1" rule before they are compared, so a mismatch
		// dialog only appears for two well-formed passwords.
		if (!RegexValidator.validateAll(mActivity, rules)) {
			return false;
		}

		// Example: "abc123" and "abc124" each pass the format rule but differ, so the mismatch
		// message is shown and nothing is sent.
		if(!newPsw.equals(confirmPsw)){
			DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error), getString(R.string.reset_psw_psw_5));
			return false;
		}

		return true;
	}
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Only the reset reply moves on to the success page; other interfaces fall through to
		// super.
		if ("ts051602".equals(requestBankInterface)) {
			showSuccessPage(response, requestBankInterface);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears both password fields when the page stops so the entries are not kept.
		if (edtPswNew1 != null && edtPswNew2 != null) {
			edtPswNew1.setText("");
			edtPswNew2.setText("");
		}
	}
}
