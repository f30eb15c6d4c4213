/*
 * Shows credit-card transactions that can be split into instalments, lets the user pick one and
 * opens the instalment input screen for it. The first page arrives as a JSON response in the
 * arguments. Later pages are fetched by onLoadMore and arrive in doSucess, which appends them and
 * regroups the whole list by transaction date. The paging cursor fields are copied from each
 * response and sent back unchanged on the next request. The selected row is held in
 * CrcdStageCache, which is cleared whenever the list is rebuilt and is read by the input screen.
 */
package com.tellanix.m.biz.crcd.billstage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.CrcdStageController;
import com.tellanix.m.biz.crcd.adapter.FlexibleStageAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可分期交易查询
 *
 */
public class CrcdFlexibleStageFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    private View llRoot, llTop, llBottom;

    /**
     * These fields are the paging cursor sent back to the server on each load-more request;
     * moreFlag "1" means another page exists. The empty defaults cover the time before any
     * response has set them.
     */
    private String cardNo, moreFlag = "", valDate = "", purDate = "", purTime = "", tradeNo = "";

    private List<Map<String, String>> billList;
    private FlexibleStageAdapter billAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(R.string.title_crcd_flexiblestage);
        addContentView(R.layout.crcd_flexiblestage_fragment);

        findViewById();
        initViews();
        // Must run after initViews, because the empty-result branch hides llTop and llBottom,
        // which are only looked up there.
        loadArguments();

        return mMainView;
    }

    private void initViews() {

        llRoot = findViewById(R.id.ll_root);
        llTop = findViewById(R.id.ll_top);
        llBottom = findViewById(R.id.ll_bottom);
        xListView.setOnItemClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * 获取带入的参数
     */
    private void loadArguments() {

        Bundle args = getArguments();

        if (args != null) {
            // 获取参数
            String dataJson = (String) args.get("KEY_DATA");
            MBSResponse result = getMBSResponse(dataJson);
            Map<String, Object> resultMap = result.getData();

            // An empty data map means there are no transactions. The top and bottom bars are
            // hidden, billList stays null and the list shows its no-record state.
            if (resultMap.isEmpty()) {
                llRoot.setBackgroundResource(R.color.white);
                llTop.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                updateListState();
                return;
            }

            cardNo = (String) resultMap.get("cardNo");
            moreFlag = (String) resultMap.get("rinInd");
            valDate = (String) resultMap.get("valDate");
            purDate = (String) resultMap.get("purDate");
            purTime = (String) resultMap.get("purTime");
            tradeNo = (String) resultMap.get("tradeNo");

            // These are the raw rows from the response; groupByKey below reorders this same list
            // in place.
            billList = (List<Map<String, String>>) resultMap.get("flexiable");

            // 根据可分期交易日期组织数据结构
            billList = groupByKey("purDate1");

            if (null != billList && billList.size() > 0) {
                connSccuess();
                billAdapter = new FlexibleStageAdapter(mActivity, billList);
                xListView.setAdapter(billAdapter);
                // Any earlier selection is dropped, since row positions in the new list no longer
                // match it.
                CrcdStageCache.getInstance().setStringDataMap(null);
            }

            updateListState();
        }
    }

    private void updateListState() {

        // A null or empty billList shows the no-record view. Otherwise the list is shown and
        // pull-to-load follows moreFlag.
        if (null == billList || billList.size() == 0) {
            noRecord();

        } else {
            xListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
            updatePullLoad();
        }
    }

    /**
     * 根据是否有下一页的标识进行显示加载更多
     */
    private void updatePullLoad() {

        // Pull-to-load is enabled only when the last response set rinInd to exactly "1".
        if (moreFlag.equals("1")) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onLoadMore() {

        // Sends the cursor fields from the latest response so the server returns the following
        // page.
        new CrcdStageController(mActivity).queryFlexibleStage(this, cardNo, moreFlag, valDate, purDate, purTime, tradeNo);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {

        Map<String, Object> resultMap = response.getData();

        // A null or empty data map leaves billList and the cursors as they were and only refreshes
        // the list state.
        if (resultMap != null && resultMap.size() > 0) {
            // 更新分页标识
            moreFlag = (String) resultMap.get("rinInd");
            valDate = (String) resultMap.get("valDate");
            purDate = (String) resultMap.get("purDate");
            purTime = (String) resultMap.get("purTime");
            tradeNo = (String) resultMap.get("tradeNo");

            // 更新列表
            List<Map<String, String>> tempBillList = (List<Map<String, String>>) resultMap.get("flexiable");
            // New rows are appended before regrouping, so a date that spans two pages ends up in
            // one group.
            billList.addAll(tempBillList);

            // 根据可分期交易日期组织数据结构
            billList = groupByKey("purDate1");

            // 更新到UI
            billAdapter.updateData(billList);
            // Regrouping can move rows, so the cached selection is cleared and the user must pick
            // again.
            CrcdStageCache.getInstance().setStringDataMap(null);

            // 是否显示加载更多按钮
            updatePullLoad();

        } else {
            // 无数据更新UI中的数据
            updateListState();
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // 获取选中的账单
                if (null == CrcdStageCache.getInstance().getStringDataMap()) {
                    // 尚未选择任何分期信息
                    DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.fs_input_choose_bill));
                    // Returning here keeps the user on the list, because the input screen reads
                    // its transaction fields from the cache and needs a tapped row.
                    return;

                } else {
                    // 进入输入页面
                    Bundle data = new Bundle();
                    // Only the card number travels in the bundle; the transaction itself is passed
                    // through CrcdStageCache.
                    data.putString("KEY_CARDNO", cardNo);

                    CrcdFlexibleStageInputFragment fragment = new CrcdFlexibleStageInputFragment();
                    fragment.setArguments(data);
                    addFragment(fragment);
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 记录并标记选中的交易
        int positionTemp = position - 1;

        // Positions are shifted down by one before indexing billList, so a tap at position 1
        // selects row 0. Positions past the end of the list are ignored.
        if (positionTemp < billList.size()) {
            Map<String, String> stringDataMap = billList.get(positionTemp);
            CrcdStageCache.getInstance().setStringDataMap(stringDataMap);
            // The adapter gets the same zero-based index as the cache entry, so the marked row
            // matches the cached one.
            billAdapter.setSelected(positionTemp);
        }
    }

    /**
     * 根据交易日期做分组处理
     */
    private List<Map<String, String>> groupByKey(String key) {

        // Null lists and lists with fewer than three rows are returned unchanged.
        if (null == billList || billList.size() < 3) {

            return billList;
        }

        // 排好序的临时交易
        List<Map<String, String>> sortList = new ArrayList<Map<String, String>>();

        // 先取出日期进行分组
        while (billList.size() > 0) {

            // Each pass takes the first remaining row's date as the group key and moves that row
            // into sortList. It then moves every later row with the same date after it. For dates
            // A, B, A, C, B the result is A, A, B, B, C: groups keep the order of their first
            // appearance, and rows keep their order within a group.
            String temp = billList.get(0).get(key);

            // 放入分组的第一条交易
            sortList.add(billList.get(0));
            // The head is removed before the scan, so the loop below only looks at the other rows.
            billList.remove(0);

            // 取出相同日期的交易
            List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();

            for (int i = 0; i < billList.size(); i++) {
                Map<String, String> map = billList.get(i);

                if (temp.equals(map.get(key))) {
                    sortList.add(map);
                    tempList.add(map);
                }
            }

            // 删除已经归入分组的交易
            for (int i = 0; i < tempList.size(); i++) {
                // Matched rows are removed after the scan rather than during it, so the index loop
                // above does not skip elements. Removal goes by equals, which for maps compares
                // contents.
                billList.remove(tempList.get(i));
            }
        }

        // The sorted rows are written back into billList itself, and that same list object is
        // returned.
        billList.clear();
        billList.addAll(sortList);

        return billList;
    }
}
