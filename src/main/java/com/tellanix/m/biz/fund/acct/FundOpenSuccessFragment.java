/*
 * Shows the new fund account, TA code and TA name from the KEY_DATA reply in its arguments; on OK
 * it closes the open flow and loads the fund account list.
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
 * 基金开户成功页面
 */
public class FundOpenSuccessFragment extends SuccessFragment {

	private TextView taCodeView;
	private TextView taNameView;
	private TextView fundAcctView;

	private void bindViews() {
		taCodeView = (TextView) findViewById(R.id.tv_ta_code);
		fundAcctView = (TextView) findViewById(R.id.tv_fund_acct);
		taNameView = (TextView) findViewById(R.id.tv_ta_name);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void fillData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			String dataStr = bundle.getString("KEY_DATA");
			MBSResponse response = getMBSResponse(dataStr);
			Map<String, Object> result = response.getData();
			// The casts require acctNo, taCode and taName to be CharSequence values, such as
			// strings, in the reply data.
			fundAcctView.setText((CharSequence) result.get("acctNo"));
			taCodeView.setText((CharSequence) result.get("taCode"));
			taNameView.setText((CharSequence) result.get("taName"));
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// 关闭上层所有开户流程节点
			mActivity.removeTopFragment(4);
			// Requests page "0" with 10 entries and a null callback, so the controller shows a
			// progress dialog and its doSucess opens FundAcctListFragment.
			new FundAcctController(this).requestAcctList("0", "10", null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_acct_open);
		addContentView(R.layout.fund_open_success_fragment);
		bindViews();
		fillData();
		showAd("020003E");
		return mMainView;
	}
}
