/*
 * Success page shown after the fee account is set. It shows the account number from the
 * "KEY_ACCTNO" argument, formatted by StringUtil, and an ad slot. Tapping OK reports RESULT_OK to
 * the caller and closes the page.
 */
package com.tellanix.m.biz.shield.feeacct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.utils.StringUtil;

public class ShieldFeeAcctSuccessFragment extends SuccessFragment {

	private TextView acctNoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setHeadTitle(R.string.shield_title_feeacct);
		addContentView(R.layout.shield_feeacct_success_fragment);

		initViews();
		// initViews must run first, because showAcctNo writes to the acctNoView it assigns.
		showAcctNo();

		showAd("083004E");

		return mMainView;
	}

	private void initViews() {
		acctNoView = (TextView) findViewById(R.id.tv_acctfee_acctno);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void showAcctNo() {
		Bundle args = getArguments();
		// With no arguments, the text view keeps whatever its layout defines.
		if (args != null) {
			String acctNo = args.getString("KEY_ACCTNO");
			acctNoView.setText(StringUtil.forSpaceforSpecial(acctNo));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.btn_ok) {

			setResult(RESULT_OK);
			removeSelf();
		}
	}

}
