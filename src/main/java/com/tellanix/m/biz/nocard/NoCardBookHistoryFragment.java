/*
 * Lists past bookings. The first page comes as a serialized response string under the "data"
 * argument, and later pages come through onLoadMore. Each successful reply appends its detailList
 * to the shared list, advances page and refreshes the adapter. An endFlag of "1" turns
 * pull-to-load off.
 */
package com.tellanix.m.biz.nocard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.nocard.adapter.NoCardRecordAdapter;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.List;
import java.util.Map;

/**
 * 历史记录FRAGMENT
 */
public class NoCardBookHistoryFragment extends BaseListFragment {

    private NoCardRecordAdapter adapter;
    private TextView titleView;


    /**
     * Backs the adapter directly, so entries appended here show up after notifyDataSetChanged
     * without a new adapter.
     */
    private List<Map<String, String>> detailList;//预约记录列表

    private String endFlag;//列表描述标识

    /**
     * 绑定控件
     */
    private void bindViews() {
        findViewById();
        this.titleView = (TextView) findViewById(R.id.title);
    }

    /**
     * 加载数据(前Fragment传递过来)
     */
    private void loadData() {
        final Bundle mBundle = getArguments();
        if (mBundle != null) {
            String data = mBundle.getString("data");
            // The first page is not fetched here. It is rebuilt from the serialized response the
            // previous step placed in the arguments.
            MBSResponse mbsResponse = getMBSResponse(data);
            Map<String, Object> res = mbsResponse.getData();
            connSccuess();
            detailList = (List<Map<String, String>>) res.get("detailList");
            endFlag = (String) res.get("endFlag");
            adapter = new NoCardRecordAdapter(detailList, mActivity);
            // page moves past the page loaded from the arguments, so the next onLoadMore asks for
            // the following page.
            page++;
        }
        showList();
    }

    /**
     * 显示list
     */
    private void showList() {
        if (detailList.size() == 0) {
            noRecord();
            // On an empty list the title row is hidden along with the list content.
            titleView.setVisibility(View.GONE);
        } else {
            xListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
            updatePullLoad();
            xListView.setAdapter(adapter);

        }
    }

    /**
     * 更新加载
     */
    private void updatePullLoad() {
        // For example, endFlag "1" disables loading more. Any other value, including null, keeps
        // it enabled.
        if ("1".equals(endFlag)) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(261);
        setHeadTitle(R.string.nocard_history_record_title);
        addContentView(R.layout.no_card_history_record);
        bindViews();
        loadData();
        return mMainView;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface,
                            String... extendInfos) {
        Map<String, Object> map = response.getData();
        // A non-empty reply is appended to the existing list. An empty or null reply leaves the
        // list as it is and only redraws it, which shows the no-record view if nothing was loaded.
        if (map!=null && map.size()>0) {
            endFlag = (String) map.get("endFlag");
            page++;
            List<Map<String, String>> detailsList = (List<Map<String, String>>) map
                    .get("detailList");
            detailList.addAll(detailsList);
            updatePullLoad();
            adapter.notifyDataSetChanged();
        } else {
            showList();
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }


    @Override
    public void onLoadMore() {
        // Passes this fragment as the callback, so the reply arrives in doSucess above. page is
        // sent as its decimal string.
        new NoCardController(mActivity).queryBookingHistory(false, page + "", this);
    }
}
