/*
 * Shows one fund's product and purchase-setting details, read from the primary map of the shared
 * FundConfigHolder. It keeps that map's taCode and prdCode so that tapping the fee row can request
 * fees through FundMarketController. The buy and invest buttons open their input fragments
 * straight away when BaseApplication.isLogin is true. Otherwise doLogin records which button was
 * pressed in pendingAction and starts LoginFragment, and loginSuccess later opens the matching
 * input fragment. Because pendingAction starts at -1, a login that was not started from either
 * button opens nothing here.
 */
package com.tellanix.m.biz.fund.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

public class FundMarketDetailFragment extends BizFragment {

    private TextView prdCodeView;
    private TextView shortNameView;
    private TextView taNameView;
    private TextView prdTypeView;
    private TextView statusView;
    private TextView riskNameView;
    //净值
    private TextView navView;
    //基金产品设置信息
    private TextView firstAmtView;
    private TextView appAmtView;
    private TextView subUnitView;
    private TextView minRedView;
    private TextView redUnitView;
    private TextView minHoldView;
    private TextView minInvestAmtView;


    /**
     * Set only by bindDetail when the config map is non-empty; otherwise they stay null and
     * requestFee passes nulls.
     */
    private String taCode;
    private String prdCode;
    /**
     * Holds -1 for no action, 0 for buy and 1 for invest, and is written only by doLogin.
     */
    private int pendingAction = -1;

    private void initViews() {
        prdCodeView = (TextView) findViewById(R.id.tv_fund_prdcode);
        shortNameView = (TextView) findViewById(R.id.tv_fund_shortname);
        taNameView = (TextView) findViewById(R.id.tv_fund_taname);
        prdTypeView = (TextView) findViewById(R.id.tv_fund_prdtype);
        statusView = (TextView) findViewById(R.id.tv_fund_status);
        riskNameView = (TextView) findViewById(R.id.tv_fund_riskname);

        navView = (TextView) findViewById(R.id.tv_fund_nav);

        firstAmtView = (TextView) findViewById(R.id.tv_fund_pfirstamt);
        appAmtView = (TextView) findViewById(R.id.tv_fund_pappamt);
        subUnitView = (TextView) findViewById(R.id.tv_fund_psubunit);
        minRedView = (TextView) findViewById(R.id.tv_fund_pminred);
        redUnitView = (TextView) findViewById(R.id.tv_fund_predunit);
        minHoldView = (TextView) findViewById(R.id.tv_fund_pminhold);
        minInvestAmtView = (TextView) findViewById(R.id.tv_fund_pmininvestamt);

        findViewById(R.id.btn_fund_buy).setOnClickListener(this);
        findViewById(R.id.btn_fund_invest).setOnClickListener(this);

        // The fee row has its own listener, so the fragment's onClick only has to handle the two
        // buttons.
        findViewById(R.id.ll_fee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestFee();
            }
        });
    }

    /**
     * A new controller is built for each tap and receives the codes captured by bindDetail.
     */
    private void requestFee() {
        FundMarketController controller = new FundMarketController(this);
        controller.requestFundFee(taCode, prdCode);
    }

    private void bindDetail() {
        FundConfigHolder holder = FundConfigHolder.getInstance();
        Map<String, String> map = holder.getPrimaryMap();

        // A null or empty map leaves every view with its layout text and leaves both codes null.
        if (map != null && map.size() > 0) {
            taCode = map.get("taCode");
            prdCode = map.get("prdCode");

            prdCodeView.setText(prdCode);
            shortNameView.setText(map.get("shortName"));
            taNameView.setText(map.get("taName"));
            // prdAttr holds a type code that is looked up in FundDictionary.fundTypeNames, so an
            // unmapped code gives a null name.
            prdTypeView.setText(FundDictionary.fundTypeNames.get(map.get("prdAttr")));
            statusView.setText(map.get("statusName"));
            riskNameView.setText(map.get("riskName"));
            navView.setText(map.get("nav"));

            // Only the three money limits use RMB formatting; units, holding and redemption limits
            // are shown raw.
            firstAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("pFirstAmt")));
            appAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("pAppAmt")));
            subUnitView.setText(map.get("psubUnit"));
            minRedView.setText(map.get("pMinRed"));
            redUnitView.setText(map.get("predUnit"));
            minHoldView.setText(map.get("pMinHold"));
            minInvestAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("pMinInvestAmt")));
        }
    }

    @Override
    public void loginSuccess(Map<String, Object> map) {
        // The base class handles the login first; the pending action is resumed only after that.
        super.loginSuccess(map);
        // pendingAction is not cleared here, so it keeps the value that doLogin last set.
        if (pendingAction == 0) {
            FundBuyInputFragment.openFromDetail(this);
        } else if (pendingAction == 1) {
            FundInvestInputFragment.start(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_fund_market_detail);
        addContentView(R.layout.fund_market_detail_fragment);

        initViews();
        // bindDetail must follow initViews because it writes into the views assigned there.
        bindDetail();

        return mMainView;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_fund_buy) {
            // When logged in, the input fragment opens directly and pendingAction is left
            // unchanged.
            if (BaseApplication.isLogin) {
                FundBuyInputFragment.openFromDetail(this);
            } else {
                doLogin(view.getId());
            }
        } else if (viewId == R.id.btn_fund_invest) {
            if (BaseApplication.isLogin) {
                FundInvestInputFragment.start(this);
            } else {
                doLogin(view.getId());
            }
        }
    }

    // Remember the requested action so it can resume after login
    private void doLogin(int action) {
        // Any id other than btn_fund_buy maps to 1. Only the two buttons call this method, so 1
        // always means invest.
        pendingAction = (action == R.id.btn_fund_buy) ? 0 : 1;
        LoginFragment.startLogin(this, -1);
    }
}
