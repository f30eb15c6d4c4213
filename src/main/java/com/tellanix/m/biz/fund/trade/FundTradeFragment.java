/*
 * Hosts two tabs of fund orders, the same-day list and the history list, and both are built from
 * this fragment's arguments. On the history tab a search button opens
 * FundTradeHistoryQueryFragment with the last trade type and date range. The result comes back
 * with request code 601; it is kept here and forwarded to the history tab.
 */
package com.tellanix.m.biz.fund.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseTwoTabFragment;

/**
 * 基金交易
 */
public class FundTradeFragment extends BaseTwoTabFragment {
	
	/**
	 * The last query conditions, passed into the next search screen; they start as type 0 with
	 * empty dates.
	 */
	private int tradeType = 0;
	private String begDay = "";
	private String endDay = "";
	
	@Override
	protected void initData() {
		setHeadTitle(R.string.title_fund_trade);
		String currentStr = getResources().getString(R.string.title_fund_trade_current);
		String historyStr = getResources().getString(R.string.title_fund_trade_history);
		rbLeftTab.setText(currentStr);
        rbRightTab.setText(historyStr);
        Bundle args = getArguments();
        mPagerAdapter.addTab(FundTradeCurrentFragment.class, args, currentStr);
        // Tab order matters, because onFragmentResult fetches index 1 as the history page.
        mPagerAdapter.addTab(FundTradeHistoryFragment.class, args,historyStr);
        mViewPager.setAdapter(mPagerAdapter);
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object object) {
		super.onFragmentResult(requestCode, resultCode, object);
		if(resultCode==RESULT_OK && requestCode==601){
			Intent data = (Intent) object;
			// If the result carries no trade type, the previous tradeType is kept.
			tradeType = data.getIntExtra("KEY_TRADE_TYPE", tradeType);
			begDay = data.getStringExtra("KEY_BEGDAY");
			endDay = data.getStringExtra("KEY_ENDDAY");
			//将查询条件转给历史委托页面
			FundTradeHistoryFragment fragment = (FundTradeHistoryFragment) mPagerAdapter.getItem(1);
			fragment.onFragmentResult(requestCode, resultCode, object);
		}
	}
	
	@Override
	protected void onTabChanged(int checkedId) {
		super.onTabChanged(checkedId);
		if(checkedId==R.id.rb_right_tab){
			rightHeadBtn.setVisibility(View.VISIBLE);
			rightHeadBtn.setBackgroundResource(R.drawable.search_icon_crcd);//设置为搜索的按钮
			rightHeadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转到查询界面
					FundTradeHistoryQueryFragment fragment = new FundTradeHistoryQueryFragment();
					Bundle args = new Bundle();
					args.putInt("KEY_TRADE_TYPE", tradeType);
					args.putString("KEY_BEGDAY", begDay);
					args.putString("KEY_ENDDAY", endDay);
					fragment.setArguments(args);
					addFragmentForResult(fragment, 601);
				}
			});
		}else if(checkedId==R.id.rb_left_tab){
			// Leaving the history tab hides the button and clears its background; the click
			// listener set earlier stays attached.
			rightHeadBtn.setVisibility(View.INVISIBLE);	
			rightHeadBtn.setBackgroundResource(R.drawable.bg_transparent);//设置背景为透明色
		}
	}
}
