/*
 * Shows the profit figures for a money fund. initViews hides the content and sends request
 * "ts230201" with no parameters. doSucess passes that response to showProfit, which hides the
 * progress view and shows the content. It fills in the seven-day yield with a percent sign, the
 * per-ten-thousand income, the fund code and the description. The content area is made clickable
 * to open the response's "url" in a web view.
 */
package com.tellanix.m.biz.financing.invest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;

import java.util.Map;

/**
 * 理财收益 
 * 
 */

public class FinanceProfitFragment extends BizFragment {

	/** 最近一个七日年化年化 */
	private TextView sevenDayYieldView;
	/** 获取万份收益 */
	private TextView millionIncomeView;
	/** 获取货基代码 */
	private TextView fundCodeView;
	/** 获取货基介绍 */
	private TextView fundDescView;

	private View profitContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		layoutTitle.setVisibility(View.GONE);
		addContentView(R.layout.finance_profit_fragment);

		initViews();

		return mMainView;
	}

	private void initViews() {
		profitContainer = findViewById(R.id.ll_e_profit);
		// The content stays hidden until the response arrives, while the progress view is shown.
		profitContainer.setVisibility(View.GONE);

		sevenDayYieldView = (TextView) findViewById(R.id.tv_sevenDay_yield);
		millionIncomeView = (TextView) findViewById(R.id.tv_million_income);
		fundCodeView = (TextView) findViewById(R.id.tv_pro_code);
		fundDescView = (TextView) findViewById(R.id.tv_pro_description);

		// 获取理财商户相关收益
		HttpManager.requestMBSServer(null, "ts230201", this);
	}

	/**
	 * 显示理财收益
	 * 
	 * @param response
	 */
	private void showProfit(MBSResponse response) {

		findViewById(R.id.ll_progress).setVisibility(View.GONE);
		profitContainer.setVisibility(View.VISIBLE);

		Map data = response.getData();

		// Each value goes through string concatenation, so a missing key shows as the text "null".
		// The yield string is passed to setPointTwo and then followed by "%".
		String sevenDayYieldVal = StringUtil.setPointTwo(data.get("sevenDayYield") + "");
		sevenDayYieldView.setText(sevenDayYieldVal + "%");
		millionIncomeView.setText(data.get("millionIncome") + "");
		fundCodeView.setText(data.get("fundCode") + "");
		fundDescView.setText(data.get("fundDescription") + "");

		// The URL is held in a final local so the click listener can capture it.
		final String url = data.get("url") + "";

		// 点击事件
		profitContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开网页
				startWebViewFragment(url);
			}
		});
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {

		// Only the "ts230201" reply fills the profit views. Every reply is still passed on to the
		// base class.
		if ("ts230201".equals(requestBankInterface)) {

			showProfit(response);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
