/*
 * Lists traffic fine payment records page by page and lets the user open one in
 * TrafficDetailFragment. The first page arrives in the arguments as a raw response string together
 * with the date range, and later pages are requested as ts090703 with that range. page counts the
 * pages already taken in, and totalNum from each reply sets detailLength. Pull-to-load stays on
 * until the loaded rows reach that total, and a RESULT_OK from a page opened here closes this list
 * too.
 */
package com.tellanix.m.biz.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.traffic.adapter.TrafficAmerceAdapter;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交通罚款 记录页面
 */
public class TrafficMenuListFragment extends BaseListFragment {

    private TrafficAmerceAdapter listAdapter;
    private List<Map<String, String>> records;
    private String startDate;
    private String endDate;

    /**
     * Opens a bottom sheet for the tapped record. Its detail button dismisses the sheet and opens
     * the detail page with request code 2, using the record map captured by the listeners.
     */
    private void showOperationDialog(final Map<String, String> data) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.bottom_dialog, null);
        DialogManager.getInstance().showViewWithCancelable(mActivity, view, true);
        Button detailBtn = (Button) view.findViewById(R.id.my_pre_stop_button);
        Button cancleBtn = (Button) view.findViewById(R.id.my_pre_cancel_button);
        detailBtn.setText(getString(R.string.traffic_detail));
        detailBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 明细
                DialogManager.getInstance().dismiss();
                TrafficDetailFragment f = new TrafficDetailFragment(data);
                addFragmentForResult(f, 2);
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
            }
        });
    }

    private void initData() {

        Bundle args = getArguments();
        // A missing date becomes the text "null" through the concatenation, and that text is sent
        // with every later page request.
        startDate = args.get("startDate") + "";
        endDate = args.get("endDate") + "";

        String response = args.getString("data");
        MBSResponse res = this.getMBSResponse(response);
        Map data = res.getData();
        // detailLength must be set before refreshListView runs, since updatePullLoadState compares
        // the row count with it.
        detailLength = NumberUtil.valueOf(data.get("totalNum") + "");
        connSccuess();

        // records holds the first reply's list and is handed to the adapter; later pages are
        // appended to this same list.
        records = (List<Map<String, String>>) data.get("lawArray");
        listAdapter = new TrafficAmerceAdapter(mActivity, records);
        // page advances past the page read from the arguments, so onLoadMore asks for the one
        // after it.
        page++;
        part++;


        refreshListView();

    }

    private void updatePullLoadState() {
        // Loading stops once the loaded count reaches the total. For example, with totalNum 25 and 25
        // records loaded, loading stops, while 20 of 25 keeps it on.
        if (records.size() >= detailLength) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
    }

    private void refreshListView() {

        // With no rows the no-record view is shown and the adapter is not attached.
        if ((records.size() == 0)) {
            noRecord();
            return;
        }

        xListView.setVisibility(View.VISIBLE);
        tv_no_record.setVisibility(View.GONE);
        updatePullLoadState();
        xListView.setAdapter(listAdapter);
    }


    @Override
    public void onLoadMore() {
        requestPage(page, number);

    }

    /**
     * curPage and showNum are sent as decimal strings, and the reply comes back through doSucess
     * under ts090703.
     */
    public void requestPage(int page, int number) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("startDate", startDate);
        p.put("endDate", endDate);
        p.put("curPage", "" + page);
        p.put("showNum", "" + number);

        HttpManager.requestMBSServer(p, "ts090703", this);
    }


    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if ("ts090703".equals(requestBankInterface)) {

            Map data = response.getData();
            detailLength = NumberUtil.valueOf(data.get("totalNum") + "");
            List<Map<String, String>> list = (List<Map<String, String>>) data.get("lawArray");

            page++;
            // New rows are appended in place and then the list is notified. After a refresh the
            // list is hidden, so it is shown again as on the first page.
            boolean wasHidden = xListView.getVisibility() != View.VISIBLE;
            records.addAll(list);
            if (wasHidden) {
                connSccuess();
                refreshListView();
            } else {
                updatePullLoadState();
                listAdapter.notifyDataSetChanged();
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void initListener() {
        tv_click_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh asks for page 0 with the same date range, and its rows join records
                // through doSucess.
                conn();
                requestPage(0, number);
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有头部，位置需减一
                Map<String, String> data = records.get(position - 1);
                showOperationDialog(data);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.traffic_record);
        setFragmentContentView();
        initData();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A RESULT_OK from any page opened for result removes this list as well; other results
        // leave it in place.
        if (resultCode == RESULT_OK) {
            removeSelf();
        }
    }
}
