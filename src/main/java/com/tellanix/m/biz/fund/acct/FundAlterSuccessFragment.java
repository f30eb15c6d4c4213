/*
 * Shows the updated bill address, post code and email from the change result passed under
 * KEY_DATA, with the left header button hidden. OK calls removeTopFragment(4) and then requests
 * the first page of the fund account list again.
 */
package com.tellanix.m.biz.fund.acct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

/**
 * 基金账户信息变更成功
 */
public class FundAlterSuccessFragment extends SuccessFragment {

	/** 账单地址 */
	private TextView addressView;
	/** 邮编 */
    private TextView postCodeView;
	/** 电子邮箱 */
    private TextView emailView;
	
	private void initViews() {
		addressView = (TextView) findViewById(R.id.tv_bill_address);
		postCodeView = (TextView) findViewById(R.id.tv_post_code);
		emailView = (TextView) findViewById(R.id.tv_email);
		leftHeadBtn.setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			MBSResponse response = getMBSResponse(bundle.getString("KEY_DATA"));
			Map<String, Object> data = response.getData();
			// Each value is cast to CharSequence, so the response map must hold a string or
			// nothing under each key.
			addressView.setText((CharSequence) data.get("address"));
			postCodeView.setText((CharSequence) data.get("postCode"));
			emailView.setText((CharSequence) data.get("email"));
		}
		
	}
	
	@Override
	public void onClick(View view) {
		// 根据ID判断点击控件
		switch (view.getId()) {
		case R.id.btn_ok:
			// Removal happens before the list request, which passes page "0", size "10" and no
			// callback fragment.
			mActivity.removeTopFragment(4);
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
		setHeadTitle(R.string.title_fund_acct_alter);
		addContentView(R.layout.fund_alter_success_fragment);
		initViews();
		initData();
		
		showAd("020002E");

		return mMainView;
	}
	
}
