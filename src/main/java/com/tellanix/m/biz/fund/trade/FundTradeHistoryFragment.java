/*
 * Shows a paged list of fund trade history records and opens a detail view for a tapped record.
 * Data arrives through doSucess for the ts221901 interface, from this fragment's own requests (on
 * becoming visible, on tap-to-refresh, on load-more) or as a first page handed back through
 * onFragmentResult together with the filters used. Later requests reuse the filter fields
 * beginDay, endDay, fundCode and tradeType. page counts the pages loaded so far, so the next
 * request asks for the following one. The inherited part counter decides between rebuilding the
 * list and appending to it.
 */
package com.tellanix.m.biz.fund.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.biz.fund.trade.adapter.TradeHistoryAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基金 - 交易查询 - 历史交易
 */
public class FundTradeHistoryFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Rows currently shown; replaced by onHistoryLoaded, extended by later pages, and indexed
     * directly by item clicks.
     */
    private List<Map<String, String>> records;
    private List<String> menuItems;
    private TradeHistoryAdapter adapter;
    /**
     * An index into the FundDictionary lists, not the code itself; it stays 0 until a returned
     * query result supplies KEY_TRADE_TYPE.
     */
    private int tradeType = 0;
    private String beginDay, endDay, fundCode;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // 因为有一个列表投
        final int index = position - 1;
        DialogManager.showButtonListDialog(mActivity, menuItems, new DialogManager.ItemClickListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the first entry ("详情") exists in menuItems, so index 0 is the only action.
                if (position == 0) {

                    // The chosen record is placed in the shared FundConfigHolder before the detail
                    // fragment is added. Example: tapping the first row gives position 1 and
                    // therefore index 0.
                    FundConfigHolder.getInstance().setSecondaryMap(records.get(index));
                    FundTradeHistoryDetailFragment f = new FundTradeHistoryDetailFragment();
                    addFragment(f);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // page already equals the number of pages loaded, which is the index of the next page:
        // after the first load it is 1, so curPage 1 is requested.
        new FundTradeRequester(mActivity).queryTradeHistory(this,
                beginDay, endDay, page, fundCode, FundDictionary.transactionCodes.get(tradeType));
    }

    /**
     * 事件监听
     */
    private void bindListeners() {
        xListView.setOnItemClickListener(this);
        tv_click_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHistory();
            }
        });
    }

    private void onHistoryLoaded(Map<String, Object> data) {
        connSccuess();
        // totalNum is turned into a string first, so the raw value may be of any type; the count
        // drives updatePullLoadState.
        detailLength = NumberUtil.valueOf("" + data.get("totalNum"));
        // 初次加载是加一页
        page++;
        // Moving part off 0 makes doSucess append later pages instead of rebuilding the list.
        part++;
        records = (List<Map<String, String>>) data.get("hisList");
        adapter = new TradeHistoryAdapter(mActivity, records);
        xListView.setAdapter(adapter);

        showRecordsOrEmpty();
    }

    private void requestHistory() {
        conn();
        // Restarts at the first page with the current filters; the reply comes back through
        // doSucess.
        page = 0;
        new FundTradeRequester(mActivity).
                queryTradeHistory(this, beginDay, endDay, page, fundCode,
                        FundDictionary.transactionCodes.get(tradeType));
    }

    private void initMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add("详情");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches every time the page becomes visible; before any query result has arrived, the
        // filters are null and the type index is 0.
        if (isVisibleToUser) {
            requestHistory();
        }
    }

    /**
     * 展示查询记录或无记录
     */
    private void showRecordsOrEmpty() {
        if (records != null && records.size() > 0) {
            xListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
            updatePullLoadState();
        } else {
            noRecord();
        }
    }

    private void updatePullLoadState() {

        // 判断是否要上拉加载更多
        if (records.size() >= detailLength) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Only ts221901 replies are handled here; a missing or empty data map is shown as no
        // records, and every reply still goes to the base class.
        if ("ts221901".equals(requestBankInterface)) {
            Map<String, Object> data = response.getData();
            if (data != null && data.size() > 0) {
                if (part == 0) {
                    onHistoryLoaded(data);
                } else {
                    // Append path: the total is refreshed, page moves on, and the new rows join
                    // the list the current adapter already holds, so notifying that adapter is
                    // enough.
                    detailLength = NumberUtil.valueOf("" + data.get("totalNum"));
                    page++;
                    List<Map<String, String>> l = (List<Map<String, String>>) data.get("hisList");
                    records.addAll(l);

                    adapter.notifyDataSetChanged();
                    updatePullLoadState();
                }
            } else {
                noRecord();
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        layoutTitle.setVisibility(View.GONE);
        addContentView(R.layout.fund_trade_fragment);
        findViewById();
        bindListeners();

        initMenuItems();

        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object resultData) {
        super.onFragmentResult(requestCode, resultCode, resultData);

        // A result for request code 601 carries the query fragment's filters and its raw
        // first-page response in the extras.
        if (resultCode == RESULT_OK && requestCode == 601) {
            Intent intent = (Intent) resultData;
            String method = intent.getStringExtra("KEY_METHOD");
            String responseStr = intent.getStringExtra("KEY_DATA");
            tradeType = intent.getIntExtra("KEY_TRADE_TYPE", 0);
            beginDay = intent.getStringExtra("KEY_BEGDAY");
            endDay = intent.getStringExtra("KEY_ENDDAY");
            fundCode = intent.getStringExtra("KEY_FUNDCODE");

            // The filters have changed, so counting starts again; onHistoryLoaded then raises page
            // to 1 for the first page already received.
            page = 0;

            MBSResponse response = getMBSResponse(responseStr);
            Map<String, Object> data = response.getData();
            if (data != null && data.size() > 0) {
                onHistoryLoaded(data);
            } else {
                noRecord();
            }
        }
    }
}
