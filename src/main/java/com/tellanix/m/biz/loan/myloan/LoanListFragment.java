/*
 * Lists the user's loan contracts page by page and opens the detail screen for a tapped one. The
 * first page arrives in the arguments as a response string under KEY_DATA; later pages come from
 * loadLoanList through doSucess and are appended to the same contractList the adapter shows. part
 * marks whether the first page has been shown, page counts pages received, and detailLength holds
 * the server total that decides whether pull-to-load stays on. A RESULT_OK from the detail screen
 * triggers a reload from page 0.
 */
package com.tellanix.m.biz.loan.myloan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.biz.loan.myloan.adapter.LoanListAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.List;
import java.util.Map;

/**
 * 我的贷款列表
 */
public class LoanListFragment extends BaseListFragment {

    private LoanPageController loanRequester;
    private LoanListAdapter contractAdapter;
    private List<Map<String, String>> contractList;

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // getMBSResponse turns the argument string back into an MBSResponse whose data map has the
        // totalNum and contractList keys that later pages also carry.
        MBSResponse response = getMBSResponse(bundle.getString("KEY_DATA"));
        Map<String, Object> map = response.getData();

        //传递过来的参数
        String custName = (String) map.get("custName");
        String serverDate = (String) map.get("date");

        // custName is stored as both customer name and user name.
        LoanSession.getInstance().setCustName(custName);
        LoanSession.getInstance().setUserName(custName);
        LoanSession.getInstance().setServerDate(serverDate);

        // part goes from 0 to 1 inside showFirstPage, so every later doSucess appends instead of
        // rebuilding the list.
        part = 0;
        showFirstPage(map);
    }

    /**
     * 请求我的贷款
     */
    private void requestPage(int page) {
        loanRequester.loadLoanList(this, page);
    }

    /**
     * 第一次加载数据
     */

    private void showFirstPage(Map<String, Object> map) {
        connSccuess();
        //获取服务端返回给客户端的总条数
        detailLength = NumberUtil.valueOf("" + map.get("totalNum"));
        //每次向服务端请求的数据
        contractList = (List<Map<String, String>>) map.get("contractList");
        // doSucess later adds rows to this same list and only notifies the adapter, without
        // creating a new one.
        contractAdapter = new LoanListAdapter(mActivity, contractList);
        contractAdapter.setItemClickListener(itemClickListener);
        page++;
        part++;
        refreshList();
    }

    /**
     * 列表刷新
     */
    private void refreshList() {
        // An empty first page shows the no-record view and returns before the adapter is attached.
        if (contractList.size() == 0) {
            noRecord();
            return;
        }
        xListView.setVisibility(View.VISIBLE);
        tv_no_record.setVisibility(View.GONE);
        updatePullLoad();
        xListView.setAdapter(contractAdapter);
    }

    /**
     * pullLoad更新
     */
    private void updatePullLoad() {
        // E.g. with 10 rows loaded and totalNum 25, pull-to-load stays on; at 25 of 25 it is
        // switched off.
        if (contractList.size() >= detailLength) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        Map<String, Object> map = response.getData();
        if (part == 0) {
            showFirstPage(map);
        } else {
            List<Map<String, String>> conts = (List<Map<String, String>>) map.get("contractList");
            detailLength = NumberUtil.valueOf("" + map.get("totalNum"));
            page++;
            // A page without contractList still updates the total and the page count.
            if (null != conts) {
                contractList.addAll(conts);
            }
            updatePullLoad();
            contractAdapter.notifyDataSetChanged();
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * 重新加载监听
     */
    @Override
    protected void initListener() {
        tv_click_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conn();
                requestPage(0);
            }
        });
        // 设置列表点击事件
        xListView.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions run one higher than contractList indexes, so position 1 selects the
            // first contract; the chosen map goes into LoanSession, where LoanDetailFragment reads
            // it.
            LoanSession.getInstance().setUserInfo(contractList.get(position - 1));
            LoanDetailFragment fragment = new LoanDetailFragment();
            addFragmentForResult(fragment, 100);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.loan_my);
        setFragmentContentView();
        loanRequester = new LoanPageController(this);
        loadArguments();
        return mMainView;
    }

    @Override
    public void onLoadMore() {
        // page was advanced after each received page, so the next request continues from there.
        requestPage(page);
    }

    // 处理页面跳转后的返回结果
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (100 == requestCode) {
            if (RESULT_OK == resultCode) {
                // A successful action on the detail screen resets page and asks for page 0 again.
                page = 0;
                conn();
                requestPage(0);
            }
        }
    }
}
