/*
 * Shows the user's submitted feedback entries as a paged list fetched from server interface
 * ts140201. onCreateView starts the first load with the inherited page and number, and onLoadMore
 * asks for the next page. doSucess handles every reply. When part is 0, it keeps the returned
 * feedbackList as records and builds the AdviceAdapter; later replies append to that same list and
 * refresh it. detailLength follows the server's totalNum and decides whether pulling for more
 * stays enabled.
 */
package com.tellanix.m.biz.advice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.advice.detail.AdviceAdapter;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdviceDetailFragment extends BaseListFragment {
    private List<Map<String, String>> records;
    private AdviceAdapter adapter;

    private void showRecords() {
        if (records.size() == 0) {
            noRecord();
        } else {
            xListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
            updateLoadMoreState();
            xListView.setAdapter(adapter);
        }
    }

    private void updateLoadMoreState() {
        // Loading more is switched off once the number of records held reaches the server's
        // totalNum.
        boolean isLoadMoreEnable = records.size() >= detailLength ? false
                : true;
        xListView.setPullLoadEnable(isLoadMoreEnable);
    }

    public void loadPage(int curPage, int showNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("curPage", curPage + "");
        params.put("showNum", showNum + "");
        HttpManager.requestMBSServer(params, "ts140201", this);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface,
            String... extendInfos) {
        Map<String, Object> data = response.getData();
        // Updated on every reply, so the load-more switch always follows the latest totalNum.
        detailLength = NumberUtil.valueOf(data.get("totalNum") + "");
        if (part == 0) {
            connSccuess();
            // The adapter is built over this list object, and later replies extend it with addAll
            // before calling notifyDataSetChanged.
            records = (List<Map<String, String>>) data.get("feedbackList");
            adapter = new AdviceAdapter(mActivity, records);
            // page advances after each reply, so the next loadPage asks for the following page;
            // part moving off 0 sends later replies to the append branch.
            page++;
            part++;
            showRecords();
        } else {
            List<Map<String, String>> templist = (List<Map<String, String>>) data.get("feedbackList");
            page++;
            records.addAll(templist);
            updateLoadMoreState();
            adapter.notifyDataSetChanged();
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void initListener() {
        tv_click_refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdviceDetailFragment.this.conn();
                        // The retry link asks again from page 0 with the current row count number.
                        AdviceDetailFragment.this.loadPage(0, number);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(211);
        setHeadTitle(R.string.my_advice_back);
        setFragmentContentView();
        conn();
        loadPage(page, number);
        return mMainView;
    }

    @Override
    public void onLoadMore() {
        loadPage(page, number);
    }
}
