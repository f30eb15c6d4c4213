/*
 * Page where the user types the bank account number and holder name. Both are validated, then
 * submitted through AcctRequestController.submitAcctInfo, with null as the last argument. When a
 * fragment result for request 101 arrives with RESULT_OK, this page returns RESULT_OK and removes
 * itself, so success propagates back up the bind flow.
 */
package com.tellanix.m.biz.qrcode.acctmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行账户信息输入页面
 */
	public class AcctInfoInputFragment extends AcctManageFragment {
		private MCombinEditText edtBankAcct;
		private MCombinEditText edtAcctName;
		private Button btnNext;

		private String acctName;
		private String acctNo;


		private void initViews() {

			showSteps(mMainView, R.drawable.paypwd_step1, R.drawable.paypwd_step2, R.drawable.paypwd_step2);

			edtBankAcct = (MCombinEditText) findViewById(R.id.edt_bank_acct);
			edtBankAcct.setHint(getString(R.string.acctinfo_input_acct_hint));
			edtBankAcct.setMyInputType(MCombinEditText.MInputType.ACCNUM);

			edtAcctName = (MCombinEditText) findViewById(R.id.edt_acct_name);
			edtAcctName.setHint(getString(R.string.acctinfo_input_name_hint));
			edtAcctName.setMyInputType(MCombinEditText.MInputType.ACCNAME);

			btnNext = (Button) findViewById(R.id.btn_next);
		}

		private void bindListeners() {
			btnNext.setOnClickListener(this);
		}

		/**
		 * Both values are trimmed before validation and stored in fields for the submit call.
		 * Returns false as soon as validateAll rejects the list, and the click then does nothing
		 * more.
		 */
		private boolean validateInputs() {
			acctNo = edtBankAcct.getText().toString().trim();
			acctName = edtAcctName.getText().toString().trim();

			InputRule rule1 = new InputRule(getString(R.string.acctinfo_input_acct_verify), acctNo, "accnum", getString(R.string.input_error));
			InputRule rule2 = new InputRule(getString(R.string.acctinfo_input_name_verify), acctName, "accountName", getString(R.string.input_error));

			ArrayList<InputRule> list = new ArrayList<InputRule>();
			// The name rule is added ahead of the number rule, so it comes first in the list given
			// to validateAll.
			list.add(rule2);
			list.add(rule1);

			if (!RegexValidator.validateAll(getActivity(), list)) {
				return false;

			}
			return true;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_next:
					if (!validateInputs()) {
						return;
					}
					AcctRequestController controller = new AcctRequestController(mActivity);
					// Runs only after validation passes. It sends the trimmed name and number
					// exactly as captured in validateInputs.
					controller.submitAcctInfo(true, acctName, acctNo, null);
					break;
				default:
					break;
			}
			// Skipped when validation fails, because of the early return above; otherwise it runs
			// for every click.
			super.onClick(v);
		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			setHeadTitle(R.string.acctinfo_input_title);
			addContentView(R.layout.acct_infoinput_fragment);
			initViews();
			bindListeners();
			return mMainView;
		}

		@Override
		public void onFragmentResult(int requestCode, int resultCode, Object data) {
			if (resultCode == RESULT_OK) {
				if (requestCode == 101) {
					setResult(RESULT_OK);
					removeSelf();
				}
			}
			super.onFragmentResult(requestCode, resultCode, data);
		}
	}
