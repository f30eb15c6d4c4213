/*
 * Success screen shown after a credit card is added. onCreateView lets the base fragment build its
 * frame, then fills in the card number from the "accNum" argument and the customer name from the
 * shared SellingBankInfo response, and wires up the confirm button. Pressing confirm reports
 * result code 1 to the caller and closes the screen.
 */
package com.tellanix.m.biz.safecenter.addcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.utils.StringUtil;

/**
 * 添加信用卡成功
 * 
 */
public class AddNewCrcdSuccessFragment extends SuccessFragment {

	private Button confirmButton;
	private TextView accountNoView;
	private TextView custNameView;

	private void initView() {
		addContentView(R.layout.crcd_add_new_crcd_success_fragment);
		setHeadTitle(R.string.card_add_crcd);
		accountNoView = (TextView) findViewById(R.id.tv_current_acct);
		rightHeadBtn.setVisibility(View.INVISIBLE);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		custNameView = (TextView) findViewById(R.id.tv_current_acct_name);
		// Reads "custName" from the shared login response; the cast assumes that entry is a
		// String.
		custNameView.setText((String) SellingBankInfo.getInstance().getResponseData().get("custName"));
		accountNoView.setText(StringUtil.forSpacefor(getArguments().getString("accNum")));
	}

	private void setListeners() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_confirm:
				// Result 1 is set before removeSelf so the caller receives it when this fragment
				// closes.
				this.setResult(1);
				this.removeSelf();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initView();
		setListeners();
		showAd("053001E");
		return mMainView;
	}
}
