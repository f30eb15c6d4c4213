/*
 * Hosts a two-page FinanceViewPager with FinanceTradingFragment and FinanceProfitFragment under
 * two text tabs. The starting page comes from the "part" argument. The page listener and the radio
 * indicator row are set up only when arguments are present. On each page change,
 * MyOnPageChangeListener records currentPosition, rebuilds the indicator and recolours the tabs.
 * loginSuccess uses currentPosition to forward the login to the page being shown.
 */
package com.tellanix.m.biz.financing.invest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.invest.adapter.FinancePagerAdapter;
import com.tellanix.m.widget.newhome.FinanceViewPager;

import java.util.ArrayList;
import java.util.Map;

/**
 * 投资理财(直销和商户混合，包括交易和理财商户两个部分)
 * 
 *
 */
public class FinanceInvestFragment extends BizFragment {

	private TextView financeTab;
	private TextView profitTab;
	private RadioGroup tabGroup;
	/** 交易 理财收益 */
	private FinanceViewPager viewPager;
	private FinancePagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	private int currentPosition;//当前位置

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle("直销银行");
		addContentView(R.layout.finance_invest_fragment);

		initViews();
		initPager();

		return mMainView;
	}

	private void initViews() {

		viewPager = (FinanceViewPager) findViewById(R.id.vp_finance);

		financeTab = (TextView) findViewById(R.id.tv_finance);
		profitTab = (TextView) findViewById(R.id.tv_profit);

		financeTab.setOnClickListener(new InvestTabClickListener(0));
		profitTab.setOnClickListener(new InvestTabClickListener(1));
	}

	private void selectTabColor(int selectedIndex) {
		// Both tabs are reset to black first, so an index other than 0 or 1 leaves neither tab
		// highlighted.
		financeTab.setTextColor(mActivity.getResources().getColor(android.R.color.black));
		profitTab.setTextColor(mActivity.getResources().getColor(android.R.color.black));

		switch (selectedIndex) {
		case 0:
			financeTab.setTextColor(mActivity.getResources().getColor(R.color.textcolor_red));
			break;
		case 1:
			profitTab.setTextColor(mActivity.getResources().getColor(R.color.textcolor_red));
			break;
		default:
			break;
		}
	}

	private void initPager() {

		fragments = new ArrayList<Fragment>();

		FinanceTradingFragment tab1 = new FinanceTradingFragment();
		FinanceProfitFragment tab2 = new FinanceProfitFragment();

		fragments.add(tab1);
		fragments.add(tab2);

		pagerAdapter = new FinancePagerAdapter(getChildFragmentManager(), fragments);

		viewPager.setAdapter(pagerAdapter);
		// This refreshes the adapter right after it is set, with the two pages already in the
		// list.
		pagerAdapter.notifyDataSetChanged();

		Bundle agrs = this.getArguments();
		// Without arguments, no page listener or indicator is set up, currentPosition stays 0 and
		// tabGroup stays null.
		if (agrs != null) {
			// Bundle.getInt returns 0 when "part" is missing. With "part" = 1, the profit page
			// opens, its tab turns red and the second indicator is checked.
			int index = agrs.getInt("part");
			currentPosition = index;
			viewPager.setCurrentItem(index);
			selectTabColor(index);

			MyOnPageChangeListener listener = new MyOnPageChangeListener();
			// setOnPageChangeListener replaces any previously set listener, unlike
			// addOnPageChangeListener.
			viewPager.setOnPageChangeListener(listener);

			tabGroup = (RadioGroup) findViewById(R.id.rg_line);

			tabGroup.removeAllViews();
			RadioButton radioButton = null;
			RadioGroup.LayoutParams params = null;

			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				radioButton = new RadioButton(mActivity);
				radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.bg_info_pri_radiobutton_selector));
				radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_info_pri_radiobutton_selector));
				if (i == index) {
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}
				radioButton.setTag(i);

				tabGroup.addView(radioButton);

				params = (LayoutParams) radioButton.getLayoutParams();
				params.weight = 1;
				params.width = LayoutParams.MATCH_PARENT;
				params.height = 8;

				radioButton.setLayoutParams(params);
			}
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			// Recording the page here is what makes loginSuccess forward to the page now on
			// screen.
			currentPosition = arg0;

			tabGroup.removeAllViews();
			RadioButton radioButton = null;
			RadioGroup.LayoutParams params = null;

			// The indicator is rebuilt with a fixed count of two, matching the two pages added in
			// initPager.
			for (int i = 0; i < 2; i++) {
				radioButton = new RadioButton(mActivity);
				radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.bg_info_pri_radiobutton_selector));
				radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_info_pri_radiobutton_selector));

				if (i == arg0) {
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}
				radioButton.setTag(i);

				tabGroup.addView(radioButton);

				params = (LayoutParams) radioButton.getLayoutParams();
				params.weight = 1;
				params.width = LayoutParams.MATCH_PARENT;
				params.height = 8;

				radioButton.setLayoutParams(params);
			}
			selectTabColor(arg0);
		}
	}

	public class InvestTabClickListener implements OnClickListener {

		private int tabIndex = 0;

		public InvestTabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
	}

	@Override
	public void loginSuccess(Map<String, Object> map) {
		super.loginSuccess(map);
		// Forwards the login result to the page fragment at currentPosition when it is a
		// BizFragment. currentPosition starts at the page chosen by "part" and then follows the page listener.
		if (pagerAdapter != null) {
			Fragment fragment = pagerAdapter.getItem(currentPosition);
			if (fragment != null && fragment instanceof BizFragment) {
				BizFragment pageFragment = (BizFragment) fragment;
				pageFragment.loginSuccess(map);
			}
		}
	}

}
