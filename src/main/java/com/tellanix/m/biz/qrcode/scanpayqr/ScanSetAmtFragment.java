/*
 * Lets the user enter a receive amount and an optional note of at most 10 characters, both
 * prefilled from the caller's arguments. Submitting runs validateAmount first, and only a valid
 * amount closes the page with RESULT_OK and an Intent carrying KEY_AMT and KEY_NOTE.
 */
package com.tellanix.m.biz.qrcode.scanpayqr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

public class ScanSetAmtFragment extends BizFragment {
	private MCombinEditText amountEdit;
	private MCombinEditText noteEdit;
	private MCombinEditText.RMBEditCallBack focusCallBack =new MCombinEditText.RMBEditCallBack(){


		@Override
		public void callBack(String amount) {
			
		}};
	 private void initViews() {
		this.amountEdit = (MCombinEditText)findViewById(R.id.et_receive_amt);
		this.amountEdit.setHint("请输入金额");
		this.amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		this.amountEdit.setOnFocusChangeListener(focusCallBack);

		this.noteEdit = (MCombinEditText)findViewById(R.id.et_receive_note);

		this.noteEdit.setMaxLength(10);

		this.noteEdit.setHint("选填（不超过10个字）");

		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateAmount()) {
					Intent data = new Intent();
					data.putExtra("KEY_AMT",
							ScanSetAmtFragment.this.amountEdit.getText());
					data.putExtra("KEY_NOTE",
							ScanSetAmtFragment.this.noteEdit.getText());
					// The result code is set before the page removes itself, handing the data
					// back.
					setResult(RESULT_OK);
					removeSelfWithResultData(data);
				}
			}
		});
	}
	/**
	 * Runs after initViews, which binds the two edits it fills.
	 */
	private void fillPreviousValues() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			String amount = bundle.getString("KEY_AMT");
			String note = bundle.getString("KEY_NOTE");
			this.amountEdit.setText(amount);
			this.noteEdit.setText(note);
		}
	}

	/**
	 * Checks only the trimmed amount against the "price" rule; the note is limited by its maximum
	 * length instead. A failed check returns false, and the submit click then does nothing
	 * further.
	 */
	private boolean validateAmount() {
		String amount = amountEdit.getText().toString().trim();
		InputRule rule = new InputRule("金额", amount,
				"price",
				getString(R.string.input_error));
		if (!RegexValidator.validate(mActivity, rule)) {
			return false;
		}
		return true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.setHeadTitle(R.string.title_scan_setamt);
		addContentView(R.layout.scan_set_amt_fragment);
		initViews();
		fillPreviousValues();
		return mMainView;
	}
}
