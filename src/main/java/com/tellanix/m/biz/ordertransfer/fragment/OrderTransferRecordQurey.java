/*
 * Shows a paged list of order transfer records, seeded from the list held in TransferListHolder
 * and extended by load-more requests. processBiz copies the held records, switches between the
 * list and the empty view, reads the expected total from the "totalNum" argument and builds the
 * adapter. onLoadMore then calls loadRecords with pageIndex, and doSucess appends each page to the
 * list the adapter shows. processBiz must run before any response arrives, because doSucess uses
 * records, adapter and totalNum.
 */
package com.tellanix.m.biz.ordertransfer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.CommFragment;
import com.tellanix.app.biz.ordertransfer.TransferListHolder;
import com.tellanix.app.biz.ordertransfer.adapter.OrderTransferRecordAdapter;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTransferRecordQurey extends CommFragment implements XListView.IXListViewListener {

    private XListView listView;
    private TextView emptyView;

    /**
     * Backing list shared with the adapter; it is only appended to, so the adapter is notified
     * after each append.
     */
    private List<Map<String, String>> records;

    /**
     * Next page to request; the seeded records count as page 0, so processBiz moves it to 1
     * whenever more records remain.
     */
    private int pageIndex = 0;

    private OrderTransferRecordAdapter adapter;

    private int totalNum;

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
    }

    /**
     * Asks the ts130501 interface for one page of ten records; the reply comes back to doSucess
     * because this fragment is passed as the callback.
     */
    private void loadRecords(int page) {
        HashMap<String, String> data = new HashMap<>();
        data.put("curPage", "" + page);
        data.put("showNum", "10");
        HttpManager.requestMBSServer(data, "ts130501", this);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Appends the new page. Loading stops once the size reaches totalNum or a page comes back
        // short or empty; otherwise
        // pageIndex advances so the next load-more asks for the following page.
        List<Map<String, String>> datas = (List<Map<String, String>>) response.getData().get("transList");
        records.addAll(datas);

        adapter.notifyDataSetChanged();
        listView.stopLoadMore();

        // With totalNum 25 and 10 seeded records, page 1 returns 10 and size becomes 20, so
        // pageIndex becomes 2; page 2 returns 5, which is short, so load-more is switched off.
        if (records.size() >= totalNum || datas.size() < 10) {
            listView.setPullLoadEnable(false);
        } else {
            pageIndex++;
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void findViewById() {
        listView = (XListView) findViewById(R.id.list_record);
        emptyView = (TextView) findViewById(R.id.tv_no_result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        init(R.layout.order_transfer_record_query, R.string.order_transfer_record_query);
        setmHelpId(186);
        return mMainView;
    }

    @Override
    public void onLoadMore() {
        loadRecords(pageIndex);
    }

    /**
     * Pull-to-refresh is disabled in processBiz, so this callback has nothing to do.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    protected void processBiz() {
        records = new ArrayList<>();
        records.addAll(TransferListHolder.recordTransList);
        if (records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        listView.setPullRefreshEnable(false);
        Bundle bundle = getArguments();
        String strTotalNum = bundle.getString("totalNum");
        totalNum = NumberUtil.valueOf(strTotalNum);
        // Compares against the total parsed by NumberUtil.valueOf; when every record is already
        // held, load-more stays off.
        if (records.size() == totalNum) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
            pageIndex++;
        }
        adapter = new OrderTransferRecordAdapter(mActivity, records, totalNum);
        listView.setAdapter(adapter);
    }
}
