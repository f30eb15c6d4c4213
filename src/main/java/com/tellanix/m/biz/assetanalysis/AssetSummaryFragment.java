/*
 * Displays total assets plus fixed and current deposit amounts, with one vertical bar for each
 * deposit type. loadSummary parses the raw response that AssetPageController passes under
 * "ts070101". It sums the three amounts and sets each bar's progress from that amount's share of
 * the total.
 */
package com.tellanix.m.biz.assetanalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.widget.ColumnView;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * @DESC {资产总览}
 */
public class AssetSummaryFragment extends BizFragment {

    private double totalAmount;
    private double fixedAmount;
    private double currentAmount;
    private double financingAmount;

    public AssetSummaryFragment() {
        setmHelpId(92);
    }

    private void loadSummary() {
        TextView total = (TextView) findViewById(R.id.tv_sum);
        // The argument holds the response as a string, so it is parsed again here through
        // getMBSResponse.
        Map MBSData = getMBSResponse(getArguments().getString("ts070101")).getData();

        financingAmount = DoubleUtil.valueOf(MBSData.get("lcAmt") + "");
        fixedAmount = DoubleUtil.valueOf(MBSData.get("dqAmt") + "");
        currentAmount = DoubleUtil.valueOf(MBSData.get("hqAmt") + "");
        // The total includes lcAmt, which has no bar or label of its own, so the two bar shares
        // can add up to less than 1.
        totalAmount = financingAmount + fixedAmount + currentAmount;

        total.setText(MTextSpanUtile.getParseStringSpaneWithRMB(totalAmount + ""));

        ((TextView) findViewById(R.id.tv_dq_sum)).setText(MTextSpanUtile
                .getParseStringSpaneWithRMB("" + fixedAmount));
        ((TextView) findViewById(R.id.tv_hq_sum)).setText(MTextSpanUtile
                .getParseStringSpaneWithRMB("" + currentAmount));

        ColumnView dqColumn = (ColumnView) findViewById(R.id.cv_dq);
        dqColumn.setRateBackground(R.drawable.dq_column);
        dqColumn.setOrientation(LinearLayout.VERTICAL);
        // 0.15 is added to each share, so even a zero amount gets progress 0.15. For example, 3000
        // of a 10000 total gives 0.45, and an all-zero total gives 0.15.
        dqColumn.setProgress((totalAmount == 0 ? 0 : fixedAmount / totalAmount) + 0.15);
        ColumnView hqColumn = (ColumnView) findViewById(R.id.cv_hq);
        hqColumn.setRateBackground(R.drawable.hq_column);
        hqColumn.setOrientation(LinearLayout.VERTICAL);
        hqColumn.setProgress((totalAmount == 0 ? 0 : currentAmount / totalAmount) + 0.15);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.asset_summary);
        addContentView(R.layout.asset_summary);
        loadSummary();
        return mMainView;
    }
}
