/*
 * Shows the result screen after a fund investment. onCreateView builds the layout and wires both
 * buttons, then fills the product name and amount from the server response string stored under
 * KEY_DATA in the arguments. The OK button calls removeTopFragment(4) and requests the full fund
 * list through FundMarketController. The invest-again button calls removeTopFragment(3) and adds a
 * new FundInvestInputFragment.
 */
package com.tellanix.m.biz.fund.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

public class FundInvestSuccessFragment extends SuccessFragment {

    private TextView fundNameView;
    private TextView investAmtView;

    private void initViews() {
        fundNameView = (TextView) findViewById(R.id.tv_fund_name);
        investAmtView = (TextView) findViewById(R.id.tv_invest_amt);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_fund_invest).setOnClickListener(this);
    }

    private void loadFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            loadData((String) args.get("KEY_DATA"));
        }
    }

    private void loadData(String data) {
        // The views assigned in initViews must already exist. Both prdName and amt are cast, so a
        // non-string amt would throw ClassCastException.
        Map map = getMBSResponse(data).getData();

        fundNameView.setText((CharSequence) map.get("prdName"));

        String amount = (String) map.get("amt");
        // The amount goes through MTextSpanUtile with RMB formatting, while the product name is
        // shown as is.
        investAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(amount));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_fund_market_invest);
        addContentView(R.layout.fund_invest_success_fragment);
        // initViews must run before loadFromArguments because loadData writes into the text views
        // it assigns.
        initViews();
        loadFromArguments();
        showAd("015002E");
        return mMainView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok: {
                mActivity.removeTopFragment(4);
                FundMarketController controller = new FundMarketController(this);
                controller.requestAllFunds(null);
                break;
            }
            case R.id.btn_fund_invest: {
                mActivity.removeTopFragment(3);
                FundInvestInputFragment fragment = new FundInvestInputFragment();
                addFragment(fragment);
                break;
            }
            default:
                break;
        }
    }
}
