/*
 * Finance tab of the home page. It shows banners, a function grid and three sections (featured
 * investments, funds and deposits), and each section has its own progress, failed and container
 * views. onCreateView starts all three loads. Investment data comes through the parent
 * HomeFragment's requestHomeData. Funds and deposits come from FundMarketController requests that
 * report back to this fragment. Responses are told apart by interface code: ts060902 is
 * investments, ts220705 is funds and ts280101 is deposits. httpCallBackPreFilter and doFailure
 * show a section's failed state, doSucess hides its state views and binds the data, and clicking a
 * section's text view reloads only that section.
 */
package com.tellanix.m.biz.home2;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.HybridDataCenter;
import com.tellanix.m.biz.allfunction.FunctionAdapter;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.market.FundMarketController;
import com.tellanix.m.biz.fund.market.FundMarketDetailFragment;
import com.tellanix.m.biz.home2.adapter.DepositAdapter;
import com.tellanix.m.biz.home2.adapter.FundAdapter;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.http.jsonUtil.MyJSON;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.widget.MScrollView;
import com.tellanix.m.widget.ScrollListView;
import com.tellanix.m.widget.newhome.HomeBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：理财
 */

public class HomeFinanceFragment extends HomeBaseFragment {

    /**
     * The progress, failed and container views of the three sections are grouped by prefix: none
     * for investments, fund and deposit.
     */
    private View progressIv;
    private View failIv, textView, contentView;
    private View fundFailedView, fundTextView, fundContentView;
    private View depositFailedView, depositTextView;
    protected ScrollListView depositListView;
    /**
     * Kept as a field because the deposit click listener reads it at tap time.
     */
    private List<Map<String, Object>> ncdsList;
    private View depositContentView;
    private View depositProgressIv;
    private View fundProgressIv;
    /**
     * Passed unchanged to requestFuncFlag by loadDeposit.
     */
    private String fundType = "2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The content must be added before initViews, which looks up views inside it.
        addContentView(R.layout.home_finance_fragment);
        initViews();
        initExtras();

        loadBanner();

