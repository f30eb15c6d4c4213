/*
 * Shows the TA code, fund account number and TA name from the cancel result passed under KEY_DATA.
 * OK calls removeTopFragment(3) and then asks FundAcctController for the first page of the fund
 * account list again.
 */
package com.tellanix.m.biz.fund.acct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

/**
 * 基金账户取消成功
 */
public class FundCancelSuccessFragment extends SuccessFragment {
	/** TA代码显示 */
	private TextView taCodeView;
	/** 基金账号显示 */
	private TextView fundAcctView;
	/** TA账户名显示 */
	private TextView taNameView;
	/** 确定按钮 */
	private Button okButton;

	private void initViews() {
		taCodeView = (TextView) findViewById(R.id.tv_ta_code);
		fundAcctView = (TextView) findViewById(R.id.tv_fund_acct);
		taNameView = (TextView) findViewById(R.id.tv_ta_name);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			MBSResponse response = getMBSResponse(bundle.getString("KEY_DATA"));
			Map<String, Object> data = response.getData();
			// Each value is cast to CharSequence, so the response map must hold a string under
			// each key or nothing, and nothing shows as empty text.
			taCodeView.setText((CharSequence) data.get("taCode"));
			fundAcctView.setText((CharSequence) data.get("assetAcctNo"));
			taNameView.setText((CharSequence) data.get("taName"));
		}
	}

	@Override
	public void onClick(View view) {
		// 根据ID判断点击控件
		switch (view.getId()) {
		case R.id.btn_ok:
			mActivity.removeTopFragment(3);
			// The list request uses page "0" and size "10" with no callback fragment, and it is
			// made after the removal above.
			new FundAcctController(this).requestAcctList("0", "10", null);
			break;
		default:
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_acct_cancel);
		addContentView(R.layout.fund_cancel_success_fragment);
		initViews();
		initData();
		
		showAd("020001E"); 
		
		return mMainView;
	}
}
