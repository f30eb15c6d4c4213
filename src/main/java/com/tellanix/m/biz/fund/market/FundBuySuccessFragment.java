/*
 * Shows the outcome of a fund purchase reached from FundBuyConfirmFragment, with two ways out.
 * btn_ok pops back and asks FundMarketController for all funds. btn_fund_buy pops back and opens a
 * fresh FundBuyInputFragment.
 */
package com.tellanix.m.biz.fund.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

//基金购买之后的成功在这里呈现
public class FundBuySuccessFragment extends SuccessFragment {
	private boolean fromDetail = false;

	private void initViews() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_fund_buy).setOnClickListener(this);
	}

	private void loadResult(String TranDatas) {
		getMBSResponse(TranDatas).getData();
	}

	private void getArgData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			fromDetail = bundle.getBoolean("KEY_FROM_DETAIL");

			loadResult((String) bundle.get("KEY_DATA"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				// A purchase begun through openFromDetail carries KEY_FROM_DETAIL in its arguments
				// and pops one fragment more than one begun elsewhere.
				if (fromDetail) {
					mActivity.removeTopFragment(5);
				} else {
					mActivity.removeTopFragment(4);
				}
				new FundMarketController(this).requestAllFunds(null);
				break;
			case R.id.btn_fund_buy:
				mActivity.removeTopFragment(3);
				// The new input fragment gets no arguments, so a purchase made from it counts as
				// not coming from detail.
				addFragment(new FundBuyInputFragment());
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_market_buy);
		addContentView(R.layout.fund_buy_success_fragment);
		initViews();
		getArgData();
		showAd("015001E");
		return mMainView;
	}
}
