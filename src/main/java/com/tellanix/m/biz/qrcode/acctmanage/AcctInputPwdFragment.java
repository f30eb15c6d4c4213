/*
 * Pay-password page opened when the confirm page gets isFlag "1". The user enters a six-digit
 * password. setPayPwd sends it with acctNo, acctType and openAcctDate parsed from the "data"
 * argument, plus the "freeFlag" argument. On a ts240105 response, the returned acctList replaces
 * the account list held by SellingBankInfo, and AcctBindSuccessFragment opens with part "ts240105"
 * for request 101. Its RESULT_OK is passed upward by returning RESULT_OK and removing this page.
 */
package com.tellanix.m.biz.qrcode.acctmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.List;
import java.util.Map;

/**
 * 绑定卡片--支付密码
 */
public class AcctInputPwdFragment extends AcctManageFragment {
	private SafeKeyBoardEditText edtPassword;
	private Button btnNext;
	private String password;

	private void initViews() {
		showSteps(mMainView, R.drawable.paypwd_step1, R.drawable.paypwd_step1, R.drawable.paypwd_step1);
		edtPassword = (SafeKeyBoardEditText) findViewById(R.id.edt_password);
		edtPassword.setPwdLen(6);
		edtPassword.setHint(R.string.inputpwd_hint);

		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}

	/**
	 * Stores the trimmed password in the field that onClick submits, and checks it against the
	 * "cashpass" rule alone. The Boolean result is unboxed in onClick.
	 */
	private Boolean verifyPassword() {
		password = edtPassword.getText().toString().trim();
		InputRule rule = new InputRule(getString(R.string.inputpwd_verify), password, "cashpass", getString(R.string.input_error));
		return RegexValidator.validate(getActivity(), rule);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every successful response, whichever interface it
		// answers.
		ProgressDialogHelper.getInstance().dismiss();
    	Bundle bundle = new Bundle();
		if ("ts240105".equals(requestBankInterface)) {
			Map<String, Object> allData = response.getData();
			// The response's acctList is expected to be a list of string maps. It replaces the
			// shared account list before the success page opens, so later screens read the new
			// set.
			List<Map<String, String>> acctList = (List<Map<String, String>>) allData.get("acctList");
			SellingBankInfo.getInstance().setUnionPayAcctList(acctList);
			BizFragment fragment = new AcctBindSuccessFragment();
			bundle.putString("part", "ts240105");
			fragment.setArguments(bundle);
			addFragmentForResult(fragment, 101);

		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

		@Override
		public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
			// Any status other than "0000" empties the password field, so a failed attempt always
			// needs the password to be entered again.
			if (!response.getStatus().equals("0000")) {
				edtPassword.setText("");
			}
			if (response.getStatus().equals("MBS240190")) {
				edtPassword.setText("");
			}
			return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				if ( ! verifyPassword()) {
					return;
				}
				// Without arguments nothing is submitted, but super.onClick still runs.
				Bundle b = getArguments();
				if (b != null) {
					MBSResponse response = getMBSResponse(b.getString("data"));
					Map<String, Object> allMap = response.getData();

					String acctNo = (String) allMap.get("acctNo");
					String acctType = (String) allMap.get("acctType");

					String openAcctDate = (String) allMap.get("openAcctDate");
					// freeFlag is the isFlag value that AcctInfoConfirmFragment used to choose
					// this page, passed on unchanged.
					String freeFlag = b.getString("freeFlag");

					AcctRequestController controller = new AcctRequestController(mActivity);
					controller.setPayPwd(true, openAcctDate, acctNo, acctType, password, null, freeFlag, this);
				}
				break;
			default:
				break;
		}
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.inputpwd_title);
		addContentView(R.layout.paypwd_input_fragment);
		initViews();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Request 101 is the success page. Its confirm button returns RESULT_OK, which closes this
		// page too.
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				removeSelf();
			}
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The password is cleared when the page stops, so it does not stay in the field while the
		// page is in the back stack.
		if (edtPassword != null) {
			edtPassword.setText("");
		}
	}
}
