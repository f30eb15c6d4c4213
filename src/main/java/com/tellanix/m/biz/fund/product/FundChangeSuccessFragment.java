/*
 * Shows the outcome of a dividend mode change. It turns the "KEY_DATA" result string from the
 * confirm page back into a response, then fills in the account number, product name, and new and
 * old mode names from its data. Pressing OK calls removeTopFragment with 3 and then asks
 * FundProductController to query products with "0", "10" and null.
 */
package com.tellanix.m.biz.fund.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;

import java.util.Map;

/**
 * 基金交易－－分红方式变更　成功页面
 *
 */
public class FundChangeSuccessFragment extends SuccessFragment {
	private TextView bankAcctView;
	private TextView shortNameView;
	private TextView oldWayView;
	private TextView newWayView;
	
	private void initViews() {
		bankAcctView = (TextView) findViewById(R.id.tv_bank_acct);
		shortNameView = (TextView) findViewById(R.id.tv_short_name);
		newWayView = (TextView) findViewById(R.id.tv_new_way);
		oldWayView = (TextView) findViewById(R.id.tv_old_way);

		findViewById(R.id.btn_ok).setOnClickListener(this);
	}
	
	private void initData() {
		Bundle bundle = getArguments();
		String jsonString = null;

		if (bundle != null) {
			// KEY_DATA holds the response.getResult() string that
			// FundChangeConfirmFragment.doSucess puts in the bundle.
			jsonString = (String) bundle.get("KEY_DATA");
			MBSResponse response = getMBSResponse(jsonString);
			
			Map<String, String> data = response.getData();
			// The account number is formatted with StringUtil.forSpacefor, as on the confirm page.
			bankAcctView.setText(StringUtil.forSpacefor(data.get("bankAccNo")));
			shortNameView.setText(data.get("prdName"));
			String divMode = data.get("divMode");
			newWayView.setText(data.get("divModeName"));
			oldWayView.setText(data.get("oldDivModeName"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			mActivity.removeTopFragment(3);
			// The controller is built on the activity rather than on this fragment, and is created
			// after the fragments are removed.
			FundProductController controller = new FundProductController(mActivity);
			controller.queryProducts("0","10",null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_product_change);
		addContentView(R.layout.fund_change_success_fragment);

		initViews();
		initData();
		showAd("016002E");
		return mMainView;
	}

}
