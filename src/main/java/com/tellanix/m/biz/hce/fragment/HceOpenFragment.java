/*
 * Collects the expiry date and security code of a chosen card, plus agreement to a protocol, then
 * asks HceManager to request a cloud card. The card comes from CreditCardListFragment, opened with
 * request code 22, and its result arrives in onFragmentResult, which fills accountNo and
 * cardNumberText. The next button stays disabled until the agreement box is checked. Pressing it
 * runs verifyInput, which copies the fields and the SellingBankInfo customer data into instance
 * fields, and the request is sent only if every check passes. A RESULT_OK for request code 20
 * closes this page and passes RESULT_OK back.
 */
package com.tellanix.m.biz.hce.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.hce.HceManager;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCombinEditText.MInputType;

public class HceOpenFragment extends BizFragment {
	// card info
	private TextView cardNumberText;
	private MCombinEditText expiryDateInput;
	private MCombinEditText securityCodeInput;

	// agree protocol
	private CheckBox agreeCheckBox;
	private TextView agreeProtocolText;
	private Button nextButton;
	private LinearLayout cardLayout;

	/**
	 * Set from the card list result, then read again in verifyInput from the displayed number with
	 * its spaces removed; the customer fields below are also filled in verifyInput just before the
	 * request.
	 */
	private String accountNo;
	private String issuerId;
	private String custName;
	private String certNo;
	private String certType;
	private String email;
	private String mobile;
	private String tokenRef;

	private String expiryDate;
	private String securityCode;
	/**
	 * Mirrors the check box; it only decides whether the next button is enabled.
	 */
	private Boolean agreed = false;

	private OnClickListener cardListClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CreditCardListFragment signCardFragment = new CreditCardListFragment();
			Bundle args = new Bundle();
			// Passes the current account number, which is null before any card has been chosen.
			args.putString("acctNo", accountNo);
			signCardFragment.setArguments(args);
			// Request code 22 is matched in onFragmentResult, which reads the chosen number back
			// from the result's acctNo extra.
			addFragmentForResult(signCardFragment, 22);
		}
	};

	private void initViews() {
		// card layout
		cardLayout = (LinearLayout) findViewById(R.id.ll_creditcard);
		cardLayout.setOnClickListener(cardListClickListener);
		// card number
		cardNumberText = (TextView) findViewById(R.id.tv_creditcard);

		// cvn2 and expiry date
		securityCodeInput = (MCombinEditText) findViewById(R.id.et_securitycode);
		securityCodeInput.setMyInputType(MInputType.NUM);
		// Three numeric digits, checked later by VerifyUtil.verifyCvn2.
		securityCodeInput.setMaxLength(3);
		securityCodeInput.setHint(getString(R.string.card_safe_code));
		expiryDateInput = (MCombinEditText) findViewById(R.id.et_indate);
		expiryDateInput.setMyInputType(MInputType.NUM);
		// Four digits; isExpiryValid reads the first two as the month, so the input is taken as
		// month then year.
		expiryDateInput.setMaxLength(4);
		expiryDateInput.setHint(getString(R.string.card_crcd_youxiaoqi));

		// agree check box
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
		agreeCheckBox.setTextColor(getResources().getColor(R.color.textcolor_red));
		agreeCheckBox.setOnCheckedChangeListener(agreeCheckListener);

		// agree protocol
		agreeProtocolText = (TextView) findViewById(R.id.tv_agree_protocol);
		agreeProtocolText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// show the protocol page
				String agree = getString(R.string.hce_protocol);
				startWebViewFragment(agree, "file:///android_asset/page/hceagreeinfo.htm");
			}
		});

		// next button
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(nextClickListener);
		// Starts disabled; agreeCheckListener enables it only while the box is checked.
		nextButton.setEnabled(false);
	}

	private OnCheckedChangeListener agreeCheckListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			agreed = isChecked;
			if (agreed) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}
	};

	private OnClickListener nextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (verifyInput()) {
				// These are fixed request values; certType here replaces the value that
				// verifyInput read from SellingBankInfo.
				issuerId = "1064895919020000";
				tokenRef = null;
				certType = "A";
				try {
					// The progress dialog is shown and HceManager disabled before the request; an
					// exception from any of these calls closes the dialog and tells the user.
					ProgressDialogHelper.getInstance().show(mActivity);
					HceManager.getInstance().setEnabled(false);
					// The expiry is passed through StringUtil.yyyy_mm_dd before sending, and the
					// remaining values are passed as verifyInput left them.
					HceManager.getInstance().requestCloudCard(issuerId, accountNo,
							StringUtil.yyyy_mm_dd(expiryDate), securityCode, tokenRef, custName,
							certNo, certType, email, mobile);
				} catch (Exception e) {
					e.printStackTrace();
					ProgressDialogHelper.getInstance().dismiss();
					DialogManager.getInstance().showErrorDialog(mActivity,
							getString(R.string.hce_dialog_title), getString(R.string.hce_init_fail),
							null, null);
				}
			}
		}
	};

	private boolean verifyInput() {
		// The number is shown through StringUtil.forSpacefor and may contain spaces, so they are
		// removed before the value is checked and sent.
		accountNo = cardNumberText.getText().toString().replace(" ", "");
		expiryDate = expiryDateInput.getText().toString();
		securityCode = securityCodeInput.getText().toString();
		custName = (String) SellingBankInfo.getInstance().getResponseData().get("custName");
		certNo = (String) SellingBankInfo.getInstance().getResponseData().get("certNo");
		certType = (String) SellingBankInfo.getInstance().getResponseData().get("certType");
		email = (String) SellingBankInfo.getInstance().getResponseData().get("email");
		mobile = (String) SellingBankInfo.getInstance().getResponseData().get("mobile");

		// The checks run in order and stop at the first failure: empty card, security code, date
		// format, then month range. This method shows its own dialog only for the card and month
		// cases.
		if (null == accountNo || "".equals(accountNo)) {
			DialogManager.getInstance().showMessage(mActivity,
					getString(R.string.input_error),
					mActivity.getString(R.string.hce_select_card));
			return false;
		}

		VerifyUtil util = new VerifyUtil(getActivity());
		if (!util.verifyCvn2(securityCode)) {
			return false;
		}
		if (!util.verifyDate(expiryDate)) {
			return false;
		}

		if (!isExpiryValid()) {
			DialogManager.getInstance().showMessage(mActivity,
					mActivity.getResources().getString(R.string.input_error),
					mActivity.getString(R.string.erro_tran_date));
			return false;
		}

		return true;
	}

	private boolean isExpiryValid() {
		// Example: "1328" gives month 13 and returns false, while "0526" gives month 5 and returns
		// true.
		if (expiryDate.length() != 4) {
			return false;
		}
		int month = Integer.parseInt(expiryDate.substring(0, 2));
		if (month > 12) {
			return false;
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.hce_open_fragment);
		setHeadTitle(R.string.hce_title_open);
		initViews();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A RESULT_OK for request code 20 closes this page and hands RESULT_OK on to its caller.
		case 20:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				removeSelf();
			}
			break;
		case 22:
			// A null result leaves the previously chosen card and its displayed number as they
			// were.
			if (data != null) {
				Intent intent = (Intent) data;
				accountNo = intent.getStringExtra("acctNo");
				cardNumberText.setText(StringUtil.forSpacefor(accountNo));
			}
			break;
		default:
			break;
		}
	}
}
