/*
 * Shows a paged list of instalment records for one card and date range. The first page comes as
 * JSON in the arguments. The search button opens CrcdStageQueryFragment, whose result replaces the
 * card, dates, type and list through loadBills. onLoadMore asks for the next page using the
 * cursors from the latest response, and doSucess appends that page to billList.
 */
package com.tellanix.m.biz.crcd.billstage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.crcd.CrcdStageController;
import com.tellanix.m.biz.crcd.adapter.StageQueryDetailAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;

import java.util.List;
import java.util.Map;

public class CrcdStageQueryDetailFragment extends BaseListFragment {

    /**
     * The card and search criteria are sent on every load-more request. moreFlag, nextDay and
     * nextMpNo are the paging cursor taken from each response.
     */
    private String

            /**
             * 卡号
             */
            cardNo,

    /**
     * 分页标示，1 有下页
     */
    moreFlag = "",

    /**
     * 分页标示，下一页日期
     */
    nextDay = "",

    /**
     * 分页标示，下一页编号
     */
    nextMpNo = "",

    /**
     * 开始日期
     */
    begDay = "",

    /**
     * 结束日期
     */
    endDay = "",

    /**
     * 查询类型
     */
    mpType = "";

    private TextView timeTitleView;

    /**
     * 账单记录
     */
    private List<Map<String, String>> billList;
    private StageQueryDetailAdapter billAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(R.string.title_crcd_stagequery);
        addContentView(R.layout.crcd_stage_query_detail_fragment);

        findViewById();
        // Runs after findViewById so the header button and list views exist before they are
        // configured.
        initHead2();
        loadArguments();

        return mMainView;
    }

    private void initHead2() {

        rightHeadBtn.setVisibility(View.VISIBLE);
        rightHeadBtn.setBackgroundResource(R.drawable.search_icon_crcd);
        rightHeadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CrcdStageQueryFragment fragment = new CrcdStageQueryFragment();
                Bundle data = new Bundle();
                data.putString("KEY_CARDNO", cardNo);
                // The current card and type prefill the search form.
                data.putString("KEY_MPTYPE", mpType);
                fragment.setArguments(data);

                addFragmentForResult(fragment, 103);
            }
        });

        timeTitleView = (TextView) findViewById(R.id.tv_title_stage_time);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {

        // A search result replaces the card, dates and type, then rebuilds the list from the
        // returned JSON.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                Intent intent = (Intent) data;
                cardNo = intent.getStringExtra("KEY_CARDNO");
                String method = intent.getStringExtra("KEY_METHOD");
                String dataJson = intent.getStringExtra("KEY_DATA");
                begDay = intent.getStringExtra("KEY_BEGDAY");
                endDay = intent.getStringExtra("KEY_ENDDAY");
                mpType = intent.getStringExtra("KEY_MPTYPE");

                // loadBills assigns a fresh billList and, when it has rows, a fresh adapter, so
                // earlier pages are discarded.
                loadBills(dataJson);

                // 更新起始结束日期
                timeTitleView.setText(DataUtil.getYYYY_MM_DD(begDay) + "\n" + DataUtil.getYYYY_MM_DD(endDay));
            }
        }

        // The base handler still runs for every result, after the local handling.
        super.onFragmentResult(requestCode, resultCode, data);
    }

    private void loadArguments() {

        Bundle args = getArguments();

        if (args != null) {
            cardNo = (String) args.get("KEY_CARDNO");
            String method = (String) args.get("KEY_METHOD");
            String dataJson = (String) args.get("KEY_DATA");

            // The initial page is loaded without dates or type, so begDay, endDay and mpType stay
            // empty until a search is made.
            loadBills(dataJson);
        }
    }

    /**
     * 加载账单数据
     */
    private void loadBills(String dataJson) {

        // 获取参数
        MBSResponse result = getMBSResponse(dataJson);
        Map<String, Object> resultMap = result.getData();

        // The cursor values for the next page are read before the rows.
        moreFlag = (String) resultMap.get("rinInd");
        nextDay = (String) resultMap.get("nextDay");
        nextMpNo = (String) resultMap.get("nextMpno");

        billList = (List<Map<String, String>>) resultMap.get("bill");

        // An adapter is only created when the page has rows; otherwise updateListState shows the
        // no-record view.
        if (null != billList && billList.size() > 0) {
            connSccuess();
            billAdapter = new StageQueryDetailAdapter(mActivity, billList, -1);
            xListView.setAdapter(billAdapter);
        }

        updateListState();
    }

    private void updateListState() {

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

        // Pull-to-load is enabled only when rinInd was exactly "1".
        if (moreFlag.equals("1")) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onLoadMore() {

        // Passes the search criteria together with the cursor, so the server returns the page
        // after the last one shown.
        new CrcdStageController(mActivity).queryStageDetail(this, cardNo, begDay, endDay, mpType, moreFlag, nextDay, nextMpNo);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {

        Map<String, Object> resultMap = response.getData();

        // An empty or null data map leaves the list and cursors unchanged.
        if (resultMap != null && resultMap.size() > 0) {
            moreFlag = (String) resultMap.get("rinInd");
            nextDay = (String) resultMap.get("nextDay");
            nextMpNo = (String) resultMap.get("nextMpno");

            List<Map<String, String>> tempBillList = (List<Map<String, String>>) resultMap.get("bill");
            // New rows are appended to the existing list, which keeps earlier pages in front.
            billList.addAll(tempBillList);

            // 更新到UI
            billAdapter.updateData(billList);

            // 是否显示加载更多按钮
            updatePullLoad();

        } else {
            // 无数据更新UI中的数据
            updateListState();
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }
}
