/*
 * Shows the current month's income against its expenses as two horizontal bars and a balance. The
 * expense comes from the "payAmt" argument set by AssetPageController, and the income from the
 * "income" preference. onCreateView resets that preference to "0", and the income dialog from
 * BaseAssetFragment overwrites it. refreshData recomputes everything from these two sources on
 * creation, after confirmed input and whenever the hidden state changes. In doSucess, a ts070301
 * reply opens AssetIncomeFragment with the returned percentage, and a ts070501 reply replaces the
 * shared NetCityFragment.cityList.
 */
package com.tellanix.m.biz.assetanalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.net.NetCityFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.widget.ColumnView;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 收入支出对比
 */
public class AssetConstrastFragment extends BaseAssetFragment {

    /**
     * Raw income text read from preferences; the income-row click handler sends this string as the
     * request amount.
     */
    private String income;
    private double payAmount;
    private ColumnView incomeColumn;
    private ColumnView payColumn;
    private double incomeRate;
    private double payRate;

    public AssetConstrastFragment() {
        setmHelpId(93);
    }

    private void refreshData() {
        TextView tv_cur_date = (TextView) findViewById(R.id.tv_cur_date);

        Calendar calendar = Calendar.getInstance();
        tv_cur_date.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
        // A missing "payAmt" key yields 0.0 from getDouble.
        payAmount = getArguments().getDouble("payAmt");

        income = PrefsUtil.getString2(mActivity, "income", "0");
        double dIncome = DoubleUtil.valueOf(income);
        double sum = payAmount + dIncome;

        // The string, not the number, is compared with "0", so a stored "0.00" still shows the
        // balance row.
        if ("0".equals(income)) {
            findViewById(R.id.rl_rest_sum).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_no_rest).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.rl_rest_sum).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_no_rest).setVisibility(View.GONE);

            TextView tv_rest = (TextView) findViewById(R.id.tv_rest);
            TextView tv_reset_sum = (TextView) findViewById(R.id.tv_reset_sum);
            tv_rest.setHint("您" + (Calendar.getInstance().get(Calendar.MONTH)+1) + "月的月结余是");
            // The balance is income minus expense and can be negative: income 5000 and expense
            // 6200 shows -1200.0.
            tv_reset_sum.setText(MTextSpanUtile.getParseStringSpaneWithRMB("" + (dIncome -
                    payAmount)));

        }

        findViewById(R.id.rl_rest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIncomeInputDialog();
            }
        });

        ((TextView) findViewById(R.id.tv_income_sum)).setText(MTextSpanUtile
                .getParseStringSpaneWithRMB("" + dIncome));
        incomeColumn = (ColumnView) findViewById(R.id.cv_income);
        incomeColumn.setOrientation(LinearLayout.HORIZONTAL);
        incomeColumn.setRateColor("#74A440");
        // The guard avoids 0/0 producing NaN when both amounts are zero; income 3000 with expense
        // 1000 gives rates 0.75 and 0.25.
        if (sum != 0) {
            incomeRate = dIncome / sum;
        } else {
            incomeRate = 0;
        }
        incomeColumn.setProgress(incomeRate);

        ((TextView) findViewById(R.id.tv_pay_sum)).setText(MTextSpanUtile
                .getParseStringSpaneWithRMB("" + payAmount));
        payColumn = (ColumnView) findViewById(R.id.cv_pay);
        payColumn.setOrientation(LinearLayout.HORIZONTAL);
        payColumn.setRateColor("#CA3132");
        if (sum != 0) {
            payRate = payAmount / sum;
        } else {
            payRate = 0;
        }
        payColumn.setProgress(payRate);
        incomeColumn.invalidateProgress(incomeRate);
        payColumn.invalidateProgress(payRate);
    }

    private void refreshPlaceholder() {

    }


    @Override
    protected void onIncomeConfirmed(View view, String inputIncome) {
        // If the check fails, nothing is stored and the dialog is left open.
        if (validateIncome(inputIncome)) {
            PrefsUtil.putString(mActivity, "income", inputIncome);
            DialogManager.getInstance().dismiss();
            // refreshData rereads the preference just written, so the rates used by the
            // invalidations below are current.
            refreshData();
            incomeColumn.invalidateProgress(incomeRate);
            payColumn.invalidateProgress(payRate);
            findViewById(R.id.ll_income).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    // Reads index 0 of the shared city list, which must be non-empty when the row
                    // is tapped, for example after a ts070501 reply.
                    requestIncomeUpdate(income, NetCityFragment.cityList.get(0).get("cityCode"));
                }
            });
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        Map data;
        if ("ts070401".equals(requestBankInterface)) {

        } else if ("ts070301".equals(requestBankInterface)) {
            data = response.getData();
            AssetIncomeFragment assetIncomeFragment = new AssetIncomeFragment();
            Bundle bundle = new Bundle();
            // The value is cast to String, so the reply must carry percentage as text.
            bundle.putString("percentage", (String) data.get("percentage"));
            assetIncomeFragment.setArguments(bundle);
            addFragment(assetIncomeFragment);
        } else if ("ts070501".equals(requestBankInterface)) {
            data = response.getData();
            NetCityFragment.cityList = (List) data.get("cityList");
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.asset_income_pay);
        addContentView(R.layout.assetconstrast);
        // Resetting the stored income on every creation makes the page open in the no-balance
        // state until income is entered.
        PrefsUtil.putString(mActivity, "income", "0");
        refreshData();
        refreshPlaceholder();
        return mMainView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshData();
        refreshPlaceholder();
    }
}
