/*
 * Builds the fund home screen: a four-column grid of shortcut functions under code B0900, a
 * product list capped at six rows, a view-more link to the fund market and an empty-state text.
 * onCreateView sets up views before loading the product list, so the views exist when the response
 * is handled. Tapping a shortcut remembers it, so loginSuccess can dispatch it again. Tapping a
 * product stores that product's map in FundConfigHolder and opens the detail fragment.
 */
package com.tellanix.m.biz.fund.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.biz.allfunction.FunctionAdapter;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.home.adapter.ProductAdapter;
import com.tellanix.m.biz.fund.market.FundMarketController;
import com.tellanix.m.biz.fund.market.FundMarketDetailFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.List;
import java.util.Map;

/**
 * Description : 基金首页
 */
public class FundHomeFragment extends BizFragment implements AdapterView.OnItemClickListener {

    private List<FunctionItem> shortcuts;

    /**
     * Holds the last tapped shortcut and its grid position. Only the grid click handler sets them,
     * and loginSuccess replays them.
     */
    private FunctionItem selectedShortcut;

    private int selectedIndex;

    private TextView noRecordView;

    private AllFunctionController shortcutManager;

    private XListView productListView;

    /**
     * Holds the full product list from the last ts220705 response. The list view may show only the
     * first six, but that view starts at index zero, so row indexes still match this list.
     */
    private List<Map<String, String>> products;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(getString(R.string.fund_home_title));
        addContentView(R.layout.fund_home_fragment);
        shortcutManager = new AllFunctionController(this);
        loadShortcuts();
        initViews();
        loadData();
        return mMainView;
    }

    private void loadShortcuts() {

        shortcuts = AllFunctionController.getSubFunctions(mActivity, "B0900");
        // When getSubFunctions returns null, the grid gets no layout manager or adapter, so no
        // shortcut can be tapped.
        if (shortcuts != null) {

            RecyclerView shortcutRecyclerView = (RecyclerView) findViewById(R.id.recycler_shortcut);
            shortcutRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
            FunctionAdapter shortcutAdapter = new FunctionAdapter(mActivity, shortcuts);
            shortcutRecyclerView.setAdapter(shortcutAdapter);

            shortcutAdapter.setOnItemClickListener(new FunctionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long id, Object data) {
                    selectedIndex = position;
                    selectedShortcut = shortcuts.get(position);
                    shortcutManager.dispatchFunction(selectedShortcut, position, false);
                }
            });
        }

    }

    private void openProduct(int position) {
        Map<String, String> item = products.get(position);

        // The chosen product's map reaches the detail screen through the shared FundConfigHolder
        // singleton rather than through arguments, so it must be set before the fragment is added.
        FundConfigHolder.getInstance().setPrimaryMap(item);

        addFragment(new FundMarketDetailFragment());
    }

    private void initViews() {

        productListView = (XListView) findViewById(R.id.list_fund_product);
        productListView.setPullLoadEnable(false);
        productListView.setPullRefreshEnable(false);
        productListView.setOnItemClickListener(this);

        View viewMoreView = findViewById(R.id.view_more);
        viewMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shortcutManager.openFundMarket();
            }
        });
        noRecordView = (TextView) findViewById(R.id.tv_norecord);
    }

    private void loadData() {
        requestProductList();
    }

    private void requestProductList() {
        new FundMarketController(this).requestFundListWithProgress(this);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every response. Only the ts220705 reply changes the
        // views, and a null or empty data map leaves them as they were.
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts220705".equals(requestBankInterface)) {
            Map<String, Object> data = response.getData();
            if (data != null && data.size() > 0) {
                products = (List<Map<String, String>>) data.get("prdList");

                // With six or more products, only the first six are shown; for example, ten
                // products yield rows for indexes 0 to 5.
                if (products != null && products.size() >= 6) {
                    productListView.setVisibility(View.VISIBLE);
                    noRecordView.setVisibility(View.GONE);
                    productListView.setAdapter(new ProductAdapter(mActivity, products.subList(0, 6)));

                } else if (products == null || products.isEmpty()) {
                    productListView.setVisibility(View.GONE);
                    noRecordView.setVisibility(View.VISIBLE);
                } else {
                    // This branch covers one to five products, which are all shown.
                    productListView.setVisibility(View.VISIBLE);
                    noRecordView.setVisibility(View.GONE);
                    productListView.setAdapter(new ProductAdapter(mActivity, products));
                }
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void loginSuccess(Map<String, Object> map) {
        super.loginSuccess(map);

        // Repeats the dispatch of a shortcut tapped before login, using its saved index. Nothing
        // happens when no shortcut has been tapped.
        if (selectedShortcut != null) {
            shortcutManager.dispatchFunction(selectedShortcut, selectedIndex, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has one header row
        openProduct(position - 1);
    }
}
