/*
 * Shows the outcome of a termination: account, fund code, name, amount and serial number from the
 * response in the "KEY_DATA" argument. The OK button removes pages and reloads the first list
 * page. The controller turns that reply into a new FundInvestFragment.
 */
package com.tellanix.m.biz.fund.invest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * @ClassName: FundTerminateSuccessFragment <br/>
 */
public class FundTerminateSuccessFragment extends SuccessFragment {
	private TextView bankAcctView, fundCodeView;
	private TextView fundNameView, investAmtView;
	private TextView investNoView;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.setHeadTitle(R.string.title_fund_invest_terminate);
		addContentView(R.layout.fund_terminate_success_fragment);
		initViews();
		fillData();
		showAd("017002E");
		return mMainView;
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		bankAcctView = (TextView) findViewById(R.id.tv_bank_acct);
		fundCodeView = (TextView) findViewById(R.id.tv_fund_code);
		fundNameView = (TextView) findViewById(R.id.tv_fund_name);
		investAmtView = (TextView) findViewById(R.id.tv_invest_amt);
		investNoView = (TextView) findViewById(R.id.tv_invest_no);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// Without arguments the fields stay empty. The account goes through StringUtil.forSpacefor
		// and the amount through MTextSpanUtile. The other fields are shown as received.
		Bundle bundle = getArguments();
		if (null != bundle) {
			String data = (String) bundle.get("KEY_DATA");
			MBSResponse response = getMBSResponse(data);
			Map<String, Object> map = response.getData();
			bankAcctView.setText(StringUtil.forSpacefor((String) map.get("bankAcctNo")));
			fundCodeView.setText((CharSequence) map.get("prdCode"));
			fundNameView.setText((CharSequence) map.get("prdName"));
			investAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB((String) map.get("amt")));
			investNoView.setText((CharSequence) map.get("serialNo"));
		}
	}

	@Override
	public void onClick( View v) {
		// Only btn_ok is handled, and super.onClick is not called.
		if (v.getId() == R.id.btn_ok) {
			// Removes two pages from the top before the reload. The null callback then makes the
			// controller show a progress dialog and open a fresh list at offset 1 with page size
			// 10.
			mActivity.removeTopFragment(2);
			FundInvestController controller = new FundInvestController(this);
			controller.requestInvestList("1", "10", null);
		}
	}

}
