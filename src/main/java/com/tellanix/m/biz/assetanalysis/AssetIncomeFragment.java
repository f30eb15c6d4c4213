/*
 * Shows where the user's monthly income ranks within a city, as a vertical bar and a caption. The
 * starting income comes from the "income" preference, the starting percentage from the
 * "percentage" argument, and the city from the first entry of NetCityFragment.cityList. Editing
 * the income or picking another city sends a ts070301 request, and its reply updates the
 * percentage and redraws the bar. The caption is placed only after the bar reports its progress
 * complete, because its offset depends on the bar's filled height.
 */
package com.tellanix.m.biz.assetanalysis;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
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
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.widget.ColumnView;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * @DESC {月收入水平详情}
 */
public class AssetIncomeFragment extends BaseAssetFragment {

    private String cityName;
    private String cityCode;
    private String income;
    private String percentage;
    private ColumnView percentageColumn;
    private TextView incomeSumView;
    private TextView cityView;
    /**
     * Shared by the bar and the caption's highlighted number, so both use the same color.
     */
    private String rateColor = "#76A642";
    private LinearLayout percentagePanel;
    private TextView percentageView;

    public AssetIncomeFragment() {
        setmHelpId(93);
    }

    private void initViews() {
        incomeSumView = (TextView) findViewById(R.id.tv_income_sum);

        income = PrefsUtil.getString2(mActivity, "income", "0");
        incomeSumView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(income));

        cityView = (TextView) findViewById(R.id.tv_city);
        percentageView = (TextView) findViewById(R.id.tv_percentage);
        percentageColumn = (ColumnView) findViewById(R.id.cv_percentage);
        percentageColumn.setOrientation(LinearLayout.VERTICAL);
        percentageColumn.setRateColor(rateColor);
        // Kept as raw text; it becomes a 0..1 fraction only when handed to the bar, so "68" gives
        // 0.68.
        percentage = getArguments().getString("percentage");
        percentagePanel = (LinearLayout) findViewById(R.id.ll_percentage);
    }

    /*将百分比信息及排名优势展示到图表上*/
    private void showPercentageBanner(String percent) {
        String contrast = "您的收入在本地区超过了\n" + percent + "%的人";
        // start is just after the only "了", which is the newline, and end is just past "%". The
        // spans therefore cover the newline, the number and the percent sign: percent "68" styles
        // "\n68%".
        int start = contrast.indexOf("了") + 1, end = contrast.indexOf("%") + 1;
        SpannableString styledText = new SpannableString(contrast);
        styledText.setSpan(new RelativeSizeSpan(2.5f), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor(rateColor)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        percentageView.setText(styledText);
        // The top padding puts the caption just above the filled part: bar height minus fill
        // height minus 20dp. For example, a 400px bar with a 272px fill gives 400 - 272 - 40 = 88,
        // if 20dp maps to 40px.
        int top = percentageColumn.getHeight() - percentageColumn.getRateHeight() -
                DensityUtil.dip2px(mActivity, 20.0F);
        percentagePanel.setPadding(0, top, 0, 0);
        percentagePanel.setVisibility(View.VISIBLE);
    }

    private void loadCityAndProgress() {
        // Reading index 0 requires the shared list to be non-empty; an empty list throws here,
        // during onCreateView.
        cityName = NetCityFragment.cityList.get(0).get("cityName");
        cityView.setText(cityName);
        cityCode = NetCityFragment.cityList.get(0).get("cityCode");
        percentageColumn.setProgress(DoubleUtil.valueOf(percentage) / 100);
        percentageColumn.setProgressCompleteListener(new ColumnView.ProgressCompleteListener() {
            @Override
            public void progressComplete() {
                // The anonymous listener reads the field when the callback fires, so it shows any
                // percentage set by a later reply.
                showPercentageBanner(percentage);
            }

            @Override
            public void progressCompleting(int progress) {

            }

        });
    }

    /**
     * 设置新的占比额，刷新界面，更新进度
     */
    private void updatePercentage(String percent) {
        percentageColumn.invalidateProgress(DoubleUtil.valueOf(percent) / 100);
    }

    private void bindListeners() {
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIncomeInputDialog();
            }
        });
        findViewById(R.id.rl_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetCityFragment netCityFragment = new NetCityFragment();
                Bundle bundle = new Bundle();
                // The current code is passed in the "cityCode" argument, and the selection comes
                // back through onFragmentResult.
                bundle.putString("cityCode", cityCode);
                netCityFragment.setArguments(bundle);
                addFragmentForResult(netCityFragment, 5);
            }
        });
    }


    @Override
    protected void onIncomeConfirmed(View view, String inputIncome) {
        if (validateIncome(inputIncome)) {
            // The value is stored before the request, so the preference holds the new income even
            // if the request later fails.
            PrefsUtil.putString(mActivity, "income", inputIncome);
            DialogManager.getInstance().dismiss();
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            requestIncomeUpdate(inputIncome, cityCode);
            // Updated so that doSucess and later city changes use the newly confirmed amount.
            income = inputIncome;
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        Map data = response.getData();
        if ("ts070301".equals(requestBankInterface)) {
            //重置收入
            incomeSumView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(income));
            //更新百分比
            percentage = data.get("percentage") + "";
            updatePercentage(percentage);
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.asset_income);
        addContentView(R.layout.asset_income);
        // The order matters: initViews looks up the views and reads the percentage that
        // loadCityAndProgress then feeds to the bar.
        initViews();
        loadCityAndProgress();
        bindListeners();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object result) {
        super.onFragmentResult(requestCode, resultCode, result);
        Intent data;
        // Only resultCode 5 is handled; a null result leaves the city unchanged.
        if (5 == resultCode) {
            if (result == null) {
                return;
            }
            data = (Intent) result;
            // 返回的城市名字
            cityName = data.getStringExtra("cityName");
            // 返回的城市代码
            cityCode = data.getStringExtra("cityCode");
            cityView.setText(cityName);
            // Resends the current income with the new city code so the ranking is recomputed for
            // that city.
            requestIncomeUpdate(income, cityCode);
        }
    }
}
