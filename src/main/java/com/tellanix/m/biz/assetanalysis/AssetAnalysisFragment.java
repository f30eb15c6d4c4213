/*
 * Builds the asset-management menu screen and wires each row to a navigation action. The summary
 * and income/expense rows create an AssetPageController, which fetches data before the detail page
 * opens. The financing rows hand off to AllFunctionController and FinancingController. A new
 * controller is created on every tap, so nothing is kept between clicks.
 */
package com.tellanix.m.biz.assetanalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.biz.financing.FinancingController;

/**
 * 资产分析
 */
public class AssetAnalysisFragment extends BizFragment {

    public AssetAnalysisFragment() {
        setmHelpId(91);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base onCreateView runs first because it creates mMainView and the header;
        // setHeadTitle, addContentView and the findViewById lookups below depend on that.
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.asset_manager);
        setHeadBackBtnMode(LEFT_BTN_SHOWMENU);
        addContentView(R.layout.asset_analysis);

        //资产总览
        findViewById(R.id.rl_asset_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only shows a progress dialog and sends the ts070101 request; the summary
                // page opens later, from the controller's doSucess.
                new AssetPageController(AssetAnalysisFragment.this).requestSummary();
            }
        });

        //收入支出对比
        findViewById(R.id.rl_asset_contrast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AssetPageController(AssetAnalysisFragment.this).requestContrast();
            }
        });
        findViewById(R.id.rl_financing_market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the finance home is left entirely to AllFunctionController; this
                // fragment only passes itself as host.
                new AllFunctionController(AssetAnalysisFragment.this).openFinanceHome();
            }
        });
        findViewById(R.id.rl_financing_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FinancingController(AssetAnalysisFragment.this).openHoldList();
            }
        });
        findViewById(R.id.rl_financing_delegate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FinancingController(AssetAnalysisFragment.this).openDelegate();
            }
        });
        //风险评估
        findViewById(R.id.rl_financing_risk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return mMainView;
    }
}
