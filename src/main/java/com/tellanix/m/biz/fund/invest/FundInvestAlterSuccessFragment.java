/*
 * Shows the result of a successful plan change and offers two ways onward. loadData builds the
 * summary from two sources: the product name, amount and investment day come from the KEY_DATA
 * response, and the stop flag, count, period, start date and end date come from plain bundle
 * extras. Each button pops fragments off the stack and starts a new request, either for the plan
 * list or for the fund market.
 */
package com.tellanix.m.biz.fund.invest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.biz.fund.market.FundMarketController;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 基金定投修改成功
 */
public class FundInvestAlterSuccessFragment extends SuccessFragment {
	private TextView fundNameText, stopWayText, investAmtText, firstDeductDateText, periodText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_invest_alter);
		addContentView(R.layout.fund_invest_alter_success_fragment);

		initViews();
		loadData();
		showAd("017001E");
		return mMainView;
	}

	private void initViews() {
		fundNameText = (TextView) findViewById(R.id.tv_fund_name);
		investAmtText = (TextView) findViewById(R.id.tv_invest_amt);
		firstDeductDateText = (TextView) findViewById(R.id.tv_first_deduct_date);
		stopWayText = (TextView) findViewById(R.id.tv_stop_way);
		periodText = (TextView) findViewById(R.id.tv_peroid);

		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_fund_market).setOnClickListener(this);
	}

	private void loadData() {
		Bundle data = getArguments();
		if (data != null) {
			String responseStr = data.getString("KEY_DATA");
			Map<String, Object> map = getMBSResponse(responseStr).getData();

			fundNameText.setText((CharSequence) map.get("prdName"));
			investAmtText.setText(
					MTextSpanUtile.getParseStringSpaneWithRMB((String) map.get("amt")));

			String stopFlag = data.getString("overFlag");
			String investTimes = data.getString("investTimes");
			String investPeriod = data.getString("period");
			String startTime = data.getString("startTime");

			String invesDay = (String) map.get("investDay"); // 修改定投日
			// 终止方式
			if ("1".equals(stopFlag)) {
				String endDate = data.getString("endDay");
				stopWayText
						.setText(FundDictionary.investPeriodLabels.get(stopFlag) + DataUtil.getYYYY_MM_DD(endDate));
			} else {
				stopWayText.setText(FundDictionary.investPeriodLabels.get(stopFlag) + investTimes + "期");
			}
			// Weekly plans look up weekdayNumbers with the 1-based day minus one, so investDay "3"
			// uses index 2. Monthly plans append the day number and 日, and any other period shows
			// only its name.
			if ("1".equals(investPeriod)) {
				periodText.setText(FundDictionary.frequencyNames.get(investPeriod)
						+ FundDictionary.weekdayNumbers.get(Integer.parseInt(invesDay) - 1));
			} else {
				if ("0".equals(investPeriod)) {
					periodText.setText(FundDictionary.frequencyNames.get(investPeriod) + invesDay + "日");
				} else {
					// 日投资
					periodText.setText(FundDictionary.frequencyNames.get(investPeriod));
				}

			}

			firstDeductDateText.setText(DataUtil.getYYYY_MM_DD(startTime));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_ok) {
			// 查询定投计划
			mActivity.removeTopFragment(4);
			FundInvestController controller = new FundInvestController(this);
			controller.requestInvestList("1", "10", null);
		} else if (id == R.id.btn_fund_market) {
			// 进入基金市场
			mActivity.removeTopFragment(3);
			FundMarketController controller = new FundMarketController(this);
			controller.requestAllFunds(null);
		}
	}
}