        HomeFragment parent = getParentHomeFragment();
        if (parent != null) {
            // The investment section's data arrives through the parent's request. Without a
            // HomeFragment parent, that section is not requested here.
            parent.requestHomeData();
        }
        //精品理财
        loadFundMarket();
        loadDeposit();
        return mMainView;
    }

    private void initExtras() {
    }

    private void loadBanner() {
        // New-style banners, so the height is width / 3, read from the "mainImgList" key of the
        // provider's map.
        Map<String, Object> params = HomeBannerProvider.getHomeBanners();
        bindBanner(params, false, "mainImgList");
    }

    private void initViews() {
        scrollView = (MScrollView) findViewById(R.id.sv_base);
        // Registered so base onScroll receives offsets from the start.
        scrollView.setScrollListener(this);
        initFunctionList();

        //精品理财
        progressIv = findViewById(R.id.progress_invest);
        textView = findViewById(R.id.tv_finance_invest);
        // Routes the click to this class's onClick, which reloads the investment section.
        textView.setOnClickListener(this);
        failIv = findViewById(R.id.iv_failed_invest);
        contentView = findViewById(R.id.lll_finance_invest);
        listView = (ScrollListView) findViewById(R.id.lv_finance_invest);
        HomeBar homeBar = (HomeBar) findViewById(R.id.ll_finance_invest);
        homeBar.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.openFinanceHome();
            }
        });
        //基金
        fundProgressIv = findViewById(R.id.progress_fund);
        fundFailedView = findViewById(R.id.iv_finance_failed);
        fundContentView = findViewById(R.id.lll_finance_fund);
        fundTextView = findViewById(R.id.tv_finance_fund);
        fundTextView.setOnClickListener(this);
        HomeBar fundHomeBar = (HomeBar) findViewById(R.id.ll_finance_fund);
        fundHomeBar.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.openFundHome();
            }
        });
        //存单
        depositProgressIv = findViewById(R.id.progress_deposit);
        depositFailedView = findViewById(R.id.iv_failed);
        depositContentView = findViewById(R.id.tv_finance_deposit);
        depositTextView = findViewById(R.id.tv_deposit);
        depositTextView.setOnClickListener(this);
        depositListView = (ScrollListView) findViewById(R.id.lv_finance_deposit);
        HomeBar depositHomeBar = (HomeBar) findViewById(R.id.ll_finance_deposit);
        depositHomeBar.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.openH5Page("", "ncdsProductList.html");
            }
        });

        // setTvRight is called with empty text and false on all three section bars.
        HomeBar ll_finance_invest = (HomeBar) findViewById(R.id.ll_finance_invest);
        ll_finance_invest.setTvRight("", false);
        HomeBar ll_finance_fund = (HomeBar) findViewById(R.id.ll_finance_fund);
        ll_finance_fund.setTvRight("", false);
        HomeBar ll_finance_deposit = (HomeBar) findViewById(R.id.ll_finance_deposit);
        ll_finance_deposit.setTvRight("", false);
    }

    private void initFunctionList() {
        // The items come from the application's shared listHome2. The listener indexes into that
        // same list, and the tap is recorded for the base loginSuccess replay.
        final List<FunctionItem> items = ((BaseApplication) mActivity.getApplication()).listHome2;
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_fun);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        // Uses the allfunction FunctionAdapter and recycler_view_fun, not the adapter and view
        // that initFunctionGrid uses.
        FunctionAdapter adapter = new FunctionAdapter(mActivity, items, true);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FunctionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id, Object data) {
                LogUtils.info(TAG, "点击-->position==" + position + ", id==" + id + ", tag==" + data);

                selectedPosition = position;
                selectedItem = items.get(position);
                navigator.onFunctionClick(selectedItem, position, false);
            }
        });
    }

    /**
     * The failed state hides the progress view and shows the failure image together with the
     * section container; loadInvestData reverses this.
     */
    private void showInvestFailed() {
        progressIv.setVisibility(View.GONE);
        failIv.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showFundFailed() {
        fundProgressIv.setVisibility(View.GONE);
        fundFailedView.setVisibility(View.VISIBLE);
        fundContentView.setVisibility(View.VISIBLE);
    }

    private void showDepositFailed() {
        depositProgressIv.setVisibility(View.GONE);
        depositContentView.setVisibility(View.VISIBLE);
        depositFailedView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Shows the failed state of the section whose code matches, whenever this filter sees that
        // code; other codes pass through unchanged.
        if ("ts060902".equals(requestBankInterface)) {
            showInvestFailed();
        } else if ("ts220705".equals(requestBankInterface)) {
            showFundFailed();
        } else if ("ts280101".equals(requestBankInterface)) {
            showDepositFailed();
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
        LogUtils.info("HTTP", "requestHome-->doFailure" + getClass().getSimpleName() + ", Method==" + requestBankInterface);
        // Same mapping as the pre-filter, so a network failure also leaves the section in its
        // failed state.
        if ("ts060902".equals(requestBankInterface)) {
            showInvestFailed();
        } else if ("ts220705".equals(requestBankInterface)) {
            showFundFailed();
        } else if ("ts280101".equals(requestBankInterface)) {
            showDepositFailed();
        }
        return super.doFailure(errCode, requestBankInterface, extendInfos);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // On success, all three state views of the matching section are hidden before the data is
        // bound.
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, Object> data = response.getData();
        /**
         * 精品理财
         */
        if ("ts060902".equals(requestBankInterface)) {
            progressIv.setVisibility(View.GONE);
            failIv.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            bindInvestData(data);
        }
        /**
         * 基金列表
         */
        else if ("ts220705".equals(requestBankInterface)) {
            fundProgressIv.setVisibility(View.GONE);
            fundFailedView.setVisibility(View.GONE);
            fundContentView.setVisibility(View.GONE);
            bindFundList(data);
        }
        /**
         * 单位存单
         */
        else if ("ts280101".equals(requestBankInterface)) {
            depositProgressIv.setVisibility(View.GONE);
            depositContentView.setVisibility(View.GONE);
            depositFailedView.setVisibility(View.GONE);
            bindDepositList(data);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    private void bindInvestData(Map<String, Object> data) {
        // Null data binds nothing. Otherwise one response feeds both the investment banner
        // ("invtImgList") and the product list.
        if (data != null) {
            bindBanner(data, false, "invtImgList");
            bindProductList(data);
        }
    }

    private void bindDepositList(Map<String, Object> data) {
        // Null data or a missing "ncdsListArray" ends up as an empty list, so the adapter always
        // gets one.
        ncdsList = data == null ? null : (List<Map<String, Object>>) data.get("ncdsListArray");
        if (depositListView != null) {
            if (ncdsList == null) {
                ncdsList = new ArrayList<Map<String, Object>>();
            }
            DepositAdapter adapter = new DepositAdapter(mActivity, ncdsList);
            depositListView.setAdapter(adapter);
            depositListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Skips taps when the list is empty.
                    if (ncdsList.size() > 0) {
                        Map<String, Object> item = ncdsList.get(position);

                        // The whole list and the tapped index are serialised to JSON and stored in
                        // HybridDataCenter before the H5 purchase page opens. Tapping the third
                        // row stores "_productIndex" as 2.
                        Map<String, Object> map = new HashMap<>();
                        map.put("_ncdsListArray", ncdsList);
                        map.put("_productIndex", position);

                        String jsonStr = MyJSON.toJSONString(map);
                        HybridDataCenter.getInstance().setJsonJs(jsonStr);
                        navigator.openH5Page("", "ncdsProductBuy.html");
                    }
                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then reloads the section whose text
        // view was clicked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_finance_invest:
                loadInvestData();
                break;
            /**
             * 基金理财
             */
            case R.id.tv_finance_fund:
                loadFundMarket();
                break;
            /**
             * 柜台存单
             */
            case R.id.tv_deposit:
                loadDeposit();
                break;
        }
    }

    /**
     * 精品理财
     */
    private void loadInvestData() {
        // Resets to the loading state and asks the parent to reload. Without a HomeFragment parent
        // no request goes out and the progress view stays visible.
        progressIv.setVisibility(View.VISIBLE);
        failIv.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        HomeFragment parent = getParentHomeFragment();
        if (parent != null) {
            parent.requestHomeData();
        }
    }

    /**
     * 基金理财
     */
    private void loadFundMarket() {
        fundFailedView.setVisibility(View.GONE);
        fundProgressIv.setVisibility(View.VISIBLE);
        fundContentView.setVisibility(View.GONE);
        // A new controller is created for each load; the result arrives in this fragment's
        // callbacks under code ts220705.
        FundMarketController controller = new FundMarketController(this);
        controller.requestFundListSilent(this);
    }

    /**
     * 基金列表
     *
     * @param data
     */
    private void bindFundList(Map<String, Object> data) {

        // A missing "prdList" becomes an empty list. The tapped map goes to FundConfigHolder before
        // FundMarketDetailFragment opens with request code 101.
        final List<Map<String, String>> list = data == null || data.get("prdList") == null
                ? new ArrayList<Map<String, String>>() : (List<Map<String, String>>) data.get("prdList");
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_fund);
        // Funds use a three-column grid, unlike the four columns of the function grid.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        FundAdapter adapter = new FundAdapter(mActivity, list);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FundAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id, Object o) {
                LogUtils.info(TAG, "点击-->position==" + position + ", id==" + id + ", tag==" + o);

                // Position indexes into the list captured when the data was bound.
                Map<String, String> item = list.get(position);
                FundConfigHolder.getInstance().setPrimaryMap(item);
                FundMarketDetailFragment fragment = new FundMarketDetailFragment();
                addFragmentForResult(fragment, 101);

            }
        });

    }

    /**
     * 单位存单
     */
    private void loadDeposit() {
        // Same loading-state reset as the other sections; the response comes back under code
        // ts280101.
        depositContentView.setVisibility(View.GONE);
        depositProgressIv.setVisibility(View.VISIBLE);
        depositFailedView.setVisibility(View.GONE);
        FundMarketController controller = new FundMarketController(this);
        controller.requestFuncFlag(this, fundType);
    }
}
