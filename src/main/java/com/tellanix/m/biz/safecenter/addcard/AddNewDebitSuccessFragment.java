/*
 * Success screen shown after a debit account is added, showing the number from the "accNum"
 * argument formatted by StringUtil.forSpacefor. Confirm only calls removeSelf. The overridden
 * removeSelf sets RESULT_OK first, so the caller gets RESULT_OK whenever the screen closes through
 * that method.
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
import com.tellanix.m.utils.StringUtil;

/**
 * 添加借记卡成功
 * 
 */
public class AddNewDebitSuccessFragment extends SuccessFragment {

	private Button confirmButton;
	private TextView accountNoView;

	private void initView() {
		addContentView(R.layout.add_new_card_success_fragment);
		setHeadTitle(R.string.add_acc);
		accountNoView = (TextView) findViewById(R.id.current_accnum_tv);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		accountNoView.setText(StringUtil.forSpacefor(getArguments().getString("accNum")));
	}

	private void setListeners() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.confirm_btn:
				removeSelf();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Hides the right header button before the content view is added.
		setHeadRightBtnMode(RIGHT_BIN_NONE);
		initView();
		setListeners();
		showAd("060001E");
		return mMainView;
	}

	@Override
	public void removeSelf() {
		// Set before the base removeSelf so the result is in place when the fragment leaves.
		setResult(RESULT_OK);
		super.removeSelf();
	}
}
